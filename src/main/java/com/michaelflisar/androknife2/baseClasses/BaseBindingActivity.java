package com.michaelflisar.androknife2.baseClasses;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.michaelflisar.androknife2.EventQueue;

/**
 * Activity base that sets its content view through a binding. An optional EventQueue follows the
 * activity's resume / pause / destroy.
 */
public abstract class BaseBindingActivity extends AppCompatActivity
{
    private EventQueue mEventQueue = null;
    // true until the first onResume
    private boolean mPaused = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentViewWithBinding(getContentViewResId());
    }

    /**
     * Runs before super.onCreate, e.g. to set the EventQueue.
     */
    protected void onBeforeCreate(Bundle savedInstanceState)
    {
    }

    protected abstract void setContentViewWithBinding(int layoutId);

    protected abstract int getContentViewResId();

    protected void setEventQueue(EventQueue eventQueue)
    {
        mEventQueue = eventQueue;
    }

    public boolean isPaused()
    {
        return mPaused;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mPaused = false;
        if (mEventQueue != null)
            mEventQueue.onResume();
    }

    @Override
    protected void onPause()
    {
        mPaused = true;
        if (mEventQueue != null)
            mEventQueue.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        if (mEventQueue != null)
            mEventQueue.onDestroy();
        super.onDestroy();
    }
}
