/*
 * Checks a start from the splash screen: three seconds of main-looper time let the splash start
 * its next screen, which must be ViewpagerActivity. That intent is then used to set up the intro
 * pages, which must not throw.
 */
package cyratia.com.jindouyun;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cyratia.com.jindouyun.activity.GuideActivity;
import cyratia.com.jindouyun.activity.ViewpagerActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends BackendTestBase {

    @Test
    public void firstStartShowsTheIntroPagesAfterTheSplash() {
        GuideActivity splash = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ViewpagerActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(ViewpagerActivity.class, next).setup();
    }
}
