/*
 * Drives Robolectric tests of the customer service screens against a local CustomerServiceServer.
 * startServer resets shared state (pending HTTP answers, sign-in, network, the service manager
 * singleton) and tees System.out into a buffer that printed() reads; stopServer drains answers,
 * stops the server and restores System.out. home, chat and host build the screens, and most
 * helpers end with settle, which advances the main looper's clock while waiting for CTHTTPClient
 * requests. Views are looked up across WindowManagerGlobal's windows from the end of the list, so
 * dialogs are searched before the activity under them.
 */
package ctrip.android.customerservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.customerservice.livechat.ui.ChatActivity2;
import ctrip.android.customerservice.ui.activity.CallCenterActivityV3;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.business.customservice.CtripCustomerServiceManager;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.NetworkStateUtil;
import stubs.server.CustomerServiceServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the stand-in server, lets the main looper run while the HTTP stand-in's answers come in, records
 * what the stand-ins print (H5 pages, bus calls, traces) and acts on the windows on screen as the phone does.
 */
public final class Screens {
    /**
     * The running server, or null. startServer sets it and stopServer clears it; home, chat and
     * login use it to map user names to ids.
     */
    private static CustomerServiceServer server;
    private static PrintStream console;
    /**
     * Every byte written to System.out since the current tee went in. Each startServer makes a new
     * buffer, and it is kept after stopServer.
     */
    private static ByteArrayOutputStream printed;

    private Screens() {
    }

    /**
     * A fresh server (its state starts from the data files), a guest on a connected phone and a service manager of
     * this test's application (the singleton would keep an earlier test's files directory); answers still due to
     * earlier requests (a poll of an earlier test's chat) are dropped.
     */
    public static CustomerServiceServer startServer() {
        // Stopping first drains answers, stops any earlier server and restores System.out, which
        // leaves console null so the tee below is rebuilt with an empty buffer.
        stopServer();
        CTHTTPClient.forgetPending();
        // Integer.getInteger falls back to 18673 when cs.server.port is unset or not an integer.
        server = CustomerServiceServer.start(Integer.getInteger("cs.server.port", 18673));
        CtripLoginManager.logout();
        NetworkStateUtil.setNetworkAvailable(true);
        try {
            // The field is named by string, so renaming it breaks this at run time with
            // IllegalStateException rather than at compile time.
            Field manager = CtripCustomerServiceManager.class.getDeclaredField("instance");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        if (console == null) {
            console = System.out;
            printed = new ByteArrayOutputStream();
            // Each byte goes both to the saved console and to the buffer, so output still shows
            // while tests read it.
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    console.write(b);
                    printed.write(b);
                }
            }, true));
        }
        return server;
    }

    /** Like startServer, with one data file replaced by the given text. */
    public static CustomerServiceServer startServer(String file, String json) throws IOException {
        Path dir = Files.createTempDirectory("cs-data");
        // The directory is registered for deletion before its files, and deleteOnExit deletes in
        // reverse order of registration, so the directory is empty when its turn comes.
        dir.toFile().deleteOnExit();
        for (File data : new File("stubs/server/data").listFiles()) {
            Files.copy(data.toPath(), dir.resolve(data.getName()));
            dir.resolve(data.getName()).toFile().deleteOnExit();
        }
        Files.write(dir.resolve(file), json.getBytes(StandardCharsets.UTF_8));
        // Set only around the start call and cleared in finally, even when start throws, so a
        // later startServer() uses the default data folder.
        System.setProperty("cs.server.data", dir.toString());
        try {
            return startServer();
        } finally {
            System.clearProperty("cs.server.data");
        }
    }

    public static void stopServer() {
        // Answers on their way (a chat's 3-s polls ask from threads of their own) are let in first: the main looper's
        // queue is emptied after each test, and an answer dropped there would stay pending in every later test.
        for (int i = 0; i < 2; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            settle(0);
        }
        if (server != null) {
            server.stop();
            server = null;
        }
        if (console != null) {
            System.setOut(console);
            console = null;
        }
    }

    /** What the stand-ins printed since the server started. */
    public static String printed() {
        // Includes everything written through System.out, the test's own prints too. Call it only
        // after startServer has run once.
        return new String(printed.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Signs the user in (null: a guest), marks the first-run guide as seen, opens the home and lets it load. */
    public static Activity home(String user) {
        if (user != null) {
            CtripLoginManager.login(server.userIdByName(user));
        }
        SharedPreferenceUtil.putBoolean("cs_already_guide", true);
        Activity home = Robolectric.buildActivity(CallCenterActivityV3.class).setup().get();
        settle(1000);
        return home;
    }

    /**
     * Opens the chat of the group through the bus as the rest of the app does (from an activity of its own), then
     * signs the user in (null: stays a guest) as the sign-in module does, and lets the chat load.
     */
    public static ChatActivity2 chat(String user, String group) {
        // Under Robolectric a started Intent is only recorded, so it is read back from the
        // caller's shadow and the chat is built from it with the bus's extras.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bus.callData(caller, "customerservice/chat", "/chatactivity", group);
        Intent started = shadowOf(caller).getNextStartedActivity();
        ChatActivity2 chat = Robolectric.buildActivity(ChatActivity2.class, started).setup().get();
        settle(500);
        if (user != null) {
            CtripLoginManager.login(server.userIdByName(user));
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
            settle(1000);
        }
        return chat;
    }

    /** Shows the fragment in an activity of the host app (one of its tabs), as the host shows a home class, and lets it load. */
    public static CtripBaseActivity host(Fragment fragment) {
        CtripBaseActivity host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before the wait starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle(1000);
        return host;
    }

    /** Hides, then shows the hosted fragment again (the host's tab switch), and lets it load. */
    public static void hideAndShow(Fragment fragment) {
        // Two commitNow calls make the hide take effect before the show, as a tab switch away and
        // back would.
        fragment.getParentFragmentManager().beginTransaction().hide(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().show(fragment).commitNow();
        settle(1000);
    }

    /** Taps the row or cell of a shown list or grid that shows exactly this text, then lets a second pass. */
    public static void tapItem(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            // Climbs from the matching text one parent at a time; the loop ends at the window
            // root, whose parent is not a View.
            for (View view = find(windows.get(i), text); view != null && view.getParent() instanceof View; view = (View) view.getParent()) {
                // The child of the AdapterView is the row, so getPositionForView gives its
                // position and the click goes through the list's item listener.
                if (view.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) view.getParent();
                    int position = list.getPositionForView(view);
                    list.performItemClick(view, position, list.getItemIdAtPosition(position));
                    settle(1000);
                    return;
                }
            }
        }
        throw new AssertionError("no list item shown to tap: " + text);
    }

    /** Signs the user in, or out for null, and sends the broadcast the sign-in module sends. */
    public static void login(String user) {
        // Unlike most helpers this does not settle, so the caller must wait for whatever the
        // broadcast starts.
        if (user != null) {
            CtripLoginManager.login(server.userIdByName(user));
        } else {
            CtripLoginManager.logout();
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(user != null
                ? "GLOABLE_LOGIN_SUCCESS_NOTIFICATION" : "GLOABLE_LOGOUT_SUCCESS_NOTIFICATION"));
    }

    /** Lets the given looper time pass, waiting for the answers to requests in flight. */
    public static void settle(long millis) {
        // end is on the Robolectric clock, which moves only as the looper idles; deadline is 20 s
        // of wall time, so requests that never answer end the wait silently.
        long end = SystemClock.uptimeMillis() + millis;
        long deadline = System.currentTimeMillis() + 20000;
        while ((SystemClock.uptimeMillis() < end || CTHTTPClient.pending() > 0) && System.currentTimeMillis() < deadline) {
            // An answer arrives from another thread, so real time must pass: sleep 5 ms, then run
            // what was posted without moving the clock.
            if (CTHTTPClient.pending() > 0) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                // With nothing pending the clock moves in 50 ms steps; settle(1000) takes 20
                // steps.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
        // Runs tasks posted by the last answer, even when millis is 0.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The top window on screen (activity, dialog or popup). */
    public static View top() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (windows.get(i).isShown()) {
                return windows.get(i);
            }
        }
        throw new IllegalStateException("no window on screen");
    }

    /** The shown view with this id, top window first. */
    public static View find(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            // A hidden match in an upper window does not stop the search; lower windows are tried
            // next.
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new AssertionError("no shown view with id " + id);
    }

    /** Clicks the shown view with this id, then lets a second pass. */
    public static void click(int id) {
        find(id).performClick();
        settle(1000);
    }

    /** Clicks the shown view showing exactly this text (or its clickable parent), top window first, then lets a second pass. */
    public static void tap(String text) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = find(windows.get(i), text);
            // Climbs to the nearest clickable ancestor, or keeps the text view if it is clickable
            // itself, so labels inside clickable rows work.
            while (view != null && !view.isClickable()) {
                view = (View) view.getParent();
            }
            if (view != null) {
                view.performClick();
                settle(1000);
                return;
            }
        }
        throw new AssertionError("nothing shown to tap: " + text);
    }

    /**
     * Depth-first, parent before children, children in index order; returns the first TextView
     * whose text equals the given text exactly. A view that is not shown ends its whole subtree.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Drags the view down by 200dp in small steps and lets go. */
    public static void pull(View view) {
        // At density 2.0 a step is 20 px, so the 20 moves cover 400 px.
        float step = 10 * view.getResources().getDisplayMetrics().density;
        long down = SystemClock.uptimeMillis();
        // Coordinates are in the view's own frame, starting 50 px from its left and top; every
        // event shares the down time.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 50, 50 + step * i, 0));
        }
        // The up lands where the last move did; nothing settles afterwards, so the caller waits
        // for what the release starts.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 50 + step * 20, 0));
    }

    /** The texts of the shown views under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /**
     * Walks in the same order as find. Every shown TextView, buttons and edit fields included,
     * adds its text and a newline, so an empty text gives an empty line.
     */
    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
