/*
 * Exercises the my-orders list, its pull-to-refresh paging and the evaluate screen against the
 * backend that the tests post to. Each test books orders with a session of a newly signed-in
 * account through OrderSteps, moves some of them along with advance, then opens MyindentList or
 * EvaluateActivity and reads their rows and fields. The list helpers below reach into the refresh
 * layout: its second child is the ListView, whose adapter position 0 is a header, so order row i
 * sits at position i + 1. Two tests swap an activity's Handler so that one reply is dropped, then
 * hand the original Handler a message to drive the failure path.
 */
package cyratia.com.jindouyun;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cyratia.com.jindouyun.activity.*;

import static cyratia.com.jindouyun.OrderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends BackendTestBase {

    /**
     * Child 0 of the refresh layout is the header that shows while a refresh runs (the
     * failed-reload test checks its visibility), and child 1 is the list.
     */
    private static ListView rows(MyindentList a) {
        return (ListView) ((ViewGroup) a.findViewById(R.id.dingdina_list)).getChildAt(1);
    }

    /** The order rows shown (the list has a header row). */
    private static int count(MyindentList a) {
        // Before any reply has set an adapter there are no rows. Otherwise the header is
        // subtracted, so an adapter count of 5 means 4 orders.
        return rows(a).getAdapter() == null ? 0 : rows(a).getCount() - 1;
    }

    private static View row(MyindentList a, int i) {
        // Asks the adapter for a fresh view of order i, skipping the header. With a null
        // convertView no earlier view is reused, so the row reflects the current data.
        return rows(a).getAdapter().getView(i + 1, null, rows(a));
    }

    private static String word(MyindentList a, int i, int id) {
        return ((TextView) row(a, i).findViewById(id)).getText().toString();
    }

    private static Intent tapRow(MyindentList a, int i) {
        // Returns the intent that the click started, or null if the click started nothing.
        row(a, i).findViewById(R.id.wodeding).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Scrolls to the end of the list, pulls it up and waits for the rows. */
    private static void pullUp(MyindentList a, int rows) {
        // Selecting the last position scrolls to the bottom. The up-pull is made only once that
        // row is visible, because the load of the next page is checked by waiting for the total to
        // reach rows.
        rows(a).setSelection(rows(a).getCount() - 1);
        waitFor(() -> rows(a).getLastVisiblePosition() == rows(a).getCount() - 1);
        pull(a.findViewById(R.id.dingdina_list), -200);
        waitFor(() -> count(a) == rows);
    }

    @Test
    public void myOrdersPageThroughBothKindsAndOpenTheirDetails() {
        // Six orders are booked in this order: a coded test, a booking that is cancelled at once,
        // three bookings and then the newest. The list shows the newest first, so row 0 is newest,
        // rows 1 to 3 are the plain bookings, and the cancelled booking and the coded test fall to
        // rows 4 and 5 on the second page.
        String[] s = session(signIn());
        String test = bookCode(s, "JDY2024I");
        post(s, "order/qxOrder", "order_id", book(s));
        book(s);
        book(s);
        book(s);
        String newest = book(s);
        MainActivity main = mainTab(R.id.mineSwitch);
        tap(main, R.id.home_page_order);
        // The controller is kept so that the activity can later go through pause and resume.
        ActivityController<MyindentList> c = Robolectric.buildActivity(MyindentList.class, nextStarted(main)).setup();
        MyindentList list = c.get();
        waitFor(() -> count(list) == 4);
        assertEquals("预约成功", word(list, 0, R.id.text_fuwujiesu));
        pullUp(list, 6);
        assertEquals("已取消", word(list, 4, R.id.text_fuwujiesu));
        assertEquals("预约成功", word(list, 5, R.id.text_zhengzaijiance));
        assertEquals("服务人员：张晓(JDY001)", word(list, 5, R.id.text_personal_name));
        // A coded-test row opens PersonallyxqActivity and a booking row opens DetailsActivity,
        // each carrying the order id under extra "1".
        Intent opened = tapRow(list, 5);
        assertEquals(PersonallyxqActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(test, opened.getStringExtra("1"));
        opened = tapRow(list, 0);
        assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest, opened.getStringExtra("1"));

        // Resuming loads the first page again, so the count returns to 4 rather than staying at 6.
        c.pause().stop().start().resume();
        waitFor(() -> count(list) == 4);
        // After the newest order is cancelled on the server, a down-pull must refresh row 0 to the
        // cancelled status.
        post(s, "order/qxOrder", "order_id", newest);
        pull(list.findViewById(R.id.dingdina_list), 200);
        waitFor(() -> "已取消".equals(word(list, 0, R.id.text_fuwujiesu)));
        pullUp(list, 6);
    }

    @Test
    public void aFailedReloadOfMyOrdersEndsTheRefresh() {
        // requestsDone drains the first load before the swap, so the swapped Handler catches only
        // the reload.
        book(session(signIn()));
        MyindentList list = open(MyindentList.class, null);
        waitFor(() -> count(list) == 1);
        requestsDone();
        Handler own = list.getHandler();
        list.setHandler(new Handler(Looper.getMainLooper())); // the reload's reply is lost
        ViewGroup ptr = list.findViewById(R.id.dingdina_list);
        pull(ptr, 200);
        // The header stays visible because no reply has ended the refresh.
        assertEquals(View.VISIBLE, ptr.getChildAt(0).getVisibility());
        list.setHandler(own);
        own.obtainMessage(29, "").sendToTarget(); // what a failed request delivers
        // After a second of idling the header must be gone, which shows that the failure message
        // alone ends the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, ptr.getChildAt(0).getVisibility());
    }

    @Test
    public void evaluateButtonOfATestOrABookingOpensOnlyForAnEndedOne() {
        // Five orders, newest first: a running booking (row 0), a booking advanced five steps (row
        // 1), running coded test L (row 2), coded test K advanced two steps (row 3) and cancelled
        // test J (row 4, on the second page). Bookings carry btn_pingjia2 and coded tests carry
        // btn_pingjia.
        String[] s = session(signIn());
        post(s, "order/qxOrder", "order_id", bookCode(s, "JDY2024J"));
        String ended = bookCode(s, "JDY2024K");
        advance(ended, 2);
        bookCode(s, "JDY2024L");
        String endedBooking = book(s);
        advance(endedBooking, 5);
        book(s);
        MyindentList list = open(MyindentList.class, null);
        waitFor(() -> count(list) == 4);
        // Row 1 is the booking advanced five steps, so its button opens EvaluateActivity for that
        // order.
        row(list, 1).findViewById(R.id.btn_pingjia2).performClick();
        EvaluateActivity e = open(EvaluateActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals(endedBooking, e.getIntent().getStringExtra("1"));
        waitFor(() -> "张晓(JDY001)".equals(text(e, R.id.nmae_text)));
        tap(e, R.id.manyi);
        rate(e, R.id.shuiping_text_pj, 4);
        rate(e, R.id.fuwu_ratir, 5);
        rate(e, R.id.xiaolui_text_pj, 3);
        type(e, R.id.pjia_editext, "准时");
        tap(e, R.id.qinjia_text);
        tapInDialog(R.id.evaluate_sure);
        waitFor(e::isFinishing);
        // Row 0 has not been advanced, so its button only shows a toast and starts nothing.
        row(list, 0).findViewById(R.id.btn_pingjia2).performClick();
        assertEquals("你有正在进行的订单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        pull(list.findViewById(R.id.dingdina_list), 200);
        // Once the evaluation is sent, a reload turns row 1's button into the view-evaluation
        // label.
        waitFor(() -> "查看评价".equals(word(list, 1, R.id.btn_pingjia2)));

        row(list, 2).findViewById(R.id.btn_pingjia).performClick();
        assertEquals("你有正在进行的订单", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        row(list, 3).findViewById(R.id.btn_pingjia).performClick();
        assertEquals(ended, shadowOf(list).getNextStartedActivity().getStringExtra("1"));

        // Test K is evaluated directly through the route with type 2, not through the screen. A
        // reload must then relabel its button.
        post(s, "order/addComment", "order_id", ended, "type", "2", "professional", "3.0", "service", "3.0", "efficiency", "3.0", "content", "");
        pull(list.findViewById(R.id.dingdina_list), 200);
        waitFor(() -> "查看评价".equals(word(list, 3, R.id.btn_pingjia)));
        pullUp(list, 5);
        // The cancelled test on the second page hides its button.
        assertEquals(View.GONE, row(list, 4).findViewById(R.id.btn_pingjia).getVisibility());
        // Row 4's view, whose button is GONE, is handed back as convertView for the running test
        // at position 3. The button must come back VISIBLE rather than keep the recycled state.
        View recycled = rows(list).getAdapter().getView(2 + 1, row(list, 4), rows(list)); // the cancelled row for the running test
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.btn_pingjia).getVisibility());
    }

    private static void rate(EvaluateActivity e, int bar, float stars) {
        ((RatingBar) e.findViewById(bar)).setRating(stars);
    }

    @Test
    public void evaluateHidesItsSpinnerWhenTheOrderRequestFails() {
        // The Handler is swapped before setup, so the request sent while the screen starts gets no
        // reply and the spinner dialog stays up.
        ActivityController<EvaluateActivity> c = Robolectric.buildActivity(EvaluateActivity.class, new Intent().putExtra("1", "0"));
        Handler own = c.get().getHandler();
        c.get().setHandler(new Handler(Looper.getMainLooper())); // the request's reply is lost
        c.setup();
        assertTrue(dialog().isShowing());
        // Sending message 34 through the screen's own Handler must show the network-error toast
        // and dismiss the spinner.
        own.obtainMessage(34, "").sendToTarget(); // what a failed request delivers
        waitFor(() -> true);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void anEndedOrderIsRatedOnceWithAFaceThreeBarsAndText() {
        String id = book(session(signIn()));
        // Five advance steps end the booking, so the evaluate screen accepts a rating for it.
        advance(id, 5);
        EvaluateActivity e = open(EvaluateActivity.class, new Intent().putExtra("1", id));
        waitFor(() -> "张晓(JDY001)".equals(text(e, R.id.nmae_text)));
        assertEquals("120", text(e, R.id.yuan_text));
        assertEquals("100元", text(e, R.id.yh_text_pj));
        tap(e, R.id.manyi);
        rate(e, R.id.shuiping_text_pj, 4);
        rate(e, R.id.fuwu_ratir, 5);
        // With the face and two bars set but no third bar and no text, the submit is refused with
        // a toast and no confirm dialog opens.
        tap(e, R.id.qinjia_text);
        assertEquals("请完善你的评论", ShadowToast.getTextOfLatestToast());
        rate(e, R.id.xiaolui_text_pj, 3);
        type(e, R.id.pjia_editext, "很专业");
        tap(e, R.id.qinjia_text);
        tapInDialog(R.id.evaluate_sure);
        waitFor(e::isFinishing);

        // Reopening the same order shows the stored evaluation: its label, text, face word, and
        // bars as indicators holding the rating of 4, and a second submit is refused.
        EvaluateActivity seen = open(EvaluateActivity.class, new Intent().putExtra("1", id));
        waitFor(() -> "已评价".equals(text(seen, R.id.qinjia_text)));
        assertEquals("你的评价为：很专业", text(seen, R.id.nide));
        assertEquals("满意", text(seen, R.id.manyi_text_pj));
        RatingBar level = seen.findViewById(R.id.shuiping_text_pj);
        assertEquals(4f, level.getRating(), 0.01);
        assertTrue(level.isIndicator());
        tap(seen, R.id.qinjia_text);
        assertEquals("你已经评论过了", ShadowToast.getTextOfLatestToast());

        // Tapping fukuan_button opens a dialog with share_QQ. Choosing it replaces the dialog with
        // one that has a title_text, and the test waits for that before reading it.
        tap(seen, R.id.fukuan_button);
        tapInDialog(R.id.share_QQ);
        waitFor(() -> dialog().findViewById(R.id.title_text) != null);
        assertEquals("QQ分享", dialogText(R.id.title_text));
        assertEquals("分享成功", dialogText(R.id.improve_info_info));
    }
}
