package com.michaelflisar.preferences;

// Stand-in for the maker's preferences library (ThemedPreferenceColor): a row that shows the
// colour stored as an int under its key as a swatch at its end.

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.michaelflisar.preferences.helper.PrefThemer;

public class ThemedPreferenceColor extends Preference {

    public ThemedPreferenceColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateValue(int color) {
        persistInt(color);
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
        int size = (int) (32 * getContext().getResources().getDisplayMetrics().density);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setShape(GradientDrawable.OVAL);
        swatch.setColor(getPersistedInt(0));
        swatch.setStroke(Math.max(1, size / 16), Color.GRAY);
        View view = new View(getContext());
        view.setBackground(swatch);
        ViewGroup frame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        frame.removeAllViews();
        frame.addView(view, new ViewGroup.LayoutParams(size, size));
        frame.setVisibility(View.VISIBLE);
    }
}
