package com.michaelflisar.gotweaks.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import com.michaelflisar.androknife2.holders.BooleanHolder;
import com.michaelflisar.androknife2.holders.IntHolder;
import com.michaelflisar.gotweaks.enums.AdjustGPSMode;
import com.michaelflisar.swissarmy.logging.L;

/**
 * Changes the battery saver, location mode and display daltonizer system settings. Original values
 * are kept in holders so they can be restored later.
 */
public class PhoneUtil
{
    /**
     * Acts only when the device is on neither AC nor USB power. If the plug state is unknown,
     * nothing is changed. On API 17 to 22 Settings.Global is written directly; on other versions,
     * or when that write throws, the root path is used instead.
     */
    public static void setBatterySaver(Context context, boolean enabled, BooleanHolder originalModeHolder)
    {
        Boolean isPlugged = isPluggedIn(context);
        if (isPlugged != null)
        {
            if (!isPlugged)
            {
                boolean rooted = false;
                try
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                    {
                        // The original is captured only once, so a repeated call doesn't store a
                        // value this method wrote itself.
                        if (originalModeHolder.get() == null)
                        {
                            // Without a default, getInt throws SettingNotFoundException when the
                            // key is absent, and that falls through to the root path.
                            int mode = Settings.Global.getInt(context.getContentResolver(), "low_power");
                            originalModeHolder.set(mode == 1);
                        }
                        Settings.Global.putInt(context.getContentResolver(), "low_power", enabled ? 1 : 0);
                    } else
                    {
                        rooted = true;
                    }
                } catch (SecurityException | Settings.SettingNotFoundException e)
                {
                    L.e(PhoneUtil.class, e);
                    // retry with root!
                    rooted = true;
                }
                if (rooted)
                {
                    RootUtil.setBatterySaver(enabled, originalModeHolder);
                }
            }
        } else
        {
            L.e(PhoneUtil.class, "Could not check if phone is plugged in!");
        }
    }

    /**
     * Works only on API 17 to 22. The holders are filled on the first call only, so repeated calls
     * keep the values seen before any change. Exceptions are logged, and the remaining writes are
     * then skipped.
     */
    public static void setGPSStateForPokemonGoActive(Context context, AdjustGPSMode adjustGpsMode, IntHolder adjustGpsHolder, IntHolder daltonizerHolder)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                if (adjustGpsHolder.get() == null)
                {
                    adjustGpsHolder.set(Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE));
                    // 12 (correct deuteranomaly) is the value the system uses while the setting is unset
                    daltonizerHolder.set(Settings.Secure.getInt(context.getContentResolver(), "accessibility_display_daltonizer", 12));
                }

                // Adjust the location mode and set the display daltonizer to 0

                if (adjustGpsMode == AdjustGPSMode.SaveBattery)
                    Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_BATTERY_SAVING);
                else
                    Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);

                Settings.Secure.putInt(context.getContentResolver(), "accessibility_display_daltonizer", 0);
            }
        } catch (Exception e)
        {
            L.e(PhoneUtil.class, e);
        }
    }

    /**
     * Writes the given values back unchanged. On other API levels this does nothing.
     */
    public static void setGPSStateForPokemonGoNotActive(Context context, int originalLocationModeHolder, int originalDaltonizerHolder)
    {
        try
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                // Set GPS back to the state before!
                Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, originalLocationModeHolder);
                Settings.Secure.putInt(context.getContentResolver(), "accessibility_display_daltonizer", originalDaltonizerHolder);
            }
        } catch (Exception e)
        {
            L.e(PhoneUtil.class, e);
        }
    }

    private static Boolean isPluggedIn(Context context)
    {
        // A null receiver returns the sticky battery intent without registering anything.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (intent != null)
        {
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            // Wireless charging, and -1 when the extra is missing, both count as not plugged in.
            return (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB);
        }
        // null means the plug state is unknown.
        return null;
    }
}
