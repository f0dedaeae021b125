/*
 * Covers booking with a service code: a code typed on the body exam or refer screen opens
 * PresentActivity filled in from the backend, the address can be changed through SiteActivity, and
 * committing after the confirmation dialog opens the order detail screen. Later tests cover how an
 * order can end: evaluated once the server moves it on, cancelled only while not started, or
 * blocked for an account without a phone. Steps such as session, tap, open, advance and bookCode
 * come from OrderSteps and the base class. Site.sitelis is replaced with an empty list before
 * screens that read it are opened directly.
 */
package cyratia.com.jindouyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cyratia.com.jindouyun.activity.*;
import cyratia.com.jindouyun.utils.Site;

import static cyratia.com.jindouyun.OrderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServiceCodeTest extends BackendTestBase {

    @Test
    public void codeFromTheBodyExamScreenBooksATestThatEndsAndIsEvaluated() {
        String phone = signIn();
        String[] s = session(phone);
        // Of the two addresses, the screen later shows the one saved with defaultAddress "2", so
        // that is the value the prefill treats as the default.
        post(s, "userInfo/addMyAddress", "address", "上海市徐汇区漕溪北路88号", "number", "12楼", "defaultAddress", "2");
        post(s, "userInfo/addMyAddress", "address", "上海市静安区南京西路1号", "number", "5楼", "defaultAddress", "1");
        MainActivity main = mainTab(R.id.serviceSwitch);
        tap(main, R.id.body_exam_text);
        BodyExamActivity exam = next(main, BodyExamActivity.class);
        exam.onUpGesture(1);
        type(exam, R.id.service_code_edit, "JDY2024D");
        tap(exam, R.id.submit_text);

        // The controller is kept so that the screen's lifecycle can be cycled after the address
        // pick.
        ActivityController<PresentActivity> pc = Robolectric.buildActivity(PresentActivity.class, nextStarted(exam)).setup();
        PresentActivity present = pc.get();
        // The staff name and the phone arrive in separate replies, so both are awaited before the
        // fields that share those replies are checked.
        waitFor(() -> "李明(JDY002)".equals(text(present, R.id.kefu_text)) && phone.equals(text(present, R.id.input_your_phonenum)));
        assertEquals("张三", text(present, R.id.input_your_name));
        assertEquals("29", text(present, R.id.appointment_for_free));
        assertEquals("99", text(present, R.id.appointment_all_money));
        assertEquals("上海市徐汇区漕溪北路88号12楼", text(present, R.id.appointment_your_address));

        tap(present, R.id.appointment_your_address);
        ListView rows = next(present, SiteActivity.class).findViewById(R.id.site_list);
        waitFor(() -> rows.getAdapter() != null);
        // Position 1 is the second row, the address saved with defaultAddress "1", as the check
        // two lines down confirms.
        rows.performItemClick(null, 1, 1);
        // Returning through pause, stop, start and resume copies how the user comes back from
        // SiteActivity; the next line relies on the screen refreshing the address during this
        // cycle.
        pc.pause().stop().start().resume();
        String picked = text(present, R.id.appointment_your_address);
        // Containment rather than equality lets the street and the floor be joined in any format;
        // on failure the message shows the actual text.
        assertTrue(picked, picked.contains("上海市静安区南京西路1号") && picked.contains("5楼"));
        tap(present, R.id.appointment_commit);
        assertEquals(picked, dialogText(R.id.dizhi_text));
        tapInDialog(R.id.cancle_sure);

        // Extra "1" of this intent carries the new order id, used to move the order on the server
        // and again for the evaluation screen.
        Intent opened = nextStarted(present);
        PersonallyxqActivity order = open(PersonallyxqActivity.class, opened);
        waitFor(() -> "李明(JDY002)".equals(text(order, R.id.kefu_nmae)));
        assertEquals(picked, text(order, R.id.dizhi_text));
        assertEquals("29元", text(order, R.id.yh_text));
        assertEquals("取消预约", text(order, R.id.fukuan_button));
        // After the order is moved to state 2 on the server, only the pull-to-refresh reloads it,
        // hiding the cancel button and enabling the evaluation link.
        advance(opened.getStringExtra("1"), 2);
        pull(order.findViewById(R.id.refreshView), 200);
        waitFor(() -> order.findViewById(R.id.fukuan_button).getVisibility() == View.INVISIBLE);
        tap(order, R.id.qj_text);
        assertEquals(opened.getStringExtra("1"), next(order, EvaluateActivity.class).getIntent().getStringExtra("1"));
    }

    @Test
    public void aPickedNumberAndTypedNameOutlastTheProfileReloadAndBookDespiteAFailedLookup() {
        // The contacts provider from BookingTest answers the contact pick below.
        Robolectric.setupContentProvider(BookingTest.Contacts.class, ContactsContract.AUTHORITY);
        signIn();
        Site.sitelis = new ArrayList<>();
        // The controller is built but not yet set up, so the handler can be swapped before setup
        // sends its requests.
        ActivityController<PresentActivity> pc = Robolectric.buildActivity(PresentActivity.class, new Intent().putExtra("1", "JDY2024C"));
        PresentActivity present = pc.get();
        Handler own = present.getHandler();
        present.setHandler(new Handler(Looper.getMainLooper())); // the lookup and profile replies are lost
        pc.setup();
        present.setHandler(own);
        own.obtainMessage(32, "").sendToTarget(); // what a failed request delivers
        type(present, R.id.input_your_name, "李四");
        tap(present, R.id.address_book);
        Intent pick = shadowOf(present).getNextStartedActivity();
        pc.pause().stop();
        // Clearing mark_phone while the screen is stopped makes the wait below prove that the pick
        // result set it again.
        ReflectionHelpers.setField(present, "mark_phone", null);
        pc.start();
        // The result arrives between start and resume, the order in which the system delivers a
        // picked result before the screen resumes.
        shadowOf(present).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        pc.resume();
        waitFor(() -> ReflectionHelpers.getField(present, "mark_phone") != null);
        // The number comes from contact 7 of the test provider; the typed name must survive the
        // same round trip.
        assertEquals("13912345678", text(present, R.id.input_your_phonenum));
        assertEquals("李四", text(present, R.id.input_your_name));

        ((TextView) present.findViewById(R.id.appointment_your_address)).setText("上海");
        tap(present, R.id.appointment_commit);
        tapInDialog(R.id.cancle_sure);
        assertEquals(PersonallyxqActivity.class.getName(), nextStarted(present).getComponent().getClassName());
    }

    @Test
    public void referScreenTakesACodeOnlyUntilItIsUsed() {
        String[] s = session(signIn());
        Site.sitelis = new ArrayList<>();
        ReferActivity refer = open(ReferActivity.class, null);
        // The first submit is accepted because the code is still unused; bookCode then uses it up
        // on the server.
        type(refer, R.id.shuru, "JDY2024E");
        tap(refer, R.id.tijiao);
        assertEquals("JDY2024E", next(refer, PresentActivity.class).getIntent().getStringExtra("1"));
        bookCode(s, "JDY2024E");
        tap(refer, R.id.tijiao);
        // A used code only produces this toast; the null check below confirms no screen was
        // started for it.
        waitFor(() -> "你的服务码不对".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(refer).getNextStartedActivity());
    }

    @Test
    public void anAccountWithoutAPhoneIsAskedToBindOne() {
        // A new deviceId makes the platform derive a new user id, and removeAccount clears the
        // cached user, so the sign-in produces an account with no phone bound.
        ReflectionHelpers.setStaticField(ShareSDK.class, "deviceId", newPhone());
        ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
        LoginActivity login = open(LoginActivity.class, null);
        tap(login, R.id.qq_button);
        nextStarted(login);
        Site.sitelis = new ArrayList<>();
        PresentActivity present = open(PresentActivity.class, new Intent().putExtra("1", "JDY2024F"));
        waitFor(() -> dialog().findViewById(R.id.cancle_sure) != null);
        tapInDialog(R.id.cancle_sure);
        // Extra "1" set to "no" is what the bind prompt passes to RegisterActivity.
        assertEquals("no", next(present, RegisterActivity.class).getIntent().getStringExtra("1"));
    }

    @Test
    public void aTestCanBeCancelledOnlyBeforeItStarts() {
        String[] s = session(signIn());
        // This order is moved to state 1 before its screen opens, so it counts as started.
        String started = bookCode(s, "JDY2024G");
        advance(started, 1);
        PersonallyxqActivity running = open(PersonallyxqActivity.class, new Intent().putExtra("1", started));
        // Waiting for the start time ensures the details have loaded before the cancel button is
        // tapped.
        waitFor(() -> text(running, R.id.jiedan_text_time).length() > 0);
        Dialog before = dialog();
        tap(running, R.id.fukuan_button);
        // The latest dialog is unchanged, so the tap on a started order opened no confirmation.
        assertSame(before, dialog());

        PersonallyxqActivity order = open(PersonallyxqActivity.class, new Intent().putExtra("1", bookCode(s, "JDY2024H")));
        // The second order is still unstarted; its name field shows that its details have loaded.
        waitFor(() -> "王五".equals(text(order, R.id.yueye_text)));
        tap(order, R.id.fukuan_button);
        tapInDialog(R.id.cancle_sure);
        waitFor(() -> "已取消".equals(text(order, R.id.fukuan_button)));
        // A cancelled order hides the evaluation link entirely, not just its text.
        assertEquals(View.GONE, order.findViewById(R.id.qj_text).getVisibility());
    }
}
