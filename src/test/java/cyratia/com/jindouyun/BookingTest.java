/*
 * Walks the booking flow through its activities against the backend server: booking a body exam
 * from the service tab, choosing an address, confirming, then following the order through details,
 * payment and evaluation. The navigation helpers come from OrderSteps. An order's id travels
 * between screens as the "1" extra of an intent. After advance is given that id, a reload of the
 * details screen shows a later status. A small content provider acts as the phone book, so the
 * contact pick has rows to read.
 */
package cyratia.com.jindouyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cyratia.com.jindouyun.activity.*;
import cyratia.com.jindouyun.adapter.ServiceFragmentAdapter;
import cyratia.com.jindouyun.fragment.SubHealthyStoreFragment;
import cyratia.com.jindouyun.utils.Site;

import static cyratia.com.jindouyun.OrderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BookingTest extends BackendTestBase {

    /** The phone book: contact 7 has a mobile and a home number. */
    public static class Contacts extends ContentProvider {
        /**
         * Ignores the uri, projection and selection, and returns the same two rows for every
         * query: contact 7 with a mobile number and a home number.
         */
        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.HAS_PHONE_NUMBER, Phone.NUMBER, Phone.TYPE});
            c.addRow(new Object[]{"7", 1, "13912345678", Phone.TYPE_MOBILE});
            c.addRow(new Object[]{"7", 1, "010-88888888", Phone.TYPE_HOME});
            return c;
        }

        // nothing else is asked of the phone book
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void bodyExamIsBookedFromTheServiceTabThenPaidAndEvaluated() {
        String phone = signIn();
        String address = "北京市海淀区中关村大街1号3号楼501";
        // Saves a default address straight on the server; the site list then shows it as street
        // and number joined, the value kept in address.
        post(session(phone), "userInfo/addMyAddress", "address", "北京市海淀区中关村大街1号", "number", "3号楼501", "defaultAddress", "1");
        MainActivity main = mainTab(R.id.serviceSwitch);
        tap(main, R.id.body_exam_text);
        BodyExamActivity exam = next(main, BodyExamActivity.class);
        tap(exam, R.id.appointment_start_text);
        ActivityController<AppointmentActivity> bc = Robolectric.buildActivity(AppointmentActivity.class, nextStarted(exam)).setup();
        AppointmentActivity booking = bc.get();
        // The form fills in the phone from the account, so this wait also means the account reply
        // has arrived.
        waitFor(() -> phone.equals(text(booking, R.id.input_your_phonenum)));
        // Two taps on add take the head count from 1 to 3.
        tap(booking, R.id.appointment_add);
        tap(booking, R.id.appointment_add);
        tap(booking, R.id.appointment_rb2);

        tap(booking, R.id.appointment_your_address);
        SiteActivity site = next(booking, SiteActivity.class);
        ListView rows = site.findViewById(R.id.site_list);
        // The rows come from a reply, so the click waits for the adapter.
        waitFor(() -> rows.getAdapter() != null);
        rows.performItemClick(null, 0, 0);
        assertTrue(site.isFinishing());
        // Takes the booking screen through pause, stop, start and resume, as when SiteActivity
        // closes over it, before waiting for the chosen address.
        bc.pause().stop().start().resume();
        waitFor(() -> address.equals(text(booking, R.id.appointment_your_address)));

        tap(booking, R.id.appointment_commit);
        // The confirm dialog repeats the chosen time option and the head count of 3.
        assertEquals("非工作日", dialogText(R.id.time_text));
        assertEquals("3", dialogText(R.id.renshu_text));
        tapInDialog(R.id.cancle_sure);
        // Confirming starts the details screen and finishes the booking screen; the started intent
        // carries the order id as extra "1".
        Intent opened = nextStarted(booking);
        assertTrue(booking.isFinishing());
        DetailsActivity details = open(DetailsActivity.class, opened);
        waitFor(() -> "3".equals(text(details, R.id.people_num)));
        assertEquals("非工作日", text(details, R.id.yueyetime_text));
        assertEquals(address, text(details, R.id.dizhi_text));
        // Three people are priced at 300元 and 360元, that is 100 and 120 a head.
        assertEquals("300元", text(details, R.id.yh_text));
        assertEquals("360元", text(details, R.id.je_text));
        assertEquals("取消预约", text(details, R.id.qj_text));

        // After advance on this order, a pull reloads the details screen to the completed status;
        // the pay button then leads to SuccessActivity.
        advance(opened.getStringExtra("1"), 5);
        pull(details.findViewById(R.id.refreshView), 200);
        waitFor(() -> "已完成".equals(text(details, R.id.qj_text)));
        tap(details, R.id.fukuan_button);
        SuccessActivity paid = next(details, SuccessActivity.class);
        tap(paid, R.id.qinlu);
        EvaluateActivity evaluate = next(paid, EvaluateActivity.class);
        waitFor(() -> "300元".equals(text(evaluate, R.id.yh_text_pj)));
    }

    @Test
    public void bookingPricesTheHeadCountTakesAContactsMobileAndAsksForEachMissingField() {
        // Registers the phone book under the contacts authority, so the pick's query reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        signIn();
        // Emptying the static site list leaves the form with no address, which the last validation
        // step below needs.
        Site.sitelis = new ArrayList<>();
        AppointmentActivity a = open(AppointmentActivity.class, null);
        waitFor(() -> "张三".equals(text(a, R.id.input_your_name)));
        // The count starts at 1 and minus keeps it there; add then gives 2 and a total of 200.
        tap(a, R.id.appointment_minus);
        assertEquals("1", text(a, R.id.appointment_peoplenum));
        tap(a, R.id.appointment_add);
        assertEquals("200", text(a, R.id.appointment_all_money));
        EditText people = a.findViewById(R.id.appointment_peoplenum);
        // Typing 5 prices 500, at 100 a head, and copies the count to appointment_pnum; minus from
        // there gives 400.
        people.setText("5");
        assertEquals("500", text(a, R.id.appointment_for_free));
        assertEquals("5", text(a, R.id.appointment_pnum));
        tap(a, R.id.appointment_minus);
        assertEquals("400", text(a, R.id.appointment_for_free));
        // An empty count shows a toast and leaves the last price, 400, in place.
        people.setText("");
        assertEquals("请输入正确的人数", ShadowToast.getTextOfLatestToast());
        assertEquals("400", text(a, R.id.appointment_for_free));

        tap(a, R.id.address_book);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Hands back contact 7 as the pick result; of its two numbers, the form takes the mobile.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals("13912345678", text(a, R.id.input_your_phonenum));

        // Each step blanks the next required field in turn (name, then phone, then address) and
        // expects that field's prompt.
        String[][] steps = {{"", "", "请输入姓名"}, {"张三", "", "请输入手机号"}, {"张三", "13900000000", "请选择地址"}};
        for (String[] step : steps) {
            type(a, R.id.input_your_name, step[0]);
            type(a, R.id.input_your_phonenum, step[1]);
            tap(a, R.id.appointment_commit);
            assertEquals(step[2], dialogText(R.id.improve_info_info));
            tapInDialog(R.id.improve_info_sure);
            // The prompt's confirm button must close the dialog before the next step.
            assertFalse(dialog().isShowing());
        }
    }

    @Test
    public void detailsCancelOnlyUntilTheStaffArrivesAndShowTheCancelledOrder() {
        String[] s = session(signIn());
        // The order is advanced 3 steps, which fills its arrival time on the details screen.
        String arrived = book(s);
        advance(arrived, 3);
        DetailsActivity late = open(DetailsActivity.class, new Intent().putExtra("1", arrived));
        waitFor(() -> !text(late, R.id.yidao_text_time).isEmpty());
        // Tapping cancel on an order whose staff has arrived opens no new dialog.
        Dialog before = dialog();
        tap(late, R.id.qj_text);
        assertSame(before, dialog());

        // A fresh order still offers cancel; after confirming, the label turns to cancelled and
        // the pay button is hidden.
        DetailsActivity d = open(DetailsActivity.class, new Intent().putExtra("1", book(s)));
        waitFor(() -> "取消预约".equals(text(d, R.id.qj_text)));
        tap(d, R.id.qj_text);
        tapInDialog(R.id.cancle_sure);
        waitFor(() -> "已取消".equals(text(d, R.id.qj_text)));
        assertEquals(View.INVISIBLE, d.findViewById(R.id.fukuan_button).getVisibility());

        // Customer service shows a not-yet-open notice. The phone button asks to confirm, then
        // starts ACTION_CALL to the fixed number.
        tap(d, R.id.kefu);
        assertEquals("在线客服暂未开通", dialogText(R.id.improve_info_info));
        tap(d, R.id.phone);
        tapInDialog(R.id.phone_sure);
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    @Test
    public void detailsFirstReplyWithAnotherStatusStillShowsItsTimeline() {
        signIn();
        // Order "0" is never booked; the test sends its own reply to the screen's handler as
        // message 28.
        DetailsActivity d = open(DetailsActivity.class, new Intent().putExtra("1", "0"));
        // Status 2 with a list whose second entry has an empty addtime: the first time must still
        // reach its line of the timeline.
        d.getHandler().obtainMessage(28, "{\"status\":2,\"list\":[{\"addtime\":\"2024-05-01 09:00\"},{\"addtime\":\"\"}]}").sendToTarget();
        waitFor(() -> "2024-05-01 09:00".equals(text(d, R.id.yuey_text_time)));
    }

    @Test
    public void serviceTabOpensTheStoreBesideTheBodyExamPage() {
        signIn();
        Site.sitelis = new ArrayList<>();
        MainActivity main = mainTab(R.id.serviceSwitch);
        tap(main, R.id.sub_health_store);
        SubHealthStoreActivity store = next(main, SubHealthStoreActivity.class);
        ViewPager pager = store.findViewById(R.id.viewPager);
        // The store page is current and its tab is the indicator's second; tapping the first tab
        // moves the pager to item 0.
        assertTrue(((ServiceFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof SubHealthyStoreFragment);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) store.findViewById(R.id.viewPagerIndicator)).getChildAt(0);
        assertEquals("亚健康商城", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(0).performClick();
        waitFor(() -> pager.getCurrentItem() == 0);
        tap(store, R.id.start_yuyue);
        next(store, AppointmentActivity.class);
        tap(store, R.id.startjce);
        ReferActivity refer = next(store, ReferActivity.class);
        // The typed code reaches PresentActivity as its "1" extra.
        type(refer, R.id.shuru, "JDY2024A");
        tap(refer, R.id.tijiao);
        assertEquals("JDY2024A", next(refer, PresentActivity.class).getIntent().getStringExtra("1"));
    }
}
