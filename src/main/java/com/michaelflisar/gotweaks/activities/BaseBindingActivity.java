/*
 * Sets the onCreate order for these activities. It installs the Iconics inflater factory, runs the
 * base onCreate, restores Icepick @State fields from the saved bundle, and then calls the
 * onAfterCreate hook. onCreate is final, so subclasses use onAfterCreate, where restored fields
 * already hold their saved values. onSaveInstanceState writes those fields back after the base
 * class saves.
 */
package com.michaelflisar.gotweaks.activities;

import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;

import com.mikepenz.iconics.context.IconicsLayoutInflater;

import icepick.Icepick;

public abstract class BaseBindingActivity extends com.michaelflisar.androknife2.baseClasses.BaseBindingActivity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate())); //inject the iconics layout inflater before super.onCreate
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState); // instancestate restore bundle instance binder
        onAfterCreate(savedInstanceState);
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
