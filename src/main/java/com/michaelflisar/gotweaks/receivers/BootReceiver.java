/*
 * On any broadcast it receives, whatever the intent's action, this starts MainService, but only
 * when the service preference is enabled and usage statistics is the foreground detection method.
 * With the accessibility method, WindowChangeDetectingService starts the service through its
 * events.
 */
package com.michaelflisar.gotweaks.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.services.MainService;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // only the usage statistics method needs the service to be started here

        ForegroundDetectorMethod method = ForegroundDetectorMethod.getById(MainApp.getPrefs().foregroundDetectorMethodId());
        if (MainApp.getPrefs().enableService())
        {
            if (method == ForegroundDetectorMethod.UsageStatistics)
                MainService.start(context);
        }
    }
}
