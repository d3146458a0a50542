/*
 * Serializable response with an IM URL, a result string and a ResponseStatus, built by the
 * three-argument constructor or by the setters.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class IMCheckResponse implements Serializable {

	private String imUrl;
	private ResponseStatus responseStatus;
	private String result;

	public IMCheckResponse(String imUrl, ResponseStatus responseStatus,
			String result) {
		super();
		this.imUrl = imUrl;
		this.responseStatus = responseStatus;
		this.result = result;
	}

	public IMCheckResponse() {
	}

	/**
	 * The accessors are spelled getIMUrl and setIMUrl while the field is imUrl.
	 */
	public String getIMUrl() {
		return imUrl;
	}

	public void setIMUrl(String imurl) {
		this.imUrl = imurl;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
