/*
 * Copies MainActivity's page field into and out of a Bundle as a Serializable stored under "page",
 * using a helper bound to this class's name prefix. When the state is null, restore returns early,
 * so page keeps its initial value of Home.
 */
package com.michaelflisar.gotweaks.activities;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

// Injector for com.michaelflisar.gotweaks.activities.MainActivity
public class MainActivity$$Icepick<T extends MainActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.michaelflisar.gotweaks.activities.MainActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.page = (MainActivity.Page) H.getSerializable(state, "page");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "page", target.page);
  }
}
