/*
 * Holds one plurals resource id, 0x7f0d0000, as a compile-time constant.
 */
package com.zenbemex.sakura;

public final class R$plurals {
  public static final int mtrl_badge_content_description = 0x7f0d0000;

  private R$plurals() {}
}
