package com.michaelflisar.gotweaks.managers;

/**
 * class for managing everything related to the screen tweaks you can apply
 */
public class TweaksManager
{
    /**
     * The body is empty, so calling this changes no screen state.
     */
    public static void dimScreen()
    {

    }
}
