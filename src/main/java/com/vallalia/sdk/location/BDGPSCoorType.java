/*
 * Coordinate-system choices, each mapped to the type string that the Baidu location client
 * expects. For example, JWDTYPE gives "bd09ll".
 */
package com.vallalia.sdk.location;

public enum BDGPSCoorType {
  GCJTYPE,
  MKTTYPE,
  JWDTYPE;

  public static String convert2BDCoorType(BDGPSCoorType coorType) {
    String tempType = null;
    switch (coorType) {
      case GCJTYPE:
        tempType = "gcj02";
        break;
      case MKTTYPE:
        tempType = "bd09";
        break;
      case JWDTYPE:
        tempType = "bd09ll";
        break;
      default:
        tempType = "gcj02";
        break;
    }
    return tempType;
  }


}
