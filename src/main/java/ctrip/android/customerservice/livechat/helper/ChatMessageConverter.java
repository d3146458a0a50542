/*
 * Turns server chat records into ChatMsgEntity objects for display. toChatMessages builds history
 * lists and toChatMessagesOrdered builds live lists; each sets the shared static historyMode
 * before calling toChatMessage, which reads it to pick the time format. The live path also resets
 * lastMessageTime so that each time label is worked out against the message converted just before
 * it. toChatMessage sends robot senders to RobotMessageParser and otherwise joins the JSON text
 * segments into HTML content, sets a type code and, for orders, builds sub-text. parseRichText
 * applies the same segment rules to a single string.
 */
package ctrip.android.customerservice.livechat.helper;

import ctrip.android.customerservice.livechat.common.DateUtil2;
import ctrip.android.customerservice.livechat.common.JsonParser;
import ctrip.android.customerservice.livechat.entity.ChatMsgEntity;
import ctrip.android.customerservice.livechat.entity.GetClientMessageResponse;
import ctrip.android.customerservice.livechat.entity.LinkEntity;
import ctrip.android.customerservice.livechat.entity.OrderInfo;
import ctrip.android.customerservice.livechat.entity.RobatDetailResponseText;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换成聊天消息
 * 
 */
public class ChatMessageConverter {

	/**
	 * Millis of the previous message in the current live conversion; after the reset it is 0, so
	 * the first message is compared against zero.
	 */
	private static Long lastMessageTime = 0l;
	/**
	 * Set by the two list methods and read by toChatMessage; true makes it read getTime() as epoch
	 * millis and mark entities as history records.
	 */
	private static boolean historyMode = false;

	/**
	 * Converts history records from last to first. Returns null when entity is null. Items whose
	 * getText() is blank after trim are skipped, and so are results with empty content.
	 */
	public static List<ChatMsgEntity> toChatMessages(
			GetClientMessageResponse entity, String userName) {

		List<ChatMsgEntity> list = null;
		// Must be set before toChatMessage runs, since that method reads it; it stays true until
		// toChatMessagesOrdered clears it.
		historyMode = true;// 历史记录模式
		if (entity == null) {

		} else {
			list = new ArrayList<ChatMsgEntity>();
			for (int i = entity.getMessages().size() - 1; i >= 0; i--) {
				if (!entity.getMessages().get(i).getText().trim()
						.equals("")) {
					ChatMsgEntity chatMsgEntity = toChatMessage(entity
							.getMessages().get(i), userName);
					// This also drops category "3" order messages, because toChatMessage clears
					// their content and keeps only sub-text.
					if (!chatMsgEntity.getContent().equals(""))
						list.add(chatMsgEntity);
				}

			}
		}
		return list;
	}

	/**
	 * Live-mode conversion: clears historyMode, resets lastMessageTime, and converts items last to
	 * first when isReverse is true or in server order otherwise, keeping only results with
	 * non-empty content. Items with blank text are not skipped first, unlike in toChatMessages.
	 * Returns null when entity is null.
	 */
	public static List<ChatMsgEntity> toChatMessagesOrdered(
			GetClientMessageResponse entity, String userName, Boolean isReverse) {

		List<ChatMsgEntity> list = null;
		lastMessageTime = 0l;
		historyMode = false;// 非历史记录模式
		if (entity == null) {

		} else {
			list = new ArrayList<ChatMsgEntity>();
			// The order walked changes the time labels, since each message is compared with the
			// one converted just before it.
			if (isReverse) {
				for (int i = entity.getMessages().size() - 1; i >= 0; i--) {
					ChatMsgEntity chatMsgEntity = toChatMessage(entity
							.getMessages().get(i), userName);
					if (!chatMsgEntity.getContent().equals(""))
						list.add(chatMsgEntity);
				}
			} else {
				for (int i = 0; i < entity.getMessages().size(); i++) {
					ChatMsgEntity chatMsgEntity = toChatMessage(entity
							.getMessages().get(i), userName);
					if (!chatMsgEntity.getContent().equals(""))
						list.add(chatMsgEntity);
				}
			}
		}
		return list;
	}

	/**
	 * Builds one entity from one item. Non-robot senders go through segment parsing and type
	 * selection; the robot sender's text goes to RobotMessageParser, whose entity then gets the
	 * sender as name and belongId. In both cases the time label is set last, according to
	 * historyMode.
	 */
	private static ChatMsgEntity toChatMessage(
			GetClientMessageResponse.MessageItem message, String userName) {
		ChatMsgEntity entity = new ChatMsgEntity();
		if (!message.getSender().equals("机器人")) {// 若sender属性为机器人，则不是人工客服返回的消息
			entity.setBelongId(message.getSender());
			entity.setName(message.getSender());
			String content = "";
			boolean isPicture = false;
			String pictureLink = "";
			boolean isOrderInfo = false;
			List<RobatDetailResponseText> list = null;
			try {

				// If parsing throws, the raw getText() value becomes the content unchanged.
				list = JsonParser.parseRobatDetailTextList(message
						.getText());
				// Segments are appended in order, and a later link overwrites contentURL, so the
				// last link wins. Example: ("1","Hi ") then ("2","here", link L) gives content Hi
				// <font color="#099fde" >here</font> and contentURL L.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getTextType().equals("2")) {
						String url = list.get(i).getLink();
						content += "<font color=\"#099fde\" >"
								+ list.get(i).getText() + "</font>";
						entity.setContentURL(url);
					} else if (list.get(i).getTextType().equals("3")) {
						// Type "3" carries its link as JSON for a LinkEntity; a null result or an
						// empty URL keeps the text unstyled.
						LinkEntity linkEntity = JsonParser
								.parseLinkEntity(list.get(i).getLink());
						if (linkEntity == null
								|| linkEntity.getUrl().equals("")) {
							content += list.get(i).getText();
						} else {
							content += "<font color=\"#099fde\" >"
									+ list.get(i).getText() + "</font>";
							entity.setContentURL(linkEntity.getUrl());
						}

					} else if (list.get(i).getTextType().equals("4")) {
						isPicture = true;
						pictureLink = list.get(i).getLink();
						content += list.get(i).getText();
					} else if (list.get(i).getTextType().equals("5")) {
						isOrderInfo = true;
						content += list.get(i).getText();
					} else {
						content += list.get(i).getText();
					}
				}
			} catch (Exception ex) {
				content = message.getText();
			}
			// Stored before the order branch edits its local copy, so when parseOrderInfo returns
			// null the entity keeps the text with &quot; still escaped and the type falls back to
			// 1.
			entity.setContent(content);
			// With IsService "0" the type becomes 1, 2 or 13 and the sender is replaced by
			// userName. Otherwise the type is 0 or 3 and the sender stays as getSender().
			if (message.getIsService().equals("0")) {
				// When a parsed order is also present, the 13 set below replaces this 2;
				// contentURL here takes the whole joined content.
				if (isPicture) {
					entity.setMsgType(2);
					entity.setContentURL(content);
				}
				if (isOrderInfo) {
					// The order JSON arrives with quotes escaped as &quot;, so they must be
					// restored before parsing.
					content = content.replace("&quot;", "\"");
					LogUtil.d("orderJsonForHistory:" + content);
					OrderInfo orderInfo = JsonParser.parseOrderInfo(content);
					if (orderInfo != null) {
						// Category "3" clears content and puts each item's title and details into
						// subContent. For items A and B: A.title<br/>A.content
						// A.ext<br/><br/>B.title<br/>B.content  B.ext, with no breaks after the
						// last item.
						if (orderInfo.getCategory().trim().equals("3")) {
							entity.setContent("");
							if (orderInfo.getOrderItemBasicInfo() != null) {
								String subContent = "";
								for (int i = 0; i < orderInfo
										.getOrderItemBasicInfo().size(); i++) {
									if (i == orderInfo
											.getOrderItemBasicInfo().size() - 1) {
										subContent += orderInfo
												.getOrderItemBasicInfo().get(i)
												.getOrderItemTitle()
												+ "<br/>";
										subContent += orderInfo
												.getOrderItemBasicInfo().get(i)
												.getContent()
												+ "  "
												+ orderInfo
														.getOrderItemBasicInfo()
														.get(i)
														.getContentExt();
									} else {
										subContent += orderInfo
												.getOrderItemBasicInfo().get(i)
												.getOrderItemTitle()
												+ "<br/>";
										subContent += orderInfo
												.getOrderItemBasicInfo().get(i)
												.getContent()
												+ "  "
												+ orderInfo
														.getOrderItemBasicInfo()
														.get(i)
														.getContentExt()
												+ "<br/><br/>";
									}
								}
								entity.setSubContent(subContent);
							}
						} else {
							// Other categories show the order title as content and list each item
							// as content and ext two spaces apart, joined by one <br/>: A.content
							// A.ext<br/>B.content  B.ext.
							entity.setContent(orderInfo.getOrderTitle());
							if (orderInfo.getOrderItemBasicInfo() != null) {
								String subContent = "";
								for (int i = 0; i < orderInfo
										.getOrderItemBasicInfo().size(); i++) {
									if (i == orderInfo
											.getOrderItemBasicInfo().size() - 1) {
										subContent += orderInfo
												.getOrderItemBasicInfo().get(i)
												.getContent()
												+ "  "
												+ orderInfo
														.getOrderItemBasicInfo()
														.get(i)
														.getContentExt();
									} else {
										subContent += orderInfo
												.getOrderItemBasicInfo().get(i)
												.getContent()
												+ "  "
												+ orderInfo
														.getOrderItemBasicInfo()
														.get(i)
														.getContentExt()
												+ "<br/>";
									}
								}
								entity.setSubContent(subContent);
							}
						}
						entity.setMsgType(13);
					}
				}
				if (null == entity.getMsgType()) {
					entity.setMsgType(1);
				}
				// On this side the userName replaces the sender set at the top.
				entity.setBelongId(userName);
				entity.setName(userName);
			} else {
				if (isPicture) {
					entity.setMsgType(3);
					// Content and URL both take the picture segment's link.
					entity.setContent(pictureLink);
					entity.setContentURL(pictureLink);
				}
				if (null == entity.getMsgType()) {
					entity.setMsgType(0);
				}
			}

			entity.setStatus(1);
		} else {
			entity = RobotMessageParser.parseAnswerMessage(
					message.getText(), "");
			entity.setBelongId(message.getSender());
			entity.setName(message.getSender());
			entity.setStatus(1);
		}

		// Live mode expects getTime() in "yyyy-MM-dd HH:mm:ss". If parsing fails, the label is
		// empty and lastMessageTime keeps its old value.
		if (!historyMode) {
			try {
				Long thisMessageTime = DateUtil2.parseToMillis(
						message.getTime(), "yyyy-MM-dd HH:mm:ss");

				entity.setMsgTime(DateUtil2.formatTimeIfGap(lastMessageTime,
						thisMessageTime));
				lastMessageTime = thisMessageTime;
			} catch (Exception ex) {
				LogUtil.e("EntityTransferUtils", ex.getMessage());
				entity.setMsgTime("");
			}
		} else {
			LogUtil.d("historytime", message.getTime());
			entity.setHistoryRecode(true);
			try {
				// History mode expects getTime() to hold epoch milliseconds as text. If it doesn't
				// parse, the raw string is shown.
				entity.setMsgTime(DateUtil2.formatShortDateTime(Long
						.valueOf(message.getTime())));
			} catch (Exception ex) {
				LogUtil.e("time", ex.getMessage());
				entity.setMsgTime(message.getTime());
			}
		}
		return entity;
	}

	/**
	 * 将RichText转化
	 * @param richText
	 * @return　第一个为content，第二个为contentURL，第三个为图片标记
	 */
	public static List<String> parseRichText(String richText) {
		// Returns null rather than a partial list when parsing or any segment access throws, for
		// example on a segment with a null type.
		List<String> result = null;
		try {
			result = new ArrayList<String>();
			List<RobatDetailResponseText> robotContents = null;

			String content = "";
			String contentURL = "";
			boolean isPicture = false;
			robotContents = JsonParser.parseRobatDetailTextList(richText);
			// Same segment rules as toChatMessage, except that type "4" also sets contentURL to
			// its link and type "5" is plain text; the last link or picture segment decides
			// contentURL.
			for (int i = 0; i < robotContents.size(); i++) {
				if (robotContents.get(i).getTextType().equals("2")) {
					String url = robotContents.get(i).getLink();
					content += "<font color=\"#099fde\" >"
							+ robotContents.get(i).getText() + "</font>";
					contentURL = url;
				} else if (robotContents.get(i).getTextType().equals("3")) {
					LinkEntity linkEntity = JsonParser
							.parseLinkEntity(robotContents.get(i).getLink());
					if (linkEntity == null || linkEntity.getUrl().equals("")) {
						content += robotContents.get(i).getText();

					} else {
						content += "<font color=\"#099fde\" >"
								+ robotContents.get(i).getText() + "</font>";
						contentURL = linkEntity.getUrl();
					}

				} else if (robotContents.get(i).getTextType().equals("4")) {
					isPicture = true;
					content += robotContents.get(i).getText();
					contentURL = robotContents.get(i).getLink();
				} else {
					content += robotContents.get(i).getText();
				}
			}

			// On success the list holds exactly three entries in this order; a single segment
			// ("4", text T, link P) gives [T, P, "image"].
			result.add(content);
			result.add(contentURL);
			result.add(isPicture ? "image" : "");
		} catch (Exception ex) {
			LogUtil.e("转换客服发来消息异常：" + ex.getLocalizedMessage());
			result = null;
		}
		return result;
	}
}
