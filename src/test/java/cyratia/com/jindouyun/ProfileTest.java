/*
 * Walks the first-run profile steps of PersonalInfoCollectionActivity: sex, birth-date pickers,
 * height ruler, weight ruler, symptom grid and sports grid, then submit and the main screen.
 * firstRun registers a new phone through the yzm and register routes with the SMS code from the
 * server, then logs in through the login screen, which must start the profile steps. The touch
 * helpers build MotionEvents by hand. drag is slow, fling is fast and aimed at an empty spot of
 * the activity to change step, and flick is fast on a ruler and then runs its frames. Results are
 * checked on screen and by posting to the backend with the app's own session.
 */
package cyratia.com.jindouyun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cyratia.com.jindouyun.activity.LoginActivity;
import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.activity.PersonalInfoCollectionActivity;
import cyratia.com.jindouyun.ui.ScaleView;
import cyratia.com.jindouyun.ui.ScaleViewVertical;
import cyratia.com.jindouyun.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends BackendTestBase {

    /** Registers an account without a profile and logs in: the app opens the profile steps. */
    static PersonalInfoCollectionActivity firstRun() {
        String phone = newPhone();
        String[] c = {null};
        post(c, "login/yzm", "tel", phone);
        post(c, "login/register", "username", phone, "password", "123456", "yzm", server.sms(phone));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.login_code)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        Intent next = nextStarted(login);
        assertEquals(PersonalInfoCollectionActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PersonalInfoCollectionActivity.class, next).setup().get();
    }

    /** The app's own session, to ask the stand-in what it keeps. */
    static String[] session() {
        // The cookie is rebuilt from the PHPSESSID that the app saved in shared preferences, so
        // these posts act as the signed-in user.
        return new String[]{"PHPSESSID=" + SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "PHPSESSID")};
    }

    /** A slow vertical drag by dy pixels from the centre of v. */
    static void drag(View v, float dy) {
        // The move and the up both come two seconds after the down, so the gesture is slow and
        // moves a view rather than flinging it.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Moves a PickerView's selection by rows entries (positive: later entries). */
    static void pick(Activity a, int id, int rows) {
        View v = a.findViewById(id);
        // The drag is rows fifths of the picker's height, upward for a positive count; for
        // example, rows 40 on a view 500 px high moves the finger 4000 px up.
        drag(v, -rows * v.getHeight() / 5f);
    }

    /** A fast fling on an empty part of the screen: -1 up (to the next step), 1 down (back a step). */
    static void fling(Activity a, int down) {
        long t = SystemClock.uptimeMillis();
        // x = 4 keeps the finger off the step's controls. With down = -1, d is -150 and y goes
        // 400, 250, 100 within 40 ms, a 300 px swipe that counts as a step change.
        float y = 400, d = down * 150;
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 4, y + d, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 4, y + 2 * d, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 4, y + 2 * d, 0));
    }

    /** Waits until the current step shows the view, and returns it. */
    static <T extends View> T shown(Activity a, int viewId) {
        // The view may be missing until its step's fragment is built, and isShown also needs it
        // attached and visible.
        waitFor(() -> {
            View v = a.findViewById(viewId);
            return v != null && v.isShown();
        });
        return a.findViewById(viewId);
    }

    @Test
    public void firstRunStepsSubmitTheProfileAndOpenTheMainScreen() throws Exception {
        PersonalInfoCollectionActivity a = firstRun();
        View next = a.findViewById(R.id.next_fragment);
        // Choosing the woman image is what makes the later profile check expect sex "1".
        a.findViewById(R.id.imageView_woman).performClick();
        next.performClick();
        shown(a, R.id.year);
        // The date step is passed untouched, so the stored birth date is the pickers' starting
        // 1960-7-16.
        fling(a, -1);
        drag(shown(a, R.id.scaleView), -150); // 160 cm less 10 ticks of 15 px
        assertEquals("150cm", ((TextView) a.findViewById(R.id.height_value_text)).getText().toString());
        next.performClick();
        // The weight step is also left at its start, which the BMI check below takes as 50 kg.
        shown(a, R.id.weight_scale_text);
        next.performClick();
        GridView symptoms = grid(shown(a, R.id.gridView));
        // Symptom cells 1 and 4 are chosen, which the sports step does not depend on.
        symptoms.performItemClick(symptoms.getChildAt(1), 1, 1);
        symptoms.performItemClick(symptoms.getChildAt(4), 4, 4);
        next.performClick();
        View submit = shown(a, R.id.submit);
        GridView sports = grid(((View) submit.getParent()).findViewById(R.id.gridView));
        // The last step hides next, so only submit remains, and with no sport chosen it is
        // refused.
        assertEquals(View.GONE, next.getVisibility());
        submit.performClick();
        assertEquals("请选择运动方式~", ShadowToast.getTextOfLatestToast());
        sports.performItemClick(sports.getChildAt(3), 3, 3);
        // A second click on cell 3 unselects it, so the submit is refused again.
        sports.performItemClick(sports.getChildAt(3), 3, 3);
        ShadowToast.reset();
        submit.performClick();
        assertEquals("请选择运动方式~", ShadowToast.getTextOfLatestToast());
        sports.performItemClick(sports.getChildAt(3), 3, 3);
        sports.performItemClick(sports.getChildAt(0), 0, 0);
        submit.performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // The profile is read back from the server to check the sex and the untouched birth date.
        String info = post(session(), "userInfo/getUserinfo");
        assertTrue(info, info.contains("\"sex\":\"1\"") && info.contains("\"y\":\"1960\",\"m\":\"7\",\"d\":\"16\""));
        // 50 divided by 1.5 squared (2.25) is 22.22, which shows as 22.2.
        assertTrue(post(session(), "index").contains("\"bmi\":\"22.2\"")); // 50 kg, 1.5 m
    }

    /** Waits until the grid has shown all its cells one by one, and its stepping thread is done. */
    static GridView grid(GridView g) throws InterruptedException {
        // The condition turns true when the last of six cells shows. The fixed 200 ms sleep then
        // gives the thread that shows the cells time to finish, because waitFor cannot observe a
        // thread.
        waitFor(() -> g.getChildCount() == 6 && g.getChildAt(5).getVisibility() == View.VISIBLE);
        Thread.sleep(200);
        return g;
    }

    /** Has the manager recreate the shown step's view, as it does on detach and attach. */
    static void recreateShown(PersonalInfoCollectionActivity a) {
        // Detaching and then attaching each visible fragment, with each step committed at once,
        // drops and rebuilds its view while the fragment object stays.
        FragmentManager fm = a.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            if (f.isVisible()) {
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
    }

    @Test
    public void symptomAndSportsGridsKeepSixCellsWhenTheirViewIsRecreated() throws Exception {
        PersonalInfoCollectionActivity a = firstRun();
        View next = a.findViewById(R.id.next_fragment);
        // The sex, date, height and weight steps are passed with no choice made, reaching the
        // symptom grid.
        int[] steps = {R.id.imageViewAlien, R.id.year, R.id.scaleView, R.id.weight_scale_text};
        for (int id : steps) {
            shown(a, id);
            next.performClick();
        }
        GridView symptoms = grid(shown(a, R.id.gridView));
        recreateShown(a);
        // After the rebuild the adapter must still hold exactly six items, for symptoms here and
        // for sports below.
        assertEquals(6, grid(symptoms).getAdapter().getCount());
        next.performClick();
        GridView sports = grid(((View) shown(a, R.id.submit).getParent()).findViewById(R.id.gridView));
        recreateShown(a);
        assertEquals(6, grid(sports).getAdapter().getCount());
    }

    @Test
    public void aDownFlingGoesBackAStepButNotBeforeTheFirst() {
        // A down fling on the first step must keep it shown. The test waits for the animation to
        // clear and idles once more so that any step change would already have happened, and the
        // date step's year picker must never have been built.
        PersonalInfoCollectionActivity a = firstRun();
        View alien = a.findViewById(R.id.imageViewAlien);
        fling(a, 1);
        waitFor(() -> alien.getAnimation() == null);
        waitFor(() -> true);
        assertTrue(alien.isShown());
        assertNull(a.findViewById(R.id.year));
        fling(a, -1);
        shown(a, R.id.year);
        fling(a, 1);
        shown(a, R.id.imageViewAlien);
    }

    @Test
    public void theDateStepsDaysFollowTheMonthAndLeapYears() {
        PersonalInfoCollectionActivity a = firstRun();
        a.findViewById(R.id.next_fragment).performClick();
        shown(a, R.id.year);
        // The day picker is pushed 40 entries on to reach the last day, since no month has more.
        pick(a, R.id.year, 40);  // 1960 -> 2000
        pick(a, R.id.month, -3); // 7 -> 4
        pick(a, R.id.day, 40);   // the last day
        String[] last = new String[3];
        // Each pass flings up to the height step so that the chosen date is read, records the
        // birth date, and flings back. Pass 0 gives April 2000 with 30 days, and pass 1 moves to
        // February of the leap year 2000 with 29 days. Pass 2 moves to 1900, which is divisible by
        // 100 but not by 400, so February has 28 days; the day stays on the last day each time.
        for (int i = 0; i < 3; i++) {
            if (i == 1) {
                pick(a, R.id.month, -2); // February
            } else if (i == 2) {
                pick(a, R.id.year, -100); // 1900
            }
            waitFor(() -> true);
            fling(a, -1);
            shown(a, R.id.scaleView);
            last[i] = a.getBirthYear() + "-" + a.getBirthMonth() + "-" + a.getBirthDay();
            fling(a, 1);
            shown(a, R.id.year);
        }
        assertArrayEquals(new String[]{"2000-4-30", "2000-2-29", "1900-2-28"}, last);
    }

    /** A quick swipe on a ruler, two moves of (dx, dy) 10 ms apart, then the ruler's frames until its fling ends. */
    static void flick(View v, float dx, float dy) {
        // The two moves are 10 ms apart. For dy = -50 the finger travels 100 px in 20 ms, 5 px/ms.
        // Forty 16 ms frames (640 ms) then idle the looper and call computeScroll, so the ruler's
        // fling runs to its end.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 2 * dx, y + 2 * dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + 2 * dx, y + 2 * dy, 0));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            v.computeScroll();
        }
    }

    @Test
    public void rulersFlingOnByTheSwipesSpeedAndScrollToTheAskedValue() {
        PersonalInfoCollectionActivity a = firstRun();
        View next = a.findViewById(R.id.next_fragment);
        next.performClick();
        shown(a, R.id.year);
        fling(a, -1);
        ScaleView height = shown(a, R.id.scaleView);
        flick(height, 0, -50); // 160 cm, 100 px up at 5 px/ms and 50 px on: 10 ticks of 15 px
        TextView cm = a.findViewById(R.id.height_value_text);
        assertEquals("150cm", cm.getText().toString());
        // Scrolling straight to a value must update the label just as a swipe does.
        height.scrollToScaleNum(170);
        assertEquals("170cm", cm.getText().toString());
        next.performClick();
        TextView kg = shown(a, R.id.weight_scale_text);
        ScaleViewVertical weight = ((View) kg.getParent()).findViewById(R.id.scaleView);
        flick(weight, -50, 0); // 50 kg, 100 px left at 5 px/ms and 75 px on: 17 ticks of 10 px
        assertEquals("67kg", kg.getText().toString());
        weight.scrollToScaleNum(60);
        assertEquals("60kg", kg.getText().toString());
        // These rulers are built with only a context, not inflated from a layout. The loop asserts
        // nothing and passes as long as computeScroll and draw throw nothing.
        for (View v : new View[]{new ScaleView(a), new ScaleViewVertical(a)}) { // made in code
            v.computeScroll();
            v.draw(new Canvas());
        }
    }
}
