/*
 * Robolectric tests drive the account screens with clicks and typed text, covering the splash and
 * intro pages, registration with an SMS code and a password, login by phone or by QQ, Weibo and
 * WeChat, binding a phone, and logout. The helpers open each started screen only after checking
 * its class, so a test walks the app screen by screen and fails at the step that went wrong.
 * Results are also checked against the backend through post, with a fresh cookie slot where the
 * app's own session must play no part. nextStart replays a later launch to see where the splash
 * sends a signed-in or signed-out user.
 */
package cyratia.com.jindouyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cyratia.com.jindouyun.activity.BaseActivity;
import cyratia.com.jindouyun.activity.GuideActivity;
import cyratia.com.jindouyun.activity.LoginActivity;
import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.activity.MyselfActivity;
import cyratia.com.jindouyun.activity.PersonalInfoCollectionActivity;
import cyratia.com.jindouyun.activity.ReSuccessActivity;
import cyratia.com.jindouyun.activity.RegisterActivity;
import cyratia.com.jindouyun.activity.SetCodeActivity;
import cyratia.com.jindouyun.activity.SettingActivity;
import cyratia.com.jindouyun.activity.ViewpagerActivity;
import cyratia.com.jindouyun.activity.WelcomeActivity;
import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends BackendTestBase {

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() runs create, start, postCreate, resume and visible, so the returned screen is
        // laid out and its views can be clicked.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** Opens the next started screen of a, checking that it is c. */
    static <T extends Activity> T next(Activity a, Class<T> c) {
        Intent i = nextStarted(a);
        // A screen that started the wrong activity fails here, at the step that caused it.
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static void toast(String text) {
        // An older toast with the same text also satisfies the wait, so callers that repeat a
        // message reset ShadowToast first.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String pref(String key) {
        return SharedPreferencesUtil.getString(App.getInstance(), key);
    }

    /** A start that is not the first: the splash, then the screen it goes to. */
    static String nextStart() {
        // Marks the "phone" preferences as past the first start before the splash opens, and
        // commit() finishes that write before the next line runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("phone", 0).edit().putBoolean("firststart", false).commit();
        GuideActivity splash = open(GuideActivity.class, null);
        // Moves the main looper's clock on by two seconds so the splash's delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return nextStarted(splash).getComponent().getClassName();
    }

    /** Asks RegisterActivity for an SMS code to phone; returns the code the stand-in sent there. */
    static String askCode(RegisterActivity reg, String phone) {
        type(reg, R.id.phonenum, phone);
        reg.findViewById(R.id.get_check_code).performClick();
        // Waits for RegisterActivity's private statu field to reach 1 before asking server for the
        // code, so the code request has gone out first.
        waitFor(() -> (int) ReflectionHelpers.getField(reg, "statu") == 1);
        return server.sms(phone);
    }

    /** The ShareSDK stand-in signs in a user no test has used yet. */
    static void newPlatformUser() {
        // A fresh number as ShareSDK's static deviceId, plus removing the QQ and WeChat accounts,
        // makes the next platform login a new user.
        ReflectionHelpers.setStaticField(ShareSDK.class, "deviceId", newPhone());
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
        ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
    }

    @Test
    public void firstStartGoesThroughTheIntroPagesToLoginAndRegister() {
        GuideActivity splash = open(GuideActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewpagerActivity pages = next(splash, ViewpagerActivity.class);
        ViewPager pager = pages.findViewById(R.id.viewPager);
        View enter = pages.findViewById(R.id.viewPager_frame);
        // The four intro pages are checked, and then setCurrentItem with smoothScroll false jumps
        // straight to the last one, where the enter view must show.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        WelcomeActivity welcome = next(pages, WelcomeActivity.class);
        welcome.findViewById(R.id.welcome_register).performClick();
        next(welcome, RegisterActivity.class);
        // welcome stays alive after starting RegisterActivity, so its login button can still be
        // clicked.
        welcome.findViewById(R.id.login).performClick();
        next(welcome, LoginActivity.class);
        // A second splash skips the intro pages and opens LoginActivity.
        GuideActivity again = open(GuideActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(again, LoginActivity.class);
    }

    @Test
    public void registerWithAnSmsCodeLeadsToTheProfileSteps() {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.zc_button).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        String phone = newPhone();
        type(reg, R.id.check_code, askCode(reg, phone));
        reg.findViewById(R.id.register_commit).performClick();
        SetCodeActivity set = next(reg, SetCodeActivity.class);
        type(set, R.id.setcode_set, "abc123");
        type(set, R.id.setcode_again, "abc123");
        set.findViewById(R.id.setcode_commit).performClick();
        ReSuccessActivity done = next(set, ReSuccessActivity.class);
        done.findViewById(R.id.register_success_enter).performClick();
        next(done, PersonalInfoCollectionActivity.class);
        // new String[1] is a cookie slot of its own, so this login proves the account exists apart
        // from the app's session.
        assertTrue(post(new String[1], "login", "username", phone, "password", "abc123").contains("\"status\":1"));
    }

    @Test
    public void registerRefusesAMalformedPhone() {
        RegisterActivity reg = open(RegisterActivity.class, null);
        // The three numbers are ten digits, a leading 2 and twelve digits, and each must raise the
        // wrong-number toast.
        for (String phone : new String[]{"1380000000", "23800000000", "138000000001"}) {
            // Resetting makes each pass wait for its own toast rather than match the one before.
            ShadowToast.reset();
            type(reg, R.id.phonenum, phone);
            reg.findViewById(R.id.get_check_code).performClick();
            toast("请输入正确的手机号");
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // statu is still 0 after a second, so none of them reached the state askCode waits for.
        assertEquals(0, (int) ReflectionHelpers.getField(reg, "statu"));
    }

    @Test
    public void registerRefusesATakenPhoneAWrongCodeAndMismatchedPasswords() {
        RegisterActivity reg = open(RegisterActivity.class, null);
        // A number that newAccount() has already registered must be refused with 用户名已存在.
        type(reg, R.id.phonenum, newAccount());
        reg.findViewById(R.id.get_check_code).performClick();
        toast("用户名已存在");
        type(reg, R.id.check_code, "null");
        reg.findViewById(R.id.register_commit).performClick();
        toast("请输入正确的验证码");

        reg = open(RegisterActivity.class, null);
        String phone = newPhone();
        String code = askCode(reg, phone);
        // Only the first digit changes, 1 to 2 and anything else to 1, so 4821 becomes 1821 and
        // the code is wrong by one character.
        type(reg, R.id.check_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        reg.findViewById(R.id.register_commit).performClick();
        // The wrong code still reaches SetCodeActivity, and the refusal comes only on submit, as
        // the toast and the failed login show.
        SetCodeActivity refused = next(reg, SetCodeActivity.class);
        type(refused, R.id.setcode_set, "abc123");
        type(refused, R.id.setcode_again, "abc123");
        refused.findViewById(R.id.setcode_commit).performClick();
        toast("注册失败...");
        // On failure the progress dialog must be dismissed as well.
        assertFalse(((Dialog) ReflectionHelpers.getField(refused, "progressDialog")).isShowing());
        assertFalse(post(new String[1], "login", "username", phone, "password", "abc123").contains("\"status\":1"));

        // reg is still usable, so the right code is retried for the same phone on the same screen.
        type(reg, R.id.check_code, code);
        reg.findViewById(R.id.register_commit).performClick();
        SetCodeActivity set = next(reg, SetCodeActivity.class);
        type(set, R.id.setcode_set, "abc123");
        type(set, R.id.setcode_again, "abc124");
        set.findViewById(R.id.setcode_commit).performClick();
        toast("您两次输入的密码不一致，请重新输入");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Mismatched passwords start no screen, even after a second of idle time.
        assertNull(shadowOf(set).getNextStartedActivity());
    }

    @Test
    public void aSignInReplyWithoutAWriteFlagOpensTheMainScreen() {
        String reply = "{\"status\":1,\"uid\":\"1\",\"username\":\"13800000000\"}";
        for (Class<? extends BaseActivity> c : List.of(LoginActivity.class, WelcomeActivity.class, GuideActivity.class)) {
            BaseActivity a = open(c, null);
            // The reply is fed straight to onResponse as a Message with what 0, with no network
            // involved, and each of the three screens must go to MainActivity.
            a.onResponse(Message.obtain(null, 0, reply));
            assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        }
    }

    @Test
    public void loginWithoutProfileOpensTheProfileStepsAndEmptyFieldsAreRefused() {
        String phone = newPhone();
        // One cookie slot shared by both posts keeps the code request and the register call in a
        // single session.
        String[] cookie = {null};
        post(cookie, "login/yzm", "tel", phone);
        post(cookie, "login/register", "username", phone, "password", "123456", "yzm", server.sms(phone));
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_name, phone);
        // Only the name is typed, so the first click must be refused.
        login.findViewById(R.id.login_button).performClick();
        toast("请输入手机号和密码");
        type(login, R.id.login_code, "123456");
        login.findViewById(R.id.login_button).performClick();
        // An account without a profile goes to PersonalInfoCollectionActivity rather than to the
        // main screen.
        next(login, PersonalInfoCollectionActivity.class);
    }

    @Test
    public void theNextStartLogsInByItself() {
        signIn();
        assertEquals(MainActivity.class.getName(), nextStart());
    }

    @Test
    public void qqLoginSignsInThePlatformsAccountAndAgainOnTheNextStart() {
        newPlatformUser();
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.qq_button).performClick();
        next(login, PersonalInfoCollectionActivity.class);
        // The QQ user id must be stored under the disanfan key.
        assertEquals(ShareSDK.getPlatform(QQ.NAME).getDb().getUserId(), pref("disanfan"));
        String uid = pref("uid");
        // The next start signs in by itself, and the unchanged uid shows that the same account is
        // reused.
        assertEquals(PersonalInfoCollectionActivity.class.getName(), nextStart());
        assertEquals(uid, pref("uid"));
    }

    @Test
    public void aThirdPartyAccountWithABoundPhoneStillLogsInByItself() {
        newPlatformUser();
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.wb_button).performClick();
        // Only waits for the Weibo login to start a screen, without checking which one.
        nextStarted(login);
        // Binding a phone from MyselfActivity runs through the same code, password and success
        // screens as registration.
        MyselfActivity myself = open(MyselfActivity.class, null);
        myself.findViewById(R.id.phoneLayout).performClick();
        RegisterActivity bind = next(myself, RegisterActivity.class);
        type(bind, R.id.check_code, askCode(bind, newPhone()));
        bind.findViewById(R.id.register_commit).performClick();
        SetCodeActivity set = next(bind, SetCodeActivity.class);
        type(set, R.id.setcode_set, "abc123");
        type(set, R.id.setcode_again, "abc123");
        set.findViewById(R.id.setcode_commit).performClick();
        next(set, ReSuccessActivity.class);
        assertEquals(PersonalInfoCollectionActivity.class.getName(), nextStart());
    }

    /** Logs out through the mine tab's settings and the logout dialog. */
    static void logout() {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.mineSwitch).performClick();
        // Idles the looper so the tab switch is applied before the settings button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.home_page_set).performClick();
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.tuichu).performClick();
        ((Dialog) ReflectionHelpers.getField(setting, "alertDialog")).findViewById(R.id.logout_logout).performClick();
        // The started screen is read here without being opened, since logout must only lead back
        // to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToLoginAndTheNextStartNoLongerLogsIn() {
        signIn();
        logout();
        assertEquals(LoginActivity.class.getName(), nextStart());
    }

    @Test
    public void logoutOfAWechatAccountRemovesItsAuthorisation() {
        newPlatformUser();
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.wx_button).performClick();
        nextStarted(login);
        logout();
        // A null WeChat user id after logout shows that the authorisation was removed.
        assertNull(ShareSDK.getPlatform(Wechat.NAME).getDb().getUserId());
        assertEquals(LoginActivity.class.getName(), nextStart());
    }
}
