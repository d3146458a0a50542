/*
 * Serializable response holding whether an entrance and a remind point are visible, plus a URL and
 * a ResponseStatus.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class GetAppComplaintEntrance implements Serializable {

	/**
	 * The two visibility flags are Strings, not booleans, so callers compare text; with the
	 * no-argument constructor every field starts null.
	 */
	private String isEntranceVisible;
	private String isRemindPointVisible;
	private ResponseStatus responseStatus;
	private String url;

	public GetAppComplaintEntrance() {
	}

	/**
	 * Sets all four fields in one call, storing each argument as passed, null included.
	 */
	public GetAppComplaintEntrance(String isEntranceVisible,
			String isRemindPointVisible, ResponseStatus responseStatus,
			String url) {
		super();
		this.isEntranceVisible = isEntranceVisible;
		this.isRemindPointVisible = isRemindPointVisible;
		this.responseStatus = responseStatus;
		this.url = url;
	}

	public String getIsEntranceVisible() {
		return isEntranceVisible;
	}

	public void setIsEntranceVisible(String isEntranceVisible) {
		this.isEntranceVisible = isEntranceVisible;
	}

	public String getIsRemindPointVisible() {
		return isRemindPointVisible;
	}

	public void setIsRemindPointVisible(String isRemindPointVisible) {
		this.isRemindPointVisible = isRemindPointVisible;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
