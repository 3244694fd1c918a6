package com.michaelflisar.gotweaks.utils;

import android.os.Build;

public class SupportedUtil
{
    /**
     * True below API 23. PhoneUtil writes the location mode only from API 17, so on older versions
     * those calls do nothing.
     */
    public static boolean isGPSSupported()
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean isBatterySaverSupported()
    {
        // On API 16, PhoneUtil skips the direct write and uses root, so being supported without
        // root there rests on this check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        else
            return RootUtil.isDeviceRooted();
    }

    public static boolean isKillPokemonSupported()
    {
        return RootUtil.isDeviceRooted();
    }
}
