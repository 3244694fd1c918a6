package com.michaelflisar.preferences;

// Stand-in for the maker's preferences library (ThemedPreferenceSpinner): a row with a spinner at
// its end; the chosen entry value is stored as an int under its key.

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.michaelflisar.preferences.helper.PrefThemer;

import java.util.ArrayList;

public class ThemedPreferenceSpinner extends Preference {

    private CharSequence[] mEntries = new CharSequence[0];
    // numbers as strings, paired with the entries by index
    private CharSequence[] mEntryValues = new CharSequence[0];
    // drawable ids, paired with the entries by index
    private final ArrayList<Integer> mIcons = new ArrayList<>();
    private boolean mEntriesReady = false;
    private Spinner mSpinner = null;
    private int mSelectedIndex = -1;

    public ThemedPreferenceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntries(CharSequence[] entries) {
        mEntries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        mEntryValues = entryValues;
    }

    public void addIcons(ArrayList<Integer> icons) {
        mIcons.addAll(icons);
    }

    // entries, values and icons are set: the spinner is shown from the next bind on
    public void onEntriesReady() {
        mEntriesReady = true;
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        if (defaultValue != null)
            persistInt(getPersistedInt((Integer) defaultValue));
    }

    @Override
    protected void onClick() {
        if (mSpinner != null)
            mSpinner.performClick();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        PrefThemer.applyTheme(holder);
        ViewGroup frame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        frame.removeAllViews();
        mSpinner = null;
        if (!mEntriesReady) {
            frame.setVisibility(View.GONE);
            return;
        }

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_spinner_item, mEntries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return setIcon(super.getView(position, convertView, parent), position);
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setIcon(super.getDropDownView(position, convertView, parent), position);
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mSpinner = new Spinner(getContext());
        mSpinner.setAdapter(adapter);
        mSelectedIndex = Math.max(0, indexOfValue(getPersistedInt(0)));
        mSpinner.setSelection(mSelectedIndex, false);
        // the spinner reports its first selection on layout too: only a changed index is stored
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == mSelectedIndex)
                    return;
                int value = Integer.parseInt(mEntryValues[position].toString());
                if (callChangeListener(value)) {
                    mSelectedIndex = position;
                    persistInt(value);
                } else
                    parent.setSelection(mSelectedIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        frame.addView(mSpinner);
        frame.setVisibility(View.VISIBLE);
    }

    private int indexOfValue(int value) {
        for (int i = 0; i < mEntryValues.length; i++) {
            if (mEntryValues[i].toString().equals(String.valueOf(value)))
                return i;
        }
        return -1;
    }

    private View setIcon(View view, int position) {
        int icon = position < mIcons.size() ? mIcons.get(position) : 0;
        ((TextView) view).setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        return view;
    }
}
