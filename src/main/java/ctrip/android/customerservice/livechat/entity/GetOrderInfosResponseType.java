package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;
import java.util.List;

public class GetOrderInfosResponseType implements Serializable {

	private List<OrderBasicInfo> orderBasicInfos;
	private ResponseStatus responseStatus;

	public GetOrderInfosResponseType() {
	}

	public GetOrderInfosResponseType(List<OrderBasicInfo> orderBasicInfos,
			ResponseStatus responseStatus) {
		super();
		this.orderBasicInfos = orderBasicInfos;
		this.responseStatus = responseStatus;
	}

	/**
	 * Because these accessor names end in "Field", bean mapping sees the property as
	 * orderBasicInfosField. The list is null until set.
	 */
	public List<OrderBasicInfo> getOrderBasicInfosField() {
		return orderBasicInfos;
	}

	public void setOrderBasicInfosField(List<OrderBasicInfo> orderBasicInfos) {
		this.orderBasicInfos = orderBasicInfos;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}
}
