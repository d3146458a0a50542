/*
 * Checks OrderConverter.buildOrderTexts, which turns an OrderInfo into two texts: a title and an
 * HTML detail whose lines are joined with <br/>. The order's category decides the layout, so the
 * fixtures vary only the category and the item list. Each item is built from a title, a content
 * and an extension.
 */
package ctrip.android.customerservice.livechat.helper;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ctrip.android.customerservice.livechat.entity.OrderInfo;
import ctrip.android.customerservice.livechat.entity.OrderInfoItem;

import static org.junit.Assert.assertEquals;

/** The texts of an order row (OrderConverter.buildOrderTexts): its title and its HTML detail. */
public class OrderRowTextsTest {
    @Test
    public void anOrderShowsItsTitleAndOneLinePerItem() {
        // Outside category 3 the title is the order's name, and each item adds one line of its
        // content and extension separated by two spaces; item titles are left out.
        assertEquals(Arrays.asList("上海外滩酒店", "5月1日入住  1晚<br/>5月2日离店  含早"),
                OrderConverter.buildOrderTexts(order("1", items())));
        // A null or an empty item list gives an empty detail while the title stays.
        assertEquals(Arrays.asList("上海外滩酒店", ""), OrderConverter.buildOrderTexts(order("2", null)));
        assertEquals(Arrays.asList("上海外滩酒店", ""), OrderConverter.buildOrderTexts(order("2", new ArrayList<>())));
    }

    @Test
    public void categoryThreeHasNoTitleAndShowsEachItemUnderItsOwnTitle() {
        // " 3 " is still read as category 3 despite its spaces, so the surrounding spaces must be
        // ignored. The title is then empty, each item shows its own title above its line, and
        // items are separated by a blank line (<br/><br/>).
        assertEquals(Arrays.asList("", "豪华大床房<br/>5月1日入住  1晚<br/><br/>早餐<br/>5月2日离店  含早"),
                OrderConverter.buildOrderTexts(order(" 3 ", items())));
        // Category 3 with no items gives two empty texts.
        assertEquals(Arrays.asList("", ""), OrderConverter.buildOrderTexts(order("3", null)));
    }

    private static OrderInfo order(String category, List<OrderInfoItem> items) {
        // Only the category and the items change between tests; every other constructor argument
        // is fixed.
        return new OrderInfo("1", category, "1001", items, "上海外滩酒店", "1", "已确认");
    }

    private static List<OrderInfoItem> items() {
        return Arrays.asList(item("豪华大床房", "5月1日入住", "1晚"), item("早餐", "5月2日离店", "含早"));
    }

    private static OrderInfoItem item(String title, String content, String extension) {
        OrderInfoItem item = new OrderInfoItem();
        item.setOrderItemTitle(title);
        item.setContent(content);
        item.setContentExt(extension);
        return item;
    }
}
