/*
 * Adds no behavior to the support Toolbar: each of the three constructors passes its arguments
 * straight to the matching Toolbar constructor, and the two-argument one is the one layout
 * inflation calls.
 */
package com.michaelflisar.gotweaks.views;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * The toolbar of the main screen.
 */
public class FixedToolbar extends Toolbar {

    public FixedToolbar(Context context) {
        super(context);
    }

    public FixedToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
