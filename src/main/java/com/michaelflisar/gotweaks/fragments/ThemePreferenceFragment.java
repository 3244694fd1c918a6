/*
 * Runs the appearance and notification settings screen. onCreatePreferences sets icons by key and
 * decides visibility once, from the stored foreground detector method, the stored enableFab flag
 * and device support checks. The FAB color is chosen in two steps: clicking the preference opens a
 * color dialog tagged with R.string.fabColor, and the DialogColorEvent carrying the chosen color
 * comes back through the event queue, which stores it and refreshes the preference. Changing
 * either notification option posts UpdateNotificationEvent on the bus.
 */
package com.michaelflisar.gotweaks.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.widget.Toast;

import color.dialogs.michaelflisar.com.dialogs_color.fragments.DialogColor;
import color.dialogs.michaelflisar.com.dialogs_color.utils.ColorUtil;

import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.activities.MainActivity;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.classes.ServiceDisabledFromNotificationEvent;
import com.michaelflisar.gotweaks.classes.UpdateNotificationEvent;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.utils.SupportedUtil;
import com.michaelflisar.preferences.ThemedPreferenceColor;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.squareup.otto.Subscribe;

import icepick.Icepick;

import java.util.ArrayList;
import java.util.HashMap;

public class ThemePreferenceFragment extends BasePrefFragment {

    // basics

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);

        // Both Otto @Subscribe methods only pass their event to handleEvent; the handling itself
        // is in onEventDeliveration.
        setEventQueue(new EventQueue() {
            @Override
            public void onEventDeliveration(Object o) {
                if (o instanceof ServiceDisabledFromNotificationEvent) {
                    // Same rule as the main screen: Home is shown only if the stored service flag
                    // is off, and the cast assumes the host is MainActivity.
                    if (!MainApp.getPrefs().enableService()) {
                        MainActivity a = (MainActivity) getActivity();
                        a.showPageFromOutSide(MainActivity.Page.Home);
                    }
                } else if (o instanceof DialogColor.DialogColorEvent) {
                    DialogColor.DialogColorEvent event = (DialogColor.DialogColorEvent) o;
                    // Only the fabColor id is handled, so a color event with any other id is
                    // ignored. The color is saved to prefs and pushed into the preference with
                    // updateValue, so the screen shows it without being rebuilt.
                    switch (event.id) {
                        case R.string.fabColor: {
                            MainApp.getPrefs().fabColor(event.color);
                            ThemedPreferenceColor preference = (ThemedPreferenceColor) getPreferenceScreen().findPreference(getString(R.string.fabColor));
                            preference.updateValue(event.color);
                            break;
                        }
                    }
                }
            }

            @Subscribe
            public void onServiceDisabledFromNotificationEvent(ServiceDisabledFromNotificationEvent e) {
                handleEvent(e);
            }

            @Subscribe
            public void onDialogColorEvent(DialogColor.DialogColorEvent e) {
                handleEvent(e);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // show a message when the service is not enabled
        boolean enableService = MainApp.getPrefs().enableService();
        // Shown on every resume while the service is off; the screen itself stays open.
        if (!enableService) {
            Toast.makeText(getActivity(), R.string.enable_service_before_going_to_settings, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getPreferenceId() {
        return R.xml.theme_preferences;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        super.onCreatePreferences(savedInstanceState, rootKey);

        // add icons
        ArrayList<Preference> prefs = getPreferenceList(getPreferenceScreen(), new ArrayList<Preference>(), true);
        // Keys without an entry get no icon; infoEnableFab and killPokemonNotSupported are literal
        // keys, and the latter shares the kill button's icon.
        HashMap<String, GoogleMaterial.Icon> icons = new HashMap<>();
        icons.put("infoEnableFab", GoogleMaterial.Icon.gmd_warning);
        icons.put(getString(R.string.enableCloseServiceButtonInNotification), GoogleMaterial.Icon.gmd_close);
        icons.put(getString(R.string.enableStartGameInNotification), GoogleMaterial.Icon.gmd_play_arrow);
        icons.put(getString(R.string.fabColor), GoogleMaterial.Icon.gmd_invert_colors);
        icons.put(getString(R.string.enableAlwaysShowAllFabs), GoogleMaterial.Icon.gmd_visibility);
        icons.put(getString(R.string.enableFabDescription), GoogleMaterial.Icon.gmd_text_format);
        icons.put(getString(R.string.enableFabChangeSide), GoogleMaterial.Icon.gmd_compare_arrows);
        icons.put(getString(R.string.enableFabOpenTweaks), GoogleMaterial.Icon.gmd_settings);
        icons.put(getString(R.string.enableKillPokemonButton), GoogleMaterial.Icon.gmd_cancel);
        icons.put("killPokemonNotSupported", GoogleMaterial.Icon.gmd_cancel);
        for (Preference pref : prefs) {
            GoogleMaterial.Icon icon = icons.get(pref.getKey());
            if (icon != null) {
                pref.setIcon(getIcon(icon));
            }
        }

        // hide needed preferences and prepare
        ForegroundDetectorMethod method = ForegroundDetectorMethod.getById(MainApp.getPrefs().foregroundDetectorMethodId());
        for (Preference p : prefs) {
            // With the AccessibilityService method, the notification category and its two options
            // are hidden. With any other method these keys fall through the remaining branches,
            // none of which touches them.
            if (method == ForegroundDetectorMethod.AccessibilityService && checkKey(p.getKey(), "prefCatNotification", R.string.enableStartGameInNotification, R.string.enableCloseServiceButtonInNotification)) {
                p.setVisible(false);
            } else if (checkKey(p.getKey(), R.string.enableService, R.string.enableFab)) {
                p.setVisible(false);
            } else if (p.getKey().equals("infoEnableFab")) {
                p.setVisible(!MainApp.getPrefs().enableFab());
            } else if (p.getKey().equals(getString(R.string.fabColor))) {
                // The dialog is seeded with the stored color, not the preference's own value, and
                // the pick is saved by the event queue, not by this listener.
                p.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        showColorDialog(R.string.fabColor, MainApp.getPrefs().fabColor());
                        return true;
                    }
                });
            } else if (p.getKey().equals(getString(R.string.enableKillPokemonButton))) {
                // The kill button and killPokemonNotSupported are paired: when unsupported, the
                // button is hidden and the notice shown; when supported, the notice is hidden.
                if (!SupportedUtil.isKillPokemonSupported()) {
                    p.setVisible(false);
                }
            } else if (p.getKey().equals("killPokemonNotSupported")) {
                p.setVisible(!SupportedUtil.isKillPokemonSupported());
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        // A change to either notification option posts UpdateNotificationEvent for bus listeners;
        // other keys get only the base handling.
        if (checkKey(key, R.string.enableCloseServiceButtonInNotification, R.string.enableStartGameInNotification)) {
            BusProvider.getInstance().post(new UpdateNotificationEvent());
        }
    }

    /**
     * Seeds the color dialog with the current color and the color group ColorUtil finds nearest to
     * it; the id passed here is the one the event handler matches against R.string.fabColor.
     */
    private void showColorDialog(int id, int currentColorValue) {
        DialogColor.create(id, false, ColorUtil.getNearestColorGroup(getActivity(), currentColorValue), currentColorValue).show(getActivity());
    }
}
