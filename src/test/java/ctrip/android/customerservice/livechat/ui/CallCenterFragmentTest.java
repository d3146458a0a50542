/*
 * Hosts the older home screen CallCenterFragment against a CustomerServiceServer and drives it
 * through the Screens helpers, with pages opened and bus calls read back from Screens.printed().
 * The business grid and the hot questions come first from a bundled asset, then from the home data
 * fetched on the first resume; hideAndShow brings in that second state. The call button depends on
 * the device clock, so localHour shifts the default time zone, and tearDown restores the saved
 * one. Per-user behaviour (VIP line, open complaint, package-tour group) follows the logged-in
 * user.
 */
package ctrip.android.customerservice.livechat.ui;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import java.util.regex.Pattern;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older home CallCenterFragment (issue 7, jobs 4 and 7). */
@RunWith(RobolectricTestRunner.class)
public class CallCenterFragmentTest {
    /**
     * The device zone before any test changes it, restored in tearDown so a shifted zone does not
     * leak into later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Screens.startServer();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Screens.stopServer();
    }

    /** The device's zone where it is now hour:xx (the call button's working hours read the device clock). */
    static void localHour(int hour) {
        // Worked example: at 03 UTC with hour 12, (12 - 3 + 36) % 24 - 12 = 9, so the zone becomes
        // UTC+9 and the local time is 12.
        int now = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Adding 36 keeps the sum positive because hour - now is at least -23, and the result
        // always falls in -12..+11, which is a valid offset.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((hour - now + 36) % 24 - 12)));
    }

    private static String grid(ViewPager pager, int page) {
        // Assumes the pager's children are in page order, so child 0 is the first grid page.
        return Screens.texts(pager.getChildAt(page));
    }

    @Test
    public void gridPagesAndQuestionsComeFromTheAssetThenFromTheFetchedModel() {
        CallCenterFragment home = new CallCenterFragment();
        Screens.host(home);
        ViewPager pager = (ViewPager) Screens.find(R.id.bu_viewpager);
        // One indicator dot per page: the asset's twelve businesses need two pages.
        assertEquals(2, ((ViewGroup) Screens.find(R.id.indicator_container)).getChildCount());
        // every business of the asset has an icon, so none is lost, nor the questions after them
        assertEquals("酒店\n国内机票\n国际机票\n火车票\n汽车票\n旅游度假\n邮轮\n酒店套餐\n", grid(pager, 0));
        // The first page holds eight businesses, so the remaining four move to page two.
        assertEquals("用车\n签证\n门票\n其他问题\n", grid(pager, 1));
        assertEquals("#机票#如何办理退票？\n#酒店#如何取消预订？\n#火车票#改签后如何退款？\n如何开具发票？\n#签证#办理需要多长时间？\n",
                Screens.texts(Screens.find(R.id.hotquestion_list)));

        Screens.hideAndShow(home); // the first resume fetched the home data
        // After the fetch the first page still holds eight businesses, and a single one is left
        // for page two.
        assertEquals(8, ((GridView) pager.getChildAt(0)).getAdapter().getCount());
        assertEquals("旅行保险\n", grid(pager, 1));
        assertEquals("#会员#积分如何兑换？\n#机票#航班延误如何理赔？\n如何修改常用旅客信息？\n", Screens.texts(Screens.find(R.id.hotquestion_list)));
    }

    @Test
    public void gridRebuildsWithFewerPagesWhileOnItsSecondPage() throws IOException {
        // The fixture is read relative to the working directory, so the test expects to run from
        // the module root.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/apphome.json")), StandardCharsets.UTF_8));
        data.put("buList", data.getJSONArray("buList").subList(0, 3)); // one page, where the asset has two
        // The server is restarted with this file replaced by the trimmed data, so the fetch
        // returns only three businesses.
        Screens.startServer("apphome.json", data.toJSONString());
        CallCenterFragment home = new CallCenterFragment();
        Screens.host(home);
        ViewPager pager = (ViewPager) Screens.find(R.id.bu_viewpager);
        // The pager is moved to page two before the rebuild, so the rebuild must cope with a
        // current page that no longer exists.
        pager.setCurrentItem(1);

        Screens.hideAndShow(home); // the first resume fetched the home data
        // Only one page remains after the fetch.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("酒店预订\n机票预订\n火车票\n", grid(pager, 0));
        Screens.tapItem("火车票");
        // Tapping a business opens its chat page with its group code.
        assertTrue(Screens.printed().contains("H5 open: http://m.travel.example/webapp/livechath5/chat?GroupCode=train\n"));
    }

    @Test
    public void gridQuestionsSearchMessageAndComplaintOpenTheirPages() {
        Screens.login("alice");
        CallCenterFragment home = new CallCenterFragment();
        Screens.host(home);
        // Each tap below opens a page that is checked afterwards in the printed log, in the same
        // order as the taps.
        Screens.tapItem("火车票");
        ((ViewPager) Screens.find(R.id.bu_viewpager)).setCurrentItem(1);
        Screens.tapItem("门票");
        Screens.tapItem("#酒店#如何取消预订？");
        Screens.click(R.id.search_layout);
        Screens.click(R.id.message_text);
        Screens.hideAndShow(home);
        Screens.click(R.id.message_btn);
        String opened = Screens.printed();
        assertTrue(opened, opened.contains("H5 open: http://m.travel.example/webapp/livechath5/chat?GroupCode=train\n"));
        // The third business on page two opens the ticket group's chat.
        assertTrue(opened.contains("H5 open: http://m.travel.example/webapp/livechath5/chat?GroupCode=ticket\n")); // 2nd page's 3rd
        assertTrue(opened.contains("H5 open: http://m.travel.example/webapp/livechath5/faq?id=102\n"));
        assertTrue(opened.contains("H5 open: http://m.travel.example/webapp/livechath5/Search\n"));
        // The message text and the message button open the same chat page, which differ only in
        // origin (0 for the text, 1 for the button).
        assertTrue(opened.contains("H5 open: http://m.travel.example/webapp/livechath5/chat?GroupCode=CustomerService&exinfo=0|home&origin=0&version=2.0\n"));
        assertTrue(opened.contains("H5 open: http://m.travel.example/webapp/livechath5/chat?GroupCode=CustomerService&exinfo=0|home&origin=1&version=2.0\n"));

        assertTrue(Screens.find(R.id.remind_point).isShown()); // alice's complaint is still open
        Screens.click(R.id.complaint_entrance);
        assertTrue(Screens.printed().contains("H5 open: http://m.travel.example/webapp/livechath5/complaint\n"));
        // Opening the complaint page clears the reminder dot, setting it to GONE.
        assertEquals(View.GONE, Screens.top().findViewById(R.id.remind_point).getVisibility());
    }

    @Test
    public void callButtonOffersTheVipTheirOwnLineInWorkingHoursOnly() {
        // Noon local time falls within working hours, so the VIP dialog is offered.
        localHour(12);
        Screens.login("alice");
        Screens.host(new CallCenterFragment());
        Screens.click(R.id.call_btn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("尊敬的贵宾，为您呼叫专属客服经理", shadowOf(dialog).getMessage().toString());
        Screens.tap("呼叫");
        // Confirming the dialog calls the bus route call/goCall with the VIP line's number.
        assertTrue(Screens.printed().contains("bus: call/goCall [CtripBaseActivity, 02168880001, null, null]\n"));

        localHour(20);
        ShadowAlertDialog.reset();
        Screens.click(R.id.call_btn);
        // At 20:00 no dialog appears; the button goes straight to call/handleNative with the
        // general customer-service code.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(Screens.printed().contains("bus: call/handleNative [CtripBaseActivity, null, null, call_customer_service]\n"));

        localHour(12);
        Screens.login("bob");
        // bob's home data, fetched on hosting, gives him no VIP line, so even at noon no dialog
        // appears.
        Screens.host(new CallCenterFragment()); // fetches bob's home data
        Screens.click(R.id.call_btn);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void packageTourOpensTheVtmPageOnlyForAUserInAGroup() {
        Screens.login("alice");
        Screens.host(new CallCenterFragment());
        Screens.tapItem("旅游度假");
        // alice belongs to a group, so the package tour opens the VTM page.
        assertTrue(Screens.printed().contains("H5 open: https://mobile.example/webapp/tours/vtm/index\n"));

        Screens.login("bob");
        Screens.tapItem("旅游度假");
        Screens.login(null);
        Screens.tapItem("旅游度假");
        String page = "H5 open: http://m.travel.example/webapp/livechath5/chat?GroupCode=vacation\n";
        // Splitting with a limit of -1 keeps trailing empty pieces, so two occurrences give three
        // parts: bob's tap and the guest's tap (after login(null)) each opened the vacation chat
        // once.
        assertEquals(3, Screens.printed().split(Pattern.quote(page), -1).length); // bob's and the guest's
    }
}
