package cyratia.com.jindouyun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import android.widget.EditText;

import org.robolectric.Robolectric;

import cyratia.com.jindouyun.activity.LoginActivity;
import cyratia.com.jindouyun.activity.MainActivity;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app's screens in Robolectric against the backend stand-in, started once in-process on a free port. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class BackendTestBase {

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("jindouyun.server", server.url());
        }
    }

    /**
     * Ends the screens' own timer threads: the rings' animations (ArcAnimationView, BMIArcView) post a redraw
     * each 10 ms for up to a few seconds after each load, into later tests' main looper; the SMS code
     * countdowns (RegisterActivity, VerificationActivity) tick for a minute and would post into the next
     * test's start.
     */
    @After
    @SuppressWarnings({"deprecation", "removal"})
    public void endTimerThreads() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().matches("cyratia\\.com\\.jindouyun\\.(ui\\.ArcAnimationView|ui\\.BMIArcView|activity\\.RegisterActivity|activity\\.VerificationActivity)\\$\\d+")) {
                    t.stop();
                    break;
                }
            }
        }
    }

    /** Runs the main looper until done holds: replies come back from HttpBase's and Volley's threads. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that a started, once it has been started. */
    public static Intent nextStarted(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static final AtomicLong PHONES = new AtomicLong(13800000000L + System.nanoTime() % 100000 * 1000);

    /** A phone number no account has yet. */
    public static String newPhone() {
        return String.valueOf(PHONES.incrementAndGet());
    }

    /** POSTs a form to a route of the stand-in as the app does, on the session of cookie[0]; returns the body. */
    public static String post(String[] cookie, String route, String... keyValues) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "app.php?r=" + route).openConnection();
            c.setDoOutput(true);
            if (cookie[0] != null) {
                c.setRequestProperty("Cookie", cookie[0]);
            }
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            String setCookie = c.getHeaderField("Set-Cookie");
            if (setCookie != null) {
                cookie[0] = setCookie.split(";")[0];
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers an account with a filled profile on the stand-in; returns its phone (the password is "123456"). */
    public static String newAccount() {
        String phone = newPhone();
        String[] cookie = {null};
        post(cookie, "login/yzm", "tel", phone);
        post(cookie, "login/register", "username", phone, "password", "123456", "yzm", server.sms(phone));
        post(cookie, "userInfo", "sex", "1", "name", "张三", "y", "1980", "m", "5", "d", "20", "height", "175",
                "weight", "70", "blist", "[1, 2]", "ylist", "[3]");
        return phone;
    }

    /** Logs the app in through LoginActivity with a new account with a filled profile; returns its phone. */
    public static String signIn() {
        String phone = newAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.login_code)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        return phone;
    }
}
