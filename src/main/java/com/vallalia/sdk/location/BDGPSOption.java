/*
 * Holds Baidu location settings: satellite use, coordinate type and location mode. It also sets
 * the scan interval and timeout, which are fields inherited from QunarGPSOption.
 */
package com.vallalia.sdk.location;

public class BDGPSOption extends QunarGPSOption {

  private boolean openGps = false;// 是否打开卫星

  private BDGPSCoorType coorType;

  private BDGPSLocationMode locationMode;

  public BDGPSOption(boolean openGps, BDGPSCoorType coorType, BDGPSLocationMode locationMode, int scanSpan,
      int timeout) {
    super();
    this.openGps = openGps;
    this.coorType = coorType;
    this.locationMode = locationMode;
    this.scanSpan = scanSpan;
    this.timeout = timeout;
  }

  public boolean isOpenGps() {
    return openGps;
  }

  public BDGPSCoorType getCoorType() {
    return coorType;
  }

  public BDGPSLocationMode getLocationMode() {
    return locationMode;
  }

}
