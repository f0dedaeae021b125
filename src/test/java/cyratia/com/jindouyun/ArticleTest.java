/*
 * Robolectric tests for the article screens cover the like and comment counts shown, liking an
 * article, posting comments, paging the newest comments by an id cursor, liking single comments,
 * and the improve article page. Expected values are read from the backend through post and parsed
 * with Gson's JsonParser before or after each action. Counts changed on an article must reach the
 * server and must also come back to the list row that opened it. A second user posts comments
 * first, so the lists hold entries the test can recognise.
 */
package cyratia.com.jindouyun;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cyratia.com.jindouyun.activity.ImprovActivty;
import cyratia.com.jindouyun.activity.ImproveActivity;
import cyratia.com.jindouyun.activity.InteractionActivty;
import cyratia.com.jindouyun.activity.MainActivity;
import cyratia.com.jindouyun.activity.NewestActivity;
import cyratia.com.jindouyun.response.Hotbean;

import static cyratia.com.jindouyun.InteractionTabTest.*;
import static cyratia.com.jindouyun.OrderSteps.requestsDone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The article screens InteractionActivty and ImprovActivty. */
public class ArticleTest extends BackendTestBase {

    /** A session of another logged-in user on the stand-in. */
    static String[] otherUser() {
        String[] ck = {null};
        // A separate cookie slot signs in a fresh account, so its comments come from a user other
        // than the one signIn sets up.
        post(ck, "login", "username", newAccount(), "password", "123456", "type", "1", "device", "t");
        return ck;
    }

    static List<String> contents(ListView lv) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each adapter item is cast to Hotbean, so this only fits lists whose adapters hold
            // Hotbean items.
            l.add(((Hotbean) lv.getAdapter().getItem(i)).getContent());
        }
        return l;
    }

    /** Comment contents (or zan counts) of a comment route's reply, as a session without a user sees it. */
    static List<String> server(String route, String key, String... kv) {
        List<String> l = new ArrayList<>();
        // new String[1] sends no session cookie, and the reply must be a JSON object with a list
        // array whose entries each hold key.
        for (JsonElement e : JsonParser.parseString(post(new String[1], route, kv)).getAsJsonObject().getAsJsonArray("list")) {
            l.add(e.getAsJsonObject().get(key).getAsString());
        }
        return l;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void send(Activity a, String comment) {
        ((TextView) a.findViewById(R.id.information_edtext)).setText(comment);
        a.findViewById(R.id.button4).performClick();
        // An earlier 评论成功 toast would also satisfy this wait.
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    static int icon(ImageView v) {
        // The resource the drawable was created from, so an icon can be compared with an R.mipmap
        // id.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void articleShowsCountsLikesAndCommentsAndReturnsThem() {
        MainActivity main = openTab();
        ListView rows = list(main.findViewById(R.id.interact_list));
        Intent in = tap(main, rows, "108");
        // The expected likes, comment count and hot comments are read from the server before the
        // article opens.
        int likes = serverZan("108"), count = info("108").get("rnum").getAsInt();
        List<String> hot = server("new/hotReplay", "content", "news_id", "108");
        InteractionActivty art = open(InteractionActivty.class, in);
        ListView hotList = art.findViewById(R.id.renmen_list), newest = art.findViewById(R.id.zuixing_list);
        // The count text and both lists fill in after the screen opens, so all three are awaited
        // together.
        waitFor(() -> text(art, R.id.praise_text).equals("" + likes) && hotList.getAdapter().getCount() > 0
                && newest.getAdapter().getCount() > 0);
        assertEquals("" + count, text(art, R.id.comment_text));
        assertEquals(hot, contents(hotList));
        ImageView praise = art.findViewById(R.id.praise_ima);
        assertEquals(R.mipmap.zan, icon(praise));

        praise.performClick();
        // The click updates the count and the icon at once, and the server's count is awaited
        // afterwards.
        assertEquals("" + (likes + 1), text(art, R.id.praise_text));
        assertEquals(R.mipmap.zan_go, icon(praise));
        waitFor(() -> serverZan("108") == likes + 1);

        send(art, "说得好");
        waitFor(() -> "说得好".equals(contents(newest).get(0)));
        assertEquals("" + (count + 1), text(art, R.id.comment_text));
        // A successful post clears the input box.
        assertEquals("", text(art, R.id.information_edtext));

        art.findViewById(R.id.improve_img).performClick();
        // improve_img finishes with a result intent that carries agreeCount, and it is fed to main
        // as the activity result so the row updates.
        Intent back = shadowOf(art).getResultIntent();
        assertEquals("" + (likes + 1), back.getStringExtra("agreeCount"));
        shadowOf(main).receiveResult(in, shadowOf(art).getResultCode(), back);
        View r = row(rows, position(rows, "108"));
        assertEquals("" + (likes + 1), ((TextView) r.findViewById(R.id.agree_text)).getText().toString());
        assertEquals("" + (count + 1), ((TextView) r.findViewById(R.id.comment_text)).getText().toString());
    }

    @Test
    public void aCommentTheServerRejectsIsNotShownAsPosted() {
        MainActivity main = openTab();
        InteractionActivty art = open(InteractionActivty.class, tap(main, list(main.findViewById(R.id.interact_list)), "108"));
        String count = info("108").get("rnum").getAsString();
        waitFor(() -> count.equals(text(art, R.id.comment_text)));
        requestsDone();
        ((TextView) art.findViewById(R.id.information_edtext)).setText("  "); // the server takes no blank comment
        art.findViewById(R.id.button4).performClick();
        // Waits for the progress dialog to close, then checks that no success toast came, that the
        // input was kept and that the count did not change.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("  ", text(art, R.id.information_edtext));
        assertEquals(count, text(art, R.id.comment_text));
    }

    @Test
    public void newestCommentsFollowTheIdCursor() {
        String[] other = otherUser();
        // A tag made from nanoTime keeps these six comments apart from earlier comments on article
        // 101.
        String tag = "c" + System.nanoTime() + "-";
        for (int i = 0; i < 6; i++) {
            post(other, "new/addReplay", "news_id", "101", "content", tag + i);
        }
        signIn();
        NewestActivity list = Robolectric.buildActivity(NewestActivity.class).setup().get();
        InteractionActivty art = open(InteractionActivty.class, tap(list, loaded(list, R.id.newest_list), "101"));
        View ptr = art.findViewById(R.id.refreshView);
        ListView newest = art.findViewById(R.id.zuixing_list);
        waitFor(() -> newest.getAdapter().getCount() > 0);
        // Only the four newest show at first, newest on top: tag 5 down to tag 2.
        assertEquals(List.of(tag + 5, tag + 4, tag + 3, tag + 2), contents(newest));

        pull(ptr, false); // older than the last shown: tag1, tag0, then what was there before
        refreshed(ptr);
        assertEquals(List.of(tag + 5, tag + 4, tag + 3, tag + 2, tag + 1, tag + 0), contents(newest).subList(0, 6));
        int shown;
        // Pulls for older comments until a pull adds nothing, and shown is then the full length of
        // the list.
        do {
            shown = newest.getAdapter().getCount();
            pull(ptr, false);
            refreshed(ptr);
        } while (newest.getAdapter().getCount() > shown);
        int end = shown;
        pull(ptr, false);
        // One more pull at the end must show the no-more-data footer.
        assertEquals("没有更多数据了", footer(ptr));

        post(other, "new/addReplay", "news_id", "101", "content", tag + "other");
        send(art, tag + "mine"); // newer than the first shown: both new ones come in front, once
        // end + 2 shows that the two new comments were each added once, with no repeats of those
        // already shown.
        waitFor(() -> newest.getAdapter().getCount() == end + 2);
        assertEquals(List.of(tag + "mine", tag + "other", tag + 5), contents(newest).subList(0, 3));
    }

    @Test
    public void commentLikeTogglesOnTheServer() {
        MainActivity main = openTab();
        InteractionActivty art = open(InteractionActivty.class, tap(main, list(main.findViewById(R.id.interact_list)), "106"));
        ListView newest = art.findViewById(R.id.zuixing_list);
        waitFor(() -> contents(newest).contains("做了一周，脖子轻松多了。"));
        settle();
        int pos = contents(newest).indexOf("做了一周，脖子轻松多了。");
        String rid = ((Hotbean) newest.getAdapter().getItem(pos)).getId();
        int zan = Integer.parseInt(((Hotbean) newest.getAdapter().getItem(pos)).getZan());
        // The row's views are read straight from the list's children, so the texts checked below
        // are the ones on screen.
        View row = newest.getChildAt(pos);
        ImageView like = row.findViewById(R.id.imageView4);

        like.performClick();
        // Liking shows 点赞成功 at once, adds one to the row's count and switches to the zand icon,
        // before the server count is awaited.
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("" + (zan + 1), ((TextView) row.findViewById(R.id.zan_text)).getText().toString());
        assertEquals(R.mipmap.zand, icon(like));
        waitFor(() -> commentZan(rid) == zan + 1);

        like.performClick();
        // A second click undoes the like, both on screen and on the server.
        assertEquals("取消点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals("" + zan, ((TextView) row.findViewById(R.id.zan_text)).getText().toString());
        waitFor(() -> commentZan(rid) == zan);
    }

    /** The like count of comment rid of article 106 on the stand-in. */
    static int commentZan(String rid) {
        // page is rid plus one, so rid 57 sends page 58, and the zan of the first entry in the
        // reply is taken as that comment's count.
        String page = "" + (Integer.parseInt(rid) + 1);
        return Integer.parseInt(server("new/newReplay", "zan", "news_id", "106", "page", page, "type", "2").get(0));
    }

    @Test
    public void improvePageListsAndPostsComments() {
        String[] other = otherUser();
        String tag = "g" + System.nanoTime();
        // The other user comments on improve article 103 first, so that comment is the newest when
        // the page opens.
        post(other, "new/addGsfaReplay", "news_id", "103", "content", tag);
        signIn();
        ImproveActivity list = Robolectric.buildActivity(ImproveActivity.class).setup().get();
        ImprovActivty art = open(ImprovActivty.class, tap(list, loaded(list, R.id.improve_list), "103"));
        ListView newest = art.findViewById(R.id.zuixing_list);
        waitFor(() -> newest.getAdapter().getCount() > 0);
        assertEquals(tag, contents(newest).get(0));

        send(art, tag + "-mine");
        // The new comment must come first, with the other user's comment right after it.
        waitFor(() -> contents(newest).size() > 1 && contents(newest).get(0).equals(tag + "-mine"));
        assertEquals(tag, contents(newest).get(1));
        assertEquals("", text(art, R.id.information_edtext));
    }
}
