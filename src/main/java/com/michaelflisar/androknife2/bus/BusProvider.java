package com.michaelflisar.androknife2.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's one Otto bus. A post from any thread is handed to the main thread, so subscribers
 * always run there (jobs post from their own threads).
 */
public final class BusProvider
{
    private static final MainThreadBus BUS = new MainThreadBus();

    private BusProvider()
    {
    }

    public static Bus getInstance()
    {
        return BUS;
    }

    private static final class MainThreadBus extends Bus
    {
        private Handler mHandler = null;

        MainThreadBus()
        {
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event)
        {
            Looper main = Looper.getMainLooper();
            if (main == null || Looper.myLooper() == main)
                super.post(event);
            else
                getHandler(main).post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MainThreadBus.super.post(event);
                    }
                });
        }

        private synchronized Handler getHandler(Looper main)
        {
            if (mHandler == null || mHandler.getLooper() != main)
                mHandler = new Handler(main);
            return mHandler;
        }
    }
}
