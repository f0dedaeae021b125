// Stand-in for the pull-to-refresh fork's PullToRefreshBase (the fork can't be had). A vertical layout:
// header label, the refreshable view, footer label. Dragging down at the top (or up at the end) past a
// threshold and letting go starts refreshing and calls the listener; onRefreshComplete ends it.
// No animations, no resources.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * The library's Mode also has DISABLED and MANUAL_REFRESH_ONLY. This stub has only these
     * three, so setMode cannot turn pulling off.
     */
    public enum Mode { PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    final T refreshableView;
    private final TextView header, footer;
    private final int slop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private String timeTag;
    private boolean noMoreData, refreshing;
    private int pull; // 1 pulling down at the start, -1 pulling up at the end, 0 none
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The library starts a refresh once the pull, damped by a friction factor of 2, passes the
        // loading header's height. This stub compares the raw finger travel with a fixed 60dp
        // instead.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = label(context);
        footer = label(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView label(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 16, 0, 16);
        t.setTextColor(0xFF666666);
        t.setVisibility(GONE);
        return t;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children from XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> l) {
        listener = l;
        listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> l) {
        listener2 = l;
        listener = null;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setUpdateTimeTag(String tag) {
                timeTag = tag;
            }

            @Override
            public void setNoMoreData(boolean b) {
                noMoreData = b;
            }
        };
    }

    /**
     * The library scrolls the header back with an animation and does nothing unless it is
     * refreshing. Here both labels are hidden at once, whatever the state.
     */
    public final void onRefreshComplete() {
        if (refreshing && header.getVisibility() == VISIBLE && timeTag != null) {
            prefs().edit().putLong(timeTag, System.currentTimeMillis()).apply();
        }
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences("pulltorefresh_stub", Context.MODE_PRIVATE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pull = 0;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0) {
            pull = direction(e.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float dy = e.getY() - downY;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    pull = direction(dy);
                }
                if (pull != 0) {
                    boolean past = Math.abs(dy) >= threshold;
                    if (pull > 0) {
                        String time = timeTag == null ? null : lastUpdate();
                        show(header, (past ? "松开刷新" : "下拉刷新") + (time == null ? "" : "\n最后更新：" + time));
                    } else {
                        show(footer, noMoreData ? "没有更多数据了" : past ? "松开加载更多" : "上拉加载更多");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != 0 && e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) >= threshold
                        && (pull > 0 || !noMoreData)) {
                    // The library calls the refresh listener only after the header has scrolled
                    // fully into view. Here it is called at once, inside the ACTION_UP event.
                    startRefreshing(pull > 0);
                } else {
                    header.setVisibility(GONE);
                    footer.setVisibility(GONE);
                }
                pull = 0;
                break;
        }
        return true;
    }

    private String lastUpdate() {
        long t = prefs().getLong(timeTag, 0);
        return t == 0 ? null : DateFormat.format("MM-dd HH:mm", t).toString();
    }

    private int direction(float dy) {
        if (refreshing) {
            return 0;
        }
        if (dy > slop && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
            return 1;
        }
        if (dy < -slop && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
            return -1;
        }
        return 0;
    }

    private void show(TextView t, String text) {
        t.setText(text);
        t.setVisibility(VISIBLE);
    }

    private void startRefreshing(boolean start) {
        refreshing = true;
        if (start) {
            noMoreData = false;
            footer.setVisibility(GONE);
            show(header, "正在刷新...");
        } else {
            header.setVisibility(GONE);
            show(footer, "正在加载...");
        }
        if (listener != null) {
            listener.onRefresh(this);
        } else if (listener2 != null) {
            if (start) {
                listener2.onPullDownToRefresh(this);
            } else {
                listener2.onPullUpToRefresh(this);
            }
        }
    }
}
