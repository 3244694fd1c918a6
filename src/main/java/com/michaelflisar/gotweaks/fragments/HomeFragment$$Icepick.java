/*
 * Copies HomeFragment's two @State fields into and out of a Bundle under fixed keys, through the
 * library's Injector.Helper with the key prefix and the empty bundler map declared below. save
 * writes the superclass state first and then the boxed int and the boolean. restore does nothing
 * on a null bundle; otherwise it reads both fields back before restoring the superclass state.
 */
package com.michaelflisar.gotweaks.fragments;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class HomeFragment$$Icepick<T extends HomeFragment> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.michaelflisar.gotweaks.fragments.HomeFragment$$Icepick.", BUNDLERS);
  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.lastUsageOrAccessibilityPermissionAsker = H.getBoxedInt(state, "lastUsageOrAccessibilityPermissionAsker");
    target.showAdvancedSettings = H.getBoolean(state, "showAdvancedSettings");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoxedInt(state, "lastUsageOrAccessibilityPermissionAsker", target.lastUsageOrAccessibilityPermissionAsker);
    H.putBoolean(state, "showAdvancedSettings", target.showAdvancedSettings);
  }
}
