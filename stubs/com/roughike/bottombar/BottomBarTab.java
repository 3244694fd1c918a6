package com.roughike.bottombar;

// Stand-in for a BottomBar tab: its icon and the string resource of its title.

import android.graphics.drawable.Drawable;

public class BottomBarTab {

    final Drawable icon;
    final int titleRes;

    public BottomBarTab(Drawable icon, int titleRes) {
        this.icon = icon;
        this.titleRes = titleRes;
    }
}
