/*
 * Holds a single public isPro flag, set in the constructor and changeable afterwards.
 */
package com.michaelflisar.gotweaks.classes;

public class ProVersionEvent {
    public boolean isPro;

    public ProVersionEvent(boolean isPro) {
        this.isPro = isPro;
    }
}
