package com.michaelflisar.androknife2.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.michaelflisar.swissarmy.logging.L;

public class Tools
{
    /**
     * The versionName of the app's package, or null if the package info can't be read.
     */
    public static String getAppVersionName(Context context)
    {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    /**
     * The versionCode of the app's package, or 0 if the package info can't be read.
     */
    public static int getAppVersionCode(Context context)
    {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * True for a debuggable (developer) build of the app.
     */
    public static boolean isDeveloper(Context context)
    {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The colour the theme attribute resolves to in the context's theme.
     */
    public static int getThemeColor(Context context, int attr)
    {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    /**
     * The resource id the theme attribute points to in the context's theme.
     */
    public static int getThemeReference(Context context, int attr)
    {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.resourceId;
    }

    public static int convertDpToPixel(int dp, Context context)
    {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    private static PackageInfo getPackageInfo(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            L.e(Tools.class, e);
            return null;
        }
    }
}
