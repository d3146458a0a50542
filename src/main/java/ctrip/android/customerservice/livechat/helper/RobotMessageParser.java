/*
 * Turns a robot service reply into a ChatMsgEntity for the chat list. parseRobotReply unwraps the
 * JSON envelope and hands its context text to parseAnswerMessage. That method builds either a
 * structured System message with highlighted links and question items, or a plain text message.
 * Text segments are typed by a code: 2 carries a raw link, 3 carries a link that is parsed again
 * into a URL and target, and anything else is plain text.
 */
package ctrip.android.customerservice.livechat.helper;

import ctrip.android.customerservice.livechat.common.JsonParser;
import ctrip.android.customerservice.livechat.entity.ChatMsgEntity;
import ctrip.android.customerservice.livechat.entity.GetRobotResponse;
import ctrip.android.customerservice.livechat.entity.LinkEntity;
import ctrip.android.customerservice.livechat.entity.LogicEntity.QuestionItem;
import ctrip.android.customerservice.livechat.entity.RobatDetailResponse;
import ctrip.android.customerservice.livechat.entity.RobatDetailResponseText;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * RobotMessageParser deal with Robot Message Parse
 * 
 * 
 */
public class RobotMessageParser {
	/**
	 * parse robot reply
	 * 
	 * @param responseJson
	 * @param uuid
	 * @return
	 */
	public static ChatMsgEntity parseRobotReply(String responseJson, String uuid) {
		// Returns null when parsing gives nothing, the status is missing or acknowledged as
		// Failure, or there is no robot response; any other ack value is accepted.
		GetRobotResponse robotReplyResponse = JsonParser
				.parseGetRobotResponse(responseJson);
		ChatMsgEntity result = null;
		if (robotReplyResponse != null
				&& robotReplyResponse.getResponseStatus() != null
				&& !robotReplyResponse.getResponseStatus().getAck()
						.equals("Failure")
				&& robotReplyResponse.getRobotResponse() != null) {
			String answer = robotReplyResponse.getRobotResponse().getContext();
			result = parseAnswerMessage(answer, uuid);
		}
		return result;
	}

	/**
	 * parse answer message
	 * 
	 * @param answer
	 * @param uuid
	 * @return ChatMsgEntity
	 */
	public static ChatMsgEntity parseAnswerMessage(String answer, String uuid) {
		// answer must not be null, because startsWith runs outside both try blocks.
		ChatMsgEntity replyEntity = new ChatMsgEntity();
		// Only text beginning with the literal {"Answer prefix is treated as structured JSON;
		// everything else is shown verbatim.
		if (answer.startsWith("{\"Answer")) {
			try {
				RobatDetailResponse detail = JsonParser
						.parseRobatDetailResponse(answer);
				String url = "";
				String contentURLTarget = "";
				List<RobatDetailResponseText> answerText = JsonParser
						.parseRobatDetailTextList(detail.getAnswer());
				String content = "";

				// Link segments are wrapped in a colored font tag, and each one overwrites url, so
				// with several links the last one wins.
				for (int i = 0; i < answerText.size(); i++) {
					if (answerText.get(i).getTextType().equals("2")) {
						content = content
								+ "<font color=\"#099fde\" >"
								+ answerText.get(i).getText()
								+ "</font>";
						url = answerText.get(i).getLink();
					} else if (answerText.get(i).getTextType().equals("3")) {
						content = content
								+ "<font color=\"#099fde\" >"
								+ answerText.get(i).getText()
								+ "</font>";
						// The raw link stays as url unless it parses to a LinkEntity with a
						// non-empty URL, which then also supplies the target.
						url = answerText.get(i).getLink();
						LinkEntity linkEntity = JsonParser.parseLinkEntity(url);
						if (linkEntity != null
								&& !linkEntity.getUrl().equals("")) {
							url = linkEntity.getUrl();
							contentURLTarget = linkEntity.getTargetModel();
						}
					} else {
						content = content + answerText.get(i).getText();
					}
				}

				List<QuestionItem> contentList = new ArrayList<QuestionItem>();
				for (int i = 0; i < detail.getItems().size(); i++) {
					QuestionItem item = new QuestionItem();
					String itemContent = "";
					List<RobatDetailResponseText> items = JsonParser
							.parseRobatDetailTextList(detail.getItems().get(i)
									.getText());
					for (int j = 0; j < items.size(); j++) {
						if (items.get(j).getTextType().equals("2")) {
							String itemUrl = items.get(j).getLink();
							itemContent = itemContent
									+ "<font color=\"#099fde\" >"
									+ items.get(j).getText()
									+ "</font>";
							// A type 2 segment sets item type 3 and a type 3 segment sets item
							// type 4; a later link segment in the same item overrides an earlier
							// one.
							item.setItemType(3);
							item.setItemUrl(itemUrl);
						} else if (items.get(j).getTextType().equals("3")) {
							String itemUrl = items.get(j).getLink();
							LinkEntity linkEntity = JsonParser
									.parseLinkEntity(itemUrl);
							itemContent = itemContent
									+ "<font color=\"#099fde\" >"
									+ items.get(j).getText()
									+ "</font>";
							item.setItemType(4);
							// Unlike the answer text, a parsed entity is used even when its URL is
							// empty; without an entity, the raw link is kept with an empty URL
							// type.
							if (linkEntity != null) {
								item.setItemUrl(linkEntity.getUrl());
								item.setItemUrlType(linkEntity.getTargetModel());
							} else {
								item.setItemUrl(itemUrl);
								item.setItemUrlType("");
							}
						} else {
							itemContent = itemContent + items.get(j).getText();
						}
					}

					// Type "4" makes the item type 2 only when no link set type 3 or 4.
					if (detail.getItems().get(i).getType().equals("4")) {
						if (item.getItemType() != 3
								&& item.getItemType() != 4) {
							item.setItemType(2);
						}
					}
					item.setItemText(itemContent);
					contentList.add(item);
				}
				replyEntity.setBelongId("System");
				replyEntity.setContent(content);
				replyEntity.setContentURL(url);
				replyEntity.setContentURLTarget(contentURLTarget);
				replyEntity.setContentList(contentList);
				replyEntity.setContentListParent(uuid);
				replyEntity.setMsgTime(Long.toString(System
						.currentTimeMillis()));
				// No items gives message type 4; any item gives 8.
				if (detail.getItems().size() == 0) {
					replyEntity.setMsgType(4);
				} else {
					replyEntity.setMsgType(8);
				}

				replyEntity.setName("System");
				replyEntity.setStatus(1);
			} catch (Exception ex) {
				LogUtil.e(ex.getLocalizedMessage());
			}
		} else {
			try {
				replyEntity.setMsgTime(Long.toString(System
						.currentTimeMillis()));
				// Plain answers get message type 0 and status 4, with name and owner set to the
				// same fixed label in place of the System values used above.
				replyEntity.setName("\u673a\u5668\u4eba");
				replyEntity.setContent(answer);
				replyEntity.setBelongId("\u673a\u5668\u4eba");
				replyEntity.setMsgType(0);
				replyEntity.setStatus(4);
			} catch (Exception ex) {
				LogUtil.e(ex.getLocalizedMessage());
			}
		}
		return replyEntity;
	}

}
