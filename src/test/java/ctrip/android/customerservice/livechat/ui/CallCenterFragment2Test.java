/*
 * Hosts the older home screen CallCenterFragment2 against a fresh CustomerServiceServer and drives
 * it through the Screens helpers. The guide tip is checked across two hostings of the fragment, to
 * confirm that closing it once is remembered. The order list is paged through its trailing action
 * row ("更多" to load more, "重试" after a failed page, "收起" to collapse), and counts are read from
 * its adapter. Tapping an order opens an H5 page whose OrderInfo parameter carries the order as
 * URL-encoded JSON.
 */
package ctrip.android.customerservice.livechat.ui;

import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The older home CallCenterFragment2's own parts (issue 7, job 5): the one-time guide tip and the order list. */
@RunWith(RobolectricTestRunner.class)
public class CallCenterFragment2Test {
    @Before
    public void setUp() {
        Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    private static ListView orders() {
        // Looks the list up again on each call, so it always refers to the currently hosted
        // fragment.
        return (ListView) Screens.find(R.id.orderlist);
    }

    /** The texts of the order list's last row. */
    private static String lastRow() {
        // The last visible child is the trailing action row; its texts end with a newline, which
        // is why expected values such as "更多\n" end that way.
        return Screens.texts(orders().getChildAt(orders().getChildCount() - 1));
    }

    @Test
    public void guideTipShowsTheFirstTimeOnly() {
        // Hosting a new fragment for the first time shows the tip.
        Screens.host(new CallCenterFragment2());
        assertTrue(Screens.find(R.id.callcenter_tip).isShown());
        Screens.click(R.id.tip_close);
        assertFalse(Screens.top().findViewById(R.id.callcenter_tip).isShown());

        // A second, new fragment instance keeps the tip hidden, so the closed state is kept
        // outside the fragment.
        Screens.host(new CallCenterFragment2());
        assertFalse(Screens.top().findViewById(R.id.callcenter_tip).isShown());
    }

    @Test
    public void ordersGrowOnMoreRetryAFailedPageCollapseAndOpenTheirQuestions() {
        Screens.login("dave"); // the server fails his second page once
        Screens.host(new CallCenterFragment2());
        assertTrue(Screens.find(R.id.callcenter_complaint).isShown());
        assertFalse(Screens.top().findViewById(R.id.call_center_order_error).isShown());
        assertEquals(3, orders().getCount()); // two orders and "more"
        assertEquals("更多\n", lastRow());

        Screens.tapItem("更多");
        // "More" adds one page: 2 orders + more (3) becomes 6 orders + more (7).
        assertEquals(7, orders().getCount());
        Screens.tapItem("更多");
        // The second page load fails, so the trailing row turns into "重试" (retry) instead of
        // adding rows.
        assertEquals("重试\n", lastRow());
        Screens.tapItem("重试");
        // Retrying loads that page: 8 orders + more (9).
        assertEquals(9, orders().getCount());
        assertEquals("更多\n", lastRow());
        Screens.tapItem("更多"); // the third page is empty
        // An empty page adds nothing, so the count stays at 9.
        assertEquals(9, orders().getCount());
        Screens.tapItem("收起");
        // Collapsing goes back to the first page's 2 orders + more (3).
        assertEquals(3, orders().getCount());

        Screens.tapItem("西安钟楼饭店");
        String opened = Screens.printed();
        // %7B is the URL-encoded '{', so OrderInfo starts as a JSON object, and the next check
        // finds "OrderID":"2000400001" in encoded form.
        assertTrue(opened, opened.contains("H5 open: https://mobile.example/webapp/livechath5/OrderFAQList?OrderInfo=%7B"));
        assertTrue(opened.contains("%22OrderID%22%3A%222000400001%22"));
    }

    @Test
    public void aShortFirstPageEndsTheListAndNoOrdersHideIt() {
        Screens.login("bob");
        Screens.host(new CallCenterFragment2());
        Screens.tapItem("更多");
        // The first page was short, so after "more" the list holds two rows with "收起" (collapse)
        // last and no more row is offered.
        assertEquals(2, orders().getCount());
        assertEquals("收起\n", lastRow());

        Screens.login("carol");
        Screens.host(new CallCenterFragment2());
        // A user without orders sees the order section hidden and no error shown either.
        assertFalse(Screens.top().findViewById(R.id.callcenter_order).isShown());
        assertFalse(Screens.top().findViewById(R.id.call_center_order_error).isShown());
    }
}
