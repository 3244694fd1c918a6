package com.michaelflisar.androknife2.utils;

import android.content.Context;

import com.michaelflisar.androknife2.R;

public class ChangelogUtils
{
    /**
     * Title of the changelog dialog: app name and current version, e.g. "Game Tweaks 1.4 - Changelog".
     */
    public static String getChangelogTitle(Context context)
    {
        String version = Tools.getAppVersionName(context);
        return context.getString(R.string.app_name) + (version != null ? " " + version : "") + " - Changelog";
    }
}
