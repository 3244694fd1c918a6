/*
 * An empty marker type; only its class tells which event it is.
 */
package com.michaelflisar.gotweaks.classes;

public class UpdateNotificationEvent {
    public UpdateNotificationEvent() {
    }
}
