/*
 * Collects app-wide constants: a throw duration, the billing license key, request codes for
 * permission and notification intents, the foreground service id, the bus event names, interval
 * lengths in milliseconds and a package name.
 */
package com.michaelflisar.gotweaks.general;

/**
 * class with constant values
 */
public class Constants
{
    //
    // ===== STATIC APP VALUES =====
    //

    public static final int THROW_DURATION_NORMAL = 200;

    /**
     * PurchaseManager passes this string as the license key when it constructs the
     * BillingProcessor.
     */
    public static final String APP_LICENSE_KEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    //
    // ===== TAGS FOR EVENTBUS =====
    //

    public static final String TAG_EVENT = "TAG_EVENT";
    /**
     * Request codes stay distinct, 1001 and 1002 for permission screens and 2000 to 2002 for
     * notifications, so each result can be matched to its request.
     */
    public static final int REQUEST_CODE_ASK_USAGE_ACCESS_SETTINGS = 1001;
    public static final int REQUEST_CODE_ASK_OVERLAY_PERMISSIONS = 1002;
    public static final int REQUEST_CODE_NOTIFICATION_START_APP = 2000;
    public static final int REQUEST_CODE_NOTIFICATION_OTHER_1 = 2001;
    public static final int REQUEST_CODE_NOTIFICATION_OTHER_2 = 2002;
    public static final int FOREGROUND_SERVICE_ID = 101;

    //
    // ===== ENUM FOR POSSIBLE EVENTBUS EVENTS =====
    //

    public enum Event
    {
        EVENT_SCREEN_OFF,
        EVENT_STOP,
        EVENT_SHOW_BLACK,
        EVENT_REMOVE_BLACK,
        EVENT_TOGGLE_BLACK,
        EVENT_TOGGLE_SIDE,
        EVENT_DISABLE_SERVICE,
        EVENT_START_FROM_ACCESSIBILITY_SERVICE,
        EVENT_STOP_FROM_ACCESSIBILITY_SERVICE,
        EVENT_SHOW_THROW_OVERLAY,
        EVENT_REMOVE_THROW_OVERLAY
    }

    //
    // ===== OTHER CONSTANTS =====
    //

    public static final int CHECK_INTERVAL_HOUR= 60 * 60 * 1000;
    /**
     * Intervals are in milliseconds; the hour value is 3,600,000, well inside int range.
     */
    public static final int CHECK_INTERVAL_MINUTE = 60 * 1000;
    public static final int CHECK_INTERVAL_SECOND = 1000;

    public static String PACKAGE_POKEMON_GO = "com.nianticlabs.pokemongo";
}
