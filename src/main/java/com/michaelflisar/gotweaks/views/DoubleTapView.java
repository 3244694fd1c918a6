/*
 * A double tap makes every child visible and, while mHideEnabled is true, schedules mHideRunnable
 * to set them all GONE on the main thread. disableHide cancels any pending hide, and enableHide
 * turns hiding back on and schedules one at once.
 */
package com.michaelflisar.gotweaks.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A double tap shows the children, which are hidden again after HIDE_DELAY ms unless disableHide()
 * was called.
 */
public class DoubleTapView extends RelativeLayout {

    private static final int HIDE_DELAY = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            showChildren(false);
        }
    };
    private GestureDetector mGestureDetector;
    private boolean mHideEnabled = true;

    public DoubleTapView(Context context) {
        super(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showChildren(true);
                if (mHideEnabled)
                    hideDelayed();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Returns true for every event, including ACTION_DOWN, so this view keeps receiving the
        // rest of each gesture and the detector can see the second tap.
        return true;
    }

    public void disableHide() {
        mHideEnabled = false;
        mHandler.removeCallbacks(mHideRunnable);
    }

    public void enableHide() {
        mHideEnabled = true;
        hideDelayed();
    }

    private void hideDelayed() {
        // Removing first means each double tap restarts the 3000 ms wait instead of stacking
        // hides.
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, HIDE_DELAY);
    }

    private void showChildren(boolean show) {
        // GONE rather than INVISIBLE, so hidden children take no layout space.
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
