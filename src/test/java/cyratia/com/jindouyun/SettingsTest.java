/*
 * Drives the settings screen reached from the mine tab: the password item opens the change screen,
 * the terms screen loads a fixed protocol page and closes with its back image, and the about
 * screen shows a version line. After a third-party sign-in, the password item shows a note dialog
 * instead of starting a screen.
 */
package cyratia.com.jindouyun;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cyratia.com.jindouyun.activity.LoginActivity;
import cyratia.com.jindouyun.activity.Regarding;
import cyratia.com.jindouyun.activity.SettingActivity;
import cyratia.com.jindouyun.activity.TermsActivity;
import cyratia.com.jindouyun.activity.ToUpdatePassWordActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends BackendTestBase {

    @Test
    public void settingsOpenThePasswordChangeTheTermsAndAbout() {
        // MineTest.open clicks the item on the given screen and builds the screen it starts.
        SettingActivity set = MineTest.open(MineTest.mineTab().get(), R.id.home_page_set, SettingActivity.class);
        set.findViewById(R.id.xgaimaima).performClick();
        assertEquals(ToUpdatePassWordActivity.class.getName(), nextStarted(set).getComponent().getClassName());
        TermsActivity terms = MineTest.open(set, R.id.women_text, TermsActivity.class);
        assertEquals("http://www.app.example/protocol.html", shadowOf((WebView) terms.findViewById(R.id.women)).getLastLoadedUrl());
        terms.findViewById(R.id.improve_img).performClick();
        assertTrue(terms.isFinishing());
        Regarding about = MineTest.open(set, R.id.guany_txt, Regarding.class);
        // Only the prefix is checked, so the test holds whatever version number the build carries.
        assertTrue(MineTest.text(about, R.id.regarding_version).startsWith("版本 "));
    }

    @Test
    public void aThirdPartyAccountGetsANoteInsteadOfThePasswordChange() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Signing in through the platform button makes the account a third-party one before the
        // settings screen is built.
        login.findViewById(R.id.qq_button).performClick();
        nextStarted(login);
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        set.findViewById(R.id.xgaimaima).performClick();
        // No started screen plus a showing dialog means the password change was replaced by the
        // note.
        assertNull(shadowOf(set).getNextStartedActivity());
        Dialog note = ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        note.findViewById(R.id.change_sure).performClick();
        // The note's button only dismisses it; the settings screen stays.
        assertFalse(note.isShowing());
    }
}
