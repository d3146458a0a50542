/*
 * Serializable pair of a LivechatRsp payload and a ResponseStatus; neither has an initializer, so
 * both are null until their setters run.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class FirstResponse implements Serializable {
	private LivechatRsp livechatRsp;
	private ResponseStatus responseStatus;

	public LivechatRsp getLivechatRsp() {
		return livechatRsp;
	}

	public void setLivechatRsp(LivechatRsp livechatRsp) {
		this.livechatRsp = livechatRsp;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}
}
