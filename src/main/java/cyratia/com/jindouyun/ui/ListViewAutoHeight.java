/*
 * Measures the list tall enough to show every row, and holds a footer view and a page counter for
 * callers.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * Desction:内部自动适应高度
 */
public class ListViewAutoHeight extends ListView {
    View footer;

    public View getFooter() {
        return footer;
    }

    /**
     * Starts at 1 and is only stored here.
     */
    int pageIndex = 1;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setFooter(View footer) {
        this.footer = footer;
    }

    public ListViewAutoHeight(Context context) {
        super(context);
    }

    public ListViewAutoHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height this large makes ListView measure all its rows and use their total.
        // Shifting right by 2 keeps the size within the 30-bit size field of MeasureSpec, whose
        // top two bits hold the mode.
        int expandSpc = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpc);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Needs setFooter to have been called first, or footer is null.
     */
    public void setFooterVisiable() {
        footer.setVisibility(VISIBLE);
    }

    public void setFooterInVisiable() {
        footer.setVisibility(GONE);
    }
}
