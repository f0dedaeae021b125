/*
 * Checks the main screen's health tab: its three rings, the BMI status word, and the dialog an
 * unchecked account gets, using accounts on the backend server. Its static helpers are shared with
 * BodyMeasureTest. session and finishExam prepare an account through the routes, mainScreen waits
 * for the tab's first reply, and loadUndrawn and drawn check a ring's threads and what it draws.
 * reply skips the server by sending a JSON string to the tab's handler.
 */
package cyratia.com.jindouyun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import cyratia.com.jindouyun.activity.BodyExamActivity;
import cyratia.com.jindouyun.activity.BodyMeasureMentActivity;
import cyratia.com.jindouyun.activity.InstrumentActivity;
import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.app.App;
import cyratia.com.jindouyun.fragment.HealthFragment;
import cyratia.com.jindouyun.ui.ArcAnimationView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HealthTabTest extends BackendTestBase {

    /** A stand-in session of the account (the app keeps its own). */
    static String[] session(String phone) {
        // Logs in again on a fresh cookie, which post stores in c[0]. This session is separate
        // from the app's and serves only the tests' own posts.
        String[] c = {null};
        post(c, "login", "username", phone, "password", "123456");
        return c;
    }

    /** Books a body exam through the routes and finishes it: the account is then checked (isCheck 1). */
    static void finishExam(String[] s, String phone) {
        // Pulls the order id out of the reply with a regex; for example, a body with "id":"42"
        // gives 42. The loop then advances that order on the server until advanceOrder returns
        // false.
        String id = post(s, "order", "name", "张三", "tel", phone, "ordertime", "1", "num", "1", "address", "北京")
                .replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        while (server.advanceOrder(id)) {
        }
    }

    /** The main screen of the signed-in app, once the health tab has its summary. */
    static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The date text fills only from the tab's reply, so mainScreen relies on the account's
        // reply carrying a date.
        waitFor(() -> text(main, R.id.lastExaminationDateTextView).length() > 0);
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertRing(float current, float total, ArcAnimationView v) {
        // Ring values are floats, compared within 0.01.
        assertEquals(current, v.getCurrentHealthProblemNum(), 0.01);
        assertEquals(total, v.getTotalHealthProblemCount(), 0.01);
    }

    /** Runs load, which makes or loads a ring, and waits for the threads it started: nothing draws the ring. */
    static void loadUndrawn(Runnable load) throws InterruptedException {
        // Takes a snapshot of the threads first. After load, each new thread is joined for up to
        // 10 s and must have ended, so the animation completes without a single draw.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        load.run();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t)) {
                t.join(10000);
                assertFalse(t.getName(), t.isAlive());
            }
        }
    }

    /** What a draw of v shows: its texts and arc sweeps, in order. */
    static List<Object> drawn(View v) {
        List<Object> shown = new ArrayList<>();
        // Only drawText and drawArc are overridden to record; all other drawing calls go to the
        // plain Canvas.
        v.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                shown.add(text);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                shown.add(sweepAngle);
            }
        });
        return shown;
    }

    private static void reply(MainActivity main, String json) {
        // Takes the manager's first fragment as the health tab; message 11 carries the JSON as its
        // obj.
        HealthFragment f = (HealthFragment) main.getSupportFragmentManager().getFragments().get(0);
        f.getHandler().obtainMessage(11, json).sendToTarget();
        // The always-true check only idles the main looper once, so the message is handled before
        // returning.
        waitFor(() -> true);
    }

    @Test
    public void checkedAccountOpensItsTabsAndReloadsAfterABmiIsAdded() {
        String phone = signIn();
        finishExam(session(phone), phone);
        MainActivity main = mainScreen();
        ArcAnimationView troubles = main.findViewById(R.id.healthProblemArcView);
        ArcAnimationView sub = main.findViewById(R.id.subHealthArcView);
        ArcAnimationView bmi = main.findViewById(R.id.bmiArcView);
        // The exam account shows 1 of 5 troubles, 3 of 5 sub-health problems, and BMI 22.9 from
        // 175 cm and 70 kg.
        assertRing(1, 5, troubles);
        assertRing(3, 5, sub);
        assertEquals(22.9f, bmi.getCurrentHealthProblemNum(), 0.01);
        assertEquals(".9", bmi.getCenterRightText());
        assertEquals("标准", text(main, R.id.bmiStatus));
        assertEquals("本次分析发现1项健康隐患", text(main, R.id.examinationMsgText));

        main.findViewById(R.id.instrucment_image).performClick();
        Intent instrument = shadowOf(main).getNextStartedActivity();
        assertEquals(InstrumentActivity.class.getName(), instrument.getComponent().getClassName());
        Robolectric.buildActivity(InstrumentActivity.class, instrument).setup();
        troubles.performClick();
        // Each analysis ring opens the measurement screen at its own page: 0 for troubles and 1
        // for sub-health.
        assertEquals(0, shadowOf(main).getNextStartedActivity().getIntExtra("fragmentIndex", -1));
        sub.performClick();
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("fragmentIndex", -1));

        bmi.performClick();
        // The BMI ring starts the same screen for a result, at page 2.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        BodyMeasureMentActivity measure = Robolectric.buildActivity(BodyMeasureMentActivity.class, started.intent).setup().get();
        assertEquals(2, ((ViewPager) measure.findViewById(R.id.viewPager)).getCurrentItem());
        ((EditText) measure.findViewById(R.id.bmi_height_edit)).setText("200");
        ((EditText) measure.findViewById(R.id.bmi_weight_edit)).setText("100");
        measure.findViewById(R.id.computerBMI).performClick();
        waitFor(() -> "添加成功.".equals(ShadowToast.getTextOfLatestToast()));
        // Passes the measurement screen's result back to main, which reloads: 25.0 gives the next
        // status word and ".0", and the troubles ring moves to 2 of 5.
        shadowOf(main).receiveResult(started.intent, shadowOf(measure).getResultCode(), shadowOf(measure).getResultIntent());
        waitFor(() -> "偏胖".equals(text(main, R.id.bmiStatus)));
        assertEquals(".0", bmi.getCenterRightText());
        assertRing(2, 5, troubles);
    }

    @Test
    public void uncheckedAccountIsOfferedTheBodyExam() {
        signIn();
        MainActivity main = mainScreen();
        // Without a finished exam, the account's check flag is 2.
        assertEquals(2, App.getIsCheck());
        main.findViewById(R.id.bmiArcView).performClick();
        // Any ring opens this one dialog. Cancel hides it, another ring shows the same dialog
        // again, and the appointment button leads to BodyExamActivity.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_main_cancle).performClick();
        assertFalse(dialog.isShowing());
        main.findViewById(R.id.healthProblemArcView).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_main_appointment).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(BodyExamActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bmiStatusWordFollowsItsBounds() {
        signIn();
        MainActivity main = mainScreen();
        // Band edges: 18.5 still gets the lowest word, 18.6 to 24.9 the standard one, 25.0 to 28
        // the next, and 28.1 the top one.
        String[][] cases = {{"18.5", "偏瘦"}, {"18.6", "标准"}, {"24.9", "标准"}, {"25.0", "偏胖"}, {"28", "偏胖"}, {"28.1", "肥胖"}};
        for (String[] c : cases) {
            reply(main, "{\"isCheck\":1,\"info\":{\"bmi\":\"" + c[0] + "\"}}");
            // The BMI value serves as the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], text(main, R.id.bmiStatus));
        }
    }

    @Test
    public void emptyCountsGiveRingsOfNothingOutOfOne() {
        signIn();
        MainActivity main = mainScreen();
        // With every count and text empty, the analysis rings fall back to 0 of 1 and the BMI ring
        // to 0 of 100 with ".0".
        reply(main, "{\"isCheck\":1,\"info\":{\"date\":\"\",\"text\":\"\",\"hyhealthy\":\"\",\"hNum\":\"\","
                + "\"jhealthy\":\"\",\"jNum\":\"\",\"bmi\":\"\"}}");
        assertRing(0, 1, main.findViewById(R.id.healthProblemArcView));
        assertRing(0, 1, main.findViewById(R.id.subHealthArcView));
        ArcAnimationView bmi = main.findViewById(R.id.bmiArcView);
        assertRing(0, 100, bmi);
        assertEquals(".0", bmi.getCenterRightText());
        assertEquals("", text(main, R.id.lastExaminationDateTextView));
    }

    @Test
    public void aRingEndsItsAnimationUndrawnAndDrawsWithoutARightText() throws Exception {
        // An animated ring with value 2 is loaded inside loadUndrawn, so its animation thread
        // finishes before any draw.
        ArcAnimationView[] ring = new ArcAnimationView[1];
        loadUndrawn(() -> {
            ring[0] = new ArcAnimationView(RuntimeEnvironment.getApplication());
            ring[0].setHasAnim(true);
            ring[0].setCurrentHealthProblemNum(2); // of 20: 36 degrees
            ring[0].loadParams();
        });
        List<Object> shown = drawn(ring[0]);
        // The final draw shows the value, and a second draw repeats it exactly.
        assertTrue(shown.toString(), shown.contains("2"));
        assertEquals(shown, drawn(ring[0]));
        // Draws once a BMI ring inflated from the layout with no values set; the test passes if
        // that draw returns.
        drawn(LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.fragment_health, null).findViewById(R.id.bmiArcView));
    }
}
