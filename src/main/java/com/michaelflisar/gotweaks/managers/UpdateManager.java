package com.michaelflisar.gotweaks.managers;

import android.content.Context;
import android.os.Build;

import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.gotweaks.R;
import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.services.MainService;
import com.michaelflisar.swissarmy.logging.L;

/**
 * helper class for updating preferences when the app version updates
 */
public class UpdateManager
{
    /**
     * old is 0 on a fresh install; current is only logged. For example, old=12 runs all three
     * blocks below.
     */
    public static void upgrade(Context context, int old, int current)
    {
        L.d(UpdateManager.class, "Upgrade: " + old + "=>" + current);

        // important: checks are ascending, every check for a version newer than old is applied. No need to use else if!
        if (old == 0)
            MainApp.getPrefs().fabColor(Tools.getThemeColor(context, R.attr.colorPrimary));
        else
        {
            if (old < 13) // change of fab color
                MainApp.getPrefs().fabColor(Tools.getThemeColor(context, R.attr.colorPrimary));

            // Disabling the service only applies below Android 6.0 (M).
            if (old < 14 && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            {
                MainApp.getPrefs().enableService(false);
                MainService.stop(context);
            }

            if (old < 18)
            {
                // Overwrites any detector choice made before version 18.
                MainApp.getPrefs().foregroundDetectorMethodId(ForegroundDetectorMethod.UsageStatistics.getId());
            }
        }
    }
}
