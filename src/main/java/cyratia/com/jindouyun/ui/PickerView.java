/*
 * Draws a window of strings around the selected index and turns vertical drags into index changes.
 * Each drag adds to offset, and whenever offset passes half a row the index steps and offset moves
 * back by one row, so the text follows the finger. On release, offset returns to zero and the
 * selected string is reported. setData swaps in a new list and reports only when the shown string
 * differs.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker of strings: drag to move, the centre row is the selection, reported on release.
 */
public class PickerView extends View {
    public interface onSelectListener {
        void onSelect(String text);
    }

    /**
     * Each row is one fifth of the view height; for example, a 250 px view has 50 px rows.
     */
    private static final int ROWS = 5;
    private List<String> data = new ArrayList<>();
    private int selected;
    /**
     * offset is how far the strings are drawn from their rest positions; after each move it is
     * kept within half a row.
     */
    private float lastY, offset;
    private onSelectListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The first list starts on its middle entry; a later list keeps the row (clamped) and reports it
     * when the shown entry changes.
     */
    public void setData(List<String> list) {
        // The old string is read before the list is replaced, so the code can tell afterwards
        // whether the shown entry changed.
        String old = data.isEmpty() ? null : data.get(selected);
        // A first list of 7 entries starts on index 3. If a later list has 2 entries and index 5
        // was selected, the index is clamped to 1.
        selected = data.isEmpty() ? list.size() / 2 : Math.min(selected, list.size() - 1);
        data = list;
        offset = 0;
        // Because this uses equals, a new list that has the same string at that row reports
        // nothing.
        if (listener != null && !data.get(selected).equals(old)) listener.onSelect(data.get(selected));
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = getHeight() / (float) ROWS, cy = getHeight() / 2f;
        // One extra row is drawn on each side (i runs from -3 to 3), so entries sliding in during
        // a drag are already visible.
        for (int i = -ROWS / 2 - 1; i <= ROWS / 2 + 1; i++) {
            int k = selected + i;
            if (k < 0 || k >= data.size()) continue;
            float y = cy + i * row + offset;
            // f is 1 at the centre and falls to 0 at the edges. With height 250, cy is 125, so a
            // row 50 below the centre gets f 0.6, text size 29 and alpha 177.
            float f = Math.max(0, 1 - Math.abs(y - cy) / cy);
            paint.setTextSize(row * (0.4f + 0.3f * f));
            paint.setColor(Color.argb((int) (60 + 195 * f), 0x33, 0x33, 0x33));
            canvas.drawText(data.get(k), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops parent views from taking the drag away from the picker.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float row = getHeight() / (float) ROWS;
                offset += event.getY() - lastY;
                lastY = event.getY();
                // With 50 px rows, dragging down to offset 30 selects the previous entry and
                // leaves offset at -20.
                while (offset > row / 2 && selected > 0) {
                    selected--;
                    offset -= row;
                }
                while (offset < -row / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += row;
                }
                // At either end the index cannot step any further, so offset is clamped to half a
                // row to stop the list sliding past its first or last entry.
                offset = Math.max(-row / 2, Math.min(row / 2, offset));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                // The selection is reported on every release or cancel, even a tap that did not
                // move.
                if (listener != null && !data.isEmpty()) listener.onSelect(data.get(selected));
                break;
        }
        // Every event is consumed so that MOVE and UP keep arriving after DOWN.
        return true;
    }
}
