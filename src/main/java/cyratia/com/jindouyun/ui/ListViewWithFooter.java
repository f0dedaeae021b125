/*
 * Shows a loading footer under the list and asks a listener for more data when scrolling stops at
 * the end. Only the two-argument constructor, the one used for XML inflation, inflates the footer,
 * finds its image and adds it to the list. The other constructors leave footer and
 * animationDrawable null, so showProcessLoading and hideProcessLoading need that constructor.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cyratia.com.jindouyun.R;

/**
 * Desction:listView的上拉加载更多
 */
public class ListViewWithFooter extends ListView implements AbsListView.OnScrollListener {

    public interface ListViewLoadingListener {
        void loadingMore();
    }

    ListViewLoadingListener loadingListener;
    AnimationDrawable animationDrawable;
    View footer;
    ImageView loadingImg;

    public ListViewLoadingListener getLoadingListener() {
        return loadingListener;
    }

    public void setLoadingListener(ListViewLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public ListViewWithFooter(Context context) {
        super(context);
    }

    public ListViewWithFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = LayoutInflater.from(context).inflate(R.layout.processbar_bottom_listview, null);
        loadingImg = (ImageView) footer.findViewById(R.id.processImage);
        // The cast requires the footer image's drawable to be an AnimationDrawable; otherwise
        // construction throws ClassCastException.
        animationDrawable = (AnimationDrawable) loadingImg.getDrawable();
        addFooterView(footer);
    }

    public ListViewWithFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showProcessLoading() {
        footer.setVisibility(VISIBLE);
        animationDrawable.start();
    }

    public void hideProcessLoading() {
        // INVISIBLE, unlike GONE, keeps the footer's space in the list.
        footer.setVisibility(INVISIBLE);
        animationDrawable.stop();
    }

    /**
     * Runs only while this view is registered as an OnScrollListener. getCount includes the
     * footer, so the last position is the footer row: 20 items plus the footer give a count of 21,
     * and loading fires when position 20 is visible and scrolling is idle.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (loadingListener != null) {
                loadingListener.loadingMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
