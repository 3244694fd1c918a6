package com.michaelflisar.gotweaks.general;

/**
 * global static variables
 */
public class Global
{
    //
    // ===== STATIC VARIABLES =====
    //

    public static Boolean PRO = null;
}
