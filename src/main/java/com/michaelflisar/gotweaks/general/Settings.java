/*
 * Fixed build-time flags that switch optional UI parts on or off, plus a reference screen size
 * used for throw coordinates.
 */
package com.michaelflisar.gotweaks.general;

import android.graphics.Point;

/**
 * settings and flags for the app
 */
public class Settings
{
    public static final boolean DEV_HAS_FULL = false;

    public static final boolean ENABLE_GO_TO_SETTINGS_BUTTON = false;
    public static final boolean ENABLE_SETUP_BUTTON = true;
    public static final boolean ENABLE_SERVICE_DETECTOR_SELECTION = true;

    public static final boolean SHOW_THROW_BALL_FAB = false;

    //
    // ==== static screen and throw settings
    //

    public static final Point SCREEN = new Point(1440, 2560);
    /**
     * Pixel row on the 1440x2560 reference screen, 250 px above its bottom edge.
     */
    public static final int Y_THROW_FROM = 2310;
}
