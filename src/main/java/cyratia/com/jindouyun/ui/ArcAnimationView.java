/*
 * Draws a ring-shaped progress gauge with an animated count in the middle. init reads the styled
 * attributes and converts sizes to pixels. loadParams then turns
 * currentHealthProblemNum/totalHealthProblemCount into a target sweep angle and starts a worker
 * thread. The thread raises endAngle by one degree every 10 ms and calls postInvalidate. onDraw
 * paints the background ring, the progress arc, an optional inner ring and the text, and works out
 * the displayed count from endAngle. The thread field also serves as a stop signal, because the
 * worker loops only while it is the thread stored there.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cyratia.com.jindouyun.R;
import cyratia.com.jindouyun.utils.ViewUtils;

/**
 * 自定义View: 百分比饼状动画
 */
public class ArcAnimationView extends View {

    /**
     * Count shown in the centre during the animation; it rises in step with endAngle.
     */
    int startCurrentNum;

    /**
     * Target sweep in degrees; for example, 5 of 20 gives 90.
     */
    int endAngleParam;

    float width,height; //控件的宽度和高度

    float centerTextSize;   //中间文字字体大小

    int textPadding = 3;    //文字间的距离

    float currentHealthProblemNum = 5; //当前健康隐患数量

    float totalHealthProblemCount = 20; //总健康隐患数量

    float outerArcWith = 25;

    float centerRightTextSize;

    float underCenterTextSize;

    boolean hasInsideArc = false;

    float insideArcWith = 1;

    volatile Thread thread;

    Paint paint;

    String centerText;

    String centerRightText;

    String underCenterText = "健康隐患";

    int outerArcColor = Color.parseColor("#75C5F0");    //外圆颜色

    int progressArcColor = Color.parseColor("#FFFFFF"); //前景颜色

    int insideArcColor = Color.parseColor("#92CFE1");   //内圆颜色

    int endAngle = 0;   //当前已绘制的进度弧角度

    /**
     * The progress arc is drawn only when this is true, and it defaults to false.
     */
    boolean hasAnim = false;

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public ArcAnimationView(Context context) {
        super(context);
        init(context, null);
    }

    public ArcAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public float getCurrentHealthProblemNum() {
        return currentHealthProblemNum;
    }

    /**
     * The target angle and the centre text are recomputed only by loadParams, so call it after
     * changing this value.
     */
    public void setCurrentHealthProblemNum(float currentHealthProblemNum) {
        this.currentHealthProblemNum = currentHealthProblemNum;
    }

    public float getTotalHealthProblemCount() {
        return totalHealthProblemCount;
    }

    public void setTotalHealthProblemCount(float totalHealthProblemCount) {
        this.totalHealthProblemCount = totalHealthProblemCount;
    }

    public String getCenterRightText() {
        return centerRightText;
    }

    public void setCenterRightText(String centerRightText) {
        this.centerRightText = centerRightText;
    }

    public boolean isHasAnim() {
        return hasAnim;
    }

    public void setHasAnim(boolean hasAnim) {
        this.hasAnim = hasAnim;
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ArcAnimationView);
        currentHealthProblemNum = typedArray.getFloat(R.styleable.ArcAnimationView_currentNum, 5);
        totalHealthProblemCount = typedArray.getFloat(R.styleable.ArcAnimationView_totalCount, 20);
        centerRightText = typedArray.hasValue(R.styleable.ArcAnimationView_centerRightText) ? typedArray.getString(R.styleable.ArcAnimationView_centerRightText) : "";
        String underCenterTextValue = typedArray.getString(R.styleable.ArcAnimationView_underCenterText);
        if (underCenterTextValue != null) {
            underCenterText = underCenterTextValue;
        }
        outerArcWith = typedArray.getFloat(R.styleable.ArcAnimationView_outerArcWidth, 25);
        hasInsideArc = typedArray.getBoolean(R.styleable.ArcAnimationView_hasInsideArc, false);
        if (hasInsideArc) {
            insideArcWith = ViewUtils.getInstance().dip2px(typedArray.getFloat(R.styleable.ArcAnimationView_insideArcWidth, 2));
        }
        centerTextSize = typedArray.getFloat(R.styleable.ArcAnimationView_centerTextSize, 15);
        centerRightTextSize = typedArray.getFloat(R.styleable.ArcAnimationView_centerRightTextSize, 15);
        underCenterTextSize = typedArray.getFloat(R.styleable.ArcAnimationView_underCenterTextSize, 15);

        // Width and height come from the arcWidth and arcHeight attributes in dp, default 50, and
        // fix the measured size.
        height = dip2px(context, typedArray.getFloat(R.styleable.ArcAnimationView_arcHeight, 50));
        width = dip2px(context, typedArray.getFloat(R.styleable.ArcAnimationView_arcWidth, 50));
        outerArcWith = ViewUtils.getInstance().dip2px(outerArcWith);
        centerTextSize = ViewUtils.getInstance().sp2px(centerTextSize);

        textPadding = (int) ViewUtils.getInstance().dip2px(textPadding);
        centerRightTextSize = ViewUtils.getInstance().sp2px(centerRightTextSize);
        underCenterTextSize = ViewUtils.getInstance().sp2px(underCenterTextSize);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);//圆滑
        paint.setDither(true);//防抖动

        thread = new Thread(runnable);
        typedArray.recycle();
        loadParams(); //加载数据
    }

    public void loadParams() {
        endAngle = 0;
        // The cast truncates: 3 of 7 gives 154.28, stored as 154.
        endAngleParam = (int) ((currentHealthProblemNum / totalHealthProblemCount) * 360);
        centerText = (int) currentHealthProblemNum + "";
        // Replacing the field makes any earlier animation thread leave its loop, so calling
        // loadParams again restarts from zero without two threads advancing endAngle.
        thread = new Thread(runnable);
        thread.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs from the parent are ignored; the view always takes width by height pixels.
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(outerArcColor);
        paint.setStyle(Paint.Style.STROKE);
        // The oval is inset by half the stroke width so that the stroke, which is centred on the
        // oval, stays inside the view.
        RectF oval = new RectF(outerArcWith / 2, outerArcWith / 2, width - outerArcWith / 2, height - outerArcWith / 2); // 用于定义的圆弧的形状和大小的界限

        paint.setStrokeWidth(outerArcWith);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressArcColor);

        if (hasAnim) {
            // The sweep starts at 180°, the left side, and grows clockwise by endAngle degrees.
            if (endAngleParam != 0)
                canvas.drawArc(oval, 180, endAngle, false, paint);
        }

        //绘制内圆
        if (hasInsideArc) {
            // The inner ring sits 1.5 stroke widths in, clear of the outer ring, and it reuses the
            // current paint colour, which is the progress colour.
            int arcPadding = (int) (outerArcWith * 1.5);
            RectF insideOval = new RectF(arcPadding, arcPadding, width - arcPadding, height - arcPadding);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(insideArcWith);
            canvas.drawArc(insideOval, 0, 360, false, paint);
        }

        //画文字
        paint.setTextSize(centerTextSize);
        paint.setStyle(Paint.Style.FILL);
        Rect bounds = new Rect();
        paint.getTextBounds(centerText, 0, centerText.length(), bounds);

        paint.setTextAlign(Paint.Align.CENTER);
        // Each unit of the count spans endAngleParam/currentHealthProblemNum degrees, and the
        // count steps up when endAngle lands on a multiple of that. Example: a target of 90 for 5
        // gives 18° per unit, so endAngle 36 shows 2. The zero guards avoid dividing by zero.
        int currentNumRemainder = (int) (endAngle % ((endAngleParam == 0 ? 1 : endAngleParam) / (currentHealthProblemNum == 0 ? 1 : currentHealthProblemNum)));
        if (currentNumRemainder == 0)
            startCurrentNum = (int) (endAngle / ((endAngleParam == 0 ? 1 : endAngleParam) / (currentHealthProblemNum == 0 ? 1 : currentHealthProblemNum)));
        // Clamps the count, since endAngle can pass the target before the worker exits.
        if (startCurrentNum > currentHealthProblemNum)
            startCurrentNum = (int) currentHealthProblemNum;
        Rect boundRight = new Rect();
        paint.setTextSize(centerRightTextSize);
        paint.getTextBounds(centerRightText, 0, centerRightText.length(), boundRight);
        paint.setTextSize(centerTextSize);
        // Subtracting bounds.top, which is negative above the baseline, and half the text height
        // places the baseline so the glyphs are centred vertically. The bounds come from
        // centerText, the final value, so the layout does not shift as the number grows.
        canvas.drawText(startCurrentNum + "", width / 2, height / 2 - bounds.top - bounds.height() / 2, paint);
        paint.setTextSize(centerRightTextSize);
        // With centre alignment, x is the view centre plus half the number's width, half this
        // text's width and the padding, so the unit text sits just right of the number.
        canvas.drawText(centerRightText, width / 2 + bounds.width() / 2 + boundRight.width() / 2 + textPadding, height / 2 - bounds.top - bounds.height() / 2, paint);

        //底部文字
        Rect boundUnderCenter = new Rect();
        paint.setTextSize(underCenterTextSize);
        paint.getTextBounds(underCenterText, 0, underCenterText.length(), boundUnderCenter);
        paint.setColor(Color.parseColor("#BAE1F8"));
        // The caption is drawn below the number, offset by the number's height and half its own
        // height.
        canvas.drawText(underCenterText, width / 2, (height / 2 + bounds.height() + boundUnderCenter.height() / 2), paint);

        super.onDraw(canvas);
    }

    /**
     * Adding 0.5 makes the later int cast round to nearest: 50 dp at density 2.75 gives 137.5 +
     * 0.5 = 138.0, cast to 138 rather than 137.
     */
    public static float dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The loop exits once loadParams installs a newer thread or endAngle passes
            // endAngleParam.
            while (thread == Thread.currentThread()) {
                if (endAngle <= endAngleParam) {
                    // Forces the final count when the arc reaches the target, because with
                    // fractional degrees per unit endAngle may never hit an exact multiple; for
                    // example, 3 of 7 gives 154° and 51.33° per unit.
                    if (endAngle == endAngleParam) {
                        if (startCurrentNum < currentHealthProblemNum) {
                            startCurrentNum = (int) currentHealthProblemNum;
                        }

                    }
                } else {
                    break;
                }
                endAngle++;
                try {
                    Thread.sleep(10);
                    // postInvalidate is used because this code runs off the UI thread; it
                    // schedules onDraw on the UI thread.
                    postInvalidate();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
