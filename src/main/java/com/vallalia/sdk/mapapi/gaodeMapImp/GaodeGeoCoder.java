/*
 * Implements QunarGeoCoder with no behaviour: nothing is looked up or stored.
 */
package com.vallalia.sdk.mapapi.gaodeMapImp;

import com.vallalia.sdk.location.QLocation;
import com.vallalia.sdk.mapapi.QunarGeoCoder;
import com.vallalia.sdk.mapapi.listener.QunarGeoCoderResultListener;

public class GaodeGeoCoder implements QunarGeoCoder {

    @Override
    public boolean reverseGeoCode(QLocation option) {
        // Fixed false result, whatever location is passed.
        return false;
    }

    @Override
    public void destory() {

    }

    /**
     * The listener is dropped and never receives a result.
     */
    @Override
    public void setOnGetGeoCodeResultListener(QunarGeoCoderResultListener listener) {

    }
}
