// Stand-in for the pull-to-refresh fork's PullToRefreshScrollView (the fork can't be had): a ScrollView
// inside (children from XML go into it); each touch-down is passed to an OnTounchToHideKeyBoard so the
// screen can hide the keyboard.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
    public interface OnTounchToHideKeyBoard {
        void onActionDown();
    }

    private OnTounchToHideKeyBoard onTounchToHideKeyBoard;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTounchToHideKeyBoard(OnTounchToHideKeyBoard l) {
        onTounchToHideKeyBoard = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && onTounchToHideKeyBoard != null) {
            onTounchToHideKeyBoard.onActionDown();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return refreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = refreshableView.getChildAt(0);
        return child == null || refreshableView.getScrollY() >= child.getHeight() - refreshableView.getHeight();
    }
}
