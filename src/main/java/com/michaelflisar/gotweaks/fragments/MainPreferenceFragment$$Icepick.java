/*
 * Saves and restores MainPreferenceFragment's two nullable Integer permission-asker fields in a
 * Bundle under their field names, using Icepick's helper. restore reads them before delegating to
 * the superclass injector, and save writes them after it. A null bundle leaves the fields
 * untouched.
 */
package com.michaelflisar.gotweaks.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MainPreferenceFragment$$Icepick<T extends MainPreferenceFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.michaelflisar.gotweaks.fragments.MainPreferenceFragment$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) return;
    target.lastSettingPermissionAsker = H.getBoxedInt(state, "lastSettingPermissionAsker");
    target.lastOverlayPermissionAsker = H.getBoxedInt(state, "lastOverlayPermissionAsker");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoxedInt(state, "lastSettingPermissionAsker", target.lastSettingPermissionAsker);
    H.putBoxedInt(state, "lastOverlayPermissionAsker", target.lastOverlayPermissionAsker);
  }
}
