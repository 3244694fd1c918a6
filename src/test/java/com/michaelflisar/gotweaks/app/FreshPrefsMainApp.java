package com.michaelflisar.gotweaks.app;

import org.robolectric.util.ReflectionHelpers;

import de.devland.esperandro.Esperandro;

/**
 * The tests' application (named so that Robolectric's "Test" + name rule leaves it to the tests
 * that ask for it): MainApp itself, with Esperandro's per-JVM preference cache cleared
 * first, so that each test's app starts on its own preferences as a real app start does.
 */
public class FreshPrefsMainApp extends MainApp
{
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(Esperandro.class, "instance", null);
        super.onCreate();
    }
}
