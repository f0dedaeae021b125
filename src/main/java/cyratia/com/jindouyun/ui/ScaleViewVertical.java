/*
 * Draws a horizontal ruler of scaleNum + 1 vertical ticks spaced padding px apart, lets the user
 * drag or fling it sideways, and reports the tick index at the current offset. Every touch event
 * goes to onTouchEvent. On a drag it turns horizontal finger movement into scrollBy steps. On
 * release it starts a Scroller run that computeScroll replays frame by frame through scrollBy.
 * scrollBy clamps the offset kept in totalScrollX to [0, scaleTotalWidth], snaps it to a tick once
 * the finger is up, and notifies the listener. onDraw lays the ticks out from width / 2, so the
 * tick at the current offset sits width / 2 from the visible left edge.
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

public class ScaleViewVertical extends LinearLayout {

    /**
     * Length in px of a long tick; short ticks are half as long, and both hang down from
     * scalePaddingTop.
     */
    int scaleHeight=15;
    int scaleTotalWidth;
    /**
     * Ruler length in px; ticks start at width / 2, so tick 0 lines up with that point when the
     * offset is 0.
     */
    int width = 200;
    /**
     * Distance in px between ticks and the unit of snapping; the reported value is offset /
     * padding.
     */
    int padding = 10;
    int scaleNum = 200;
    /**
     * Scroll offset in px; scrollBy applies the same move to the view through super.scrollBy or
     * scrollTo, and the other methods read this copy.
     */
    int totalScrollX;
    OnScaleChangeListener scaleChangeListener;

    double lastEvx;

    boolean onPaintedEggshell;
    VelocityTracker velocityTracker;
    Scroller scroller;
    /**
     * True between ACTION_DOWN and ACTION_UP; while it is set, scrollBy follows the finger without
     * snapping or notifying the listener.
     */
    boolean isOnTouch;
    Paint paint;
    Context context;

    int paintStrokeWidth = 2;
    int scalePaddingTop = 0;

    public ScaleViewVertical(Context context) {
        this(context, null);
    }

    public ScaleViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        this.context = context;

        // Reads the ScaleView attribute set. scaleLength sets width in dp, which initParams
        // converts to px.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleView); // 这里是你自定义的属性样式来接收。
        width = (int) typedArray.getFloat(R.styleable.ScaleView_scaleLength, 200);

        initParams();
    }

    public int getScaleTotalWidth() {
        return scaleTotalWidth;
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

    public void setOnPaintedEggshell(boolean OnPaintedEggshell) {
        this.onPaintedEggshell = OnPaintedEggshell;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void initParams() {

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paintStrokeWidth = (int) ViewUtils.getInstance().dip2px(paintStrokeWidth);
        paint.setStrokeWidth(paintStrokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextSize(20);


        scalePaddingTop = (int) ViewUtils.getInstance().dip2px(scalePaddingTop);
        width = (int) ViewUtils.getInstance().dip2px(width);
        padding = (int) ViewUtils.getInstance().dip2px(padding);

        // Full scroll range, for example 200 * 20 px (10 dp at density 2) = 4000 px.
        scaleTotalWidth = scaleNum * padding;
        scaleHeight = (int) ViewUtils.getInstance().dip2px(scaleHeight);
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
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                // Only the start point is stored; velocity comes from the MOVE events added below.
                lastEvx = event.getX();
                isOnTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(event);
                // Units of 1000 give px per second; computeScrollDistance divides by 1000 to get
                // px per ms.
                velocityTracker.computeCurrentVelocity(1000);
                // Negated so the content follows the finger: dragging left raises the offset and
                // the value.
                scrollBy(-(int) computeEvx(event), 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Cleared before computeScrollDistance so that the run's scrollBy calls snap to a
                // tick and notify the listener.
                isOnTouch = false;
                computeScrollDistance(event);
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollBy(int dx, int dy) {
        int lastTotalScrollX=totalScrollX;
        totalScrollX += dx;
        int canScrollWidth = scaleTotalWidth;

        boolean scrollRightDisable = totalScrollX > canScrollWidth;
        boolean scrollLeftDisable = totalScrollX < 0;

        if (scrollRightDisable) {
            totalScrollX = canScrollWidth;
            scrollTo(canScrollWidth, 0);
        } else if (scrollLeftDisable) {
            totalScrollX = 0;
            scrollTo(0, 0);
        } else {
            if(!isOnTouch) {
                // Example with padding 20: offset 137 gives tick 6, so the offset becomes 120, dx
                // is recomputed from the old offset, and the listener gets 6.
                int currentScaleNum=totalScrollX/padding;
                totalScrollX=currentScaleNum*padding;
                dx=totalScrollX-lastTotalScrollX;
                if (scaleChangeListener != null)
                    scaleChangeListener.scaleChange(currentScaleNum);
            }
            super.scrollBy(dx, dy);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The Scroller starts at the offset on release, so each frame steps the offset to its
            // position, then clamps and snaps it.
            scrollBy(scroller.getCurrX() - totalScrollX, scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int currentLineX = 0;
        int startY=scalePaddingTop;
        // All scaleNum + 1 ticks are drawn on every frame; tick i sits at x = width / 2 + i *
        // padding.
        for (int index = 0; index <= scaleNum; index++) {
            // Every fifth tick runs the full scaleHeight; the others run half of it.
            if(index%5==0){
                paint.setColor(Color.parseColor("#93D0F4"));
                canvas.drawLine(width / 2+currentLineX,startY, width / 2+currentLineX, scaleHeight+startY, paint);
            }else {
                paint.setColor(Color.parseColor("#93D0F4"));
                canvas.drawLine(width / 2+currentLineX,startY, width / 2+currentLineX, scaleHeight/2+startY, paint);
            }
            currentLineX = currentLineX + padding;
        }

        super.onDraw(canvas);
    }

    private void drawScaleNumText(Canvas canvas, String text, int lineY) {
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics=paint.getFontMetrics();
        Rect textRect = new Rect();
        paint.getTextBounds("00", 0, "00".length(), textRect);
        float topY = fontMetrics.top;   //基线到字体上边框的距离
        int textRectWidth=textRect.width();
        int textRectHeight=textRect.height();
        int left=scaleHeight+5;
        int top=lineY-textRectHeight/2;
        int right=scaleHeight+5+textRectWidth;
        int bottom=lineY+textRectHeight/2;
        Rect rectText=new Rect(left,top,right,bottom);
        float x = rectText.centerX();
        float y = (int) (top-topY);
        canvas.drawText(text, x, y, paint);
    }

    private double computeEvx(MotionEvent event) {
        // Must run once per MOVE: it returns the change since the previous event and stores the
        // new x.
        double distance = event.getX() - lastEvx;
        lastEvx = event.getX();
        return distance;
    }

    private void computeScrollDistance(MotionEvent event) {
        // Fling length is 15 px per px/ms of horizontal speed, run over 500 ms. Its sign is
        // opposite to the horizontal velocity.
        double X_velocity = Math.abs(velocityTracker.getXVelocity() / 1000.0f);
        if(velocityTracker.getXVelocity()<0){
            // Leftward speed raises the offset, for example -3000 px/s is 3 px/ms and gives a 45
            // px run over 500 ms.
            scroller.startScroll(totalScrollX, 0, (int) (X_velocity * 15), 0, 500);
        }else if(velocityTracker.getXVelocity()>0){
            scroller.startScroll(totalScrollX, 0, -(int) (X_velocity * 15), 0, 500);
        }else if (!isOnPaintedEggshell()) {
            // At zero speed the run has length 0, yet its frames still reach scrollBy, which snaps
            // the offset to a tick.
            scroller.startScroll(totalScrollX, 0, (int) (X_velocity * 15), 0, 500);
        }else{
            Toast.makeText(context,"233333~来自阿飞的祝福。",Toast.LENGTH_LONG).show();
        }

        // The redraw starts the computeScroll frames that play the run.
        postInvalidate();
    }

    /**
     * Values outside 0..scaleNum are pinned at the ends by scrollBy, which then notifies no
     * listener.
     */
    public void scrollToScaleNum(int scaleNum){
        // Offset for value n, for example 4000 * 50 / 200 = 1000. The step is taken from the
        // current offset, so it lands on n from any offset.
        int scrollDistance=scaleTotalWidth*scaleNum/this.scaleNum;
        scrollBy(scrollDistance-totalScrollX,0);
    }

    /**
     * Receives the tick index, rising with the offset from 0 to scaleNum.
     */
    public interface OnScaleChangeListener {
        public void scaleChange(int scaleNum);
    }
}
