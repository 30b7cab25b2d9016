/*
 * One method: given the crash's throwable, it returns extra text for the log.
 */
package com.lantalio.crash;

/**
 * crash时附加到日志中的信息
 */
public interface CrashCallback {
    String onExceptionOccur(Throwable ex);
}
