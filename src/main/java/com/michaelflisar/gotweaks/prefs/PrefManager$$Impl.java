/*
 * Keeps the app's settings in the private SharedPreferences file "mainPrefs", one key per setting,
 * with each key spelled the same as its method name. Each getter returns the stored value, or a
 * fixed fallback when the key is absent, and each setter writes one value through its own editor
 * and apply(). Every method works on the single preferences instance opened in the constructor,
 * and the getters and setters can be called in any order. initDefaults writes each current value
 * back to the store, clearDefined removes exactly the listed settings, and clear wipes the whole
 * file.
 */
package com.michaelflisar.gotweaks.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import de.devland.esperandro.SharedPreferenceActions;

/**
 * Serves both the typed setting accessors of PrefManager and the generic store actions, such as
 * listeners, removal and clearing, over the same store.
 */
public class PrefManager$$Impl implements PrefManager, SharedPreferenceActions {

    /**
     * Opened once and never reassigned, so a setter's write is seen by the next getter at once,
     * because apply() updates the in-memory map before it writes to disk.
     */
    final private SharedPreferences preferences;

    public PrefManager$$Impl(Context context) {
        // This string equals PrefManager.PREF_NAME; if only one of them changed, the two would
        // name different files, and settings saved under the old name would look absent, so
        // getters would return their fallbacks.
        preferences = context.getSharedPreferences("mainPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public int versionShown() {
        // The fallback 0 is returned only when the key is missing, so a stored 0 and a never-set
        // value look the same; contains tells them apart. If the key holds a value of another
        // type, getInt throws ClassCastException.
        return preferences.getInt("versionShown", 0);
    }

    @Override
    public void versionShown(int value) {
        // Each setter opens its own editor, so setting three values means three separate apply()
        // commits and three change notifications. apply() returns nothing, so a failed disk write
        // is not reported here.
        preferences.edit().putInt("versionShown", value).apply();
    }

    @Override
    public int foregroundDetectorMethodId() {
        // This is the only int setting whose fallback is 1 rather than 0, matching @Default(ofInt
        // = 1) on the interface.
        return preferences.getInt("foregroundDetectorMethodId", 1);
    }

    @Override
    public void foregroundDetectorMethodId(int value) {
        preferences.edit().putInt("foregroundDetectorMethodId", value).apply();
    }

    @Override
    public long endUsageDate() {
        // The value is read as a long, so it must always be written through the long setter, or
        // getLong fails on the type.
        return preferences.getLong("endUsageDate", 0L);
    }

    @Override
    public void endUsageDate(long value) {
        preferences.edit().putLong("endUsageDate", value).apply();
    }

    @Override
    public boolean enableService() {
        return preferences.getBoolean("enableService", false);
    }

    @Override
    public void enableService(boolean value) {
        preferences.edit().putBoolean("enableService", value).apply();
    }

    @Override
    public boolean enableCloseServiceButtonInNotification() {
        return preferences.getBoolean("enableCloseServiceButtonInNotification", false);
    }

    @Override
    public void enableCloseServiceButtonInNotification(boolean value) {
        preferences.edit().putBoolean("enableCloseServiceButtonInNotification", value).apply();
    }

    @Override
    public boolean enableStartGameInNotification() {
        // The fallback is true here, as it is for enableFabDescription, enableFabChangeSide,
        // enableFabOpenTweaks and firstTimeServiceEnabled; the other boolean settings fall back to
        // false.
        return preferences.getBoolean("enableStartGameInNotification", true);
    }

    @Override
    public void enableStartGameInNotification(boolean value) {
        preferences.edit().putBoolean("enableStartGameInNotification", value).apply();
    }

    @Override
    public boolean enableFab() {
        return preferences.getBoolean("enableFab", false);
    }

    @Override
    public void enableFab(boolean value) {
        preferences.edit().putBoolean("enableFab", value).apply();
    }

    @Override
    public int fabColor() {
        return preferences.getInt("fabColor", 0);
    }

    @Override
    public void fabColor(int value) {
        preferences.edit().putInt("fabColor", value).apply();
    }

    @Override
    public boolean enableAlwaysShowAllFabs() {
        return preferences.getBoolean("enableAlwaysShowAllFabs", false);
    }

    @Override
    public void enableAlwaysShowAllFabs(boolean value) {
        preferences.edit().putBoolean("enableAlwaysShowAllFabs", value).apply();
    }

    @Override
    public boolean enableFabDescription() {
        return preferences.getBoolean("enableFabDescription", true);
    }

    @Override
    public void enableFabDescription(boolean value) {
        preferences.edit().putBoolean("enableFabDescription", value).apply();
    }

    @Override
    public boolean enableFabChangeSide() {
        return preferences.getBoolean("enableFabChangeSide", true);
    }

    @Override
    public void enableFabChangeSide(boolean value) {
        preferences.edit().putBoolean("enableFabChangeSide", value).apply();
    }

    @Override
    public boolean enableFabOpenTweaks() {
        return preferences.getBoolean("enableFabOpenTweaks", true);
    }

    @Override
    public void enableFabOpenTweaks(boolean value) {
        preferences.edit().putBoolean("enableFabOpenTweaks", value).apply();
    }

    @Override
    public boolean enableKillPokemonButton() {
        return preferences.getBoolean("enableKillPokemonButton", false);
    }

    @Override
    public void enableKillPokemonButton(boolean value) {
        preferences.edit().putBoolean("enableKillPokemonButton", value).apply();
    }

    @Override
    public int fabModeId() {
        return preferences.getInt("fabModeId", 0);
    }

    @Override
    public void fabModeId(int value) {
        preferences.edit().putInt("fabModeId", value).apply();
    }

    @Override
    public boolean firstTimeServiceEnabled() {
        return preferences.getBoolean("firstTimeServiceEnabled", true);
    }

    @Override
    public void firstTimeServiceEnabled(boolean value) {
        preferences.edit().putBoolean("firstTimeServiceEnabled", value).apply();
    }

    @Override
    public boolean enableBlack() {
        return preferences.getBoolean("enableBlack", false);
    }

    @Override
    public void enableBlack(boolean value) {
        preferences.edit().putBoolean("enableBlack", value).apply();
    }

    @Override
    public boolean dimScreen() {
        return preferences.getBoolean("dimScreen", false);
    }

    @Override
    public void dimScreen(boolean value) {
        preferences.edit().putBoolean("dimScreen", value).apply();
    }

    @Override
    public int dimScreenValue() {
        // No range check is made, so any int passed to the setter below is stored and returned
        // unchanged.
        return preferences.getInt("dimScreenValue", 0);
    }

    @Override
    public void dimScreenValue(int value) {
        preferences.edit().putInt("dimScreenValue", value).apply();
    }

    @Override
    public boolean enableBatterySaver() {
        return preferences.getBoolean("enableBatterySaver", false);
    }

    @Override
    public void enableBatterySaver(boolean value) {
        preferences.edit().putBoolean("enableBatterySaver", value).apply();
    }

    @Override
    public int adjustGPSModeId() {
        return preferences.getInt("adjustGPSModeId", 0);
    }

    @Override
    public void adjustGPSModeId(int value) {
        preferences.edit().putInt("adjustGPSModeId", value).apply();
    }

    @Override
    public boolean keepScreenOn() {
        return preferences.getBoolean("keepScreenOn", false);
    }

    @Override
    public void keepScreenOn(boolean value) {
        preferences.edit().putBoolean("keepScreenOn", value).apply();
    }

    @Override
    public boolean killBackgroundProcesses() {
        return preferences.getBoolean("killBackgroundProcesses", false);
    }

    @Override
    public void killBackgroundProcesses(boolean value) {
        preferences.edit().putBoolean("killBackgroundProcesses", value).apply();
    }

    @Override
    public boolean disableWifi() {
        return preferences.getBoolean("disableWifi", false);
    }

    @Override
    public void disableWifi(boolean value) {
        preferences.edit().putBoolean("disableWifi", value).apply();
    }

    @Override
    public boolean disableBluetooth() {
        return preferences.getBoolean("disableBluetooth", false);
    }

    @Override
    public void disableBluetooth(boolean value) {
        preferences.edit().putBoolean("disableBluetooth", value).apply();
    }

    @Override
    public SharedPreferences get() {
        // Returns the live store rather than a copy, so writes made through it land in the same
        // keys the typed getters read.
        return preferences;
    }

    @Override
    public boolean contains(String key) {
        // True only once a key has been written; after initDefaults it is true for each of the 24
        // settings keys.
        return preferences.contains(key);
    }

    @Override
    public void remove(String key) {
        // After removal, the matching getter returns its fallback again.
        preferences.edit().remove(key).apply();
    }

    @Override
    public void registerOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // The listener is called for changes made through these setters; SharedPreferences holds
        // listeners weakly, so the caller must keep its own reference or callbacks can stop.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void clear() {
        // Removes every key in the file, including keys that no setting method here uses.
        preferences.edit().clear().apply();
    }

    @Override
    public void clearDefined() {
        // All 24 removals are queued on one editor and committed by one apply(), so they take
        // effect together; a new setting left out of this list would survive clearDefined.
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.remove("killBackgroundProcesses");
        preferenceEditor.remove("enableCloseServiceButtonInNotification");
        preferenceEditor.remove("foregroundDetectorMethodId");
        preferenceEditor.remove("firstTimeServiceEnabled");
        preferenceEditor.remove("enableBlack");
        preferenceEditor.remove("disableBluetooth");
        preferenceEditor.remove("keepScreenOn");
        preferenceEditor.remove("dimScreenValue");
        preferenceEditor.remove("enableAlwaysShowAllFabs");
        preferenceEditor.remove("versionShown");
        preferenceEditor.remove("fabModeId");
        preferenceEditor.remove("enableBatterySaver");
        preferenceEditor.remove("endUsageDate");
        preferenceEditor.remove("enableService");
        preferenceEditor.remove("fabColor");
        preferenceEditor.remove("enableFabChangeSide");
        preferenceEditor.remove("adjustGPSModeId");
        preferenceEditor.remove("enableStartGameInNotification");
        preferenceEditor.remove("disableWifi");
        preferenceEditor.remove("enableKillPokemonButton");
        preferenceEditor.remove("enableFabDescription");
        preferenceEditor.remove("enableFabOpenTweaks");
        preferenceEditor.remove("dimScreen");
        preferenceEditor.remove("enableFab");
        // Without this apply() none of the queued removals would take effect.
        preferenceEditor.apply();
    }

    @Override
    public void initDefaults() {
        // Each line reads a setting and writes it back, so stored values stay the same and missing
        // keys are saved with their fallback. For example, on an empty store
        // foregroundDetectorMethodId() returns 1, the setter saves 1, and
        // contains("foregroundDetectorMethodId") then returns true.
        killBackgroundProcesses(killBackgroundProcesses());
        enableCloseServiceButtonInNotification(enableCloseServiceButtonInNotification());
        foregroundDetectorMethodId(foregroundDetectorMethodId());
        firstTimeServiceEnabled(firstTimeServiceEnabled());
        enableBlack(enableBlack());
        disableBluetooth(disableBluetooth());
        keepScreenOn(keepScreenOn());
        dimScreenValue(dimScreenValue());
        enableAlwaysShowAllFabs(enableAlwaysShowAllFabs());
        versionShown(versionShown());
        fabModeId(fabModeId());
        enableBatterySaver(enableBatterySaver());
        endUsageDate(endUsageDate());
        enableService(enableService());
        fabColor(fabColor());
        enableFabChangeSide(enableFabChangeSide());
        adjustGPSModeId(adjustGPSModeId());
        enableStartGameInNotification(enableStartGameInNotification());
        disableWifi(disableWifi());
        enableKillPokemonButton(enableKillPokemonButton());
        enableFabDescription(enableFabDescription());
        enableFabOpenTweaks(enableFabOpenTweaks());
        dimScreen(dimScreen());
        enableFab(enableFab());
    }
}
