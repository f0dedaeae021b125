/*
 * Returns true for every ACTION_MOVE before the GridView sees it, so drags never scroll the grid,
 * while other actions such as down and up still reach super and taps still reach the items.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Desction:禁止GridView滚动
 */
public class GridViewDisableScroll extends GridView {
    public GridViewDisableScroll(Context context) {
        super(context);
    }

    public GridViewDisableScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewDisableScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
