/*
 * Serializable pair of two strings, type and data, both starting as ""; the two-argument
 * constructor takes data before type.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class IQResponse implements Serializable {
	private String type = "";
	private String data = "";

	public IQResponse() {
	}

	public IQResponse(String data, String type) {
		super();
		this.data = data;
		this.type = type;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
