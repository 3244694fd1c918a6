/*
 * Declares the app's settings as getter and setter pairs, each pair sharing a name and told apart
 * by the setter's parameter. The class annotation names the store and its access mode, and each
 * @Default gives the value a getter returns when its key is absent. PrefManager$$Impl carries out
 * this contract, using each method name as the key and the same fallbacks. Extending
 * SharedPreferenceActions adds whole-store operations such as clear, clearDefined and
 * initDefaults.
 */
package com.michaelflisar.gotweaks.prefs;

import de.devland.esperandro.SharedPreferenceActions;
import de.devland.esperandro.SharedPreferenceMode;
import de.devland.esperandro.annotations.Default;
import de.devland.esperandro.annotations.GenerateStringResources;
import de.devland.esperandro.annotations.SharedPreferences;

/**
 * The store name comes from PREF_NAME, and PRIVATE matches the MODE_PRIVATE that PrefManager$$Impl
 * uses to open "mainPrefs".
 */
@SharedPreferences(name = PrefManager.PREF_NAME, mode = SharedPreferenceMode.PRIVATE)
@GenerateStringResources
public interface PrefManager extends SharedPreferenceActions {

    /**
     * Changing this name points the settings at a different file, and values saved under the old
     * name are no longer read.
     */
    public static final String PREF_NAME = "mainPrefs";

    // -------------
    // hidden
    // -------------

    @Default(ofInt = 0)
    public int versionShown();

    /**
     * The key is the method name itself, so renaming a pair changes the key and leaves values
     * saved under the old name unread.
     */
    public void versionShown(int value);

    /**
     * The only int setting that falls back to 1 instead of 0.
     */
    @Default(ofInt = 1)
    public int foregroundDetectorMethodId();

    public void foregroundDetectorMethodId(int value);

    @Default(ofLong = 0)
    public long endUsageDate();

    public void endUsageDate(long value);

    // ---------------
    // tweak prefs
    // ---------------

    @Default(ofInt = 0)
    public int fabModeId();

    /**
     * Stored as a plain int with no range check; any value the setter receives is returned as is.
     */
    public void fabModeId(int value);

    @Default(ofBoolean = false)
    public boolean enableService();

    public void enableService(boolean value);

    @Default(ofBoolean = false)
    public boolean keepScreenOn();

    public void keepScreenOn(boolean value);

    @Default(ofBoolean = false)
    public boolean enableBlack();

    public void enableBlack(boolean value);

    @Default(ofBoolean = false)
    public boolean dimScreen();

    public void dimScreen(boolean value);

    @Default(ofInt = 0)
    public int dimScreenValue();

    public void dimScreenValue(int value);

    @Default(ofBoolean = false)
    public boolean killBackgroundProcesses();

    public void killBackgroundProcesses(boolean value);

    @Default(ofBoolean = false)
    public boolean enableFab();

    public void enableFab(boolean value);

    @Default(ofBoolean = false)
    public boolean enableCloseServiceButtonInNotification();

    public void enableCloseServiceButtonInNotification(boolean value);

    @Default(ofInt = 0)
    public int adjustGPSModeId();

    public void adjustGPSModeId(int value);

    @Default(ofBoolean = false)
    public boolean disableWifi();

    public void disableWifi(boolean value);

    @Default(ofBoolean = false)
    public boolean disableBluetooth();

    public void disableBluetooth(boolean value);

    @Default(ofBoolean = false)
    public boolean enableKillPokemonButton();

    public void enableKillPokemonButton(boolean value);

    @Default(ofBoolean = false)
    public boolean enableBatterySaver();

    public void enableBatterySaver(boolean value);

    @Default(ofInt = 0)
    public int fabColor();

    public void fabColor(int value);

    @Default(ofBoolean = false)
    public boolean enableAlwaysShowAllFabs();

    public void enableAlwaysShowAllFabs(boolean value);

    /**
     * One of the five boolean settings that fall back to true; all the others fall back to false.
     */
    @Default(ofBoolean = true)
    public boolean enableFabDescription();

    public void enableFabDescription(boolean value);

    @Default(ofBoolean = true)
    public boolean enableFabChangeSide();

    public void enableFabChangeSide(boolean value);

    @Default(ofBoolean = true)
    public boolean enableFabOpenTweaks();

    public void enableFabOpenTweaks(boolean value);

    @Default(ofBoolean = true)
    public boolean enableStartGameInNotification();

    public void enableStartGameInNotification(boolean value);

    @Default(ofBoolean = true)
    public boolean firstTimeServiceEnabled();

    public void firstTimeServiceEnabled(boolean value);
}
