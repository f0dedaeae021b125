/*
 * Draws a vertical ruler of scaleNum + 1 ticks spaced padding px apart, lets the user drag or
 * fling it, and reports the value under its middle. Every touch event goes to onTouchEvent. On a
 * drag it turns finger movement into scrollBy steps. On release it either snaps in place or starts
 * a Scroller fling, and computeScroll replays that fling frame by frame through scrollBy. scrollBy
 * clamps the offset held in totalScrollY to [0, scaleHeight], snaps it to a tick once the finger
 * is up, and tells the listener the value. onDraw reads the same offset and draws only the ticks
 * inside the visible window.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.Toast;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.utils.ViewUtils;

public class ScaleView extends LinearLayout {
    /**
     * Length in px of a long tick once initParams has run; short ticks start at its midpoint, so
     * they are half as long.
     */
    int scaleWidth=15;
    int scaleHeight;
    /**
     * Visible length of the ruler in px; onDraw shifts every tick down by height / 2, so the tick
     * at the current offset sits at its middle.
     */
    int height = 300;
    /**
     * Distance in px between ticks and the unit of snapping; the reported value is scaleNum -
     * offset / padding.
     */
    int padding = 15;
    int scaleNum = 200;
    /**
     * Scroll offset in px; scrollBy moves the view by the same amount it adds here, and the other
     * methods read this copy.
     */
    int totalScrollY;
    OnScaleChangeListener scaleChangeListener;
    double lastEvy;
    boolean onPaintedEggshell;
    VelocityTracker velocityTracker;
    Scroller scroller;
    /**
     * True between ACTION_DOWN and ACTION_UP; while it is set, scrollBy follows the finger without
     * snapping and notifies the listener only at the ends.
     */
    boolean isOnTouch;
    Paint paint;
    Context context;
    int paintStrokeWidth=2;

    public ScaleView(Context context) {
        this(context, null);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleView); // 这里是你自定义的属性样式来接收。
        height = (int) typedArray.getFloat(R.styleable.ScaleView_scaleLength, 300);
        // The attribute is cut to an int before dividing, so the default 20 gives 20 / 3 * 2 = 12
        // dp.
        scaleWidth = (int) typedArray.getFloat(R.styleable.ScaleView_scaleLineWidth, 20)/3*2;

        initParams();
    }

    public int getScaleHeight() {
        return scaleHeight;
    }

    public void setScaleHeight(int scaleHeight) {
        this.scaleHeight = scaleHeight;
    }

    public OnScaleChangeListener getScaleChangeListener() {
        return scaleChangeListener;
    }

    public void setScaleChangeListener(OnScaleChangeListener scaleChangeListener) {
        this.scaleChangeListener = scaleChangeListener;
    }

    public boolean isOnPaintedEggshell() {
        return onPaintedEggshell;
    }

    public void setOnPaintedEggshell(boolean onPaintedEggshell) {
        this.onPaintedEggshell = onPaintedEggshell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initParams() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Sizes are given in dp and turned into px here, so initParams must run only once or they
        // would be scaled twice.
        paintStrokeWidth = (int) ViewUtils.getInstance().dip2px(paintStrokeWidth);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(20);

        height = (int) ViewUtils.getInstance().dip2px(height);
        padding = (int) ViewUtils.getInstance().dip2px(padding);

        // Full scroll range, for example 200 ticks * 30 px (15 dp at density 2) = 6000 px.
        scaleHeight = scaleNum * padding;

        scaleWidth = (int) ViewUtils.getInstance().dip2px(scaleWidth);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event goes to this view's own handler and is consumed, so child views never
        // receive touches.
        onTouchEvent(ev);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                System.out.println("ScaleView ACTION_DOWN");
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                // Only the start point is stored; the DOWN event is not added to the tracker, so
                // the velocity comes from MOVE events.
                lastEvy = event.getY();
                isOnTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                System.out.println("ScaleView ACTION_MOVE");
                velocityTracker.addMovement(event);
                // Units of 1000 give px per second; computeScrollDistance divides by 1000 to get
                // px per ms.
                velocityTracker.computeCurrentVelocity(1000);
                // Negated so the content follows the finger: dragging down lowers the offset and
                // raises the value.
                scrollBy(0, -(int) computeEvY(event));
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                System.out.println("ScaleView ACTION_UP");
                // Cleared before computeScrollDistance so that its scrollBy calls snap to a tick
                // and notify the listener.
                isOnTouch = false;
                computeScrollDistance(event);
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Adds y to the offset and then takes one of three cases. Past scaleHeight it pins there
        // and reports 0. Below 0 it pins at 0 and reports scaleNum. Otherwise it moves, first
        // snapping down to a tick when no finger is down.
        int lastTotalScrollY = totalScrollY;
        totalScrollY += y;
        int canScrollHeight = scaleHeight;

        boolean scrollDownDisable = totalScrollY > canScrollHeight;
        boolean scrollUpDisable = totalScrollY < 0;

        if (scrollDownDisable) {
            totalScrollY = canScrollHeight;
            if (scaleChangeListener != null)
                scaleChangeListener.scaleChange(0);
            scrollTo(0, canScrollHeight);
        } else if (scrollUpDisable) {
            totalScrollY = 0;
            if (scaleChangeListener != null)
                scaleChangeListener.scaleChange(scaleNum);
            scrollTo(0, 0);
        } else {
            if (!isOnTouch) {
                // Example with padding 30: offset 95 gives tick 3 and the offset becomes 90. y is
                // recomputed from the old offset, and the listener gets 200 - 3 = 197.
                int currentScaleNum = totalScrollY / padding;
                totalScrollY = currentScaleNum * padding;
                y = totalScrollY - lastTotalScrollY;
                if (scaleChangeListener != null)
                    scaleChangeListener.scaleChange(scaleNum - currentScaleNum);
            }
            super.scrollBy(x, y);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The Scroller starts at the offset on release, so each frame steps the offset to its
            // position and runs the same clamp and snap.
            scrollBy(scroller.getCurrX(), scroller.getCurrY() - totalScrollY);
            postInvalidate();
        }

        super.computeScroll();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Only ticks whose unshifted position lies within height / 2 of the offset are drawn; the
        // loop still walks every position to keep currentLineY in step.
        int startY = totalScrollY - height / 2;
        int endY = totalScrollY + height / 2;
        int currentLineY = 0;
        // The index counts down from scaleNum, so the top of the ruler holds the highest value,
        // matching scaleNum - offset / padding in scrollBy.
        for (int index = scaleNum; index >= 0; index--) {
            if (currentLineY >= startY && currentLineY <= endY) {
                // Every fifth tick is drawn at full length from x = 0 and gets a label; the others
                // start at scaleWidth / 2.
                if (index % 5 == 0) {
                    paint.setColor(Color.parseColor("#93D0F4"));
                    canvas.drawLine(0, currentLineY + height / 2, scaleWidth, currentLineY + height / 2, paint);
                    drawScaleNumText(canvas, index + "", currentLineY + height / 2);
                } else {
                    paint.setColor(Color.parseColor("#93D0F4"));
                    canvas.drawLine(scaleWidth / 2, currentLineY + height / 2, scaleWidth, currentLineY + height / 2, paint);
                }
                currentLineY = currentLineY + padding;
            } else {
                currentLineY = currentLineY + padding;
            }
        }
        super.onDraw(canvas);
    }

    private void drawScaleNumText(Canvas canvas, String text, int lineY) {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(ViewUtils.getInstance().sp2px(15));
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        // With centered alignment, adding the half width from the bounds puts the label's left
        // edge about 2 dp right of the tick. Adding half the text height lowers the baseline so
        // the text is centered on the line.
        canvas.drawText(text, scaleWidth + textRect.centerX() + ViewUtils.getInstance().dip2px(2), textRect.height() / 2 + lineY, paint);
    }

    private double computeEvY(MotionEvent event) {
        // Must run once per MOVE: it returns the change since the previous event and stores the
        // new y.
        double distance = event.getY() - lastEvy;
        lastEvy = event.getY();
        return distance;
    }

    private void computeScrollDistance(MotionEvent event) {
        // Speed in px per ms. Below 1 px/ms the release only snaps through scrollBy(0, 0). Faster
        // releases start a 500 ms fling of 10 px per px/ms; for example, -2500 px/s is 2.5 px/ms
        // and gives a 25 px rise in offset.
        double Y_velocity = Math.abs(velocityTracker.getYVelocity() / 1000.0f);
        if (Y_velocity < 1) {
            scrollBy(0, 0);
        } else {
            // A zero or negative (upward) speed raises the offset and lowers the value; a downward
            // speed does the opposite.
            if (velocityTracker.getYVelocity() <= 0) {
                scroller.startScroll(0, totalScrollY, 0, (int) (Y_velocity * 10), 500);
            } else if (velocityTracker.getYVelocity() > 0) {
                scroller.startScroll(0, totalScrollY, 0, -(int) (Y_velocity * 10), 500);
            } else if (!isOnPaintedEggshell()) {
                scroller.startScroll(0, totalScrollY, 0, (int) (Y_velocity * 10), 500);
            }else{
                Toast.makeText(context,"233333~来自阿飞的祝福。",Toast.LENGTH_LONG).show();
            }

            // The redraw starts the computeScroll frames that play the fling.
            postInvalidate();
        }
    }

    /**
     * Values outside 0..scaleNum are pinned at the ends by scrollBy, which then reports 0 or
     * scaleNum.
     */
    public void scrollToScaleNum(int scaleNum) {
        // Offset for value n, for example 6000 * (200 - 170) / 200 = 900. The step is taken from
        // the current offset, so it lands on n from any offset.
        int scrollDistance = scaleHeight * (this.scaleNum - scaleNum) / this.scaleNum;
        scrollBy(0, scrollDistance - totalScrollY);
    }

    /**
     * Receives values from 0 to scaleNum, with scaleNum at offset 0.
     */
    public interface OnScaleChangeListener {
        public void scaleChange(int scaleNum);
    }
}
