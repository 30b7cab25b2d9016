package com.vallalia.sdk.mapapi.listener;

import com.vallalia.sdk.location.QLocation;

/**
 * In BDGeoCoder, qLocation is the result's location and may be null, and addr is null whenever
 * isQueryOk is false.
 */
public interface QunarGeoCoderResultListener {
    /**
     * @param isQueryOk whether the place was found
     * @param qLocation the point asked about
     * @param addr      its address, null when not found
     */
    void onGetReverseGeoCodeResult(boolean isQueryOk, QLocation qLocation, String addr);
}
