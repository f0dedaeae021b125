// Stand-in for the pull-to-refresh fork's PullToRefreshListView (the fork can't be had): a ListView
// inside, with an empty header row as the library's loading header (item positions start at 1), and
// the page index the fork keeps for paged lists.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
    private int pageIndex = 1;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context);
        lv.addHeaderView(new View(context), null, false);
        lv.setHeaderDividersEnabled(false);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // <= 1: once scrolled away, the empty header row is not laid out again at the top
        View first = refreshableView.getChildAt(0);
        return first == null || refreshableView.getFirstVisiblePosition() <= 1 && first.getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = refreshableView;
        int last = lv.getLastVisiblePosition();
        View child = lv.getChildAt(last - lv.getFirstVisiblePosition());
        return child == null || last >= lv.getCount() - 1 && child.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        refreshableView.setOnItemClickListener(l);
    }
}
