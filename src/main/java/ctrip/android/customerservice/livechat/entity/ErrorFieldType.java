/*
 * Serializable record of one field that failed, with its error code and message; all three strings
 * start as "" and so read as non-null until a setter passes null.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class ErrorFieldType implements Serializable {
	private String fieldName = "";
	private String errorCode = "";
	private String message = "";

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
