/*
 * Serializable view model for one chat message, filled by ChatMessageConverter: content that may
 * carry HTML font tags, optional sub-text, a link URL, the sender as name and belongId, a time
 * label and a numeric type. The converter sets the type to 0, 1, 2, 3 or 13, or takes whatever the
 * robot parser returns.
 */
package ctrip.android.customerservice.livechat.entity;

import ctrip.android.customerservice.livechat.entity.LogicEntity.QuestionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视图消息消息实体
 * 
 * 
 */
public class ChatMsgEntity implements Serializable {

	private static final long serialVersionUID = -4313962533953733921L;
	private static final String TAG = ChatMsgEntity.class.getSimpleName();

	/**
	 * name stays null until set, while the string fields below start as "", so
	 * ChatMessageConverter can call equals on getContent() of a fresh entity.
	 */
	private String name;
	private String msgTime = "";
	private String content = "";
	private String subContent = "";
	private String contentURL = "";
	private String contentURLTarget = "";
	/**
	 * Starts as an empty list; setContentList stores the caller's list itself, so later changes to
	 * that list show here.
	 */
	private List<QuestionItem> contentList = new ArrayList<QuestionItem>();
	private String contentListParent = "";
	/**
	 * ChatMessageConverter puts the sender here, or userName for messages whose IsService is "0".
	 */
	private String belongId = "";
	/**
	 * 消息类型
	 */
	private Integer msgType;

	/**
	 * Defaults to 1, and the converter also sets 1 on every path.
	 */
	private Integer status = 1;
	/**
	 * True only for entities built while the converter is in history mode.
	 */
	private Boolean historyRecode = false;


	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Integer getMsgType() {
		return msgType;
	}

	public String getContentURL() {
		return contentURL;
	}

	public void setContentURL(String contentURL) {
		this.contentURL = contentURL;
	}

	public String getBelongId() {
		return belongId;
	}

	public void setBelongId(String belongId) {
		this.belongId = belongId;
	}

	public void setMsgType(Integer msgType) {
		this.msgType = msgType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSubContent() {
		return subContent;
	}

	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}

	public Boolean getHistoryRecode() {
		return historyRecode;
	}

	public void setHistoryRecode(Boolean historyRecode) {
		this.historyRecode = historyRecode;
	}

	public String getContentURLTarget() {
		return contentURLTarget;
	}

	public void setContentURLTarget(String contentURLTarget) {
		this.contentURLTarget = contentURLTarget;
	}

	@Override
	public String toString() {
		// subContent, contentURL, contentURLTarget, contentListParent and historyRecode are left
		// out of this text.
		return "ChatMsgEntity [name=" + name + ", msgTime=" + msgTime
				+ ", content=" + content + ", contentList=" + contentList
				+ ", msgType=" + msgType + ", belongId=" + belongId
				+ ", status=" + status + "]";
	}
	public List<QuestionItem> getContentList() {
		return contentList;
	}
	public void setContentList(List<QuestionItem> contentList) {
		this.contentList = contentList;
	}
	public String getContentListParent() {
		return contentListParent;
	}
	public void setContentListParent(String contentListParent) {
		this.contentListParent = contentListParent;
	}

	

}
