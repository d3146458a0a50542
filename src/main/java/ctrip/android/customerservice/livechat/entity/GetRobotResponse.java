/*
 * Serializable response pairing a ResponseStatus with a LivechatRsp robot answer.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class GetRobotResponse implements Serializable {
	/**
	 * Both fields start as new objects, so the getters on a default instance return non-null; the
	 * two-argument constructor and the setters replace them with whatever is passed, null
	 * included.
	 */
	private ResponseStatus responseStatus = new ResponseStatus();
	private LivechatRsp robotResponse = new LivechatRsp();

	public GetRobotResponse() {
	}

	public GetRobotResponse(ResponseStatus responseStatus,
			LivechatRsp robotResponse) {
		super();
		this.responseStatus = responseStatus;
		this.robotResponse = robotResponse;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}

	public LivechatRsp getRobotResponse() {
		return robotResponse;
	}

	public void setRobotResponse(LivechatRsp robotResponse) {
		this.robotResponse = robotResponse;
	}
}
