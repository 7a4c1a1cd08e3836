/*
 * Holds ids for five raw resources, numbered 0x7f0e0000 to 0x7f0e0004 in sorted name order, as
 * compile-time constants.
 */
package com.zenbemex.sakura;

public final class R$raw {
  public static final int break_through_success_fail = 0x7f0e0000;
  public static final int break_through_success_sound = 0x7f0e0001;
  public static final int keep = 0x7f0e0002;
  public static final int right_sound = 0x7f0e0003;
  public static final int wrong_sound = 0x7f0e0004;

  private R$raw() {}
}
