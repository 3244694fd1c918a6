package com.michaelflisar.preferences;

// Stand-in for the maker's preferences library (ListIntegerPreference): a ListPreference whose
// entry values are numbers and whose value is stored as an int under its key.

import android.content.Context;
import android.support.v7.preference.ListPreference;
import android.util.AttributeSet;

public class ListIntegerPreference extends ListPreference {

    public ListIntegerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean persistString(String value) {
        return value != null && persistInt(Integer.parseInt(value));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        if (shouldPersist() && getSharedPreferences().contains(getKey()))
            return String.valueOf(getPersistedInt(0));
        return defaultReturnValue;
    }
}
