/*
 * Every setter stores into mCurrentTab, mTabColors or mMaxFixedTabs and then calls updateTabs,
 * which restyles all child tabs from that state, so setItems may come before or after them. attach
 * takes child 0 of the content frame, so a page must already be there.
 */
package com.roughike.bottombar;

// Stand-in for BottomBar: a row of tabs put under an activity's content. A tap selects a tab and
// reports it; the bar takes the colour mapped to the selected tab; with more tabs than the fixed
// maximum only the selected tab shows its title.

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBar extends LinearLayout {

    private static final String STATE_CURRENT_TAB = "com.roughike.bottombar.BottomBar.currentTab";

    private final SparseIntArray mTabColors = new SparseIntArray();
    private OnTabClickListener mListener = null;
    private int mCurrentTab = 0;
    private int mMaxFixedTabs = 3;

    /**
     * Wraps the activity's content view in a column with the bar below it. The saved bundle gives
     * back the selected tab.
     */
    public static BottomBar attach(Activity activity, Bundle savedInstanceState) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View page = content.getChildAt(0);
        content.removeView(page);

        BottomBar bar = new BottomBar(activity);
        if (savedInstanceState != null)
            bar.mCurrentTab = savedInstanceState.getInt(STATE_CURRENT_TAB, 0);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(VERTICAL);
        column.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        column.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        content.addView(column, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return bar;
    }

    private BottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public void setItems(BottomBarTab... items) {
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            ImageView icon = new ImageView(getContext());
            items[i].icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            icon.setImageDrawable(items[i].icon);
            tab.addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(getContext());
            title.setText(items[i].titleRes);
            tab.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateTabs();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        mListener = listener;
    }

    /**
     * Selects a tab without reporting it. There are no animations here.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        mCurrentTab = position;
        updateTabs();
    }

    public void mapColorForTab(int position, int color) {
        mTabColors.put(position, color);
        updateTabs();
    }

    public void setMaxFixedTabs(int maxFixedTabs) {
        mMaxFixedTabs = maxFixedTabs;
        updateTabs();
    }

    public void noTabletGoodness() {
        // the bar sits under the content on tablets as well: there is no tablet layout to turn off
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_CURRENT_TAB, mCurrentTab);
    }

    private void onTabClick(int position) {
        if (position == mCurrentTab) {
            if (mListener != null)
                mListener.onTabReSelected(position);
        } else {
            selectTabAtPosition(position, true);
            if (mListener != null)
                mListener.onTabSelected(position);
        }
    }

    private void updateTabs() {
        boolean shifting = getChildCount() > mMaxFixedTabs;
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) getChildAt(i);
            boolean selected = i == mCurrentTab;
            tab.setSelected(selected);
            ImageView icon = (ImageView) tab.getChildAt(0);
            // The alpha goes on the item's own drawable, tinted white in setItems, so 150 dims an
            // unselected icon to about 59 percent.
            icon.getDrawable().setAlpha(selected ? 255 : 150);
            icon.invalidate();
            TextView title = (TextView) tab.getChildAt(1);
            title.setTextColor(selected ? Color.WHITE : 0x96FFFFFF);
            title.setVisibility(shifting && !selected ? GONE : VISIBLE);
        }
        // A tab with no mapped colour leaves the bar dark grey: after mapColorForTab(1, red), tab
        // 0 shows dark grey and tab 1 red.
        setBackgroundColor(mTabColors.get(mCurrentTab, Color.DKGRAY));
    }
}
