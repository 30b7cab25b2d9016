/*
 * Lists the numeric error codes for bridge errors. Each constant stores its number and returns it
 * through ErrorTypeInterface, which is the type that Error holds.
 */
package com.vallalia.react.common.exception;

public enum ErrorType implements ErrorTypeInterface {

    QRCTErrorCodeViewInvalid(10000),//无效的view
    QRCTErrorCodeApiNotExist(10001),//该API不存在
    QRCTErrorCodeParamTypeInvalid(10002),//参数类型非法
    QRCTErrorCodeParamIsNil(10003),//参数为空
    QRCTErrorCodeParamInvalid(10004),//参数非法
    QRCTErrorCodeDataAcquireFailed(10005),//数据获取失败
    QRCTErrorCodeFunctionNotSupported(10006),//该函数暂不支持
    QRCTErrorCodeDateFormatInvalid(10007),//日期格式有误
    QRCTErrorCodeDateRangeInvalid(10008),//日期范围不合理
    QRCTErrorCodeRemoteServiceUnavailable(10009),//远端服务不可用
    QRCTErrorCodeTimeout(10010), //请求超时
    QRCTErrorCodeException(10011), //JAVA方法异常
    QRCTErrorCodeRunAtSameTime(10012), //短时间内重复操作
    /**
     * Permission errors start at 10101. The general errors run from 10000 to 10012.
     */
    QRCTErrorCodeCameraPermission(10101),//需要相机权限
    QRCTErrorCodeLibraryPermission(10102),//需要读取本地相册权限
    QRCTErrorCodeLocationPermission(10103),//需要地理位置权限
    QRCTErrorCodeAudioPermission(10104),//需要音频权限 
    QRCTErrorCodeABAddressPermission(10105);//需要通讯录权限 

    private int code;

    private ErrorType(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    /**
     * Each constant is a single shared instance, so a new code applies everywhere that constant is
     * used for the rest of the process.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
