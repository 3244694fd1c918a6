package com.michaelflisar.androknife2;

import com.michaelflisar.androknife2.bus.BusProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses declare Otto {@code @Subscribe} methods that forward to {@link #handleEvent(Object)}
 * and implement {@link #onEventDeliveration(Object)}. The queue is registered on the bus from its
 * creation until {@link #onDestroy()}. Events that arrive while the owner is not resumed are kept
 * and delivered in arrival order on {@link #onResume()}.
 */
public abstract class EventQueue
{
    private final List<Object> mPending = new ArrayList<>();
    private boolean mResumed = false;
    private boolean mRegistered = false;

    public EventQueue()
    {
        BusProvider.getInstance().register(this);
        mRegistered = true;
    }

    /**
     * Delivers the event now when the owner is resumed, otherwise keeps it until onResume.
     */
    public final void handleEvent(Object event)
    {
        // While older events still wait, a new one queues behind them to keep the order.
        if (mResumed && mPending.isEmpty())
            onEventDeliveration(event);
        else
            mPending.add(event);
    }

    public void onResume()
    {
        mResumed = true;
        // Delivered one by one: a delivery may pause the owner again, then the rest waits.
        while (mResumed && !mPending.isEmpty())
            onEventDeliveration(mPending.remove(0));
    }

    public void onPause()
    {
        mResumed = false;
    }

    public void onDestroy()
    {
        mResumed = false;
        mPending.clear();
        if (mRegistered)
        {
            mRegistered = false;
            try
            {
                BusProvider.getInstance().unregister(this);
            }
            catch (IllegalArgumentException e)
            {
                // not registered anymore
            }
        }
    }

    public boolean isResumed()
    {
        return mResumed;
    }

    public abstract void onEventDeliveration(Object event);
}
