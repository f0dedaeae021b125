/*
 * Drives the three pages of the body measurement screen (health troubles, sub-health and BMI)
 * against the backend server, for an account whose body exam is finished. Each test first calls
 * open, which signs in, posts any extra BMI records on the session cookie in s, and keeps the root
 * view of each page. The helpers then read texts, rows and dialogs from those roots. Replies
 * arrive on other threads, so every check after a click or a pull waits through waitFor, which
 * idles the main looper. One test stops the server and always starts it again on the same port.
 */
package cyratia.com.jindouyun;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.List;

import cyratia.com.jindouyun.activity.BodyMeasureMentActivity;
import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.fragment.BMIFragment;
import cyratia.com.jindouyun.fragment.HealthHiddenTroublesFragment;
import cyratia.com.jindouyun.fragment.SubHealthFragment;
import cyratia.com.jindouyun.ui.ArcAnimationView;
import cyratia.com.jindouyun.ui.BMIArcView;
import stubs.server.BackendServer;

import static cyratia.com.jindouyun.HealthTabTest.drawn;
import static cyratia.com.jindouyun.HealthTabTest.finishExam;
import static cyratia.com.jindouyun.HealthTabTest.loadUndrawn;
import static cyratia.com.jindouyun.HealthTabTest.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BodyMeasureTest extends BackendTestBase {
    /**
     * Expected summary lines for one and two health troubles. The account's own exam gives one,
     * and an extra record of 200 cm and 100 kg raises it to two.
     */
    private static final String T1 = "本次分析发现1项健康隐患", T2 = "本次分析发现2项健康隐患";
    /**
     * The same for sub-health: three from the exam, and four once the 200 cm, 100 kg record is the
     * latest.
     */
    private static final String S3 = "本次分析发现3项亚健康问题", S4 = "本次分析发现4项亚健康问题";

    /**
     * Cookie holder of the server session made in open; post reads and updates its single element.
     */
    private String[] s;
    private BodyMeasureMentActivity m;
    /**
     * Root views of the three pages, found once in open; all lookups in the tests are scoped to
     * them.
     */
    private View troubles, sub, bmi;

    /** Signs in a checked account (with extra BMI records added first) and opens the troubles ring's screen. */
    private void open(String... heightWeight) {
        // signIn leaves the app logged in. session opens a second login for posting straight to
        // the routes. finishExam makes the account checked, so the ring opens this screen instead
        // of the exam offer.
        String phone = signIn();
        s = session(phone);
        finishExam(s, phone);
        // Arguments come in height and weight pairs, so open("200", "100") adds one record; an odd
        // count would fail on the missing weight.
        for (int i = 0; i < heightWeight.length; i += 2) {
            post(s, "index/bmiAdd", "height", heightWeight[i], "weight", heightWeight[i + 1]);
        }
        MainActivity main = HealthTabTest.mainScreen();
        // The troubles ring starts this screen with fragmentIndex 0. Robolectric only records the
        // started intent, so it is built into an activity here.
        main.findViewById(R.id.healthProblemArcView).performClick();
        m = Robolectric.buildActivity(BodyMeasureMentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        troubles = page(HealthHiddenTroublesFragment.class);
        sub = page(SubHealthFragment.class);
        bmi = page(BMIFragment.class);
        // All three pages load at once, so open returns only when each page's info text has
        // arrived.
        waitFor(() -> text(troubles, R.id.healthInfoTextView).length() > 0
                && text(sub, R.id.subHealthInfoTextView).length() > 0 && text(bmi, R.id.bmiInfoTextView).length() > 0);
    }

    /**
     * Returns the view of the first fragment of class c held by the screen's manager; no match
     * fails the test with the class as its message.
     */
    private View page(Class<? extends Fragment> c) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(c);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Both pages use the same examinationMsgText id, so each lookup is scoped to its own page
     * root.
     */
    private void waitForTexts(String troublesText, String subText) {
        waitFor(() -> troublesText.equals(text(troubles, R.id.examinationMsgText)) && subText.equals(text(sub, R.id.examinationMsgText)));
    }

    /** The row view at position of a list (its header is position 0). */
    private static View row(View page, int listId, int position) {
        // The adapter counts the header, so position 1 is the first data row; getView builds a
        // fresh row with no recycled view.
        ListView l = page.findViewById(listId);
        return l.getAdapter().getView(position, null, l);
    }

    /** Opens the page's history dialog and picks the row at position once the dates have come. */
    private static void pickHistory(View page, int buttonId, int position) {
        page.findViewById(buttonId).performClick();
        // The date list fills from a reply, so the wait requires more rows than position before
        // the click.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView dates = d.findViewById(R.id.dateList);
        waitFor(() -> dates.getAdapter() != null && dates.getAdapter().getCount() > position);
        dates.performItemClick(null, position, 0);
        assertFalse(d.isShowing());
    }

    /** Title and advice text of the expert dialog opened from the first trouble row of a page. */
    private static String advice(View page, int listId) {
        // Taps the advice button on the first data row (position 1, after the header), then waits
        // for the dialog's list to become visible before reading it.
        row(page, listId, 1).findViewById(R.id.professinalAdvice).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView l = d.findViewById(R.id.adviceListview);
        waitFor(() -> l.getVisibility() == View.VISIBLE);
        ListAdapter a = l.getAdapter();
        // Joins the dialog title and the last row's advice text with a colon, so the expected
        // value is the trouble name, a colon, then its advice.
        return ((TextView) d.findViewById(R.id.dilogTitle)).getText() + ":"
                + text(a.getView(a.getCount() - 1, null, l), R.id.professionalAdviceTextValue);
    }

    /** Drags the pull-to-refresh view down; with release, lets go past the threshold. */
    private static void pull(View page, boolean release) {
        // The drag starts at y 10 and moves twice to y 200, all with one timestamp. The UP event
        // comes only with release, so without it the view is left mid-pull showing its release
        // label.
        ViewGroup v = page.findViewById(R.id.refreshView);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int a : release ? new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}
                : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE}) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 50, 200, 0));
        }
    }

    private static String pullLabel(View page) {
        // The refresh view's first child holds the pull label.
        return ((TextView) ((ViewGroup) page.findViewById(R.id.refreshView)).getChildAt(0)).getText().toString();
    }

    @Test
    public void pagesShowTheUsersAnalysisAdviceAndBmi() {
        // The exam account has height 175 and weight 70: 70 / 1.75² ≈ 22.86, shown as 22.9.
        open();
        assertEquals(T1, text(troubles, R.id.examinationMsgText));
        assertEquals("请重点关注：颈腰椎退变风险", text(troubles, R.id.healthInfoTextView));
        ArcAnimationView ring = troubles.findViewById(R.id.healthProblemArcView);
        // The troubles ring shows 1 out of a total of 5.
        assertEquals(1, ring.getCurrentHealthProblemNum(), 0);
        assertEquals(5, ring.getTotalHealthProblemCount(), 0);
        View row = row(troubles, R.id.healthTroubleListView, 1);
        assertEquals("颈腰椎退变风险", text(row, R.id.healthToubleName));
        ListView coef = row.findViewById(R.id.coefficientListView);
        // Row 1 is the first trouble; the first row of its nested coefficient list carries the
        // status.
        assertEquals("偏低", text(coef.getAdapter().getView(0, null, coef), R.id.troubleCoefficientStatus));
        assertEquals("颈腰椎退变风险:避免久坐低头，每小时起身活动，睡硬度适中的床垫。", advice(troubles, R.id.healthTroubleListView));

        assertEquals(S3, text(sub, R.id.examinationMsgText));
        assertEquals("亚健康提示：肌肉疲劳、心肺耐力不足、柔韧性下降", text(sub, R.id.subHealthInfoTextView));
        assertEquals("肌肉疲劳:运动前后充分热身和拉伸，保证休息与补水。", advice(sub, R.id.subHealthListView));

        BMIArcView arc = bmi.findViewById(R.id.bmiArcView);
        // The ring splits 22.9 into the whole 22 as its number and ".9" as its right-hand text.
        assertEquals(22, arc.getCurrentBMINum(), 0);
        assertEquals(".9", arc.getCenterRightText());
        assertEquals("体重70公斤", arc.getWeight());
        assertEquals("BMI 22.9，标准", text(bmi, R.id.examinationMsgText));
        ((EditText) bmi.findViewById(R.id.bmi_height_edit)).setText("200");
        ((EditText) bmi.findViewById(R.id.bmi_weight_edit)).setText("100");
        // 200 cm and 100 kg give 100 / 2.0² = 25.0, which is the lower edge of the next status
        // band, so the status word changes along with the weight.
        bmi.findViewById(R.id.computerBMI).performClick();
        waitFor(() -> "体重100公斤".equals(arc.getWeight()));
        assertEquals("添加成功.", ShadowToast.getTextOfLatestToast());
        assertEquals("BMI 25.0，偏胖", text(bmi, R.id.examinationMsgText));
    }

    @Test
    public void historyDatePickedOnEitherPageReloadsBothAnalysisPages() {
        // The added 200/100 record is the latest, so both pages open at two troubles and four
        // sub-health problems.
        open("200", "100");
        waitForTexts(T2, S4);
        // Row 1 of the sub-health history is the older exam date. Picking it on that page also
        // reloads the troubles page, back to one and three.
        pickHistory(sub, R.id.historyExaminationTextView, 1);
        waitForTexts(T1, S3);
        // Row 0 on the troubles page is the newest date again.
        pickHistory(troubles, R.id.historyList, 0);
        waitForTexts(T2, S4);
    }

    @Test
    public void pagesRecreatedByTheirManagerKeepOneHeaderAndReload() {
        open();
        // Detaching and then attaching each fragment with commitNow rebuilds its view at once. The
        // lists must then reload without adding a second header.
        FragmentManager fm = m.getSupportFragmentManager();
        for (Fragment f : fm.getFragments()) {
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        ListView t = troubles.findViewById(R.id.healthTroubleListView), su = sub.findViewById(R.id.subHealthListView);
        // The counts include the header: 2 is the header plus one trouble, and 4 is the header
        // plus three sub-health rows.
        waitFor(() -> t.getAdapter().getCount() == 2 && su.getAdapter().getCount() == 4);
        assertEquals(1, t.getHeaderViewsCount());
        assertEquals(1, su.getHeaderViewsCount());
        assertEquals("颈腰椎退变风险", text(row(troubles, R.id.healthTroubleListView, 1), R.id.healthToubleName));
    }

    /** With the stand-in down, each page's history dialog reports the failed reply. */
    @Test
    public void historyListsReportAFailedReply() {
        open();
        // Keeps the port because startServer put the server URL in the system property only once;
        // restarting on the same port keeps that URL valid for later tests.
        int port = URI.create(server.url()).getPort();
        server.stop();
        try {
            // Each entry holds a page root, its history button id and the expected toast. The BMI
            // page's message ends with a different stop mark from the other two.
            Object[][] pages = {{troubles, R.id.historyList, "系统异常!"}, {sub, R.id.historyExaminationTextView, "系统异常!"},
                    {bmi, R.id.historyExaminationTextView, "系统异常。"}};
            for (Object[] p : pages) {
                // Clears the toast record, so the wait cannot match the previous page's toast.
                ShadowToast.reset();
                ((View) p[0]).findViewById((int) p[1]).performClick();
                waitFor(() -> p[2].equals(ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            // Runs even if a wait times out, so a failure here does not leave later tests without
            // a server.
            server = BackendServer.start(port);
        }
    }

    @Test
    public void bmiHistoryPickShowsThatRecord() {
        // With the extra record, the BMI page opens on 100 kg. History row 1 is the exam's 70 kg
        // record, which brings back 22.9 and ".9".
        open("200", "100");
        BMIArcView arc = bmi.findViewById(R.id.bmiArcView);
        assertEquals("体重100公斤", arc.getWeight());
        pickHistory(bmi, R.id.historyExaminationTextView, 1);
        waitFor(() -> "体重70公斤".equals(arc.getWeight()));
        assertEquals(".9", arc.getCenterRightText());
    }

    @Test
    public void pullToRefreshReloadsEachPageUnderItsOwnTime() {
        open();
        // Posted outside the app, so no page shows it until that page reloads.
        post(s, "index/bmiAdd", "height", "200", "weight", "100");
        pull(sub, true);
        // Only the pulled sub-health page reloads: sub-health reaches four while troubles stays at
        // one.
        waitForTexts(T1, S4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The troubles page has not been refreshed by a pull yet, so a drag without release shows
        // only the bare release label.
        pull(troubles, false);
        assertEquals("松开刷新", pullLabel(troubles));
        pull(troubles, true);
        waitForTexts(T2, S4);
        pull(bmi, true);
        waitFor(() -> "体重100公斤".equals(((BMIArcView) bmi.findViewById(R.id.bmiArcView)).getWeight()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull(sub, false);
        // After its own pull, the sub-health page's release label gains a second line with its
        // last update time.
        assertTrue(pullLabel(sub), pullLabel(sub).startsWith("松开刷新\n最后更新："));
    }

    @Test
    public void bmiAddNeedsBothValuesAndReportsARefusal() {
        open();
        EditText height = bmi.findViewById(R.id.bmi_height_edit), weight = bmi.findViewById(R.id.bmi_weight_edit);
        // With only a height, the click opens no dialog and leaves the typed height in place.
        height.setText("170");
        Dialog before = ShadowDialog.getLatestDialog();
        bmi.findViewById(R.id.computerBMI).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals("170", height.getText().toString());
        // A weight of 0 is sent and refused by the server: the error toast appears and the ring
        // keeps 70 kg.
        weight.setText("0");
        bmi.findViewById(R.id.computerBMI).performClick();
        waitFor(() -> "系统异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("体重70公斤", ((BMIArcView) bmi.findViewById(R.id.bmiArcView)).getWeight());
    }

    @Test
    public void bmiRingEndsUndrawnOnTheWholeBmi() throws Exception {
        for (int value : new int[]{22, 40}) { // 103.8 and (past the 270 of the ring) 283.6 degrees
            // The array cell lets the lambda assign the view. Building it inside loadUndrawn means
            // any threads the constructor starts are waited for too.
            BMIArcView[] arc = new BMIArcView[1];
            loadUndrawn(() -> arc[0] = new BMIArcView(RuntimeEnvironment.getApplication()));
            loadUndrawn(() -> {
                arc[0].setCurrentBMINum(value);
                arc[0].loadParams();
            });
            // The drawn texts must contain the whole BMI, and a second draw must match the first,
            // so the ring's end state is fixed once its threads have finished.
            List<Object> shown = drawn(arc[0]);
            assertTrue(shown.toString(), shown.contains(value + ""));
            assertEquals(shown, drawn(arc[0]));
        }
    }
}
