/*
 * Serializable response with a list of OrderBasicInfo and a ResponseStatus, filled through the
 * setters or the two-argument constructor.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;
import java.util.List;

public class GetOrderInfosResponseType implements Serializable {

	private List<OrderBasicInfo> orderBasicInfos;
	private ResponseStatus responseStatus;

	public GetOrderInfosResponseType() {
	}

	/**
	 * Stores both arguments by reference, null included; the no-argument constructor leaves both
	 * fields null.
	 */
	public GetOrderInfosResponseType(List<OrderBasicInfo> orderBasicInfos,
			ResponseStatus responseStatus) {
		super();
		this.orderBasicInfos = orderBasicInfos;
		this.responseStatus = responseStatus;
	}

	/**
	 * The list is null until set.
	 */
	public List<OrderBasicInfo> getOrderBasicInfos() {
		return orderBasicInfos;
	}

	public void setOrderBasicInfos(List<OrderBasicInfo> orderBasicInfos) {
		this.orderBasicInfos = orderBasicInfos;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}
}
