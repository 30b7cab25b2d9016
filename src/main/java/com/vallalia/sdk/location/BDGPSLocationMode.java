/*
 * Mirrors the Baidu SDK's three location modes. convert2BDMode returns the SDK constant of the
 * same name, so callers can choose a mode without touching LocationClientOption.
 */
package com.vallalia.sdk.location;

import com.baidu.location.LocationClientOption;

public enum BDGPSLocationMode {
  Battery_Saving,
  Device_Sensors,
  Hight_Accuracy;

  public static LocationClientOption.LocationMode convert2BDMode(BDGPSLocationMode mode) {
    LocationClientOption.LocationMode bdMode = null;
    // A null mode throws NullPointerException here.
    switch (mode) {
      case Battery_Saving:
        bdMode = LocationClientOption.LocationMode.Battery_Saving;
        break;
      case Device_Sensors:
        bdMode = LocationClientOption.LocationMode.Device_Sensors;
        break;
      case Hight_Accuracy:
        bdMode = LocationClientOption.LocationMode.Hight_Accuracy;
        break;
      default:
        break;
    }
    return bdMode;

  }

}
