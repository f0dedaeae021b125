package cyratia.com.jindouyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.net.HttpThreadPool;

import static cyratia.com.jindouyun.BackendTestBase.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the order, service-code and address tests. */
final class OrderSteps {
    private OrderSteps() {
    }

    /** A stand-in session of the account (the app keeps its own). */
    static String[] session(String phone) {
        String[] c = {null};
        post(c, "login", "username", phone, "password", "123456");
        return c;
    }

    private static String id(String reply) {
        return reply.replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
    }

    /** Books a body exam for one through the route; returns the order id. */
    static String book(String[] s) {
        return id(post(s, "order", "name", "王五", "tel", "13900000000", "ordertime", "1", "num", "1", "address", "北京"));
    }

    /** Books a test with a service code through the route; returns the order id. */
    static String bookCode(String[] s, String code) {
        return id(post(s, "order/check", "name", "王五", "tel", "13900000000", "address", "上海", "order", code));
    }

    static void advance(String id, int steps) {
        for (int i = 0; i < steps; i++) {
            server.advanceOrder(id);
        }
    }

    /** Waits until every request the app has sent is answered and its reply handled. */
    static void requestsDone() {
        ThreadPoolExecutor pool = ReflectionHelpers.getField(HttpThreadPool.getInstance(), "executorService");
        waitFor(() -> pool.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The signed-in main screen showing the tab of this switch. */
    static MainActivity mainTab(int switchId) {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(switchId).performClick();
        waitFor(() -> true);
        return main;
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Opens the activity that a started, checking its class. */
    static <T extends Activity> T next(Activity a, Class<T> c) {
        Intent i = nextStarted(a);
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    static void tapInDialog(int id) {
        dialog().findViewById(id).performClick();
    }

    /** Drags a finger over the view from (x, y) by (dx, dy) and lets go. */
    static void drag(View v, float x, float y, float dx, float dy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float f = Math.min(i, 3) / 3f;
            MotionEvent e = MotionEvent.obtain(0, i * 20, actions[i], x + dx * f, y + dy * f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Pulls a pull-to-refresh view down (dy > 0) or up (dy < 0), once an earlier refresh has ended. */
    static void pull(View v, int dy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(v, 100, dy > 0 ? 50 : 400, 0, dy);
    }
}
