/*
 * Holds one custom permission name string as a constant.
 */
package com.lantalio.hotel.ugc;

public final class Manifest {
  public static final class permission {
    public static final String ugc="getui.permission.GetuiService.com.lantalio.hotel.ugc";
  }
}
