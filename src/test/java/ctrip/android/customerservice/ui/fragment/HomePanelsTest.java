/*
 * Robolectric tests that drive the customer-service home through the Screens helper and check what
 * each panel shows and what a tap on it produces. A tap's effect is checked as output lines in
 * Screens.printed() for opened pages and bus calls, as toasts through ShadowToast, or as dialogs
 * through the Robolectric shadows. Each test starts a server in setUp and stops it in tearDown.
 * Some tests call startServer with a file name and JSON to seed the data a panel reads. Others
 * stop the server in the middle of a test to reach the failure path, then start it again to check
 * recovery.
 */
package ctrip.android.customerservice.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;
import ctrip.android.customerservice.model.TravelTipInfo;
import ctrip.android.customerservice.network.CustomerServiceClient;
import ctrip.android.customerservice.ui.activity.TravelTipsActivity;
import ctrip.android.customerservice.viewholder.LocalServiceViewHolder;
import ctrip.business.login.CtripLoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's panels: scene cards, orders, complaints, travel tips, local services and feedback (jobs 7-11). */
@RunWith(RobolectricTestRunner.class)
public class HomePanelsTest {
    @Before
    public void setUp() {
        // Every test starts from its own server, so a scene cancelled or feedback sent in one test
        // does not carry into the next.
        Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    @Test
    public void noticeCardOpensTheNoticeSheetAndOtherCardsAndActionsTheirUrls() {
        Screens.home("carol"); // her card is a type-1 notice
        Screens.tap("重要通知");
        // The notice sheet on top shows its title and body as two consecutive lines.
        assertTrue(Screens.texts(Screens.top()).contains("服务公告\n端午假期期间客服热线照常服务"));
        Screens.click(R.id.ctrip_customerservice_notice_detail);
        Screens.click(R.id.ctrip_customerservice_dialog_notice_close);
        // After the close button, the sheet's title is gone from the top view.
        assertFalse(Screens.texts(Screens.top()).contains("服务公告"));

        // Signing in as alice and settling lets the home reload with her consultation card, whose
        // title and progress action are tapped next.
        Screens.login("alice");
        Screens.settle(1000);
        Screens.tap("您有一个旅行咨询正在处理");
        Screens.tap("查看进度");
        // printed() keeps all output of the test, so the notice detail link from the first half is
        // still found beside the consultation's detail and progress links.
        assertTrue(Screens.printed().contains("H5 open: /kefu/notice/detail?id=1\n"));
        assertTrue(Screens.printed().contains("H5 open: /kefu/consult/detail?sceneId=S1001\n"));
        assertTrue(Screens.printed().contains("H5 open: /kefu/consult/progress?sceneId=S1001\n"));
    }

    @Test
    public void cancellingTheConsultationClosesItsSceneAndReloadsQuietly() {
        Activity home = Screens.home("alice");
        // The first tap hits the card's action, which only asks for confirmation; the dialog's
        // title and message are checked before confirming.
        Screens.tap("取消咨询");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("取消当前旅行咨询？", shadowOf(dialog).getTitle().toString());
        assertEquals("取消后，此咨询订单将被撤销，且无法找回", shadowOf(dialog).getMessage().toString());

        Screens.tap("取消咨询"); // the dialog's
        // The panels are read right after the confirming tap, so the test expects the quiet reload
        // to be done by then: the consultation card is gone and the notice card shows instead.
        String panels = Screens.texts(home.findViewById(R.id.cs_panel_list_view));
        assertFalse(panels.contains("您有一个旅行咨询正在处理"));
        assertTrue(panels.contains("出行公告"));
    }

    @Test
    public void cancellingAConsultationClosedMeanwhileToastsTheFailure() {
        Screens.home("alice");
        Screens.tap("取消咨询");
        new CustomerServiceClient().saveSceneAction(true, "S1001", null); // closed from elsewhere
        // The confirmation dialog is still open while the scene is closed through the client, so
        // confirming acts on a scene that no longer exists and must end in the failure toast.
        Screens.settle(0);

        Screens.tap("取消咨询");
        assertEquals("咨询订单将撤销失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestSceneCardStartsRegisterAndLogin() {
        // A null user opens the home signed out, which shows the guest card with register and
        // sign-in actions.
        Screens.home(null);
        Screens.tap("注册");
        Screens.tap("登录");
        assertTrue(Screens.printed().contains("H5 open: /register/index.html#register\n"));
        // The sign-in goes through the bus, and the expected line shows the activity by its simple
        // class name, followed by false and 1.
        assertTrue(Screens.printed().contains("bus: login/jumpToMemberLoginWithBlock [CallCenterActivityV3, false, 1]\n"));
    }

    @Test
    public void orderCardAndTheMoreOrdersSheet() {
        Activity home = Screens.home("alice");
        // Tapping the order's title opens its detail page, and the invoice action opens the
        // invoice page for the same order id.
        Screens.tap("上海外滩江景酒店 高级大床房 1间2晚");
        Screens.tap("开发票");
        Screens.click(R.id.cs_order_chat_layout_new); // the hotel's "在线咨询"
        assertTrue(Screens.printed().contains("H5 open: /hotel/order/detail?orderId=100100001\n"));
        assertTrue(Screens.printed().contains("H5 open: /kefu/hotel/invoice?orderId=100100001\n"));
        // Before chat opens, the chat action writes the order id and business line as JSON to the
        // tour domain's preferences, under cs_order_ followed by the id.
        assertEquals("{\"orderId\":100100001,\"bu\":\"hotel\"}", home.getSharedPreferences("storage_tour", Context.MODE_PRIVATE)
                .getString("cs_order_100100001", null));
        assertTrue(Screens.printed().contains("H5 open: /kefu/chat/index.html?orderId=100100001&bu=hotel\n"));

        // The more-orders sheet lists the user's other orders: the group tour and the ticket
        // order.
        Screens.click(R.id.customer_panel_order_more_layout);
        String sheet = Screens.texts(Screens.top());
        assertTrue(sheet, sheet.contains("云南昆明大理丽江6日跟团游") && sheet.contains("故宫博物院 成人票 2张"));
        assertFalse(sheet.contains("上海外滩江景酒店")); // the home's orders are filtered out
        Screens.tap("云南昆明大理丽江6日跟团游");
        Screens.click(R.id.ctrip_customerservice_dialog_order_view_orders);
        assertTrue(Screens.printed().contains("H5 open: /tour/order/detail?orderId=100100004\n"));
        assertTrue(Screens.printed().contains("page=orderlist"));
        // The view-all button opens the all-orders page; only the page=orderlist part of another
        // printed line is matched.
        assertTrue(Screens.printed().contains("H5 open: /myctrip/index.html#orders/allorders\n"));
        Screens.click(R.id.ctrip_customerservice_dialog_order_close);
        // Closing the sheet removes its orders from the top view.
        assertFalse(Screens.texts(Screens.top()).contains("云南昆明大理丽江6日跟团游"));
    }

    @Test
    public void complaintCardShowsTheFirstComplaintsTimelineAndMoreOpensItsUrl() throws Exception {
        // alice's closed complaint first: its middle step is completed
        Screens.startServer("complaints.json", "{\"u1001\": [{\"complaintId\": 700100002, \"complType\": \"机票投诉\","
                + " \"complDetail\": \"航班取消后退款未到账\", \"createTime\": \"2024-04-02 18:40\", \"acceptTime\": \"2024-04-02 19:05\","
                + " \"closedTime\": \"2024-04-05 11:00\", \"complaintStatus\": \"已提交\", \"acceptStatusStr\": \"已受理\","
                + " \"closedStatusStr\": \"已完成\", \"statusCode\": 2},"
                + " {\"complaintId\": 700100001, \"complType\": \"酒店投诉\", \"statusCode\": 1}]}");
        Activity home = Screens.home("alice");
        String card = Screens.texts(home.findViewById(R.id.customer_service_panel_complaint_detail));
        // Only the first complaint in the seeded list is shown, with type, number and detail on
        // consecutive lines; the second, a hotel complaint, must not appear.
        assertTrue(card, card.contains("机票投诉\n投诉单号：700100002\n航班取消后退款未到账"));
        assertFalse(card.contains("酒店投诉"));

        ViewGroup steps = home.findViewById(R.id.customer_service_panel_complaint_step_view);
        assertEquals(5, steps.getChildCount()); // step, line, step, line, step
        // Children 0, 2 and 4 are steps and 1 and 3 are connecting lines, so index 2 is the middle
        // step.
        View middle = steps.getChildAt(2);
        // With statusCode 2, both halves of the middle step's line are drawn in 0xFF309DFF, which
        // the test treats as the completed colour.
        assertEquals(0xFF309DFF, ((ColorDrawable) middle.findViewById(R.id.line_left).getBackground()).getColor());
        assertEquals(0xFF309DFF, ((ColorDrawable) middle.findViewById(R.id.line_right).getBackground()).getColor());

        Screens.click(R.id.customer_service_panel_complaint_more_icon);
        assertTrue(Screens.printed().contains("H5 open: /kefu/complaint/list.html\n"));
    }

    @Test
    public void travelTipsAndLocalServicesOpenTheirPages() {
        Activity home = Screens.home(null);
        // Signed out, the first travel tip, the first local service and the recommend title each
        // open their own page.
        Screens.click(R.id.cs_travel_tip_item_image_new);
        Screens.click(R.id.cs_local_service_item_image_new);
        Screens.click(R.id.customer_service_local_service_recommend_title);
        assertTrue(Screens.printed().contains("H5 open: /kefu/tips/detail?id=1\n"));
        assertTrue(Screens.printed().contains("H5 open: /kefu/local/airport.html\n"));
        assertTrue(Screens.printed().contains("H5 open: /kefu/leader/index.html\n"));

        Screens.click(R.id.flight_panel_travel_tips_more); // shown for more than 12 tips
        // The more link starts TravelTipsActivity instead of a page and passes the tips as a
        // parcelable list; all 14 are passed, more than the 12 that make the link appear.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TravelTipsActivity.class.getName(), started.getComponent().getClassName());
        List<TravelTipInfo> tips = started.getParcelableArrayListExtra("travel_tips");
        assertEquals(14, tips.size());
    }

    @Test
    public void localServiceHolderBindsWithoutAPanel() {
        Activity home = Screens.home(null);
        // The holder is built on a bare FrameLayout with no panel behind it, and bind(null) must
        // not throw.
        LocalServiceViewHolder holder = new LocalServiceViewHolder(home, new FrameLayout(home));
        holder.bind(null);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.customer_service_local_service_recommend_img_first).getVisibility());
    }

    @Test
    public void feedbackYesAndNoSendTheFeedbackAndToastTheResult() {
        Activity home = Screens.home("alice");
        // The yes answer sends the feedback at once and toasts success, with no dialog.
        Screens.tap("是");
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());

        // The no answer opens a dialog with a text field; its send button stays disabled while the
        // field is empty.
        Screens.tap("否");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.ctrip_customerservice_feedback_send);
        assertFalse(send.isEnabled());
        ((EditText) dialog.findViewById(R.id.ctrip_customerservice_feedback_edittext)).setText("客服回复太慢");
        // Stopping the server before sending forces the failure: the toast asks for a retry and
        // the dialog stays open with the text still in it.
        Screens.stopServer();
        Screens.click(R.id.ctrip_customerservice_feedback_send);
        assertEquals("提交失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // After the restart, alice is signed in again with the id the new server gives her, and
        // then the same dialog sends, toasts success and closes.
        CtripLoginManager.login(Screens.startServer().userIdByName("alice"));
        Screens.click(R.id.ctrip_customerservice_feedback_send);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        // Pulling the scroll view refreshes the panels, and once they settle the feedback panel
        // shows the last feedback time.
        Screens.pull(home.findViewById(R.id.cs_scroll_view));
        Screens.settle(1000);
        assertTrue(Screens.texts(home.findViewById(R.id.cs_panel_list_view)).contains("上次反馈时间："));
    }
}
