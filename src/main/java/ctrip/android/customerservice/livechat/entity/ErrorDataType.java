/*
 * Serializable error payload with a message, codes, stack trace text, a classification and
 * per-field errors. Every string starts as "" and the field list as an empty ArrayList, so the
 * getters return non-null values until a setter stores null.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ErrorDataType implements Serializable {
	private String message = "";
	private String errorCode = "";
	private String stackTrace = "";
	private String severityCode = "";
	private String errorClassification = "";
	/**
	 * setErrorFields keeps the given list itself, not a copy, so the caller's later changes show
	 * through getErrorFields.
	 */
	private List<ErrorFieldType> errorFields = new ArrayList<ErrorFieldType>();

	public String getErrorClassification() {
		return errorClassification;
	}

	public void setErrorClassification(String errorClassification) {
		this.errorClassification = errorClassification;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public List<ErrorFieldType> getErrorFields() {
		return errorFields;
	}

	public void setErrorFields(List<ErrorFieldType> errorFields) {
		this.errorFields = errorFields;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSeverityCode() {
		return severityCode;
	}

	public void setSeverityCode(String severityCode) {
		this.severityCode = severityCode;
	}

	public String getStackTrace() {
		return stackTrace;
	}

	public void setStackTrace(String stackTrace) {
		this.stackTrace = stackTrace;
	}

}
