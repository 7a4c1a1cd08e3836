/*
 * Holds ids for eleven XML resources under the high half 0x7f12, numbered 0x0000 to 0x000a in
 * sorted name order.
 */
package com.zenbemex.sakura;

public final class R$xml {
  public static final int file_paths = 0x7f120000;
  public static final int file_paths_public = 0x7f120001;
  /**
   * filepaths sorts after file_paths_public because '_' sorts below 'p', so it gets 0x0002 despite
   * its shorter name.
   */
  public static final int filepaths = 0x7f120002;
  public static final int network_security_config = 0x7f120003;
  public static final int provider_paths = 0x7f120004;
  public static final int standalone_badge = 0x7f120005;
  public static final int standalone_badge_gravity_bottom_end = 0x7f120006;
  public static final int standalone_badge_gravity_bottom_start = 0x7f120007;
  public static final int standalone_badge_gravity_top_start = 0x7f120008;
  public static final int standalone_badge_offset = 0x7f120009;
  public static final int util_code_provider_paths = 0x7f12000a;

  private R$xml() {}
}
