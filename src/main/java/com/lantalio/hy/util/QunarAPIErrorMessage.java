/*
 * Holds API result codes and their Chinese messages as paired constants, each pair sharing a name
 * prefix with a _CODE and a _MESSAGE suffix.
 */
package com.lantalio.hy.util;

public class QunarAPIErrorMessage {

	/**
	 * Every code is an offset from this base, so the codes run from 10001 to 10012; for example
	 * TIMEOUT_CODE is 10000 + 10 = 10010, and changing the base shifts all of them.
	 */
	private static final int QUNAR_API_ERROR_CODE_BASE = 10000;
	
	public static final int QUNAR_API_NOT_EXIST_CODE = QUNAR_API_ERROR_CODE_BASE + 1;
	public static final String QUNAR_API_NOT_EXIST_MESSAGE = "api不存在";
	
	public static final int PARAMETER_TYPE_ILLEGAL_CODE = QUNAR_API_ERROR_CODE_BASE + 2;
	public static final String PARAMETER_TYPE_ILLEGAL_MESSAGE = "参数类型不合法";
	
	public static final int PARAMETER_CAN_NOT_EMMPTY_CODE = QUNAR_API_ERROR_CODE_BASE + 3;
	public static final String PARAMETER_CAN_NOT_EMMPTY_MESSAGE = "参数不能为空";
	
	public static final int PARAMETER_ERROR_CODE = QUNAR_API_ERROR_CODE_BASE + 4;
	public static final String PARAMETER_ERROR_MESSAGE = "参数错误";
	
	public static final int GET_DATA_ERROR_CODE = QUNAR_API_ERROR_CODE_BASE + 5;
	public static final String GET_DATA_ERROR_MESSAGE = "数据获取失败";
	
	public static final int FUNCTION_NOT_SUPPORT_CODE = QUNAR_API_ERROR_CODE_BASE + 6;
	public static final String FUNCTION_NOT_SUPPORT_MESSAGE = "功能不支持";
	
	public static final int FORMAT_OF_DATA_ERROR_CODE = QUNAR_API_ERROR_CODE_BASE + 7;
	public static final String FORMAT_OF_DATA_ERROR_MESSAGE = "日期格式错误";
	
	public static final int RANGE_OF_DATA_ERROR_CODE = QUNAR_API_ERROR_CODE_BASE + 8;
	public static final String RANGE_OF_DATA_ERROR_MESSAGE = "日期范围错误";
	
	public static final int SERVER_NOT_RUN_CODE = QUNAR_API_ERROR_CODE_BASE + 9;
	public static final String SERVER_NOT_RUN_MESSAGE = "远端服务不可用";
	
	public static final int TIMEOUT_CODE = QUNAR_API_ERROR_CODE_BASE + 10;
	public static final String TIMEOUT_MESSAGE = "超时"; 
	
	public static final int CRASH_CODE = QUNAR_API_ERROR_CODE_BASE + 11;
	public static final String CRASH_MESSAGE = "发生异常"; 
	
	/**
	 * Code 10012 pairs with an in-progress message rather than a failure, so a caller cannot treat
	 * every code in this class as an error.
	 */
	public static final int RUNNING_CODE = QUNAR_API_ERROR_CODE_BASE + 12;
	public static final String RUNNING_MESSAGE = "进行中"; 
}
