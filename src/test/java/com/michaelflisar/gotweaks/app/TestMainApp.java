package com.michaelflisar.gotweaks.app;

import org.robolectric.util.ReflectionHelpers;

import de.devland.esperandro.Esperandro;

/**
 * The tests' application: MainApp itself, with Esperandro's per-JVM preference cache cleared
 * first, so that each test's app starts on its own preferences as a real app start does.
 */
public class TestMainApp extends MainApp
{
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(Esperandro.class, "instance", null);
        super.onCreate();
    }
}
