/*
 * Covers signing in. The success path is the inherited signIn helper. The refusal test makes a new
 * account, types its phone with the password 654321, and expects the error toast text and no next
 * activity.
 */
package cyratia.com.jindouyun;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cyratia.com.jindouyun.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends BackendTestBase {

    @Test
    public void phoneAndPasswordOpenTheMainScreen() {
        signIn();
    }

    @Test
    public void wrongPasswordIsRefused() {
        String phone = newAccount();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.login_code)).setText("654321");
        login.findViewById(R.id.login_button).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
