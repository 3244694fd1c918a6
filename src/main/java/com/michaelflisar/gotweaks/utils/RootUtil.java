package com.michaelflisar.gotweaks.utils;

import android.graphics.Point;

import com.michaelflisar.androknife2.holders.BooleanHolder;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.general.Settings;
import com.michaelflisar.swissarmy.logging.L;
import com.stericson.RootTools.RootTools;

import java.io.IOException;

/**
 * Runs shell commands through su. Each method blocks until the command exits. The exit status is
 * not read, and exceptions are only logged.
 */
public class RootUtil
{
    private static Boolean isRooted = null;

    public static void setBatterySaver(boolean enabled, BooleanHolder originalModeHolder)
    {
        try
        {
            if (originalModeHolder.get() == null)
            {
                // the original state is not read, it is assumed to be off
                originalModeHolder.set(false);
            }
            Process pr = Runtime.getRuntime().exec(new String[]
                    {
                            "su",
                            "-c",
                            "settings put global low_power " + (enabled ? 1 : 0)
                    });
            pr.waitFor();
        } catch (IOException | InterruptedException e)
        {
            L.e(PhoneUtil.class, e);
        }
    }

    public static void killPokemonGO()
    {
        try
        {
            Process pr = Runtime.getRuntime().exec(new String[]
                    {
                            "su",
                            "-c",
                            "am force-stop " + Constants.PACKAGE_POKEMON_GO
                    });
            pr.waitFor();
        } catch (IOException | InterruptedException e)
        {
            L.e(PhoneUtil.class, e);
        }
    }

    /**
     * Swipes vertically along the horizontal centre of the screen, from a fixed start row up to
     * swipeY, over swipeTimeMS. Settings here is the app's own class, not
     * android.provider.Settings. Example: a screen 1080 wide gives centerX 540.
     */
    public static void throwBall(int swipeY, int swipeTimeMS)
    {
        try
        {
            Point screen = Settings.SCREEN;
            int centerX = screen.x / 2;
            int bottomY = Settings.Y_THROW_FROM;
            Process pr = Runtime.getRuntime().exec(new String[]
                    {
                            "su",
                            "-c",
                            "input swipe " + centerX + " " + bottomY + " " + centerX + " " + swipeY + " " + swipeTimeMS
                    });
            pr.waitFor();
        } catch (IOException | InterruptedException e)
        {
            L.e(PhoneUtil.class, e);
        }
    }


    /**
     * The first result is cached for the life of the process. The method is synchronized so that
     * concurrent first calls probe only once.
     */
    public static synchronized boolean isDeviceRooted()
    {
        if (isRooted == null)
        {
            isRooted = RootTools.isRootAvailable();
        }
        return isRooted;
    }
}
