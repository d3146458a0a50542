/*
 * Serializable holder for one question item's text, type, link URL and link URL type. The
 * no-argument constructor leaves the text, URL and URL type empty and the type set to 1.
 */
package ctrip.android.customerservice.livechat.entity.LogicEntity;

import java.io.Serializable;

public class QuestionItem implements Serializable {
	private String itemText = "";
	
	private Integer itemType = 1;
	
	private String itemUrl = "";  // 跳转的url
	
	private String itemUrlType = ""; // 跳转的url类型
	
	public QuestionItem() {
		
	}
	
	/**
	 * Only text, type and URL are set here, so the URL type stays an empty string; any null passed
	 * in is stored as is.
	 */
	public QuestionItem(String itemText, Integer itemType, String itemUrl){
		this.itemText = itemText;
		this.itemType = itemType;
		this.itemUrl = itemUrl;
	}
	
	public String getItemUrlType() {
		return itemUrlType;
	}
	
	public void setItemUrlType(String itemUrlType) {
		this.itemUrlType = itemUrlType;
	}
	
	public String getItemUrl() {
		return itemUrl;
	}
	
	public void setItemUrl(String itemUrl) {
		this.itemUrl = itemUrl;
	}
	
	public String getItemText() {
		return itemText;
	}
	
	public void setItemText(String itemText) {
		this.itemText = itemText;
	}

	public Integer getItemType() {
		return itemType;
	}

	public void setItemType(Integer itemType) {
		this.itemType = itemType;
	}
}
