/*
 * Draws a BMI gauge with these parts: a 270-degree outer track with its gap at the bottom; a white
 * progress arc that grows toward an angle mapped from the BMI; a thin inner arc with three tick
 * lines and four category labels; and centred texts for the climbing number, the caption and the
 * weight. Every constructor runs initParams, which converts sizes to pixels, builds both paints
 * and ends by calling loadParams. loadParams computes the target angle and starts a worker that
 * raises drawArcAngle and requests redraws. onDraw reads drawArcAngle, endAngleParam and
 * startCurrentNum, which that worker also writes.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cyratia.com.jindouyun.utils.ViewUtils;

/**
 * Desction: BMI进度圈圈
 */
public class BMIArcView extends View {
    /**
     * Both sides default to 46% of the screen width in initParams. onMeasure reports them as they
     * are, and only loadParams rebuilds rectF from them, so setWidth or setHeight needs a later
     * loadParams to move the drawing centre.
     */
    int width = 0, height = 0;
    Paint paint;
    RectF rectF;
    /**
     * Given in dp here and turned into pixels by initParams; the outer arc rect is inset by half
     * of it and the inner arc rect by twice it.
     */
    int outerArcWidth = 14;//外部大弧的宽度
    /**
     * Converted from dp in initParams and then truncated to whole pixels.
     */
    float innerArcWidth = 0.5f;//内部最大弧的宽度
    int outerPadding = 0;
    int innerScaleLinePadding = 10;
    int arcTextSize = 10;//文字大小
    int outerArcColor = Color.parseColor("#75C5F0");//大弧的颜色
    /**
     * One label per 67.5-degree quarter of the track, drawn in this order from left to right by
     * the loop in onDraw.
     */
    String textArray[] = new String[]{"偏瘦", "标准", "偏胖", "肥胖",};
    /**
     * totalBMINum is only stored and read through its accessors; the drawing uses currentBMINum
     * alone.
     */
    float currentBMINum = 0.0f, totalBMINum = 100f;
    /**
     * Target sweep in degrees from computerBMIArcNum; it can exceed 270 for large BMI values.
     */
    float endAngleParam;
    /**
     * Current progress sweep, reset to 0 by loadParams and raised one degree at a time by the
     * worker.
     */
    float drawArcAngle = 0.0f;
    int BMINumTextSize = 60;
    int BMINumTextFloatSize = 10;
    String BMI = "BMI指数";
    int BMITextSize = 12;
    String BMINumText = "0.0";
    int weightTextSize = 12;
    String weight = "体重0.0公斤";
    String centerRightText = "";
    float centerRightTextSize = 15;
    int textPadding = 3;
    /**
     * Whole number drawn in the centre; it climbs with the arc in onDraw and is set to its final
     * value by the worker.
     */
    int startCurrentNum;
    Paint textPaint;
    /**
     * Identifies the current worker; an older worker leaves its loop once this no longer refers to
     * it.
     */
    volatile Thread thread;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public BMIArcView(Context context) {
        super(context);
        initParams();
    }

    public BMIArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public BMIArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParams();
    }

    public String getCenterRightText() {
        return centerRightText;
    }

    public void setCenterRightText(String centerRightText) {
        this.centerRightText = centerRightText;
    }

    public String getBMINumText() {
        return BMINumText;
    }

    public void setBMINumText(String BMINumText) {
        this.BMINumText = BMINumText;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public float getCurrentBMINum() {
        return currentBMINum;
    }

    public void setCurrentBMINum(float currentBMINum) {
        this.currentBMINum = currentBMINum;
    }

    public float getTotalBMINum() {
        return totalBMINum;
    }

    public void setTotalBMINum(float totalBMINum) {
        this.totalBMINum = totalBMINum;
    }

    private void initParams() {
        // From here on the size fields hold pixels, each converted once per construction.
        innerScaleLinePadding = (int) ViewUtils.getInstance().dip2px(innerScaleLinePadding);
        width = (int) (ViewUtils.getInstance().getSceenWidth() * 0.46f);
        height = (int) (ViewUtils.getInstance().getSceenWidth() * 0.46f);
        outerArcWidth = (int) ViewUtils.getInstance().dip2px(outerArcWidth);
        innerArcWidth = (int) ViewUtils.getInstance().dip2px(innerArcWidth);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(1);
        centerRightTextSize = ViewUtils.getInstance().sp2px(centerRightTextSize);
        textPadding = ViewUtils.getInstance().sp2px(textPadding);
        // Must come last, because loadParams builds rectF from the width and height set above.
        loadParams();

    }

    /**
     * Call after setCurrentBMINum to restart the animation; each call starts a worker thread that
     * replaces the previous one. BMINumText keeps the integer part, so 23.7 becomes "23". NaN or
     * Infinity has no dot, and substring then throws.
     */
    public void loadParams() {
        BMINumText = currentBMINum + "";
        BMINumText = BMINumText.substring(0, BMINumText.indexOf("."));
        System.out.println("BMINumText: " + BMINumText);
        drawArcAngle = 0;
        endAngleParam = (float) computerBMIArcNum();
        rectF = new RectF(0, 0, width, height);
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Maps the BMI onto the 270-degree track so that each category gets one 67.5-degree quarter.
     * Values from 0 to 18.5 fill the first quarter, 18.5 to 25 the second and 25 to 28 the third;
     * above 28 the angle grows 6.76 degrees per unit and reaches 270 near 38. For 22 the result is
     * 67.5 + (270/26) × 3.5 ≈ 103.85 degrees.
     */
    private double computerBMIArcNum() {
        if (currentBMINum <= 18.5)
            return (270.0 / 74) * currentBMINum;
        else if (18.5 < currentBMINum && currentBMINum < 25)
            return 270.0 / 4 + (270.0 / 26) * (currentBMINum - 18.5);
        else if (25 <= currentBMINum && currentBMINum <= 28)
            return 135 + (270.0 / 12) * (currentBMINum - 25);
        else
            return 270.0 * 3 / 4 + 6.76 * (currentBMINum - 28);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All later drawing uses coordinates relative to the centre of rectF.
        canvas.translate(rectF.centerX(), rectF.centerY());//移动原点
        // endAngleParam / currentBMINum is the number of degrees per BMI unit, and the shown
        // number is recomputed only when the sweep's remainder by that step truncates to 0. For
        // BMI 22 the step is about 4.72: at 47 degrees the remainder is 4 and nothing changes,
        // while at 48 it is 0 and the number becomes 10. The zero guards keep both divisors
        // non-zero.
        int currentNumRemainder = (int) (drawArcAngle % ((endAngleParam == 0 ? 1f : endAngleParam) / (currentBMINum == 0 ? 1f : currentBMINum)));//余数
        if (currentNumRemainder == 0) {
            startCurrentNum = (int) (drawArcAngle / ((endAngleParam == 0 ? 1f : endAngleParam) / (currentBMINum == 0 ? 1f : currentBMINum)));
        }
        // Keeps the climbing number from passing the integer part of the BMI.
        if (startCurrentNum > currentBMINum) {
            startCurrentNum = (int) currentBMINum;
        }
        textPaint.setStyle(Paint.Style.FILL);

        paint.setStrokeWidth(1);
        // Drawn while the canvas is only translated, before the label loop rotates it.
        drawBMINumText(canvas);
        // Insetting by half the stroke width keeps the thick stroke inside the view bounds.
        RectF rectfOuterArc = new RectF(-width / 2 + outerArcWidth / 2, -height / 2 + outerArcWidth / 2, width / 2 - outerArcWidth / 2, height / 2 - outerArcWidth / 2);
        paint.setStrokeWidth(outerArcWidth);
        paint.setColor(outerArcColor);
        // The track starts at 135 degrees and sweeps 270 clockwise; the white arc drawn over it
        // uses the same start with the animated sweep.
        canvas.drawArc(rectfOuterArc, 135, 270, false, paint);
        paint.setColor(Color.WHITE);
        canvas.drawArc(rectfOuterArc, 135, drawArcAngle, false, paint);
        textPaint.setTextSize(ViewUtils.getInstance().sp2px(arcTextSize));
        textPaint.setStyle(Paint.Style.FILL);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        Rect textBounds = new Rect();
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The bounds of the first label are used to place all four labels.
        textPaint.getTextBounds(textArray[0], 0, textArray[0].length(), textBounds);
        int textRectWidth = textBounds.width();
        int textRectHeight = textBounds.height();
        RectF rectFArc = new RectF(-width / 2 + outerArcWidth * 2, -height / 2 + outerArcWidth * 2, width / 2 - outerArcWidth * 2, height / 2 - outerArcWidth * 2);
        drawBMIText(canvas, rectFArc);
        drawWeightText(canvas, rectFArc);
        // Reset because drawBMIText and drawWeightText changed the size on the shared textPaint.
        textPaint.setTextSize(ViewUtils.getInstance().sp2px(arcTextSize));
        paint.setStrokeWidth(innerArcWidth);
        canvas.drawArc(rectFArc, 135, 270, false, paint);
        // A zero-height rect one label height above the inner arc; only its top and centre are
        // used.
        Rect rectText = new Rect(-textRectWidth / 2, (int) (rectFArc.top) - textRectHeight, textRectWidth / 2, (int) (rectFArc.top) - textRectHeight);
        // Subtracting fontMetrics.top, which is negative, moves the baseline down so that the
        // label's top lines up with rectText.top.
        int baseLineY = rectText.top - (int) top;

        // Angles here are measured from straight up, and the track runs from -135 to 135 in that
        // frame. The loop makes seven stops from -101.25 to 101.25, 33.75 apart. At odd multiples
        // of the step (-3, -1, 1, 3) it draws the four labels at the middles of the quarters. At
        // even multiples (-2, 0, 2) it draws tick lines on the quarter borders at -67.5, 0 and
        // 67.5.
        float startAngel = -101.25f;
        canvas.rotate(startAngel);
        double textRotateAngel = 33.75;
        int textIndex = 0;
        while (startAngel < 135) {
            // Java's % keeps the sign, so -3 % 2 is -1, and abs lets the negative odd multiples
            // match too. Each angle is exact in binary floating point, so the quotients are whole
            // numbers.
            if (Math.abs((startAngel / textRotateAngel) % 2) == 1) {
                //画文字
                textPaint.setColor(Color.WHITE);
                canvas.drawText(textArray[textIndex], rectText.centerX(), baseLineY - ViewUtils.getInstance().dip2px(3), textPaint);
                textIndex++;
            } else {
                // A line straight up at the current rotation, from the inner edge of the outer
                // stroke to the radius of the inner arc, with 2dp trimmed from each end.
                canvas.drawLine(
                        0,
                        -(rectfOuterArc.height() / 2) + outerArcWidth / 2 + ViewUtils.getInstance().dip2px(2),
                        0,
                        (float) (-(rectfOuterArc.height() / 2) + outerArcWidth * 1.5 - ViewUtils.getInstance().dip2px(2)),
                        paint);
            }
            // Rotations add up on the canvas, so each step turns a further 33.75 degrees past the
            // previous one.
            canvas.rotate((float) textRotateAngel);//顺时针旋转到下一个刻度
            startAngel += textRotateAngel;
        }
        super.onDraw(canvas);
    }

    /**
     * Centres the caption horizontally, with its top one quarter of the inner rect's height plus
     * one text height above the centre; the baseline is found the same way as for the labels.
     */
    private void drawBMIText(Canvas canvas, RectF rectF) {
        Rect textBounds = new Rect();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#BAE1F8"));
        textPaint.setTextSize(ViewUtils.getInstance().sp2px(BMITextSize));
        textPaint.getTextBounds(BMI, 0, BMI.length(), textBounds);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        int textRectWidth = textBounds.width();
        int textRectHeight = textBounds.height();
        Rect rectText = new Rect(-textRectWidth / 2, -(int) rectF.height() / 4 - textRectHeight, textRectWidth / 2, -(int) rectF.height() / 4 + textRectHeight / 2);
        int baseLineY = rectText.top - (int) top;
        canvas.drawText(BMI, rectText.centerX(), baseLineY, textPaint);
    }

    /**
     * Uses rectText.top directly as the baseline, so the text sits on a line outerArcWidth plus
     * half a text height above the bottom edge, inside the gap of the track.
     */
    private void drawWeightText(Canvas canvas, RectF rectF) {
        Rect textBounds = new Rect();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#BAE1F8"));
        textPaint.setTextSize(ViewUtils.getInstance().sp2px(weightTextSize));
        textPaint.getTextBounds(weight, 0, weight.length(), textBounds);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        int textRectWidth = textBounds.width();
        int textRectHeight = textBounds.height();
        Rect rectText = new Rect(-textRectWidth / 2, height / 2 - outerArcWidth - textRectHeight / 2, textRectWidth / 2, height / 2 - outerArcWidth * 2 + textRectHeight);
        int baseLineY = rectText.top;
        canvas.drawText(weight, rectText.centerX(), baseLineY, textPaint);
    }

    //draw 数字
    private void drawBMINumText(Canvas canvas) {
        // Draws the animated startCurrentNum. The final string BMINumText only sets the measured
        // width, so the layout stays still while the number climbs. The number is centred and
        // shifted left by half the suffix width, and the suffix follows it textPadding to the
        // right, so the pair sits centred.
        Rect textBounds = new Rect();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(ViewUtils.getInstance().sp2px(BMINumTextSize));
        textPaint.getTextBounds(BMINumText, 0, BMINumText.length(), textBounds);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.top;
        int textRectWidth = textBounds.width();
        int textRectHeight = textBounds.height();
        // The top sits three quarters of the digit height above the centre, and integer division
        // runs first: a height of 42 gives -10 × 3 = -30.
        Rect rectText = new Rect(-textRectWidth / 2, -textRectHeight / 4 * 3, textRectWidth / 2, textRectHeight);
        int baseLineY = rectText.top - (int) top;
        Rect boundRight = new Rect();
        // The suffix is measured at its own size, and the number size is restored before the
        // number is drawn, because both share textPaint.
        textPaint.setTextSize(centerRightTextSize);
        textPaint.getTextBounds(centerRightText, 0, centerRightText.length(), boundRight);
        textPaint.setTextSize(ViewUtils.getInstance().sp2px(BMINumTextSize));

        canvas.drawText(startCurrentNum + "", -boundRight.width() / 2, baseLineY, textPaint);


        textPaint.setTextSize(centerRightTextSize);
        canvas.drawText(centerRightText, -boundRight.width() / 2 + rectText.centerX() + textBounds.width() / 2 + boundRight.width() / 2 + textPadding, baseLineY, textPaint);
    }

    /**
     * Runs off the UI thread: it grows the progress one degree each 10 ms and calls postInvalidate,
     * until the end angle (at most 270) or a newer loadParams. The last step sets the count to the
     * real value.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The loop stops once the sweep passes the smaller of endAngleParam and 270; an end
            // angle of 103.85 leaves the sweep at 104.
            while (drawArcAngle <= endAngleParam && drawArcAngle <= 270 && thread == Thread.currentThread()) {
                try {
                    // On the last step the count is raised to the integer BMI, since onDraw
                    // updates it only when its remainder test passes.
                    if (drawArcAngle + 1 > Math.min(endAngleParam, 270) && startCurrentNum < (int) currentBMINum) {
                        startCurrentNum = (int) currentBMINum;
                    }
                    drawArcAngle += 1;
                    // postInvalidate is used because this runs off the UI thread; the next onDraw
                    // reads the new sweep.
                    postInvalidate();
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
