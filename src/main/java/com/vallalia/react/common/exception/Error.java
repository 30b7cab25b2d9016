/*
 * Pairs an error code with a message. The QReactField names map the two fields to the code and
 * message keys on the React side.
 */
package com.vallalia.react.common.exception;

import com.vallalia.react.annotation.QReactField;

/**
 * 桥接内部请求接口错误实体类型
 * 通过反射映射到类中的属性中，与React数据一一对应
 */
public class Error {

	@QReactField(name = "code")
	private ErrorTypeInterface ErrorTypeInterface;
	
	@QReactField(name = "message")
	private String errorMessage;


	/**
	 * Both values are stored exactly as given, with no checks.
	 */
	public Error(ErrorTypeInterface ErrorTypeInterface, String errorMessage){
		this.ErrorTypeInterface = ErrorTypeInterface;
		this.errorMessage = errorMessage;
	}

	public com.vallalia.react.common.exception.ErrorTypeInterface getErrorTypeInterface() {
		return ErrorTypeInterface;
	}

	public void setErrorTypeInterface(com.vallalia.react.common.exception.ErrorTypeInterface ErrorTypeInterface) {
		this.ErrorTypeInterface = ErrorTypeInterface;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	
}
