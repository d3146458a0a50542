/*
 * Tests the loading layout of the notice and order bottom sheets through each of its states. With
 * the network flag off, the layout shows the network error and a retry button; after the flag is
 * turned back on, the retry loads the data and hides the layout. With an empty result, the layout
 * first shows only the progress and, after settling, the no-data text. With the server stopped, it
 * shows the failure text and a retry button.
 */
package ctrip.android.customerservice.ui.widget.bottomsheet;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.NetworkStateUtil;
import stubs.server.CustomerServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The loading states of the notice and order sheets: offline, loading, no data, failure, and data after a retry. */
@RunWith(RobolectricTestRunner.class)
public class BottomSheetsTest {
    /**
     * Holds the server started in setUp, so a test can sign in a different user with that server's
     * ids.
     */
    private CustomerServiceServer server;

    @Before
    public void setUp() {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    @Test
    public void noticeSheetOfflineShowsTheNetworkErrorAndItsRetryLoadsTheNotice() {
        Screens.home("carol");
        // The network flag is turned off before the sheet opens, so its first load ends in the
        // network error state.
        NetworkStateUtil.setNetworkAvailable(false);
        Screens.click(R.id.flight_panel_scene_layout_info);
        assertEquals("网络不给力，请检查网络设置\n重试\n", Screens.texts(Screens.find(R.id.ctrip_customerservice_bottom_notice_loadingLayout)));

        NetworkStateUtil.setNetworkAvailable(true);
        // With the network flag back on, retry loads the notice, and the loading layout goes to
        // GONE.
        Screens.tap("重试");
        assertTrue(Screens.texts(Screens.top()).contains("服务公告"));
        assertEquals(View.GONE, Screens.top().findViewById(R.id.ctrip_customerservice_bottom_notice_loadingLayout).getVisibility());
    }

    @Test
    public void noticeSheetShowsLoadingThenNoDataOrTheFailure() throws Exception {
        // Seeding the notices with an empty default list makes the load succeed with nothing to
        // show.
        Screens.startServer("notices.json", "{\"default\": []}");
        Screens.home("carol");
        // The click is made with performClick directly, and the layout is read before settle,
        // while only the progress is shown.
        Screens.find(R.id.flight_panel_scene_layout_info).performClick();
        View loading = Screens.find(R.id.ctrip_customerservice_bottom_notice_loadingLayout);
        assertTrue(loading.isShown());
        assertEquals("", Screens.texts(loading)); // the progress alone
        Screens.settle(1000);
        // After settling, the empty result replaces the progress with the no-data text and no
        // retry button.
        assertEquals("暂无数据\n", Screens.texts(loading));

        Screens.click(R.id.ctrip_customerservice_dialog_notice_close);
        Screens.stopServer();
        // With the server stopped, reopening the sheet gives the failure text and a retry button.
        Screens.click(R.id.flight_panel_scene_layout_info);
        assertEquals("加载失败，请稍后重试\n重试\n", Screens.texts(Screens.find(R.id.ctrip_customerservice_bottom_notice_loadingLayout)));
    }

    @Test
    public void orderSheetOfflineShowsTheNetworkErrorAndItsRetryLoadsTheOrders() {
        Screens.home("alice");
        NetworkStateUtil.setNetworkAvailable(false);
        Screens.click(R.id.customer_panel_order_more_layout);
        assertEquals("网络不给力，请检查网络设置\n重试\n", Screens.texts(Screens.find(R.id.ctrip_customerservice_bottom_order_loadingLayout)));

        NetworkStateUtil.setNetworkAvailable(true);
        // Retry after the network is back loads the tour order, and the loading layout is hidden.
        Screens.tap("重试");
        assertTrue(Screens.texts(Screens.top()).contains("云南昆明大理丽江6日跟团游"));
        assertEquals(View.GONE, Screens.top().findViewById(R.id.ctrip_customerservice_bottom_order_loadingLayout).getVisibility());
    }

    @Test
    public void orderSheetShowsLoadingThenNoDataOrTheFailure() {
        Screens.home("alice");
        CtripLoginManager.login(server.userIdByName("carol")); // the session changed under the home: no orders
        Screens.find(R.id.customer_panel_order_more_layout).performClick();
        View loading = Screens.find(R.id.ctrip_customerservice_bottom_order_loadingLayout);
        assertTrue(loading.isShown());
        assertEquals("", Screens.texts(loading));
        Screens.settle(1000);
        // The new session has no other orders, so the sheet ends in the no-data state.
        assertEquals("暂无数据\n", Screens.texts(loading));

        Screens.click(R.id.ctrip_customerservice_dialog_order_close);
        Screens.stopServer();
        Screens.click(R.id.customer_panel_order_more_layout);
        assertEquals("加载失败，请稍后重试\n重试\n", Screens.texts(Screens.find(R.id.ctrip_customerservice_bottom_order_loadingLayout)));
    }
}
