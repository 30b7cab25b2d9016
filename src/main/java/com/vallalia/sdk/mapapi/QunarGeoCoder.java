package com.vallalia.sdk.mapapi;

import com.vallalia.sdk.location.QLocation;
import com.vallalia.sdk.mapapi.listener.QunarGeoCoderResultListener;

/**
 * 反向地理编码
 */
public interface QunarGeoCoder {
    /**
     * @return false when the query could not be sent
     */
    boolean reverseGeoCode(QLocation option);

    void destory();

    /**
     * Results arrive through this listener, not as the return value of reverseGeoCode.
     */
    void setOnGetGeoCodeResultListener(QunarGeoCoderResultListener listener);
}
