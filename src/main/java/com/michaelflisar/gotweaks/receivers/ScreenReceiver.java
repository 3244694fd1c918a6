package com.michaelflisar.gotweaks.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.services.MainService;

/**
 * Registered by MainService for SCREEN_ON and SCREEN_OFF; only screen off is passed on.
 */
public class ScreenReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
            MainService.sendEvent(context, Constants.Event.EVENT_SCREEN_OFF);
    }
}
