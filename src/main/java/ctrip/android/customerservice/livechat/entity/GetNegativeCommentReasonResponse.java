/*
 * Serializable response carrying a single negative-comment reason as one String, with a
 * ResponseStatus; both are null until their setters run.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

public class GetNegativeCommentReasonResponse implements Serializable {
	private String negativeCommentReason;
	private ResponseStatus responseStatus;

	public String getNegativeCommentReason() {
		return negativeCommentReason;
	}

	public void setNegativeCommentReason(String negativeCommentReason) {
		this.negativeCommentReason = negativeCommentReason;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}
}
