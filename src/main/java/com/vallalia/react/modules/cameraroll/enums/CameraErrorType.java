/*
 * Error codes for camera failures, each exposing its numeric code through ErrorTypeInterface.
 */
package com.vallalia.react.modules.cameraroll.enums;

import com.vallalia.react.common.exception.ErrorTypeInterface;

public enum CameraErrorType implements ErrorTypeInterface {

    QRCTErrorCodeCameraCapture(10201);//拍照失败

    /**
     * Fixed for each constant by the private constructor.
     */
    private int code;

    private CameraErrorType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }
}
