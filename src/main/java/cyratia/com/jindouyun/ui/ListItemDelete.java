package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cyratia.com.jindouyun.adapter.DizhiBaseadpter;

/**
 * List row of two children: the content (full width) and the delete button laid out to its right.
 * ScrollListviewDelete drags it sideways to reveal the button.
 */
public class ListItemDelete extends FrameLayout {
    public ListItemDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int hs = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < 2; i++) {
            View c = getChildAt(i);
            c.measure(MeasureSpec.makeMeasureSpec(c.getMeasuredWidth(), MeasureSpec.EXACTLY), hs);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        getChildAt(0).layout(0, 0, w, b - t);
        getChildAt(1).layout(w, 0, w + getChildAt(1).getMeasuredWidth(), b - t);
    }

    void drag(float dx) {
        scrollTo((int) Math.max(0, Math.min(getChildAt(1).getWidth(), getScrollX() - dx)), 0);
    }

    /** Snaps open or shut on release; the open row is kept in DizhiBaseadpter.itemDelete. */
    void settle() {
        boolean open = getScrollX() > getChildAt(1).getWidth() / 2;
        scrollTo(open ? getChildAt(1).getWidth() : 0, 0);
        DizhiBaseadpter.itemDelete = open ? this : null;
    }

    public void reSet() {
        scrollTo(0, 0);
        DizhiBaseadpter.itemDelete = null;
    }
}
