/*
 * Drives the customer-service home (CallCenterActivityV3) against a stub server started for each
 * test, through Screens: home() opens it for a user or a guest, login() switches the signed-in
 * user, settle() runs the main looper for a span of time, and printed() returns a log of bus
 * calls, H5 opens and traces. The tests cover pull-to-reload and its spinner, header and content
 * scrolling, reloads on login and logout, the hotline route, the robot entries, the first-run
 * guide, the float buttons, and how a reload treats an unchanged answer. printed(line) counts
 * occurrences in that log, and shows() compares one pixel of an image view with a drawable.
 */
package ctrip.android.customerservice.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.regex.Pattern;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;
import ctrip.android.customerservice.ui.activity.CallCenterActivityV3;
import ctrip.android.customerservice.ui.widget.AutoScrollTextView;
import ctrip.android.customerservice.ui.widget.CSArcView;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import stubs.server.CustomerServiceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home's header, its reloads, the guide overlay and the float buttons (jobs 1-6 and 12). */
@RunWith(RobolectricTestRunner.class)
public class HomeHeaderTest {
    /**
     * Kept to look up user ids by name for direct logins that skip the broadcast.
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
    public void pullReloadsThePanelsWithAnOpaqueSpinnerThatStopsAfterTheAnswer() {
        Activity home = Screens.home(null);
        // the answer changes (a session without the broadcast): only the pull reloads
        CtripLoginManager.login(server.userIdByName("alice"));
        // Pulling the scroll view starts the reload and the spinner.
        Screens.pull(home.findViewById(R.id.cs_scroll_view));

        LottieAnimationView loader = home.findViewById(R.id.cs_main_refresh_loading);
        assertTrue(loader.isAnimating());
        // Both the view alpha and the image alpha are at full, so the spinner is fully opaque
        // while it runs.
        assertEquals(1f, loader.getAlpha(), 0f);
        assertEquals(255, loader.getImageAlpha());
        // the looping loader moves the looper clock frame by frame, so its 3 s pass within this wait
        Screens.settle(1000);
        assertTrue(Screens.texts(home.findViewById(R.id.cs_panel_list_view)).contains("您有一个旅行咨询正在处理"));
        // Once the reload's answer is shown, the spinner has stopped.
        assertFalse(loader.isAnimating());
    }

    @Test
    public void pushingUpAtRestScrollsTheContentAndLeavesTheHeaderAtItsHeight() {
        Activity home = Screens.home("alice");
        View scroll = home.findViewById(R.id.cs_scroll_view);
        View header = home.findViewById(R.id.cs_header_view);
        // The header's resting height, which must be the same after the gesture.
        int rest = header.getHeight();
        // Each move steps 10 dp, converted to pixels through the display density.
        float step = 10 * home.getResources().getDisplayMetrics().density;
        float y = scroll.getHeight() * 0.75f;
        long down = SystemClock.uptimeMillis();
        // The drag starts three quarters of the way down the scroll view and moves up 20 steps
        // (200 dp in all).
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 20; i++) {
            Screens.settle(16); // a frame: the header's new height is laid out
            scroll.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 50, y - step * i, 0));
        }
        scroll.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, y - step * 20, 0));
        Screens.settle(500);
        // The drag scrolled the content instead of shrinking the header, so scrollY is positive.
        assertTrue("scrolled " + scroll.getScrollY(), scroll.getScrollY() > 0);
        assertEquals(rest, header.getHeight());
    }

    @Test
    public void loginAndLogoutReloadTheHomeThroughTheSkeleton() {
        Activity home = Screens.home(null);
        RecyclerView list = home.findViewById(R.id.cs_panel_list_view);

        Screens.login("alice");
        // settle(0) runs only the queued work from the login, before the answer arrives, so the
        // first list item is still of view type 101.
        Screens.settle(0);
        assertEquals(101, list.getAdapter().getItemViewType(0));
        Screens.settle(1000);
        assertTrue(Screens.texts(list).contains("客服中心是否解决了您的问题？"));
        assertTrue(Screens.texts(list).contains("您有一个旅行咨询正在处理"));

        // Logging out reloads the panels to their guest versions, which ask the user to sign in.
        Screens.login(null);
        Screens.settle(1000);
        assertTrue(Screens.texts(list).contains("登录后可以反馈您的意见"));
        assertTrue(Screens.texts(list).contains("登录后查看您的订单和服务"));
    }

    @Test
    public void hotlineFollowsThePhoneTypeOfTheHeaderPanel() {
        Screens.home(null);
        // For a guest the hotline goes through handleNative with the call_customer_service
        // argument.
        Screens.click(R.id.cs_back_button);
        assertTrue(Screens.printed().contains("bus: call/handleNative [CallCenterActivityV3, null, null, call_customer_service]"));

        Screens.login("bob");
        Screens.settle(1000);
        Screens.click(R.id.cs_back_button);
        // For bob the hotline opens a tel: URL directly.
        assertTrue(Screens.printed().contains("bus: call/handleURL [tel:010-00000002]"));

        Screens.login("alice");
        Screens.settle(1000);
        Screens.click(R.id.cs_back_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // For alice the hotline first shows a dialog, and only its call button reaches goCall with
        // her number.
        assertEquals("尊敬的贵宾客户，为您呼叫专属客服经理", shadowOf(dialog).getMessage().toString());
        Screens.tap("呼叫");
        assertTrue(Screens.printed().contains("bus: call/goCall [CallCenterActivityV3, 010-00000001, null, 600000051]"));
    }

    @Test
    public void rightIconRobotAndItsHintOpenTheSmartChat() {
        Activity home = Screens.home("alice");
        // Alice's robot URL carries vip=1.
        String url = "/kefu/index.html?fromnew=1&from_native_page=1&vip=1";
        Screens.click(R.id.cs_main_robot);
        Screens.click(R.id.cs_main_robot_text_desc);
        home.findViewById(R.id.cs_icon_right).performClick(); // shown once the header turns white

        // All three entries open the same URL, so it appears three times in the log.
        assertEquals(3, printed("H5 open: " + url + "\n"));
        // Opening the robot also stores its URL in shared preferences under cs_robot_url.
        assertEquals(url, SharedPreferenceUtil.getString("cs_robot_url", null));
    }

    @Test
    public void firstRunGuideShowsLoginThenRegisterImagesThenStaysHidden() {
        // The home is built directly, and the 2500 ms settle lets the guide overlay appear.
        Activity home = Robolectric.buildActivity(CallCenterActivityV3.class).setup().get();
        Screens.settle(2500);
        View guide = home.findViewById(R.id.cs_banner_layout);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue(shows(home, R.id.cs_banner_image, R.drawable.cs_login_banner));

        // The first expand click swaps both the banner and the button to their register images.
        Screens.click(R.id.cs_expand_button);
        Screens.settle(1000);
        assertTrue(shows(home, R.id.cs_banner_image, R.drawable.cs_register_banner));
        assertTrue(shows(home, R.id.cs_expand_button, R.drawable.cs_register_expand_image));

        // The second click hides the guide; it stays hidden after a later login, and the
        // cs_already_guide preference records that it was shown.
        Screens.click(R.id.cs_expand_button);
        assertEquals(View.GONE, guide.getVisibility());
        Screens.login("alice");
        Screens.settle(1000);
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(SharedPreferenceUtil.getBoolean("cs_already_guide", false));
    }

    @Test
    public void floatButtonsShowForTheServersUrlsAndOpenThem() {
        Activity home = Screens.home(null);
        Screens.click(R.id.cs_float_button_left);
        Screens.click(R.id.cs_float_button_right);
        // Each float button prints its H5 open followed by a trace that carries the same URL.
        assertTrue(Screens.printed().contains("H5 open: /kefu/upgrade/index.html\ntrace 102482 {url=/kefu/upgrade/index.html}"));
        assertTrue(Screens.printed().contains("H5 open: /kefu/questionnaire/index.html\ntrace 103287 {url=/kefu/questionnaire/index.html}"));

        Screens.login("carol"); // no service upgrade URL
        Screens.settle(1500);
        // Without the upgrade URL the left button is hidden, while the right one stays.
        assertEquals(View.GONE, home.findViewById(R.id.cs_float_button_left).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.cs_float_button_right).getVisibility());
    }

    @Test
    public void scrollingFadesTheHeaderInAndSlidesTheFloatButtonsOut() {
        Activity home = Screens.home("alice");
        View scroll = home.findViewById(R.id.cs_scroll_view);
        View header = home.findViewById(R.id.cs_header_container);
        View left = home.findViewById(R.id.cs_float_button_left);
        float dp = home.getResources().getDisplayMetrics().density;

        // At 77 dp the header is partway through its fade, so its alpha is strictly between 0 and
        // 255; the title shows and the left float button is gone.
        scroll.scrollTo(0, (int) (77 * dp));
        Screens.settle(500);
        int alpha = ((ColorDrawable) header.getBackground()).getAlpha();
        assertTrue("alpha " + alpha, alpha > 0 && alpha < 255);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cs_title_text).getVisibility());
        assertEquals(View.GONE, left.getVisibility());

        scroll.scrollTo(0, (int) (120 * dp));
        // No settle is needed at 120 dp: the alpha reaches 255 as the scroll itself is handled.
        assertEquals(255, ((ColorDrawable) header.getBackground()).getAlpha());

        scroll.scrollTo(0, 0);
        Screens.settle(500);
        // Scrolling back to the top makes the header fully transparent again and brings the left
        // float button back.
        assertEquals(0, ((ColorDrawable) header.getBackground()).getAlpha());
        assertEquals(View.VISIBLE, left.getVisibility());
    }

    @Test
    public void quietReloadDropsAnUnchangedAnswerWhileAVisibleReloadTakesIt() {
        Activity home = Screens.home("alice");
        View list = home.findViewById(R.id.cs_panel_list_view);
        String shown = Screens.texts(list);
        // The count of this trace before any reload is the baseline for both reloads below.
        int answers = printed("trace 102382");

        Screens.pull(home.findViewById(R.id.cs_scroll_view));
        Screens.settle(1000);
        assertEquals(1, printed("trace 102657")); // the pull reloaded
        // After the pull the baseline count has not grown and the list text is unchanged, so the
        // pull's identical answer was dropped.
        assertEquals(answers, printed("trace 102382"));
        assertEquals(shown, Screens.texts(list));
        assertFalse(((LottieAnimationView) home.findViewById(R.id.cs_main_refresh_loading)).isAnimating());

        Screens.login("alice"); // the same answer again, after the reload forgot the last one
        Screens.settle(1000);
        // The login's reload takes the same answer, raising the count by one while the text stays
        // the same.
        assertEquals(answers + 1, printed("trace 102382"));
        assertEquals(shown, Screens.texts(list));
    }

    @Test
    public void arcKeepsItsHeightAcrossMeasuresAndTheBubbleShowsASingleText() {
        Activity home = Screens.home(null);
        CSArcView arc = new CSArcView(home, Robolectric.buildAttributeSet().build());
        int width = View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY);
        // The first measure is exact at 170 px; the two AT_MOST 400 measures after it must keep
        // that height.
        arc.measure(width, View.MeasureSpec.makeMeasureSpec(170, View.MeasureSpec.EXACTLY));
        int height = arc.getMeasuredHeight();
        arc.measure(width, View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        arc.measure(width, View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        assertEquals(height, arc.getMeasuredHeight());

        AutoScrollTextView bubble = new AutoScrollTextView(home);
        bubble.setList(Collections.singletonList("有问题随时问我"));
        // Even after two startAnim calls with a one-item list, both text views hold that single
        // text.
        bubble.startAnim();
        bubble.startAnim();
        assertEquals("有问题随时问我", ((TextView) bubble.findViewById(R.id.first_text)).getText().toString());
        assertEquals("有问题随时问我", ((TextView) bubble.findViewById(R.id.second_text)).getText().toString());
    }

    private static int printed(String line) {
        // The line is quoted so it matches literally, and limit -1 keeps trailing empty pieces;
        // "aXbX" split on "X" gives ["a", "b", ""], so the count is 3 − 1 = 2.
        return Screens.printed().split(Pattern.quote(line), -1).length - 1;
    }

    private static boolean shows(Activity home, int view, int drawable) {
        BitmapFactory.Options rgb565 = new BitmapFactory.Options();
        rgb565.inPreferredConfig = Bitmap.Config.RGB_565;
        // The expected drawable is decoded as RGB_565, so its pixel is in that format when
        // compared with the shown bitmap.
        Bitmap expected = BitmapFactory.decodeResource(home.getResources(), drawable, rgb565);
        Bitmap shown = ((BitmapDrawable) ((ImageView) home.findViewById(view)).getDrawable()).getBitmap();
        // Only the pixel at (5, 5) is compared, which is enough to tell the banner images apart.
        return shown.getPixel(5, 5) == expected.getPixel(5, 5);
    }
}
