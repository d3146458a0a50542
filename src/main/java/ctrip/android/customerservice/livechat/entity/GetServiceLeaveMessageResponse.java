/*
 * Serializable response whose messages field is one String, not a list, paired with a
 * ResponseStatus; both stay null until set.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class GetServiceLeaveMessageResponse implements Serializable {

	private String messages;

	private ResponseStatus responseStatus;

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}

}
