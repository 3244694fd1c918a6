package com.roughike.bottombar;

// Stand-in for BottomBar's tab listener: a tap on a tab reports it, a tap on the selected one
// reports a reselection.

public interface OnTabClickListener {

    void onTabSelected(int position);

    void onTabReSelected(int position);
}
