/*
 * Robolectric tests for the address list in SiteActivity and the editor in AmendActivity. An
 * address is picked on the map screen, saved, edited, made default and swiped away, and the
 * default mark moves from one row to another. Rows are built by calling the list adapter's getView
 * directly, and the list is reloaded by cycling the SiteActivity controller through its lifecycle.
 * The final state is compared with what the backend returns through post.
 */
package cyratia.com.jindouyun;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cyratia.com.jindouyun.activity.*;

import static cyratia.com.jindouyun.OrderSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends BackendTestBase {

    private static View row(SiteActivity site, int i) {
        ListView lv = site.findViewById(R.id.site_list);
        // A null convertView makes the adapter build a fresh row on each call, so the row shows
        // the current data even when it is off screen.
        return lv.getAdapter().getView(i, null, lv);
    }

    /** The address (dizhi) or number (dizhihao) shown in a row. */
    private static String row(SiteActivity site, int i, int id) {
        return ((TextView) row(site, i).findViewById(id)).getText().toString();
    }

    @Test
    public void addressesAreAddedFromTheMapEditedMadeDefaultAndSwipedAway() {
        String[] s = session(signIn());
        MyselfActivity myself = open(MyselfActivity.class, null);
        tap(myself, R.id.addressLayout);
        // The controller is kept so the list can be reloaded later by cycling its lifecycle.
        ActivityController<SiteActivity> sc = Robolectric.buildActivity(SiteActivity.class, nextStarted(myself)).setup();
        SiteActivity site = sc.get();
        ListView lv = site.findViewById(R.id.site_list);
        tap(site, R.id.site_button);
        AmendActivity add = next(site, AmendActivity.class);
        // Both save buttons on an empty form must show 请检查地址信息, and the reset stops the second
        // wait from matching the first toast.
        for (int button : new int[]{R.id.wancheng, R.id.moren}) {
            ShadowToast.reset();
            tap(add, button);
            waitFor(() -> "请检查地址信息".equals(ShadowToast.getTextOfLatestToast()));
        }
        tap(add, R.id.xuanze_endtext);
        IntentForResult map = shadowOf(add).getNextStartedActivityForResult();
        AtlasActivity atlas = open(AtlasActivity.class, map.intent);
        type(atlas, R.id.atlas_dizhi, "北京市朝阳区建国路9号");
        type(atlas, R.id.atlas_hao, "2单元301");
        // onAtlasSure(null) confirms the map choice, and its result code and intent are handed
        // back to add as an activity result.
        atlas.onAtlasSure(null);
        shadowOf(add).receiveResult(map.intent, shadowOf(atlas).getResultCode(), shadowOf(atlas).getResultIntent());
        assertEquals("2单元301", text(add, R.id.hao));
        tap(add, R.id.wancheng);
        waitFor(add::isFinishing);

        // Pausing and resuming again makes SiteActivity load the list after the editor has
        // finished.
        sc.pause().stop().start().resume();
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("北京市朝阳区建国路9号", row(site, 0, R.id.dizhi));
        row(site, 0).findViewById(R.id.shehzi_ima).performClick();
        AmendActivity edit = next(site, AmendActivity.class);
        assertEquals("北京市朝阳区建国路9号", text(edit, R.id.xuanze_endtext));
        type(edit, R.id.hao, "2单元302");
        tap(edit, R.id.moren);
        waitFor(edit::isFinishing);

        sc.pause().stop().start().resume();
        // Waits for the edited number and for a single visible row, so the reload is over before
        // the default mark is read.
        waitFor(() -> row(site, 0, R.id.dizhihao).equals("2单元302") && lv.getChildCount() == 1);
        assertEquals("[默认]北京市朝阳区建国路9号", row(site, 0, R.id.dizhi));
        View item = lv.getChildAt(0);
        // A leftward drag of 200 px through the middle of the row must scroll it open to reveal
        // its delete action.
        drag(lv, 300, item.getTop() + item.getHeight() / 2f, -200, 0);
        assertTrue(item.getScrollX() > 0);
        item.findViewById(R.id.deleteItemText).performClick();
        assertEquals(0, lv.getCount());
        // The server's list must become empty too, not only the adapter.
        waitFor(() -> post(s, "userInfo/myAddress").contains("\"list\":[]"));
    }

    @Test
    public void aRowEditedAsDefaultTakesTheMarkFromTheOldDefault() {
        String[] s = session(signIn());
        post(s, "userInfo/addMyAddress", "address", "广州市天河路1号", "number", "A座", "defaultAddress", "2");
        post(s, "userInfo/addMyAddress", "address", "广州市环市东路2号", "number", "B座", "defaultAddress", "1");
        SiteActivity site = open(SiteActivity.class, new Intent().putExtra("2", "3"));
        ListView lv = site.findViewById(R.id.site_list);
        waitFor(() -> lv.getAdapter() != null);
        assertEquals("[默认]广州市天河路1号", row(site, 0, R.id.dizhi));
        assertEquals("广州市环市东路2号", row(site, 1, R.id.dizhi));
        // Clicks row 1, the non-default address, which starts the editor for a result.
        lv.performItemClick(null, 1, 1);
        IntentForResult edit = shadowOf(site).getNextStartedActivityForResult();
        AmendActivity amend = open(AmendActivity.class, edit.intent);
        tap(amend, R.id.moren);
        waitFor(amend::isFinishing);
        // A result with code 0 and no data is enough to make the list reload, after which row 1
        // takes the mark.
        shadowOf(site).receiveResult(edit.intent, 0, null);
        waitFor(() -> row(site, 1, R.id.dizhi).startsWith("[默认]"));
        // The old default loses its mark, and row 1 keeps its number.
        assertEquals("广州市天河路1号", row(site, 0, R.id.dizhi));
        assertEquals("B座", row(site, 1, R.id.dizhihao));

        // Saving the same address as default again, with nothing changed, must be refused with
        // 添加地址没有改动.
        open(AmendActivity.class, edit.intent).findViewById(R.id.moren).performClick();
        waitFor(() -> "添加地址没有改动".equals(ShadowToast.getTextOfLatestToast()));
    }
}
