/*
 * A base screen for preference fragments. It binds preferences to the "mainPrefs" shared
 * preferences file and inflates the XML resource that the subclass returns from getPreferenceId.
 * While the fragment is resumed, it listens for preference changes and sets the summary of
 * list-type preferences to the label of the chosen entry. It forwards resume, pause and destroy to
 * an optional EventQueue. Helpers fill integer-valued lists and spinners, build icons, walk the
 * preference tree and match changed keys against resource ids or literal strings.
 */
package com.michaelflisar.gotweaks.fragments;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceScreen;

import com.michaelflisar.androknife2.EventQueue;
import com.michaelflisar.gotweaks.managers.IconicsManager;
import com.michaelflisar.preferences.ListIntegerPreference;
import com.michaelflisar.preferences.ThemedPreferenceSpinner;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;

public abstract class BasePrefFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Optional, and null by default; while it stays null, lifecycle calls are not forwarded.
     */
    private EventQueue mEventQueue = null;

    protected void setEventQueue(EventQueue mEventQueue) {
        this.mEventQueue = mEventQueue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // The file name has to be set before inflating, so that the inflated preferences read and
        // write "mainPrefs" rather than the default shared preferences.
        getPreferenceManager().setSharedPreferencesName("mainPrefs");
        addPreferencesFromResource(getPreferenceId());
    }

    public abstract int getPreferenceId();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();


        // The queue resumes before the change listener is registered, which mirrors onPause, where
        // the queue pauses first.
        if (mEventQueue != null)
            mEventQueue.onResume();

        // Set up a listener whenever a key changes            
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // This is null for keys that are not on this screen, and every instanceof check below is
        // then false, so nothing happens.
        Preference pref = findPreference(key);
        // The first matching branch wins, so a type that would also match a later branch is
        // handled only by the earlier one.
        if (pref instanceof ThemedPreferenceSpinner) {
            // spinners are left unchanged
        }

        else if (pref instanceof ListIntegerPreference) {
            ListIntegerPreference listPref = (ListIntegerPreference) pref;
            updateListIntegerSummary(sharedPreferences, listPref);
        }

        else if (pref instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) pref;
            String strValue = sharedPreferences.getString(key, "");
            // If the stored string is not one of the entry values, the index is -1 and the old
            // summary stays.
            int index = listPreference.findIndexOfValue(strValue);
            if (index >= 0)
                pref.setSummary(listPreference.getEntries()[index]);
        }
    }

    @Override
    public void onPause() {

        if (mEventQueue != null)
            mEventQueue.onPause();

        super.onPause();
        // This balances the registration made in onResume, so changes are only handled while the
        // fragment is resumed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        if (mEventQueue != null)
            mEventQueue.onDestroy();

        super.onDestroy();
    }

    protected void initListIntegerPreference(ListIntegerPreference preference, ArrayList<Integer> values, ArrayList<String> entries) {

        // Entry i is the label for value i. The integers are turned into strings because list
        // preferences match values as strings, so [0, 15] becomes "0" and "15".
        preference.setEntries(entries.toArray(new String[entries.size()]));

        ArrayList<String> strValues = new ArrayList<>();
        for (int i = 0; i < values.size(); i++)
            strValues.add(String.valueOf(values.get(i)));

        preference.setEntryValues(strValues.toArray(new String[strValues.size()]));
    }

    protected void initSpinnerIntegerPreference(ThemedPreferenceSpinner preference, ArrayList<Integer> values, ArrayList<String> entries) {
        initSpinnerIntegerPreference(preference, values, entries, null);
    }

    protected void initSpinnerIntegerPreference(ThemedPreferenceSpinner preference, ArrayList<Integer> values, ArrayList<String> entries, ArrayList<Integer> icons) {

        preference.setEntries(entries.toArray(new String[entries.size()]));

        ArrayList<String> strValues = new ArrayList<>();
        for (int i = 0; i < values.size(); i++)
            strValues.add(String.valueOf(values.get(i)));

        preference.setEntryValues(strValues.toArray(new String[strValues.size()]));

        if (icons != null)
            preference.addIcons(icons);

        // This is called last, after entries, values and the optional icons are all set.
        preference.onEntriesReady();
    }

    protected IconicsDrawable getIcon(GoogleMaterial.Icon icon) {
        return IconicsManager.initDrawable(icon, IconicsManager.IconicsSize.Preference).color(Color.BLACK);
    }

    protected Drawable getEmptyIcon() {
        // A transparent glyph at preference size takes up the same space as a real icon but shows
        // nothing.
        return IconicsManager.initDrawable(GoogleMaterial.Icon.gmd_android, IconicsManager.IconicsSize.Preference).color(Color.TRANSPARENT);
    }

    protected void updateListIntegerSummary(SharedPreferences sharedPreferences, ListIntegerPreference preference) {
        // A null argument falls back to the fragment's own preferences, so callers outside the
        // change listener can pass null.
        SharedPreferences prefs = sharedPreferences != null ? sharedPreferences : getPreferenceManager().getSharedPreferences();
        // A missing key reads as 0. For example, a stored 15 becomes "15", and the summary becomes
        // the entry at that value's index.
        int value = prefs.getInt(preference.getKey(), 0);
        int pos = preference.findIndexOfValue(String.valueOf(value));
        if (pos >= 0)
            preference.setSummary(preference.getEntries()[pos]);
    }

    /**
     * This walks the tree depth-first into the same list, which is also returned. Screens are
     * never added, and categories are added before their children only when includeHeaders is set.
     * Leaves are always added.
     */
    protected ArrayList<Preference> getPreferenceList(Preference preference, ArrayList<Preference> list, boolean includeHeaders) {
        if (preference instanceof PreferenceCategory || preference instanceof PreferenceScreen) {
            PreferenceGroup group = (PreferenceGroup)preference;
            if (includeHeaders)
                if (group instanceof PreferenceCategory)
                    list.add(group);
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                getPreferenceList(group.getPreference(i), list, includeHeaders);
            }
        }
        else {
            list.add(preference);
        }
        return list;
    }

    /**
     * Categories are added after their descendants, so nested categories come before the category
     * that holds them. Leaf preferences are skipped.
     */
    protected ArrayList<PreferenceGroup> getPreferenceGroupList(Preference preference, ArrayList<PreferenceGroup> list) {
        if (preference instanceof PreferenceCategory || preference instanceof PreferenceScreen) {
            PreferenceGroup group = (PreferenceGroup)preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                getPreferenceGroupList(group.getPreference(i), list);
            }
            if (preference instanceof PreferenceCategory) {
                list.add((PreferenceGroup)preference);
            }
        }
        return list;
    }

    /**
     * This works the same way for screens: the starting screen, if it is one, comes last, after
     * all nested screens.
     */
    protected ArrayList<PreferenceScreen> getPreferenceScreenList(Preference preference, ArrayList<PreferenceScreen> list) {
        if (preference instanceof PreferenceCategory || preference instanceof PreferenceScreen) {
            PreferenceGroup group = (PreferenceGroup)preference;
            for (int i = 0; i < group.getPreferenceCount(); i++) {
                getPreferenceScreenList(group.getPreference(i), list);
            }
            if (preference instanceof PreferenceScreen) {
                list.add((PreferenceScreen)preference);
            }
        }
        return list;
    }

    /**
     * Each key may be an Integer string resource id, resolved through getString, or a literal
     * String. The method returns true at the first match and false for an empty keys array. Any
     * other type throws.
     */
    protected boolean checkKey(String key, Object... keys) {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] instanceof Integer) {
                String value = getString((int)keys[i]);
                if (key.equals(value))
                    return true;
            } else if (keys[i] instanceof String) {
                if (key.equals(keys[i]))
                    return true;
            }
            else
            {
                throw new RuntimeException("Key type not supported: " + keys[i].getClass().getSimpleName());
            }
        }
        return false;
    }
}
