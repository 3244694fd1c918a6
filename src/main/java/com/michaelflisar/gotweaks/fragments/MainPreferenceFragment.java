/*
 * Runs the main settings screen and the permission round-trip behind three switches. Turning on
 * enableBlack or enableFab without overlay permission, or dimScreen without modify-settings
 * permission, records that switch's string id in lastOverlayPermissionAsker or
 * lastSettingPermissionAsker and shows an explanation dialog. The DialogInfoEvent answering it
 * either opens the system permission request or clears the id and unchecks the switch. On resume,
 * a recorded id is resolved by checking the real permission, setting that switch to match and
 * clearing the id. Both ids survive recreation through Icepick in onCreate and
 * onSaveInstanceState.
 */
package com.michaelflisar.gotweaks.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.dialogs.fragments.DialogNumberIntegerPicker;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.ServiceDisabledFromNotificationEvent;
import com.michaelflisar.gotweaks.enums.AdjustGPSMode;
import com.michaelflisar.gotweaks.utils.PermissionUtil;
import com.michaelflisar.gotweaks.utils.SupportedUtil;
import com.michaelflisar.preferences.ThemedPreferenceIntegerText;
import com.michaelflisar.preferences.ThemedPreferenceSpinner;
import com.michaelflisar.preferences.ThemedSwitchPreferenceCompat;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.squareup.otto.Subscribe;

import icepick.Icepick;
import icepick.State;

import java.util.ArrayList;
import java.util.HashMap;

public class MainPreferenceFragment extends BasePrefFragment {

    /**
     * Holds the string id of the switch waiting on modify-settings permission, or null when none
     * is pending; the only id ever stored here is R.string.dimScreen.
     */
    @State
    Integer lastSettingPermissionAsker = null;
    /**
     * Same for overlay permission; the only ids ever stored here are R.string.enableBlack and
     * R.string.enableFab.
     */
    @State
    Integer lastOverlayPermissionAsker = null;

    // -------------------------
    // Basics
    // -------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored right after super, so the asker ids from before recreation are in place before
        // onResume reads them.
        Icepick.restoreInstanceState(this, savedInstanceState);

        // Each Otto @Subscribe method below only hands its event to handleEvent; the type checks
        // and actions for all three event types sit in onEventDeliveration.
        setEventQueue(new EventQueue() {
            @Override
            public void onEventDeliveration(Object o) {
                if (o instanceof DialogNumberIntegerPicker.DialogNumberIntegerPickerEvent) {
                    DialogNumberIntegerPicker.DialogNumberIntegerPickerEvent event = (DialogNumberIntegerPicker.DialogNumberIntegerPickerEvent) o;
                    // The picker is opened with R.string.dimScreenValue as its id, so this match
                    // ties the result to that preference; the value is written to prefs and the
                    // on-screen preference is refreshed by hand with updateValue.
                    if (event.id == R.string.dimScreenValue) {
                        MainApp.getPrefs().dimScreenValue(event.value);
                        ThemedPreferenceIntegerText preference = (ThemedPreferenceIntegerText) getPreferenceScreen().findPreference(getString(R.string.dimScreenValue));
                        preference.updateValue(event.value);
                    }
                } else if (o instanceof DialogInfo.DialogInfoEvent) {
                    DialogInfo.DialogInfoEvent event = (DialogInfo.DialogInfoEvent) o;
                    if (event.id == R.string.enableBlack || event.id == R.string.enableFab) {
                        // POSITIVE keeps the id recorded so onResume can settle the switch after
                        // the system permission screen. Any other button clears the id and
                        // unchecks the switch at once, since the update is passed false.
                        if (event.button == DialogAction.POSITIVE) {
                            lastOverlayPermissionAsker = event.id;
                            PermissionUtil.askForOverlayPermission2(getActivity());
                        } else {
                            lastOverlayPermissionAsker = null;
                            handleOverlayPermissionUpdate(event.id, false);
                        }
                    } else if (event.id == R.string.dimScreen) {
                        if (event.button == DialogAction.POSITIVE) {
                            lastSettingPermissionAsker = event.id;
                            PermissionUtil.askForModifySettingsPermissions2(getActivity());
                        } else {
                            lastSettingPermissionAsker = null;
                            handleSettingsPermissionUpdate(event.id, false);
                        }
                    }
                } else if (o instanceof ServiceDisabledFromNotificationEvent) {
                    // The event alone does not change pages: Home is shown only if the stored
                    // enableService flag is now off. The cast assumes the host activity is
                    // MainActivity.
                    if (!MainApp.getPrefs().enableService()) {
                        MainActivity a = (MainActivity) getActivity();
                        a.showPageFromOutSide(MainActivity.Page.Home);
                    }
                }
            }

            @Subscribe
            public void onDialogNumberIntegerPickerEvent(DialogNumberIntegerPicker.DialogNumberIntegerPickerEvent e) {
                handleEvent(e);
            }

            @Subscribe
            public void onDialogInfoEvent(DialogInfo.DialogInfoEvent e) {
                handleEvent(e);
            }

            @Subscribe
            public void onServiceDisabledFromNotificationEvent(ServiceDisabledFromNotificationEvent e) {
                handleEvent(e);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // show a message when the service is not enabled
        boolean enableService = MainApp.getPrefs().enableService();
        if (!enableService) {
            Toast.makeText(getActivity(), R.string.enable_service_before_going_to_settings, Toast.LENGTH_SHORT).show();
        }

        // handle following permission settings
        if (lastSettingPermissionAsker != null) {
            // The recorded id is checked against the actual permission, not the dialog answer. For
            // example, with dimScreen pending and the permission still missing, granted is false
            // and the switch is unchecked. The id is cleared afterwards, so a later resume does
            // nothing.
            boolean granted = PermissionUtil.hasModifySettingsPermission();
            handleSettingsPermissionUpdate(lastSettingPermissionAsker, granted);
            lastSettingPermissionAsker = null;
        }
        if (lastOverlayPermissionAsker != null) {
            boolean granted = PermissionUtil.canDrawOverlay(getActivity());
            handleOverlayPermissionUpdate(lastOverlayPermissionAsker, granted);
            lastOverlayPermissionAsker = null;
        }
    }

    /**
     * Sets the switch named by id to the permission result; any id other than dimScreen is
     * ignored.
     */
    private void handleSettingsPermissionUpdate(int id, boolean granted) {
        switch (id) {
            case R.string.dimScreen: {
                ThemedSwitchPreferenceCompat p = (ThemedSwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.dimScreen));
                p.setChecked(granted);
                break;
            }
        }
    }

    /**
     * Same for overlay permission, covering the enableBlack and enableFab switches; any other id
     * is ignored.
     */
    private void handleOverlayPermissionUpdate(int id, boolean granted) {
        switch (id) {
            case R.string.enableBlack: {
                ThemedSwitchPreferenceCompat p = (ThemedSwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.enableBlack));
                p.setChecked(granted);
                break;
            }
            case R.string.enableFab: {
                ThemedSwitchPreferenceCompat p = (ThemedSwitchPreferenceCompat) getPreferenceScreen().findPreference(getString(R.string.enableFab));
                p.setChecked(granted);
                break;
            }
        }
    }

    @Override
    public int getPreferenceId() {
        return R.xml.main_preferences;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The list gathered here is walked twice below: once to set icons, once to set visibility
        // and listeners.
        super.onCreatePreferences(savedInstanceState, rootKey);

        // add icons
        ArrayList<Preference> prefs = getPreferenceList(getPreferenceScreen(), new ArrayList<Preference>(), false);
        // Icons are looked up by preference key, and keys absent from the map get no icon;
        // gpsNotSupported is a literal key with no string resource and shares the GPS icon.
        HashMap<String, GoogleMaterial.Icon> icons = new HashMap<>();
        icons.put(getString(R.string.enableFab), GoogleMaterial.Icon.gmd_menu);
        icons.put(getString(R.string.enableBlack), GoogleMaterial.Icon.gmd_stop);
        icons.put(getString(R.string.dimScreen), GoogleMaterial.Icon.gmd_crop_5_4);
        icons.put(getString(R.string.dimScreenValue), GoogleMaterial.Icon.gmd_settings_brightness);
        icons.put(getString(R.string.enableBatterySaver), GoogleMaterial.Icon.gmd_battery_charging_full);
        icons.put(getString(R.string.keepScreenOn), GoogleMaterial.Icon.gmd_brightness_6);
        icons.put(getString(R.string.killBackgroundProcesses), GoogleMaterial.Icon.gmd_cancel);
        icons.put(getString(R.string.adjustGPSModeId), GoogleMaterial.Icon.gmd_gps_fixed);
        icons.put("gpsNotSupported", GoogleMaterial.Icon.gmd_gps_fixed);
        icons.put(getString(R.string.disableWifi), GoogleMaterial.Icon.gmd_wifi);
        icons.put(getString(R.string.disableBluetooth), GoogleMaterial.Icon.gmd_bluetooth);
        for (Preference pref : prefs) {
            GoogleMaterial.Icon icon = icons.get(pref.getKey());
            if (icon != null) {
                pref.setIcon(getIcon(icon));
            }
        }

        // hide needed preferences and prepare
        for (Preference p : prefs) {
            // The enableService switch is hidden on this screen.
            if (checkKey(p.getKey(), R.string.enableService)) {
                p.setVisible(false);
            } else if (p.getKey().equals(getString(R.string.dimScreenValue))) {
                ((ThemedPreferenceIntegerText) p).setFormat(R.string.number_with_percentages);
                // Clicking opens an integer picker for 0 to 100 in steps of 1, seeded with the
                // preference's current value. Nothing is saved here; the chosen number arrives
                // later as a DialogNumberIntegerPickerEvent with id dimScreenValue. Returning true
                // marks the click as handled.
                p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        DialogNumberIntegerPicker dialog = DialogNumberIntegerPicker.create(R.string.dimScreenValue, R.string.sett_screen_dim_value_title, null, R.string.ok, null, ((ThemedPreferenceIntegerText) preference).getValue());
                        dialog.setValueText(R.string.number_with_percentages);
                        dialog.setMinMax(0, 100);
                        dialog.setStepSize(1);
                        dialog.show(getActivity());
                        return true;
                    }
                });
            } else if (p.getKey().equals(getString(R.string.enableBatterySaver))) {
                // The battery saver switch and the batterySaverNotSupported notice are paired:
                // when unsupported, the switch is hidden and the notice shown; when supported, the
                // notice is hidden.
                if (!SupportedUtil.isBatterySaverSupported()) {
                    p.setVisible(false);
                }
            } else if (p.getKey().equals("batterySaverNotSupported")) {
                p.setVisible(!SupportedUtil.isBatterySaverSupported());
            } else if (p.getKey().equals(getString(R.string.adjustGPSModeId))) {
                // GPS follows the same pairing with gpsNotSupported; the mode spinner is filled
                // with AdjustGPSMode ids and names only when GPS is supported.
                if (!SupportedUtil.isGPSSupported()) {
                    p.setVisible(false);
                    continue;
                } else {
                    initSpinnerIntegerPreference(((ThemedPreferenceSpinner) p), AdjustGPSMode.getIds(), AdjustGPSMode.getNames());
                }
            } else if (p.getKey().equals("gpsNotSupported")) {
                p.setVisible(!SupportedUtil.isGPSSupported());
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        // Only a change that turns a switch on can start a request; turning it off, or turning it
        // on while the permission is already held, does nothing here. The id is recorded before
        // the explanation dialog is shown.
        if (checkKey(key, R.string.enableBlack)) {
            boolean on = sharedPreferences.getBoolean(key, false);
            if (on && !PermissionUtil.canDrawOverlay(getActivity())) {
                lastOverlayPermissionAsker = R.string.enableBlack;
                PermissionUtil.askForOverlayPermission1(R.string.enableBlack, getActivity());
            }
        } else if (checkKey(key, R.string.enableFab)) {
            boolean on = sharedPreferences.getBoolean(key, false);
            if (on && !PermissionUtil.canDrawOverlay(getActivity())) {
                lastOverlayPermissionAsker = R.string.enableFab;
                PermissionUtil.askForOverlayPermission1(R.string.enableFab, getActivity());
            }
        } else if (checkKey(key, R.string.dimScreen)) {
            boolean on = sharedPreferences.getBoolean(key, false);
            if (on && !PermissionUtil.hasModifySettingsPermission()) {
                lastSettingPermissionAsker = R.string.dimScreen;
                PermissionUtil.askForModifySettingsPermissions1(R.string.dimScreen, getActivity());
            }
        }
    }
}
