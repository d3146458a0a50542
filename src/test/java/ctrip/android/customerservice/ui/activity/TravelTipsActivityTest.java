/*
 * Opens the home as a guest, takes the intent from its "more" click, and builds TravelTipsActivity
 * from that intent, so the tips screen gets exactly what the home sent. The test then checks that
 * tab taps move the pager, that swipes move the selected tab, and that the close button finishes
 * the screen.
 */
package ctrip.android.customerservice.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ctrip.android.customerservice.R;
import ctrip.android.customerservice.Screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The travel-tips screen as the home starts it (job 13). */
@RunWith(RobolectricTestRunner.class)
public class TravelTipsActivityTest {
    @Before
    public void setUp() {
        Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.stopServer();
    }

    @Test
    public void showsTheStartedTipsInTabsThatFollowThePagerAndCloses() {
        Activity home = Screens.home(null);
        Screens.click(R.id.flight_panel_travel_tips_more);
        // getNextStartedActivity returns the intent the home's click fired.
        Activity tips = Robolectric.buildActivity(TravelTipsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Screens.settle(500);
        String shown = Screens.texts(tips.findViewById(R.id.travel_tips_viewpager));
        assertTrue(shown, shown.startsWith("护照办理指南\n首次办理护照需要准备什么\n签证常见问题"));
        assertFalse(shown.contains("这才是今夏不可错过的古镇")); // the fragment's built-in tips

        ViewPager pager = tips.findViewById(R.id.travel_tips_viewpager);
        Screens.tap("行程规划");
        // The tapped tab is the third, so the pager's zero-based index is 2.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(tab(tips, 2).isSelected());
        swipeRight(pager);
        Screens.settle(500);
        // A rightward swipe goes back one page, from 2 to 1, and the tab selection follows it.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(tab(tips, 1).isSelected());
        assertFalse(tab(tips, 2).isSelected());

        Screens.click(R.id.travel_tips_close_btn);
        assertTrue(tips.isFinishing());
    }

    private static void swipeRight(View pager) {
        // All events share this down time; the looper clock moves between moves, so the pager sees
        // a drag over time rather than a jump.
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 100, 0));
        // Ten moves of 26 px, one every 16 ms, take x from 20 to 280 (20 + 26 × 10), a 260 px
        // rightward drag that the up event ends at the same x.
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 20 + 26 * i, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 280, 100, 0));
    }

    private static View tab(Activity tips, int position) {
        // getChildAt counts laid-out children, so the position matches the adapter position only
        // while the tabs from the first one onward are on screen.
        View item = ((RecyclerView) tips.findViewById(R.id.travel_tips_tablayout)).getChildAt(position);
        return item.findViewById(R.id.cs_travel_tips_tab_item_title_text_new);
    }
}
