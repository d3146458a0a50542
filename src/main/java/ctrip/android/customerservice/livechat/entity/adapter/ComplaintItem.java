/*
 * Serializable holder for one complaint option's text and whether it is checked; a new item has
 * empty text and is checked by default.
 */
package ctrip.android.customerservice.livechat.entity.adapter;

import java.io.Serializable;

public class ComplaintItem implements Serializable{
	private String complaintContent = "";
	private Boolean isCheck = true;
	public String getComplaintContent() {
		return complaintContent;
	}
	public void setComplaintContent(String complaintContent) {
		this.complaintContent = complaintContent;
	}
	public Boolean getIsCheck() {
		return isCheck;
	}
	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}
}
