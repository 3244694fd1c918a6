/*
 * Holds one public SetupStep, stored by the constructor without a null check.
 */
package com.michaelflisar.gotweaks.classes;

import com.michaelflisar.gotweaks.enums.SetupStep;

public class SetupStepperEvent {
    public SetupStep setupStep;

    public SetupStepperEvent(SetupStep setupStep) {
        this.setupStep = setupStep;
    }
}
