/*
 * Drives the main screen's interaction tab and the four category list screens under Robolectric,
 * against the backend reached through the inherited helpers. It checks which article ids each list
 * shows, how pull-to-refresh pages and resets a list, which screen and extras a tap starts, and
 * that likes and comments reach the server and come back to the rows. The static helpers at the
 * top find a pull-to-refresh view's parts by child index, run the main looper, fake drag gestures
 * and wait for a refresh to end. The tests chain them in a fixed order: openTab or loaded, then
 * pull and refreshed, then row or tap.
 */
package cyratia.com.jindouyun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cyratia.com.jindouyun.activity.DailyRemindActivity;
import cyratia.com.jindouyun.activity.DailyRemindDetailActivity;
import cyratia.com.jindouyun.activity.FitnessActivity;
import cyratia.com.jindouyun.activity.ImprovActivty;
import cyratia.com.jindouyun.activity.ImproveActivity;
import cyratia.com.jindouyun.activity.InteractionActivty;
import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.activity.NewestActivity;
import cyratia.com.jindouyun.adapter.Interactadpter;
import cyratia.com.jindouyun.adapter.InteractionAdapter;
import cyratia.com.jindouyun.adapter.InteractionWithViewPagerAdapter;
import cyratia.com.jindouyun.fragment.InteractionFragment;
import cyratia.com.jindouyun.response.Interactbean;
import cyratia.com.jindouyun.response.InteractionBean;
import cyratia.com.jindouyun.utils.JsonUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The interaction tab and the four category lists. */
public class InteractionTabTest extends BackendTestBase {

    // ---- helpers (ArticleTest uses them too) ----

    /** The ListView or ScrollView inside a pull-to-refresh view. */
    static View inner(View ptr) {
        // Child 1 is taken as the scrolling content, and refreshed and footer read children 0 and
        // 2 as the top and bottom indicators, so every helper here depends on that child order.
        return ((ViewGroup) ptr).getChildAt(1);
    }

    static ListView list(View ptr) {
        // Casts without a check, so calling this on a pull-to-refresh view that wraps a ScrollView
        // throws ClassCastException.
        return (ListView) inner(ptr);
    }

    /** Runs the main looper for a while, so layouts and delayed runnables (the 500 ms refresh end) run. */
    static void settle() {
        // 600 ms is just over the 500 ms refresh end, so one call covers a delayed end posted at
        // the moment of the call. idleFor also moves the main looper's clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Drags the pull-to-refresh view down at the top (or up at the end) and lets go. */
    static void pull(View ptr, boolean down) {
        View in = inner(ptr);
        // The content goes to the edge first, because a pull is only taken where the content has
        // no more to scroll: position 0 for down, the last position for up.
        if (in instanceof ListView) {
            ((ListView) in).setSelection(down ? 0 : ((ListView) in).getCount() - 1);
        } else {
            // A non-list child gets a y of 100000, which is meant to reach its bottom.
            in.scrollTo(0, down ? 0 : 100000);
        }
        // Lets the new selection or scroll reach layout before any touch event is sent.
        settle();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int d = down ? 1 : -1;
        // All four events share the down time t, are 10 ms apart and keep x at 100. Going down, y
        // runs 300, 320, 500, 500: a short first move, a 200 px drag, then release at the same
        // spot. Going up, d is -1 and y runs 300, 280, 100, 100.
        float[] ys = {300, 300 + d * 20, 300 + d * 200, 300 + d * 200};
        for (int i = 0; i < actions.length; i++) {
            // The last argument is the meta state. Each event is recycled right after dispatch
            // because obtain hands out pooled instances.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
            ptr.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Waits until a refresh started by pull has ended (its reply came and the indicator is gone). */
    static void refreshed(View ptr) {
        // The looper runs inside the condition, so each check also moves delayed work along. The
        // refresh only counts as over when both the top view (child 0) and the bottom view (child
        // 2) are GONE.
        waitFor(() -> {
            settle();
            return ((ViewGroup) ptr).getChildAt(0).getVisibility() == View.GONE
                    && ((ViewGroup) ptr).getChildAt(2).getVisibility() == View.GONE;
        });
    }

    static String footer(View ptr) {
        // Reads the footer's text even while it is hidden, which is how tests see the end-of-data
        // message after the footer has gone.
        return ((TextView) ((ViewGroup) ptr).getChildAt(2)).getText().toString();
    }

    /** The news ids of a list's rows, in order. */
    static List<String> ids(ListView lv) {
        List<String> ids = new ArrayList<>();
        // The adapter is read on every pass, so a list with no adapter gives an empty list. Items
        // that are not beans, such as header rows, are skipped, and so are beans whose type is 4.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof InteractionBean && ((InteractionBean) o).getType() != 4) {
                ids.add(((InteractionBean) o).getId());
            }
        }
        return ids;
    }

    /** The shown row at a list position (scrolled into view). */
    static View row(ListView lv, int pos) {
        // Selecting and settling lays the row out. Its child index is the position minus the first
        // visible one: for example, position 5 with first visible 3 is child 2. getChildAt gives
        // null if the row is still off screen.
        lv.setSelection(pos);
        settle();
        return lv.getChildAt(pos - lv.getFirstVisiblePosition());
    }

    static int position(ListView lv, String id) {
        // Unlike ids, this matches beans of any type, and it counts positions through the
        // ListView, so header rows are included. That makes the result fit performItemClick and
        // getItemAtPosition.
        for (int i = 0; i < lv.getCount(); i++) {
            Object o = lv.getItemAtPosition(i);
            if (o instanceof InteractionBean && id.equals(((InteractionBean) o).getId())) {
                return i;
            }
        }
        throw new AssertionError("no row " + id);
    }

    static Intent tap(Activity a, ListView lv, String id) {
        int pos = position(lv, id);
        // Passes the laid-out row view and the list's own item id, as a real tap would.
        // nextStarted then gives the intent this click started.
        lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
        return nextStarted(a);
    }

    static <T extends Activity> T open(Class<T> c, Intent in) {
        // setup takes the activity through create, start, postCreate, resume and visible before it
        // is returned.
        return Robolectric.buildActivity(c, in).setup().get();
    }

    /** A category list (or the tab) after its first page arrived. */
    static ListView loaded(Activity a, int listId) {
        ListView lv = list(a.findViewById(listId));
        // The wait only needs one id to be present. settle then lets the rows finish layout.
        waitFor(() -> !ids(lv).isEmpty());
        settle();
        return lv;
    }

    /** new/newInfo of an article as the stand-in answers it to a session without a user. */
    static JsonObject info(String newsId) {
        // A fresh one-element array takes the place of the session argument that MineTest fills
        // from ProfileTest.session(). Only the info object of the reply is returned.
        return JsonParser.parseString(post(new String[1], "new/newInfo", "news_id", newsId))
                .getAsJsonObject().getAsJsonObject("info");
    }

    static int serverZan(String newsId) {
        // zan is the like count held on the server. The tests compare it with a row's agree text.
        return info(newsId).get("zan").getAsInt();
    }

    static MainActivity openTab() {
        // Signing in must come before the activity is built so the tab's requests carry that user.
        // idle lets the tab switch take effect before the wait for page one.
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.interactionSwitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loaded(main, R.id.interact_list);
        return main;
    }

    static String started(Activity a) {
        // Returns just the class name, for checks that don't need the extras.
        return nextStarted(a).getComponent().getClassName();
    }

    // ---- the interaction tab ----

    @Test
    public void newsTabShowsCarouselRowsAndShortcuts() {
        MainActivity main = openTab();
        ListView lv = list(main.findViewById(R.id.interact_list));
        // Page one holds 108 down to 105. Ids 104 to 101 only arrive by pulling up.
        assertEquals(List.of("108", "107", "106", "105"), ids(lv));

        ViewPager pager = main.findViewById(R.id.imageViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Only the page whose left edge equals the pager's scroll offset is the one on screen, so
        // that page is clicked. Its banner opens article 103.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                page.performClick();
            }
        }
        Intent banner = nextStarted(main);
        assertEquals(InteractionActivty.class.getName(), banner.getComponent().getClassName());
        assertEquals("103", banner.getStringExtra("care_id"));
        assertTrue(banner.getStringExtra("url").endsWith("news/103.html"));

        // rows of the three kinds: big image (108), three images (107), text (106)
        assertTrue(lv.getAdapter().getView(position(lv, "107"), null, lv).findViewById(R.id.news_image_3) != null);
        // getView is called here with no convertView, so each row is inflated fresh for its own
        // kind. The category label of 108 is checked on the laid-out row instead.
        assertTrue(lv.getAdapter().getView(position(lv, "106"), null, lv).findViewById(R.id.news_content) != null);
        assertEquals("健康", ((TextView) row(lv, position(lv, "108")).findViewById(R.id.news_icon)).getText().toString());

        Intent article = tap(main, lv, "108");
        assertEquals(InteractionActivty.class.getName(), article.getComponent().getClassName());
        assertEquals("108", article.getStringExtra("care_id"));

        // Tapping a row's comment count, rather than the row, opens the same article screen with
        // showInput set to true.
        row(lv, position(lv, "106")).findViewById(R.id.comment_text).performClick();
        Intent comment = nextStarted(main);
        assertEquals("106", comment.getStringExtra("care_id"));
        assertTrue(comment.getBooleanExtra("showInput", false));

        // Scrolls back to the top so the shortcut icons are attached again and findViewById can
        // reach them.
        lv.setSelection(0);
        settle();
        int[] icons = {R.id.jiankang, R.id.zuixing, R.id.gaishan, R.id.daily};
        Class<?>[] screens = {FitnessActivity.class, NewestActivity.class, ImproveActivity.class, DailyRemindActivity.class};
        // icons and screens are paired by index, and each click must start its own screen.
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            assertEquals(screens[i].getName(), started(main));
        }
    }

    @Test
    public void pullUpPagesToTheEndAndPullDownStartsOver() {
        MainActivity main = openTab();
        View ptr = main.findViewById(R.id.interact_list);
        ListView lv = list(ptr);
        // Two full pages of four: page 1 is 108 to 105 and page 2 is 104 to 101.
        List<String> all = List.of("108", "107", "106", "105", "104", "103", "102", "101");

        // The first pull-up fetches page 2 and appends it to page 1.
        pull(ptr, false);
        refreshed(ptr);
        assertEquals(all, ids(lv));
        pull(ptr, false); // page 3 is empty: no more data
        refreshed(ptr);
        assertEquals(all, ids(lv));
        pull(ptr, false); // nothing more is asked for
        assertEquals("没有更多数据了", footer(ptr));
        // After the empty page, a third pull-up leaves the footer GONE while it holds the end
        // text, so no new load was started.
        assertEquals(View.GONE, ((ViewGroup) ptr).getChildAt(2).getVisibility());

        // Pulling down reloads page 1, drops the appended rows and clears the end state, so the
        // next pull-up asks for page 2 again.
        pull(ptr, true);
        refreshed(ptr);
        assertEquals(all.subList(0, 4), ids(lv));
        pull(ptr, false); // page 2 again after the reload
        refreshed(ptr);
        assertEquals(all, ids(lv));
        pull(ptr, false); // no more data again
        refreshed(ptr);

        // the tab's view recreated by its manager (detach, attach) starts over from page 1
        FragmentManager fm = main.getSupportFragmentManager();
        // commitNow applies each detach and attach at once, so the fragment's view is torn down
        // and rebuilt before loaded looks up the list.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof InteractionFragment) {
                fm.beginTransaction().detach(f).commitNow();
                fm.beginTransaction().attach(f).commitNow();
            }
        }
        loaded(main, R.id.interact_list);
        assertEquals(all.subList(0, 4), ids(lv));
        pull(ptr, false);
        refreshed(ptr);
        // After the rebuild, paging starts from page 1 again: one pull-up gives all eight ids.
        assertEquals(all, ids(lv));
    }

    @Test
    public void likeOnARowTogglesOnTheServer() {
        MainActivity main = openTab();
        View ptr = main.findViewById(R.id.interact_list);
        ListView lv = list(ptr);
        // The server count is read first, so the expectations hold whatever the count was before
        // the test ran.
        int before = serverZan("105");
        TextView agree = row(lv, position(lv, "105")).findViewById(R.id.agree_text);
        assertEquals("" + before, agree.getText().toString());
        // n is the offset from the starting count: like, unlike, like again. Each click flips the
        // state. The label must change at once, while the server count is waited for.
        for (int n : new int[]{1, 0, 1}) {
            agree.performClick();
            assertEquals("" + (before + n), agree.getText().toString());
            waitFor(() -> serverZan("105") == before + n);
        }

        pull(ptr, true); // the reload shows the row liked by this user
        refreshed(ptr);
        // Three toggles net one like, so the reloaded bean has isZan "1" and zan before + 1.
        InteractionBean bean = (InteractionBean) lv.getItemAtPosition(position(lv, "105"));
        assertEquals("1", bean.getIsZan());
        assertEquals(before + 1, bean.getZan());
    }

    @Test
    public void aCarouselReplyAfterTheHeaderWasShownFillsIt() {
        // A bare Activity hosts the adapter, so the header row is bound before its network reply
        // can arrive.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView lv = new ListView(a);
        a.setContentView(lv);
        lv.setAdapter(new InteractionWithViewPagerAdapter(a));
        // Measuring and laying out by hand at 360x640 makes the list call getView for the header
        // right away.
        lv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 360, 640); // the header row is bound before the reply comes
        // There are no pages right after binding. The wait then expects 3 once the reply is
        // applied to the pager that is already shown.
        assertEquals(0, ((ViewPager) lv.findViewById(R.id.imageViewPager)).getAdapter().getCount());
        waitFor(() -> {
            settle();
            return ((ViewPager) lv.findViewById(R.id.imageViewPager)).getAdapter().getCount() == 3;
        });
    }

    /** The bitmap an image view shows, or null. */
    static Bitmap shown(View row, int id) {
        Drawable d = ((ImageView) row.findViewById(id)).getDrawable();
        // Casts to BitmapDrawable, so a slot showing any other drawable type would throw.
        return d == null ? null : ((BitmapDrawable) d).getBitmap();
    }

    /** Binds the shown three-image row of 107 again for an article with one image: the other two go blank. */
    static void recycleForOneImage(ListView lv, List<InteractionBean> items) {
        // Waits for 107's third picture first, so the reused view starts with all three slots
        // filled. Otherwise the null checks below would pass without testing anything.
        View r = row(lv, position(lv, "107"));
        waitFor(() -> {
            settle();
            return shown(r, R.id.news_image_3) != null;
        });
        // Reuses 107's first image url, a picture that has just loaded, for the new item.
        String img = ((InteractionBean) lv.getItemAtPosition(position(lv, "107"))).getImg()[0];
        // The item with id 99, type 3 and one image is appended straight to the adapter's list
        // with no notify, so only the explicit getView below binds it.
        items.add(JsonUtil.objectFromJson("{\"id\":\"99\",\"type\":3,\"img\":[\"" + img + "\"]}", InteractionBean.class));
        // Headers make the ListView wrap the adapter. The wrapped adapter's positions don't count
        // headers, so its last position is the new item.
        BaseAdapter a = (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Passing r as convertView rebinds 107's row for item 99.
        a.getView(a.getCount() - 1, r, lv);
        waitFor(() -> {
            settle();
            return shown(r, R.id.news_image_1) != null;
        });
        // Slots 2 and 3 must be cleared, not left showing 107's pictures.
        assertNull(shown(r, R.id.news_image_2));
        assertNull(shown(r, R.id.news_image_3));
    }

    @Test
    public void aRecycledThreeImageRowKeepsNoPictureOfTheLastArticle() {
        MainActivity main = openTab();
        ListView tab = list(main.findViewById(R.id.interact_list));
        // The same check runs on the tab's adapter and then on the newest list's
        // InteractionAdapter.
        recycleForOneImage(tab, ((InteractionWithViewPagerAdapter) ((HeaderViewListAdapter) tab.getAdapter()).getWrappedAdapter()).getList());
        ListView newest = loaded(open(NewestActivity.class, new Intent()), R.id.newest_list);
        recycleForOneImage(newest, ((InteractionAdapter) ((HeaderViewListAdapter) newest.getAdapter()).getWrappedAdapter()).getList());
    }

    static Interactbean article(int cate) {
        // A minimal item holding only id, cate_id and counts. zan and rnum are JSON strings here.
        return JsonUtil.objectFromJson("{\"id\":\"1\",\"cate_id\":" + cate + ",\"zan\":\"1\",\"rnum\":\"0\"}", Interactbean.class);
    }

    static int colour(View row) {
        // Casts to ColorDrawable, so the bottom view's background must be a plain colour.
        return ((ColorDrawable) row.findViewById(R.id.dibu_text).getBackground()).getColor();
    }

    @Test
    public void aRecycledGaishanRowGetsLikeAndCommentBackAndLooksLikeANewOne() {
        // Positions 0, 1 and 2 have cate_id 17, 18 and 22.
        Interactadpter a = new Interactadpter(RuntimeEnvironment.getApplication(), Arrays.asList(article(17), article(18), article(22)));
        // Position 0's view is passed as convertView for position 1, so the cate 18 row is bound
        // into a view first bound for 17. Its like and comment views must come back VISIBLE.
        View r = a.getView(1, a.getView(0, null, null), null);
        for (int id : new int[]{R.id.zan_img_two, R.id.pinlun_ima_one, R.id.zan_text_two, R.id.pl_text_two}) {
            assertEquals(View.VISIBLE, r.findViewById(id).getVisibility());
        }
        // fresh is the cate 22 row built from scratch. The reused r is bound for 0 and then for 2,
        // and its title tag and bottom colour must match fresh.
        View fresh = a.getView(2, null, null);
        r = a.getView(2, a.getView(0, r, null), null);
        assertEquals(fresh.findViewById(R.id.biaoti_text).getTag(), r.findViewById(R.id.biaoti_text).getTag());
        assertEquals(colour(fresh), colour(r));
    }

    // ---- the category lists ----

    @Test
    public void categoryListsShowTheirOwnArticlesAndOpenThem() {
        MainActivity main = openTab();
        int[] icons = {R.id.jiankang, R.id.zuixing, R.id.gaishan, R.id.daily};
        // The last two shortcuts both use improve_list. Each index pairs an icon, a list id, the
        // two expected ids and the screen that the second id opens.
        int[] lists = {R.id.fitness_list, R.id.newest_list, R.id.improve_list, R.id.improve_list};
        String[][] rows = {{"108", "104"}, {"107", "101"}, {"106", "103"}, {"105", "102"}};
        Class<?>[] targets = {InteractionActivty.class, InteractionActivty.class, ImprovActivty.class,
                DailyRemindDetailActivity.class};
        for (int i = 0; i < icons.length; i++) {
            main.findViewById(icons[i]).performClick();
            Intent in = nextStarted(main);
            // The started intent is opened as its own activity, so the category list gets the
            // extras the shortcut set.
            Activity a = open(classOf(in), in);
            ListView lv = loaded(a, lists[i]);
            assertEquals(List.of(rows[i]), ids(lv));
            // Taps the second, older row. Its intent must carry the id as care_id and a url ending
            // in news/<id>.html.
            Intent next = tap(a, lv, rows[i][1]);
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            assertEquals(rows[i][1], next.getStringExtra("care_id"));
            assertTrue(next.getStringExtra("url").endsWith("news/" + rows[i][1] + ".html"));
        }
    }

    @Test
    public void categoryListEndsAndTakesBackTheArticleCounts() {
        signIn();
        // The health list is opened directly with an empty intent, not through the tab.
        FitnessActivity fit = open(FitnessActivity.class, new Intent());
        View ptr = fit.findViewById(R.id.fitness_list);
        ListView lv = loaded(fit, R.id.fitness_list);
        pull(ptr, false); // page 2 of 健康 is empty
        refreshed(ptr);
        pull(ptr, false);
        assertEquals("没有更多数据了", footer(ptr));
        assertEquals(List.of("108", "104"), ids(lv));

        Intent in = tap(fit, lv, "104");
        InteractionActivty art = open(InteractionActivty.class, in);
        TextView zan = art.findViewById(R.id.praise_text), count = art.findViewById(R.id.comment_text);
        // Both counts are read from the server before any change, so the checks are relative.
        int likes = serverZan("104"), comments = info("104").get("rnum").getAsInt();
        // Waits until the screen shows the server count, so the like tap below acts on loaded
        // data.
        waitFor(() -> zan.getText().toString().equals("" + likes));
        art.findViewById(R.id.praise_ima).performClick();
        ((TextView) art.findViewById(R.id.information_edtext)).setText("回到列表的评论");
        // button4 sends the typed comment, and the shown count must then read comments + 1.
        art.findViewById(R.id.button4).performClick();
        waitFor(() -> count.getText().toString().equals("" + (comments + 1)));
        // improve_img leaves the article screen. Its result code and intent are then handed to the
        // list by hand with receiveResult.
        art.findViewById(R.id.improve_img).performClick();
        shadowOf(fit).receiveResult(in, shadowOf(art).getResultCode(), shadowOf(art).getResultIntent());

        // The row must show both new counts without a reload, so they must have come from that
        // result.
        View r = row(lv, position(lv, "104"));
        assertEquals("" + (likes + 1), ((TextView) r.findViewById(R.id.agree_text)).getText().toString());
        assertEquals("" + (comments + 1), ((TextView) r.findViewById(R.id.comment_text)).getText().toString());
    }

    static Class<? extends Activity> classOf(Intent in) {
        try {
            // asSubclass throws ClassCastException for a non-Activity name. A missing class
            // becomes an AssertionError that fails the test.
            return Class.forName(in.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
