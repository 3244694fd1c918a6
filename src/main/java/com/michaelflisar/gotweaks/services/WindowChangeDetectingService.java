package com.michaelflisar.gotweaks.services;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.view.accessibility.AccessibilityEvent;

import com.michaelflisar.gotweaks.app.MainApp;
import com.michaelflisar.gotweaks.enums.ForegroundDetectorMethod;
import com.michaelflisar.gotweaks.general.Constants;
import com.michaelflisar.gotweaks.general.Constants.Event;
import com.michaelflisar.swissarmy.logging.L;

/**
 * Reports foreground window changes to MainService when the accessibility detection method is
 * selected.
 */
public class WindowChangeDetectingService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        // Set the type of events that this service wants to listen to.  Others
        // won't be passed to this service.
        super.onServiceConnected();

        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // Only window state changes are requested, so content change events are not delivered with
        // this info.
        info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        setServiceInfo(info);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        // Does nothing unless the service is enabled and the accessibility method is selected.
        if (!MainApp.getPrefs().enableService())
            return;

        ForegroundDetectorMethod method = ForegroundDetectorMethod.getById(MainApp.getPrefs().foregroundDetectorMethodId());
        if (method != ForegroundDetectorMethod.AccessibilityService)
            return;

        switch (event.getEventType()) {
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:

                // Null names become "" so the equals and contains checks below cannot throw.
                final String packageName = event.getPackageName() != null ? event.getPackageName().toString() : "";
                final String className = event.getClassName() != null ? event.getClassName().toString() : "";

                // Windows of this app are ignored unless an activity opened.
                if (packageName.equals(MainApp.get().getPackageName()) && !className.contains("Activity")) {

                    // filter out all from our app unless an activity was opened
                    L.d(this, "IGNORED event: " + event.toString());

                } else if (className.startsWith("android.widget.")) {

                    // filter out all the widgets
                    L.d(this, "IGNORED event: " + event.toString());

                } else {
                    // Every other window counts as the game leaving the foreground and sends a
                    // stop, which also stops MainService.
                    if (packageName.equals(Constants.PACKAGE_POKEMON_GO)) {
                        // event for pokemon go
                        MainService.sendEvent(this, Event.EVENT_START_FROM_ACCESSIBILITY_SERVICE);
                    } else {
                        // package can be null and pm is active, than we have a different window... we just handle it in the background
                        // or pm is closed
                        // than we stop also!
                        MainService.sendEvent(this, Event.EVENT_STOP_FROM_ACCESSIBILITY_SERVICE);
                    }

                    L.d(this, "event: " + event.toString());
                }

                break;
            case AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED:

                L.d(this, "event: " + event.toString());
                break;
        }
    }


    @Override
    public void onInterrupt() {

    }


}
