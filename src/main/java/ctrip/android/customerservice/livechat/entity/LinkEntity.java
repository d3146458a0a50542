/*
 * Serializable link with a URL and a target model, both starting as ""; ChatMessageConverter
 * treats an empty URL as no link and keeps the segment as plain text.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;

/**
 * 连接实体类
 * 
 * 
 */
public class LinkEntity implements Serializable {
	private String url = "";
	private String targetModel = "";

	public String getTargetModel() {
		return targetModel;
	}

	public void setTargetModel(String targetModel) {
		this.targetModel = targetModel;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
