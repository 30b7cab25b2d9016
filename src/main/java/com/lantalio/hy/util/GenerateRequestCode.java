/*
 * Atomic counter starting at 0x1000; each call returns the next value, 0x1001 first, unique until
 * int overflow.
 */
package com.lantalio.hy.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 生成进程内不重复的请求码（消息码），保证不同模块之间不冲突
 */
public class GenerateRequestCode {
    private static final AtomicInteger code = new AtomicInteger(0x1000);

    public static int getRequestCode() {
        return code.incrementAndGet();
    }
}
