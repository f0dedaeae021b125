/*
 * Checks that the push client id reaches the backend as the device on password sign-in,
 * registration and third-party sign-in, and that push payloads reach the screens. push raises the
 * push broadcast. clientId reads the id from the SDK's preferences and checks that the app saved
 * the same id. device asks the shared server for the device recorded with the stored uid. tapOf
 * and next let a test follow what a notification tap or a click starts, so assertions compare
 * clientId() with device() or follow the started screens.
 */
package cyratia.com.jindouyun;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import cyratia.com.jindouyun.activity.ImprovActivty;
import cyratia.com.jindouyun.activity.LoginActivity;
import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.activity.RegisterActivity;
import cyratia.com.jindouyun.activity.SetCodeActivity;
import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.ui.ArcAnimationView;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends BackendTestBase {

    /** Delivers a payload as the Getui SDK does: a broadcast with action 10001 on the app's push action. */
    static void push(String json) {
        Context c = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's receivers, and the payload goes as UTF-8 bytes,
        // so the receiver has to decode it before parsing the JSON.
        c.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").setPackage(c.getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "t").putExtra("messageid", "m")
                .putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
        // The condition is true at once, so this returns after waitFor's first check; work waitFor
        // runs before checking has had its turn by then.
        waitFor(() -> true);
    }

    /** The client id the stand-in SDK handed out, after checking the app stored it under userClientId. */
    static String clientId() {
        Context c = RuntimeEnvironment.getApplication();
        // The id is null if none was ever handed out, and the assertion below then expects the app
        // to have stored nothing either.
        String cid = c.getSharedPreferences("getui_stub", Context.MODE_PRIVATE).getString("clientid", null);
        assertEquals(cid, SharedPreferencesUtil.getString(App.getInstance(), App.clientId));
        return cid;
    }

    /** The device the stand-in got with the last sign-in or registration of the stored uid. */
    static String device() {
        // The uid comes from the app's preferences, so this reflects whichever account signed in
        // or registered last.
        return server.device(SharedPreferencesUtil.getString(App.getInstance(), "uid"));
    }

    /**
     * The notification id is the payload's tsId; an id with no posted notification fails here with
     * a NullPointerException on contentIntent.
     */
    static PendingIntent tapOf(int tsId) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(tsId).contentIntent;
    }

    /**
     * Checks which class the last start targets, then builds that class with the same intent, so
     * the extras passed by from reach the new screen.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = nextStarted(from);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /**
     * Fails with a ClassCastException if id is not an EditText.
     */
    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * The extra BMI entry is added over HTTP with a separate session, so the main screen can only
     * show the higher value after the type "1" push makes it reload.
     */
    @Test
    public void clientIdGoesOutAsDeviceAndPayloadsReachTheScreens() throws Exception {
        String phone = signIn();
        assertEquals(clientId(), device());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArcAnimationView bmi = main.findViewById(R.id.bmiArcView);
        waitFor(() -> bmi.getCurrentHealthProblemNum() > 20);
        // A one-element array lets post store the session cookie from the login request and send
        // it with the next request.
        String[] cookie = {null};
        post(cookie, "login", "username", phone, "password", "123456");
        post(cookie, "index/bmiAdd", "height", "175", "weight", "100");
        push("{\"type\":\"1\"}");
        waitFor(() -> bmi.getCurrentHealthProblemNum() > 30);

        String url = server.url() + "news/1.html";
        // tsId 7 becomes the notification id, which is why tapOf(7) finds this notification.
        push("{\"type\":\"3\",\"title\":\"健康提醒\",\"content\":\"新文章\",\"url\":\"" + url + "\",\"tsId\":7}");
        // Firing the tap's PendingIntent starts the article screen from the application context,
        // so the started intent is read from the application and not from an activity.
        tapOf(7).send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImprovActivty.class.getName(), open.getComponent().getClassName());
        ImprovActivty article = Robolectric.buildActivity(ImprovActivty.class, open).setup().get();
        assertEquals(url, shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void registerSendsTheClientIdAsDevice() {
        // Walks the whole registration: request a code, enter it, set the same password twice, and
        // consume the screen started after the last step, before reading the stored uid.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.zc_button).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.check_code, AccountsTest.askCode(reg, newPhone()));
        reg.findViewById(R.id.register_commit).performClick();
        SetCodeActivity set = next(reg, SetCodeActivity.class);
        type(set, R.id.setcode_set, "123456");
        type(set, R.id.setcode_again, "123456");
        set.findViewById(R.id.setcode_commit).performClick();
        nextStarted(set);
        assertEquals(clientId(), device());
    }

    @Test
    public void thirdPartyLoginSendsTheClientIdAsDevice() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The platform button signs in through ShareSDK, whose account leads to the uid and device
        // checked below.
        login.findViewById(R.id.qq_button).performClick();
        nextStarted(login);
        assertEquals(clientId(), device());
    }

    @Test
    public void eachNotificationOpensItsOwnUrl() {
        push("{\"type\":\"3\",\"title\":\"a\",\"url\":\"http://a/\",\"tsId\":11}");
        push("{\"type\":\"3\",\"title\":\"b\",\"url\":\"http://b/\",\"tsId\":12}");
        assertEquals("http://a/", shadowOf(tapOf(11)).getSavedIntent().getStringExtra("url"));
        assertEquals("http://b/", shadowOf(tapOf(12)).getSavedIntent().getStringExtra("url"));
    }
}
