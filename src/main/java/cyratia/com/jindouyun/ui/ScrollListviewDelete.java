/*
 * Decides for each gesture, inside dispatchTouchEvent, whether the touch swipes a row, goes to the
 * list, or only closes a row that is already open. On DOWN, the row under the finger is compared
 * with DizhiBaseadpter.itemDelete. A mostly horizontal move beyond the touch slop switches to
 * swiping and sends the list a cancel; after that, moves drag the row and the release lets it
 * settle.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import cyratia.com.jindouyun.adapter.DizhiBaseadpter;

/**
 * ListView whose ListItemDelete rows are swiped left to reveal their delete button.
 * A touch elsewhere while a row is open only closes that row.
 */
public class ScrollListviewDelete extends ListView {
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /**
     * UNDECIDED lasts until the slop is crossed, SWIPE is a horizontal row drag, OTHER is normal
     * list handling, and BLOCKED is a DOWN that only closed an open row.
     */
    private static final int UNDECIDED = 0, SWIPE = 1, OTHER = 2, BLOCKED = 3;
    private final int slop;
    private float downX, downY, lastX;
    private int mode;
    private ListItemDelete item;

    public ScrollListviewDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(final ItemClickListener listener) {
        // Adapts the platform listener to one that only needs the position.
        super.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(position));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                mode = UNDECIDED;
                // A list position minus the first visible position gives the child index. An
                // invalid position gives an index with no child, so item ends up null.
                View v = getChildAt(pointToPosition((int) x, (int) y) - getFirstVisiblePosition());
                item = v instanceof ListItemDelete ? (ListItemDelete) v : null;
                // Touching any row other than the open one closes it and blocks the rest of the
                // gesture. Touching the open row itself lets it be dragged again.
                if (DizhiBaseadpter.itemDelete != null && DizhiBaseadpter.itemDelete != item) {
                    DizhiBaseadpter.ItemDeleteReset();
                    mode = BLOCKED;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == UNDECIDED && item != null && Math.abs(x - downX) > slop
                        && Math.abs(x - downX) > Math.abs(y - downY)) {
                    mode = SWIPE;
                    // The list has already seen DOWN and may have started a press or click, so a
                    // cancel copy of the event clears that before the list stops receiving events.
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                } else if (mode == UNDECIDED && Math.abs(y - downY) > slop) {
                    mode = OTHER;
                }
                if (mode == SWIPE) item.drag(x - lastX);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == SWIPE) item.settle();
                break;
        }
        // lastX is updated on every event, so each drag call only gets the movement since the
        // previous event.
        lastX = x;
        // In SWIPE and BLOCKED modes events are consumed without reaching the list; in every other
        // mode, normal dispatch runs.
        return mode == SWIPE || mode == BLOCKED || super.dispatchTouchEvent(e);
    }
}
