/*
 * Opens CallCenterActivityV3 against the stub server and checks that the panel list holds only
 * placeholders until the server's answer is delivered by settle. A second test recreates the
 * activity and checks that the home fragment is not doubled.
 */
package ctrip.android.customerservice.ui.activity;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallCenterActivityV3Test {
    @Before
    public void setUp() {
        Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    @Test
    public void homeShowsSkeletonsThenThePanelsTheServerComputed() {
        // setup() runs the activity to resumed, but the panel answer is not delivered until the
        // looper is settled.
        Activity activity = Robolectric.buildActivity(CallCenterActivityV3.class).setup().get();
        String before = Screens.texts(activity.findViewById(R.id.cs_panel_list_view));
        assertFalse(before.contains("旅行贴士"));

        Screens.settle(1000);

        String after = Screens.texts(activity.findViewById(R.id.cs_panel_list_view));
        // The shown text is the assertion message, so a failure prints what the list held.
        assertTrue(after, after.contains("旅行贴士"));
        assertTrue(after, after.contains("护照办理指南"));
    }

    @Test
    public void recreatedHomeKeepsOneHomeFragment() {
        ActivityController<CallCenterActivityV3> controller = Robolectric.buildActivity(CallCenterActivityV3.class).setup();
        Screens.settle(1000);
        controller.recreate();
        Screens.settle(1000);
        // After recreate, the fragment manager holds exactly one fragment: the restored home, with
        // no second copy beside it.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        String shown = Screens.texts(controller.get().findViewById(R.id.cs_panel_list_view));
        assertTrue(shown, shown.contains("护照办理指南"));
    }
}
