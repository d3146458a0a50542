// Stand-in for the phone: Robolectric is the host. It starts the stand-in server, launches the manifest's launcher
// activity, prints the text of every window on screen (activities, dialogs, popups, toasts), then reads one
// command a line from standard input and prints the screen again after each (the README lists the commands).
package stubs.phone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.view.h5.util.H5Global;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.NetworkStateUtil;
import stubs.server.CustomerServiceServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private CustomerServiceServer server;
    private Fragment fragment;
    private int toastsShown;

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Phone.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        server = CustomerServiceServer.start(Integer.getInteger("cs.server.port", 18673));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launch(launcher);
            print();
            settle(1000);
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                if (line.equals("quit")) {
                    break;
                }
                try {
                    command(line);
                } catch (RuntimeException e) {
                    System.out.println("error: " + e);
                }
                settle(1000, true);
                print();
            }
        } finally {
            server.stop();
        }
    }

    private void command(String line) throws Exception {
        String[] words = line.split("\\s+", 3);
        String arg = words.length > 1 ? line.substring(words[0].length()).trim() : "";
        Context context = RuntimeEnvironment.getApplication();
        switch (words[0]) {
            case "tap":
                click(findText(arg));
                break;
            case "click":
                click(findId(arg));
                break;
            case "press":
                View pressed = findText(arg);
                while (!pressed.isLongClickable() && pressed.getParent() instanceof View) {
                    pressed = (View) pressed.getParent();
                }
                // Calls performLongClick on the first long-clickable view up from the text, with
                // no touch events. A finger held on a device reaches the touch listener and
                // onTouchEvent first, so code that reacts only to touches stays silent here.
                pressed.performLongClick();
                break;
            case "touch":
                drag(findId(arg), 0, 0);
                break;
            case "type":
                View field = findId(words[1]);
                // Sets the text in one setText call, or a rating in one setRating call, so a
                // TextWatcher sees one change. A device keyboard usually delivers typing in
                // several edits.
                if (!field.isEnabled()) {
                    System.out.println("(" + words[1] + " is disabled: nothing happens)");
                } else if (field instanceof RatingBar) {
                    ((RatingBar) field).setRating(Float.parseFloat(words[2]));
                } else {
                    ((EditText) field).setText(words.length > 2 ? words[2] : "");
                }
                break;
            case "back":
                back();
                break;
            case "pull":
                drag(findId(arg), 0, 200);
                break;
            case "scroll":
                drag(findId(arg), 0, -200);
                break;
            case "swipe":
                View page = findId(arg);
                // past the pager's touch slop and most of a page, so that a narrow pager turns too
                drag(page, -0.8f * page.getWidth() / page.getResources().getDisplayMetrics().density, 0);
                break;
            case "bus":
                String[] parts = arg.split("\\s+");
                Object[] args = new Object[parts.length - 1];
                for (int i = 1; i < parts.length; i++) {
                    // what the callers hand over: Booleans and Uris, else text
                    args[i - 1] = parts[i].matches("true|false") ? (Object) Boolean.valueOf(parts[i])
                            : parts[i].contains("://") ? Uri.parse(parts[i]) : parts[i];
                }
                Object result = Bus.callData(top().get(), parts[0], args);
                System.out.println("bus answer: " + (result instanceof Class ? ((Class<?>) result).getName() : result));
                break;
            case "wait":
                settle((long) (Double.parseDouble(arg) * 1000), true);
                break;
            case "shot":
                shot(arg);
                break;
            case "network":
                NetworkStateUtil.setNetworkAvailable(arg.equals("on"));
                break;
            case "login":
                String id = server.userIdByName(arg);
                if (id == null) {
                    throw new IllegalArgumentException("no such user: " + arg);
                }
                CtripLoginManager.login(id);
                context.sendBroadcast(new Intent("GLOABLE_LOGIN_SUCCESS_NOTIFICATION"));
                context.sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
                break;
            case "logout":
                CtripLoginManager.logout();
                context.sendBroadcast(new Intent("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION"));
                break;
            case "agent":
                System.out.println(agent(words.length > 1 ? words[1] : "", words.length > 2 ? words[2] : ""));
                break;
            case "pick":
                ImagePicker.pick(arg.isEmpty() ? new String[0] : arg.split("\\s+"));
                break;
            case "h5result":
                H5Global.h5WebViewCallbackString = arg;
                break;
            case "ab":
                CtripABTestingManager.setVersion("180828_oth_kfgb", arg);
                break;
            case "fragment":
                Object type = words[1].equals("bus")
                        ? Bus.callData(top().get(), "customerservice/inquireCustomerServiceMainFragmentClass") : Class.forName(words[1]);
                fragment = (Fragment) ((Class<?>) type).getDeclaredConstructor().newInstance();
                if (words.length > 2) {
                    // the page a host hands to a web fragment
                    Bundle arguments = new Bundle();
                    arguments.putString("url", words[2]);
                    fragment.setArguments(arguments);
                }
                launch(new Intent(context, HostActivity.class).setComponent(new ComponentName(context, HostActivity.class)));
                ((FragmentActivity) top().get()).getSupportFragmentManager().beginTransaction()
                        .add(android.R.id.content, fragment).commitNow();
                break;
            case "hide":
            case "show":
                FragmentTransaction transaction = fragment.getParentFragmentManager().beginTransaction();
                (words[0].equals("hide") ? transaction.hide(fragment) : transaction.show(fragment)).commitNow();
                break;
            default:
                throw new IllegalArgumentException("unknown command: " + words[0]);
        }
    }

    /** The agent console's part, acting on the server for the current chat. */
    private String agent(String action, String text) {
        switch (action) {
            case "take":
                return server.chat().agentTake();
            case "say":
                return server.chat().agentSay(text);
            case "idle":
                return server.chat().agentIdle();
            case "end":
                return server.chat().agentEnd();
            case "image":
                return server.chat().agentImage(text);
            case "transfer":
                return server.chat().agentTransfer(text);
            default:
                throw new IllegalArgumentException("agent take|say TEXT|idle|end|image FILE|transfer GROUP");
        }
    }

    /** The host app's activity that shows a fragment as one of its tabs. */
    public static class HostActivity extends CtripBaseActivity {
    }

    private void launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) {
            // The covered activity is paused and stopped but never asked to save its state. A
            // device calls onSaveInstanceState when it stops an activity for a new one.
            top().pause().stop();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private void settle(long millis) throws Exception {
        settle(millis, false);
    }

    /**
     * Lets the main looper run for the given time, in steps, waiting for the HTTP stand-in's answers as they come;
     * in real time too when asked (the app's own timers run on the wall clock).
     */
    private void settle(long millis, boolean realTime) throws Exception {
        long end = SystemClock.uptimeMillis() + millis;
        long deadline = System.currentTimeMillis() + millis + 20000;
        // The looper clock moves in 50 ms steps and, unless realTime is set, runs ahead of the
        // wall clock. While HTTP requests are pending it stands still, whereas on a device both
        // clocks move together. The wait for answers ends once the wall clock passes the span plus
        // 20 s, so settle(1000) with an unanswered request returns after about 21 s.
        while ((SystemClock.uptimeMillis() < end || CTHTTPClient.pending() > 0) && System.currentTimeMillis() < deadline) {
            if (CTHTTPClient.pending() > 0) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                if (realTime) {
                    Thread.sleep(50);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            for (View root : windows()) {
                frame(root);
            }
            follow();
        }
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** What drawing a frame does for the scrolls under way (Robolectric draws none): each view moves its scroll on. */
    private static void frame(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Starts the activities the app asked for and drops those that finished. */
    private void follow() throws ClassNotFoundException {
        // Under Robolectric the app's activity starts are only recorded, where a device would show
        // the new screen. One recorded start is taken per call. An intent with no component is
        // taken and ignored, where a device would resolve it.
        Intent next = shadowOf(top().get()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            launch(next);
        }
        // Only activities above the bottom one are torn down. A finished launcher activity stays
        // on the stack, where a device would close it.
        while (stack.size() > 1 && top().get().isFinishing()) {
            top().pause().stop().destroy();
            stack.remove(stack.size() - 1);
            top().restart().resume();
        }
    }

    private void back() {
        View root = windows().get(windows().size() - 1);
        long now = SystemClock.uptimeMillis();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        if (stack.size() == 1 && top().get().isFinishing()) {
            System.out.println("(the launcher activity finished)");
        }
    }

    /** Drags a finger across the view by (dx, dy) dp in small steps, then lets go (0, 0: a touch). */
    private void drag(View view, float dx, float dy) {
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float density = view.getResources().getDisplayMetrics().density;
        float x = at[0] + view.getWidth() * (dx < 0 ? 0.85f : 0.5f);
        float y = at[1] + (dy < 0 ? view.getHeight() * 0.75f : Math.min(view.getHeight() / 4f, 100));
        long down = SystemClock.uptimeMillis();
        // Touch events go straight to the root view with looper times, not through the device's
        // input system. The looper is advanced 16 ms before each of the 20 moves, so a drag takes
        // 320 ms. A touch (0, 0) sends only down and up at one instant.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20 && (dx != 0 || dy != 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * density * i / 20, y + dy * density * i / 20, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx * density, y + dy * density, 0));
    }

    private void click(View view) {
        // a row or cell of a list or grid: the list handles the tap
        for (View v = view; v.getParent() instanceof View && !v.isClickable(); v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing clickable there");
        }
        if (!view.isEnabled()) {
            System.out.println("(disabled: nothing happens)");
            return;
        }
        // Calls performClick with no touch events, whereas a tap on a device passes through the
        // view's touch listener and onTouchEvent before the click listener runs.
        view.performClick();
    }

    private View findText(String text) {
        for (int exact = 1; exact >= 0; exact--) {
            boolean whole = exact == 1;
            View found = find(view -> view instanceof TextView
                    && (whole ? ((TextView) view).getText().toString().equals(text) : ((TextView) view).getText().toString().contains(text)));
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no visible view shows: " + text);
    }

    private View findId(String name) {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        View found = id == 0 ? null : find(view -> view.getId() == id);
        if (found == null) {
            throw new IllegalArgumentException("no visible view with id " + name);
        }
        return found;
    }

    /** The view on screen that is wanted, the top window and the last of the views drawn first. */
    private View find(Predicate<View> wanted) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private View find(View view, Predicate<View> wanted) {
        if (!view.isShown()) {
            return null;
        }
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = onScreen(group, group.getChildAt(i)) ? find(group.getChildAt(i), wanted) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The root views of the windows on screen, bottom first. */
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view == top().get().getWindow().getDecorView()) {
                shown.clear();
            }
            if (view.isShown() && !covered(view)) {
                shown.add(view);
            }
        }
        return shown;
    }

    /** The window of an activity under the top one. */
    private boolean covered(View view) {
        for (int i = 0; i < stack.size() - 1; i++) {
            if (stack.get(i).get().getWindow().getDecorView() == view) {
                return true;
            }
        }
        return false;
    }

    private void print() throws Exception {
        StringBuilder out = new StringBuilder();
        for (View root : windows()) {
            String window = root.getClass().getSimpleName();
            for (ActivityController<? extends Activity> controller : stack) {
                if (controller.get().getWindow().getDecorView() == root) {
                    window = controller.get().getClass().getSimpleName();
                }
            }
            out.append("== ").append(window).append(" ==\n");
            dump(root, out);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            out.append("toast: ").append(text.get(Shadow.extract(toasts.get(toastsShown)))).append('\n');
        }
        System.out.print(out);
        System.out.flush();
    }

    private void dump(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(view instanceof EditText ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText());
            out.append(name(view)).append('\n');
        } else if (view.isClickable() && view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
            out.append("(").append(name(view).trim()).append(")\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (onScreen(group, group.getChildAt(i))) {
                    dump(group.getChildAt(i), out);
                }
            }
        }
    }

    /** Pages and tabs scrolled out sideways are off screen. */
    private static boolean onScreen(ViewGroup group, View child) {
        return child.getRight() > group.getScrollX() && child.getLeft() < group.getScrollX() + group.getWidth();
    }

    private String name(View view) {
        try {
            // ids of the module and the framework have names here
            int pkg = view.getId() >>> 24;
            return pkg == 0x63 || pkg == 0x01 ? "  #" + view.getResources().getResourceEntryName(view.getId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    private void shot(String file) throws Exception {
        View base = top().get().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : windows()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            // Each window's root is drawn at its screen position over white. The dim a device's
            // window manager shades behind a dialog is not drawn.
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
