package com.michaelflisar.preferences;

// Stand-in for the maker's preferences library (ThemedPreferenceIntegerText): a row that shows the
// int stored under its key, formatted with setFormat, at its end.

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.michaelflisar.preferences.helper.PrefThemer;

public class ThemedPreferenceIntegerText extends Preference {

    private int mFormatRes = 0;

    public ThemedPreferenceIntegerText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // a format string with one int argument, e.g. "%1$d %%"
    public void setFormat(int formatRes) {
        mFormatRes = formatRes;
        notifyChanged();
    }

    public int getValue() {
        return getPersistedInt(0);
    }

    public void updateValue(int value) {
        persistInt(value);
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
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        PrefThemer.applyTheme(holder);
        TextView text = new TextView(getContext());
        text.setText(mFormatRes != 0 ? getContext().getString(mFormatRes, getValue()) : String.valueOf(getValue()));
        ViewGroup frame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        frame.removeAllViews();
        frame.addView(text);
        frame.setVisibility(View.VISIBLE);
    }
}
