/*
 * Holds ITypeCode, an interface for enums that expose an integer code.
 */
package com.lantalio.tools;

public class EnumUtils {

    /**
     * 带编码的枚举
     */
    public interface ITypeCode {
        int getCode();
    }
}
