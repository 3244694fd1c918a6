/*
 * Subclasses build their view in onCreateViewHandler, which onCreateView calls unchanged, and may
 * hand over an EventQueue with setEventQueue. The queue is resumed after super.onResume, and
 * paused or destroyed before the matching super call.
 */
package com.michaelflisar.androknife2.baseClasses;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.michaelflisar.androknife2.EventQueue;

/**
 * Fragment base: the view comes from onCreateViewHandler, and an optional EventQueue follows the
 * fragment's resume / pause / destroy.
 */
public abstract class BaseFragment extends Fragment
{
    private EventQueue mEventQueue = null;

    protected void setEventQueue(EventQueue eventQueue)
    {
        mEventQueue = eventQueue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return onCreateViewHandler(inflater, container, savedInstanceState);
    }

    public abstract View onCreateViewHandler(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onResume()
    {
        super.onResume();
        // A queue set after onResume stays unresumed until the next onResume, so its events wait
        // until then.
        if (mEventQueue != null)
            mEventQueue.onResume();
    }

    @Override
    public void onPause()
    {
        if (mEventQueue != null)
            mEventQueue.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        if (mEventQueue != null)
            mEventQueue.onDestroy();
        super.onDestroy();
    }
}
