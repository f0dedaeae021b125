/*
 * Exercises the Mine tab and the profile screens reached from it under Robolectric, against the
 * backend behind the inherited helpers. It checks that rows open the right screens, profile edits
 * save and show after returning, gallery and camera avatars upload, phone binding ends on a
 * success screen, share entries report a result, and a suggestion sends its text and picture.
 * Views are tapped directly, results for started activities are supplied by hand through answer,
 * and comeBack replays the lifecycle so a screen can reload its data. Media gives the camera path
 * a content uri to resolve.
 */
package cyratia.com.jindouyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.activity.MyindentList;
import cyratia.com.jindouyun.activity.MyseifBirthActivity;
import cyratia.com.jindouyun.activity.MyseifGenderActivity;
import cyratia.com.jindouyun.activity.MyselfActivity;
import cyratia.com.jindouyun.activity.NameActivity;
import cyratia.com.jindouyun.activity.ReSuccessActivity;
import cyratia.com.jindouyun.activity.RegisterActivity;
import cyratia.com.jindouyun.activity.SetCodeActivity;
import cyratia.com.jindouyun.activity.SettingActivity;
import cyratia.com.jindouyun.activity.SiteActivity;
import cyratia.com.jindouyun.activity.SuggesstionActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends BackendTestBase {

    /** Signs in a new account (name 张三) and opens the main screen's Mine tab. */
    static ActivityController<MainActivity> mineTab() {
        signIn();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.mineSwitch).performClick();
        // The name only shows after the user-info reply, so the wait is on that text and not on
        // the tab switch.
        waitFor(() -> "张三".equals(text(c.get(), R.id.home_user_id)));
        return c;
    }

    static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        // Gives null when the view is absent, so callers put the literal first in equals and need
        // no null check.
        return v == null ? null : v.getText().toString();
    }

    /** Taps a row and opens the screen it starts, which must be of that type. */
    static <T extends Activity> T open(Activity from, int rowId, Class<T> type) {
        from.findViewById(rowId).performClick();
        Intent i = nextStarted(from);
        assertEquals(type.getName(), i.getComponent().getClassName());
        // The class is asserted before building, so a wrong target fails here and not as a cast
        // error.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** The user leaves a screen for another and comes back to it. */
    static void comeBack(ActivityController<?> c) {
        // Replays the callbacks of returning from another screen, so any refresh tied to restart,
        // start or resume runs.
        c.pause().stop().restart().start().resume();
    }

    /** Lets the main thread's clock run 100 ms (Volley's image loader delivers after a delay). */
    static boolean idled() {
        // Always returns true, so it can open a && chain inside a wait condition and move the
        // clock on each check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    /** Answers the activity's last started activity-for-result. */
    static void answer(Activity a, String action, Intent result) {
        // Takes the next intent started for a result, so answers must follow the order the screen
        // asked in. The action check makes a wrong order fail.
        Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(action, asked.getAction());
        shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
    }

    /** The device's media store, as far as a camera intent needs it: scanning a file gives its content uri. */
    public static class Media extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Every call returns this same uri under EXTRA_STREAM, whatever the method or
            // arguments.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * The remaining operations do nothing: query, getType and insert give null, while delete
         * and update give 0.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void mineTabShowsTheUserAndOpensItsRows() {
        MainActivity main = mineTab().get();
        // Each pair is a row id and the activity it must start. The head image and the user row
        // both go to MyselfActivity.
        Object[][] rows = {{R.id.home_head, MyselfActivity.class}, {R.id.home_page_user, MyselfActivity.class},
                {R.id.home_page_order, MyindentList.class}, {R.id.home_page_set, SettingActivity.class},
                {R.id.home_page_suggestion, SuggesstionActivity.class}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void profileEditsSaveOnlyTheirFieldAndShowOnReturn() {
        String phone = signIn();
        ActivityController<MyselfActivity> me = Robolectric.buildActivity(MyselfActivity.class).setup();
        waitFor(() -> "张三".equals(text(me.get(), R.id.nickNameText)));
        // The new account's gender, phone and birthday must show before any edit is made.
        assertEquals(Arrays.asList("女", phone, "1980-5-20"), Arrays.asList(text(me.get(), R.id.genderText),
                text(me.get(), R.id.phoneText), text(me.get(), R.id.birthDayrText)));
        me.get().findViewById(R.id.addressLayout).performClick();
        // The address row's intent carries extra "2" with value "3". That screen is not opened.
        assertEquals("3", nextStarted(me.get()).getStringExtra("2"));

        NameActivity name = open(me.get(), R.id.nickNameLayout, NameActivity.class);
        ((EditText) name.findViewById(R.id.name_name)).setText("李四");
        name.findViewById(R.id.tijiao).performClick();
        // Waiting for the edit screen to finish shows its save was handled. comeBack then makes
        // the profile reload, and the other fields must be unchanged.
        waitFor(name::isFinishing);
        comeBack(me);
        waitFor(() -> "李四".equals(text(me.get(), R.id.nickNameText)));
        assertEquals("女", text(me.get(), R.id.genderText));
        assertEquals("1980-5-20", text(me.get(), R.id.birthDayrText));

        MyseifGenderActivity gender = open(me.get(), R.id.genderLayout, MyseifGenderActivity.class);
        gender.findViewById(R.id.nan_layout).performClick();
        waitFor(gender::isFinishing);
        comeBack(me);
        waitFor(() -> "男".equals(text(me.get(), R.id.genderText)));

        MyseifBirthActivity birth = open(me.get(), R.id.birthDayLayout, MyseifBirthActivity.class);
        ProfileTest.pick(birth, R.id.pickerview_year, -75); // 1975 -> 1900, not a leap year
        ProfileTest.pick(birth, R.id.pickerview_day, 40);   // the last day, 31
        ProfileTest.pick(birth, R.id.pickerview_moder, -5); // 7 -> 2: the day follows to 28
        birth.findViewById(R.id.birth_GO).performClick();
        waitFor(birth::isFinishing);
        comeBack(me);
        waitFor(() -> "1900-2-28".equals(text(me.get(), R.id.birthDayrText)));
        assertEquals("李四", text(me.get(), R.id.nickNameText));
    }

    @Test
    public void avatarFromTheGalleryOrTheCameraIsUploadedAndShown() throws Exception {
        // Mounted external storage and a provider under the authority "media" are set up for the
        // camera path, which saves a file and asks for its content uri.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, "media");
        ActivityController<MainActivity> main = mineTab();
        ActivityController<MyselfActivity> me = Robolectric.buildActivity(MyselfActivity.class).setup();
        // Keeps the raw user info from before any upload, so each pass can check that it changed.
        String before = post(ProfileTest.session(), "userInfo/getUserinfo");
        // Two passes, the gallery first and then the camera. Each chooses in the dialog, answers
        // the pick or capture, then answers the crop with a 150x150 bitmap under "data".
        for (int take : new int[]{R.id.fromPhotos, R.id.take_photo}) {
            me.get().findViewById(R.id.logoLayout).performClick();
            ShadowDialog.getLatestDialog().findViewById(take).performClick();
            // The capture answer carries no intent, while the gallery answer carries a content
            // uri.
            Intent picked = take == R.id.take_photo ? null : new Intent().setData(Uri.parse("content://media/external/images/media/7"));
            answer(me.get(), take == R.id.take_photo ? "android.media.action.IMAGE_CAPTURE" : Intent.ACTION_PICK, picked);
            Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
            answer(me.get(), "com.android.camera.action.CROP", new Intent().putExtra("data", cropped));
            // The test waits for this file to no longer exist, then expects the stored user info
            // to differ from before.
            File saved = new File("sdcard/jindouyun/jindouyunLogo.png");
            waitFor(() -> !saved.exists());
            String after = post(ProfileTest.session(), "userInfo/getUserinfo");
            assertNotEquals(before, after);
            before = after;
        }
        // File.delete only removes empty directories, so the folder goes before its parent.
        new File("sdcard/jindouyun").delete();
        new File("sdcard").delete();
        // Back on the main screen, the head must end up showing a BitmapDrawable not made from the
        // default portrait resource.
        comeBack(main);
        ImageView head = main.get().findViewById(R.id.home_head);
        waitFor(() -> idled() && head.getDrawable() instanceof BitmapDrawable
                && shadowOf(head.getDrawable()).getCreatedFromResId() != R.mipmap.defaultportrait);
    }

    @Test
    public void bindingAPhoneEndsOnBoundAndShowsTheNewPhone() {
        signIn();
        ActivityController<MyselfActivity> me = Robolectric.buildActivity(MyselfActivity.class).setup();
        RegisterActivity reg = open(me.get(), R.id.phoneLayout, RegisterActivity.class);
        // The phone row reuses the register screen, with its title set for binding.
        assertEquals("绑定手机", text(reg, R.id.title));
        String phone = newPhone();
        ((EditText) reg.findViewById(R.id.check_code)).setText(AccountsTest.askCode(reg, phone));
        SetCodeActivity set = open(reg, R.id.register_commit, SetCodeActivity.class);
        ((EditText) set.findViewById(R.id.setcode_set)).setText("654321");
        ((EditText) set.findViewById(R.id.setcode_again)).setText("654321");
        // Both password fields hold the same value. The flow must end on ReSuccessActivity with
        // the bind title.
        ReSuccessActivity done = open(set, R.id.setcode_commit, ReSuccessActivity.class);
        assertEquals("绑定成功", text(done, R.id.title));
        done.findViewById(R.id.register_success_enter).performClick();
        // The enter button finishes the success screen straight away, with no wait.
        assertTrue(done.isFinishing());
        comeBack(me);
        // After returning, the profile must show the newly bound phone.
        waitFor(() -> phone.equals(text(me.get(), R.id.phoneText)));
    }

    @Test
    public void shareEntriesReportTheirResult() {
        MainActivity main = mineTab().get();
        // Each share entry id is paired with the title of the result dialog it must open.
        Object[][] entries = {{R.id.share_QQ, "QQ分享"}, {R.id.share_wechat, "微信好友分享"},
                {R.id.share_wechat_friend, "微信分享到朋友圈"}};
        for (Object[] e : entries) {
            main.findViewById(R.id.home_page_share).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            share.findViewById((Integer) e[0]).performClick();
            // The latest dialog must be a different one, showing, with the expected title. The
            // wait lets the result arrive after the share dialog.
            waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != share && d.isShowing() && e[1].equals(((TextView) d.findViewById(R.id.title_text)).getText().toString());
            });
            Dialog result = ShadowDialog.getLatestDialog();
            assertEquals("分享成功", ((TextView) result.findViewById(R.id.improve_info_info)).getText().toString());
            result.findViewById(R.id.customer_sure).performClick();
        }
        // The last entry reports its result by toast instead of by a dialog.
        main.findViewById(R.id.home_page_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_sina).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void suggestionSendsTheTextAndThePictureThenGoesBack() throws Exception {
        MainActivity main = mineTab().get();
        SuggesstionActivity s = open(main, R.id.home_page_suggestion, SuggesstionActivity.class);
        // A real 40x30 JPEG on disk is the file the gallery cursor points to.
        File picture = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = Uri.parse("content://gallery.stub/images/9");
        // One _data column holding the file path is registered for the uri the pick returns, so
        // the screen can turn that uri into the file path.
        RoboCursor gallery = new RoboCursor();
        gallery.setColumnNames(Arrays.asList("_data"));
        gallery.setResults(new Object[][]{{picture.getPath()}});
        shadowOf(s.getContentResolver()).setCursor(uri, gallery);
        s.findViewById(R.id.add_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.fromPhotos).performClick();
        answer(s, Intent.ACTION_PICK, new Intent().setData(uri));
        // Adding a new phone number makes the text unique, so the stored record can be found by
        // its content.
        String content = "意见" + newPhone();
        ((EditText) s.findViewById(R.id.suggesstionEdit)).setText(content);
        s.findViewById(R.id.submitText).performClick();
        waitFor(s::isFinishing);
        assertEquals("提交成功。", ShadowToast.getTextOfLatestToast());
        // Finds the stored suggestion by its text. get throws if none was kept.
        Map<String, Object> kept = server.suggestions().stream().filter(m -> content.equals(m.get("content"))).findFirst().get();
        // The stored img path is fetched from the server and must match the uploaded file byte for
        // byte.
        try (InputStream in = new URL(server.url() + kept.get("img")).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }
}
