package com.michaelflisar.androknife2.utils;

import android.widget.AdapterView;
import android.widget.Spinner;

public class SpinnerUtil
{
    /**
     * Attaches the listener only after the spinner's pending layout has run, so a selection set
     * before this call is not reported to it; later selections are.
     */
    public static void postSpinnerSelectedListener(final Spinner spinner, final AdapterView.OnItemSelectedListener listener)
    {
        spinner.post(new Runnable()
        {
            @Override
            public void run()
            {
                spinner.setOnItemSelectedListener(listener);
            }
        });
    }
}
