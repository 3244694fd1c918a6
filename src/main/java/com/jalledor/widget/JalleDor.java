/*
 * Inflates jalledor_lt into itself, keeps its label and SeekBar, and registers itself as the bar's
 * change listener, so the three SeekBar callbacks below drive the unlock logic. The unlock and
 * swipe listeners are each optional and hold one at a time, each replaced by its setter.
 */
package com.jalledor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Swipe slider: the thumb must be dragged to the end of the track to unlock. Released earlier, it
 * goes back to the start.
 */
public class JalleDor extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnUnlockListener {
        void onUnlock();
    }

    public interface OnSwipeListener {
        void startSwiping();

        void stopSwiping();
    }

    private TextView mLabel;
    private SeekBar mSeekBar;
    private OnUnlockListener mOnUnlockListener = null;
    private OnSwipeListener mOnSwipeListener = null;

    public JalleDor(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.jalledor_lt, this, true);
        mLabel = (TextView) findViewById(R.id.slider_label);
        mLabel.setText(R.string.jalledor_label_default);
        mSeekBar = (SeekBar) findViewById(R.id.slider_seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    public void setText(String text) {
        mLabel.setText(text);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        mOnUnlockListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Fires each time progress reaches the max, whether from a drag or from code; e.g. with
        // max 100, a later return to 100 fires again.
        if (progress == seekBar.getMax() && mOnUnlockListener != null)
            mOnUnlockListener.onUnlock();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (mOnSwipeListener != null)
            mOnSwipeListener.startSwiping();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Released short of the end, e.g. at 95 of 100, the bar snaps to 0 before stopSwiping, so
        // the swipe listener sees the reset position.
        if (seekBar.getProgress() < seekBar.getMax())
            seekBar.setProgress(0);
        if (mOnSwipeListener != null)
            mOnSwipeListener.stopSwiping();
    }
}
