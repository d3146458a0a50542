/*
 * Serializable response with a list of MessageItem records and a ResponseStatus.
 * ChatMessageConverter walks getMessages() in either direction and turns each item into a
 * ChatMsgEntity.
 */
package ctrip.android.customerservice.livechat.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetClientMessageResponse implements Serializable {
	/**
	 * Starts as an empty ArrayList, so the converter's size() loops run zero times on an empty
	 * response; setMessages(null) would make those loops throw.
	 */
	private List<MessageItem> messages = new ArrayList<MessageItem>();
	private ResponseStatus responseStatus;

	public List<MessageItem> getMessages() {
		return messages;
	}

	public void setMessages(List<MessageItem> messages) {
		this.messages = messages;
	}

	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}
	
	/**
	 * Each getter returns the field of its name; getMsgType returns the type. text starts as ""
	 * and the other fields start as null.
	 */
	public static class MessageItem implements Serializable {
		private String messageId;
		/**
		 * ChatMessageConverter compares isService with "0" to pick the user side and calls equals
		 * on sender, so both must be set before conversion; text starting as "" lets its trim()
		 * check run on items without text.
		 */
		private String isService;
		private String type;
		private String sender;
		/**
		 * Kept as text: the converter reads it as "yyyy-MM-dd HH:mm:ss" in live mode and as epoch
		 * milliseconds in history mode.
		 */
		private String time;
		private String serviceId;
		private String text = "";
		
		public String getMessageId() {
			return messageId;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getIsService() {
			return isService;
		}

		public void setIsService(String isService) {
			this.isService = isService;
		}

		public String getText() {
			return text;
		}

		public void setSender(String sender) {
			this.sender = sender;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getSender() {
			return sender;
		}

		public void setServiceId(String serviceId) {
			this.serviceId = serviceId;
		}

		public String getTime() {
			return time;
		}

		public String getMsgType() {
			return type;
		}

		public void setMessageId(String messageId) {
			this.messageId = messageId;
		}

		public String getServiceId() {
			return serviceId;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
