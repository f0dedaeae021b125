/*
 * Drives the forgotten-password flow from the login screen. The flow goes through phone and
 * picture code on ToUpdatePassWordActivity, the SMS code on VerificationActivity and the new
 * password twice on ResetPassWordActivity, then a success screen back to login. The helpers chain
 * screens with next. A refused step starts no screen, so the tests read the toast instead. The
 * picture code is read from the Code singleton, and the SMS code is read from the server once the
 * verification screen has its reply.
 */
package cyratia.com.jindouyun;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cyratia.com.jindouyun.activity.LoginActivity;
import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.activity.ResetPassWordActivity;
import cyratia.com.jindouyun.activity.ResetPassWordSuccessedActivty;
import cyratia.com.jindouyun.activity.ToUpdatePassWordActivity;
import cyratia.com.jindouyun.activity.VerificationActivity;
import cyratia.com.jindouyun.utils.Code;

import static cyratia.com.jindouyun.AccountsTest.next;
import static cyratia.com.jindouyun.AccountsTest.open;
import static cyratia.com.jindouyun.AccountsTest.toast;
import static cyratia.com.jindouyun.AccountsTest.type;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PasswordResetTest extends BackendTestBase {

    /** The forgotten-password screen opened from the login screen. */
    static ToUpdatePassWordActivity forgotten() {
        LoginActivity login = open(LoginActivity.class, null);
        // imageButton on the login screen leads to the forgotten-password screen.
        login.findViewById(R.id.imageButton).performClick();
        return next(login, ToUpdatePassWordActivity.class);
    }

    /** Passes the phone and picture-code step; returns the SMS-code screen once the code has come. */
    static VerificationActivity verification(String phone) {
        ToUpdatePassWordActivity first = forgotten();
        type(first, R.id.loginName, phone);
        // Typing the code that the Code singleton currently holds passes the picture check.
        type(first, R.id.identifyingCode, Code.getInstance().getCode());
        first.findViewById(R.id.next_button).performClick();
        return next(first, VerificationActivity.class);
    }

    /** The SMS code the stand-in sent to the screen's phone, once the screen has its reply. */
    static String smsCode(VerificationActivity v) {
        // statu and phoneNumber are private fields read by reflection. statu reaching 1 means the
        // code request has been answered, so the server holds an SMS for that phone.
        waitFor(() -> (int) ReflectionHelpers.getField(v, "statu") == 1);
        return server.sms(ReflectionHelpers.getField(v, "phoneNumber"));
    }

    static void setPasswords(ResetPassWordActivity r, String pw, String again) {
        type(r, R.id.setcode_set, pw);
        type(r, R.id.setcode_again, again);
        r.findViewById(R.id.setcode_commit).performClick();
    }

    static void logIn(LoginActivity login, String phone, String pw) {
        type(login, R.id.login_name, phone);
        type(login, R.id.login_code, pw);
        login.findViewById(R.id.login_button).performClick();
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneWorks() {
        // newAccount gives a phone that is already registered with the password 123456, which the
        // old-password login later relies on.
        String phone = newAccount();
        VerificationActivity v = verification(phone);
        type(v, R.id.loginName, smsCode(v));
        v.findViewById(R.id.next_button).performClick();
        ResetPassWordActivity reset = next(v, ResetPassWordActivity.class);
        setPasswords(reset, "654321", "654321");
        ResetPassWordSuccessedActivty done = next(reset, ResetPassWordSuccessedActivty.class);
        done.findViewById(R.id.next_button).performClick();
        LoginActivity login = next(done, LoginActivity.class);
        // The old password must now fail with the wrong-credentials toast, and only the new one
        // reaches MainActivity.
        logIn(login, phone, "123456");
        toast("用户名或密码错误");
        logIn(login, phone, "654321");
        next(login, MainActivity.class);
    }

    @Test
    public void phoneAndPictureCodeAreChecked() {
        ToUpdatePassWordActivity first = forgotten();
        // The number has ten digits, so the phone check refuses it before the picture code is
        // looked at.
        type(first, R.id.loginName, "1380000000");
        type(first, R.id.identifyingCode, Code.getInstance().getCode());
        first.findViewById(R.id.next_button).performClick();
        toast("请检测你的手机号!");
        type(first, R.id.loginName, newAccount());
        // An extra character makes the code wrong.
        type(first, R.id.identifyingCode, Code.getInstance().getCode() + "x");
        first.findViewById(R.id.next_button).performClick();
        toast("验证码输入错误o(╯□╰)o");
        // Tapping the code image draws a new code, so the code is read again before it is typed.
        first.findViewById(R.id.identifyingCodeImage).performClick();
        type(first, R.id.identifyingCode, Code.getInstance().getCode());
        first.findViewById(R.id.next_button).performClick();
        next(first, VerificationActivity.class);
    }

    @Test
    public void anUnknownPhoneGetsNoCode() {
        // newPhone has no account, so the code request is refused with the unregistered toast.
        VerificationActivity v = verification(newPhone());
        toast("你的手机号未注册");
    }

    @Test
    public void aWrongSmsCodeAndShortOrMismatchedPasswordsAreRefused() {
        VerificationActivity v = verification(newAccount());
        String code = smsCode(v);
        // Clicking next with the SMS field empty is refused.
        v.findViewById(R.id.next_button).performClick();
        toast("验证码输入错误");
        // Changing only the first digit (1 becomes 2, anything else becomes 1) makes the code
        // surely wrong. The screen still moves on, so the code is only rejected when the password
        // is committed.
        type(v, R.id.loginName, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        v.findViewById(R.id.next_button).performClick();
        ResetPassWordActivity reset = next(v, ResetPassWordActivity.class);
        // Five characters is too short, and it gets the same toast as a mismatch.
        setPasswords(reset, "65432", "65432");
        toast("两次密码输入不正确");
        // Clearing the toasts makes the next check see a new toast rather than the one just shown.
        ShadowToast.reset();
        setPasswords(reset, "654321", "654322");
        toast("两次密码输入不正确");
        setPasswords(reset, "654321", "654321");
        toast("验证码输入错误");
        // A second of idling gives any delayed screen start time to show up. None must appear
        // after the refused commit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
