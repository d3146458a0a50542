/*
 * Turns OrderBasicInfo records into OrderInfo objects and then into RobatMessageItem summaries for
 * chat display. toOrderSummaries drives the flow: each order goes through toOrderInfo, which
 * copies its item list via toOrderInfoItems, and buildOrderTexts turns the result into a two-entry
 * list of subtitle and HTML body. toOrderInfo turns null strings into empty ones, so
 * buildOrderTexts can trim the category without a null check.
 */
package ctrip.android.customerservice.livechat.helper;

import ctrip.android.customerservice.livechat.entity.OrderBasicInfo;
import ctrip.android.customerservice.livechat.entity.OrderInfo;
import ctrip.android.customerservice.livechat.entity.OrderInfoItem;
import ctrip.android.customerservice.livechat.entity.OrderItemBasicInfo;
import ctrip.android.customerservice.livechat.entity.RobatMessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * OrderConverter convert the OrderBasicInfo object into various formats
 * 
 * 
 */
public class OrderConverter {

	/**
	 * toOrderInfo
	 * 
	 * @param info
	 *            order basic info
	 * @return orderinfo
	 */
	public static OrderInfo toOrderInfo(OrderBasicInfo info) {
		if (info != null) {
			// Arguments are positional: business type, category, order ID, items, title, status,
			// status text. Swapping two of the strings would still compile, so keep this order in
			// step with the OrderInfo constructor.
			return new OrderInfo(
					(info.getBizType() == null) ? "" : info.getBizType(),
					(info.getCategory() == null) ? "" : info.getCategory(),
					(info.getOrderID() == null) ? "" : info.getOrderID(),
					(info.getOrderItemBasicInfo() == null) ? null
							: toOrderInfoItems(info.getOrderItemBasicInfo()),
					(info.getOrderTitle() == null) ? "" :

					info.getOrderTitle(),
					(info.getStatus() == null) ? "" : info.getStatus(),
					(info.getStatusText() == null) ? ""
							: info.getStatusText());
		} else {
			return null;
		}

	}

	/**
	 * convert order item basic infos into order info items
	 * 
	 * @param orderItemBasicInfo
	 * @return
	 */
	public static List<OrderInfoItem> toOrderInfoItems(
			List<OrderItemBasicInfo> orderItemBasicInfo) {
		// Copies segment number, content, item title and content extension for each element, in
		// order; an empty input gives an empty list.
		if (orderItemBasicInfo == null) {
			return null;
		} else {
			List<OrderInfoItem> result = new ArrayList<>();
			for (int i = 0; i < orderItemBasicInfo.size(); i++) {
				OrderInfoItem orderInfoItem = new OrderInfoItem();
				orderInfoItem.setSegmentNo(orderItemBasicInfo.get(i)
						.getSegmentNo());
				orderInfoItem.setContent(orderItemBasicInfo.get(i).getContent());
				orderInfoItem.setOrderItemTitle(orderItemBasicInfo.get(i)
						.getOrderItemTitle());
				orderInfoItem.setContentExt(orderItemBasicInfo.get(i)
						.getContentExt());
				result.add(orderInfoItem);
			}
			return result;
		}
	}

	/**
	 * toOrderSummaries
	 * 
	 * @param basicInfos
	 * @return orderSummaries
	 */
	public static List<RobatMessageItem> toOrderSummaries(
			List<OrderBasicInfo> basicInfos, List<String> remarks) {

		// If either list is null, the whole result is null rather than an empty list.
		if (basicInfos == null || remarks == null) {
			return null;
		} else {
			List<RobatMessageItem> orderSummaries = new ArrayList<RobatMessageItem>();
			for (int i = 0; i < basicInfos.size(); i++) {
				// buildOrderTexts always returns two entries, so get(0) is the subtitle and get(1)
				// is the item HTML.
				List<String> textList = buildOrderTexts(toOrderInfo(basicInfos
						.get(i)));
				RobatMessageItem item = new RobatMessageItem();
				// Title and status text come from the raw record, not the converted one, so they
				// are not defaulted to empty strings here.
				item.setTitle(basicInfos.get(i).getBizType());
				item.setSubtitle(textList.get(0));
				item.setItemsHtml(textList.get(1));
				item.setStatusText(basicInfos.get(i).getStatusText());
				// A remarks list shorter than the orders pads with empty strings: with three
				// orders and two remarks, the third item gets an empty remark.
				item.setRemark((remarks.size() < i + 1) ? "" : remarks.get(i));
				item.setSortOrder(1);
				orderSummaries.add(item);
			}
			return orderSummaries;
		}
	}

	/**
	 * buildOrderTexts
	 * 
	 * @param orderInfo
	 * @return orderTexts
	 */
	public static List<String> buildOrderTexts(OrderInfo orderInfo) {
		List<String> textList = new ArrayList<String>();
		// Category 3, after trimming, leaves the subtitle empty and puts each item's title above
		// its content; other categories use the order title as the subtitle and list only content
		// lines.
		if (orderInfo.getCategory().trim().equals("3")) {
			if (orderInfo.getOrderItemBasicInfo() == null) {
				textList.add("");
				textList.add("");
			} else {
				String htmlString = "";
				for (int i = 0; i < orderInfo.getOrderItemBasicInfo().size(); i++) {
					// Every item but the last gets a trailing double break, so two items give
					// title1<br/>content1  ext1<br/><br/>title2<br/>content2  ext2 with nothing
					// after the end.
					if (i == orderInfo.getOrderItemBasicInfo().size() - 1) {
						htmlString += orderInfo.getOrderItemBasicInfo().get(i)
								.getOrderItemTitle()
								+ "<br/>";
						htmlString += orderInfo.getOrderItemBasicInfo().get(i)
								.getContent()
								+ "  "
								+ orderInfo.getOrderItemBasicInfo().get(i)
										.getContentExt();
					} else {
						htmlString += orderInfo.getOrderItemBasicInfo().get(i)
								.getOrderItemTitle()
								+ "<br/>";
						htmlString += orderInfo.getOrderItemBasicInfo().get(i)
								.getContent()
								+ "  "
								+ orderInfo.getOrderItemBasicInfo().get(i)
										.getContentExt() + "<br/><br/>";
					}
				}
				textList.add("");
				textList.add(htmlString);
			}
		} else {
			textList.add(orderInfo.getOrderTitle());
			if (orderInfo.getOrderItemBasicInfo() == null) {
				textList.add("");
			} else {
				String htmlString = "";
				for (int i = 0; i < orderInfo.getOrderItemBasicInfo().size(); i++) {
					// Items are joined by a single break with none after the last, so two items
					// give c1  e1<br/>c2  e2.
					if (i == orderInfo.getOrderItemBasicInfo().size() - 1) {
						htmlString += orderInfo.getOrderItemBasicInfo().get(i)
								.getContent()
								+ "  "
								+ orderInfo.getOrderItemBasicInfo().get(i)
										.getContentExt();
					} else {
						htmlString += orderInfo.getOrderItemBasicInfo().get(i)
								.getContent()
								+ "  "
								+ orderInfo.getOrderItemBasicInfo().get(i)
										.getContentExt() + "<br/>";
					}
				}
				textList.add(htmlString);
			}
		}

		return textList;
	}
}
