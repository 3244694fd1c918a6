/*
 * Declares a single public int constant, _all, with the value 0.
 */
package com.michaelflisar.gotweaks;

public class BR {
  public static final int _all = 0;
}
