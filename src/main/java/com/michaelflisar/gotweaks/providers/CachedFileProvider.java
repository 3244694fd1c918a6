/*
 * Supplies this app's authority string to the shared cached-file provider base class through
 * getAuthority.
 */
package com.michaelflisar.gotweaks.providers;

public class CachedFileProvider extends com.michaelflisar.androknife2.classes.CachedFileProvider {

    public static String AUTHORITY = "com.michaelflisar.gotweaks.CachedFileProvider";

    @Override
    protected String getAuthority() {
        return AUTHORITY;
    }

}
