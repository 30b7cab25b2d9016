package com.lantalio.hy.res.model;

/**
 * 资源更新请求的公共参数
 */
public class CommonParam {
    /** 业务线 */
    public String pid;
    /** 大HY版本号 */
    public String vid;
}
