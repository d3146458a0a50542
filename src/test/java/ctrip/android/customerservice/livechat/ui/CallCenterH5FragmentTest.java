/*
 * Checks that with A/B version "A" set, the bus call for the customer-service main fragment class
 * returns CallCenterH5Fragment. It then hosts that fragment with a url argument and checks that
 * the url shows on screen. Finally, hiding and showing the fragment again must forward the pending
 * H5 callback string to the page and clear it. A test server runs around each test through setUp
 * and tearDown.
 */
package ctrip.android.customerservice.livechat.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.customerservice.Screens;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.view.h5.util.H5Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The H5 home (issue 7, job 6): the bus's answer for A/B version "A", telling its page when it shows again. */
@RunWith(RobolectricTestRunner.class)
public class CallCenterH5FragmentTest {
    @Before
    public void setUp() {
        Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    @Test
    public void versionAGivesTheH5HomeWhichTellsItsPageWhenShownAgain() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The version must be set before the bus call, because the class that call returns is
        // chosen from it.
        CtripABTestingManager.setVersion("180828_oth_kfgb", "A");
        Class<?> home = (Class<?>) Bus.callData(caller, "customerservice/inquireCustomerServiceMainFragmentClass");
        assertEquals(CallCenterH5Fragment.class, home);

        // Built reflectively from the returned class, as a host would, so the fragment needs a
        // public no-argument constructor.
        Fragment fragment = (Fragment) home.getDeclaredConstructor().newInstance();
        Bundle arguments = new Bundle();
        arguments.putString("url", "https://m.travel.example/webapp/livechath5/home"); // the host gives the page
        fragment.setArguments(arguments);
        CtripBaseActivity host = Screens.host(fragment);
        assertTrue(Screens.texts(host.getWindow().getDecorView()).contains("https://m.travel.example/webapp/livechath5/home"));

        // The did-appear event printed below carries this JSON escaped inside callbackString, next
        // to an empty pageName.
        H5Global.h5WebViewCallbackString = "{\"orderId\":\"1\"}"; // left by a page opened from it
        Screens.hideAndShow(fragment);
        assertTrue(Screens.printed(), Screens.printed().contains(
                "H5 callback: web_view_did_appear {\"pageName\":\"\",\"callbackString\":\"{\\\"orderId\\\":\\\"1\\\"}\"}\n"));
        // Once forwarded, the global is consumed and left empty.
        assertEquals("", H5Global.h5WebViewCallbackString);
    }
}
