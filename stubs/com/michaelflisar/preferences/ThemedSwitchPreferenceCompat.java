/*
 * Binds as a SwitchPreferenceCompat, then lets PrefThemer cap the summary's lines.
 */
package com.michaelflisar.preferences;

// Stand-in for the maker's preferences library (ThemedSwitchPreferenceCompat): a
// SwitchPreferenceCompat whose summary follows PrefThemer.

import android.content.Context;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.util.AttributeSet;

import com.michaelflisar.preferences.helper.PrefThemer;

public class ThemedSwitchPreferenceCompat extends SwitchPreferenceCompat {

    public ThemedSwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        PrefThemer.applyTheme(holder);
    }
}
