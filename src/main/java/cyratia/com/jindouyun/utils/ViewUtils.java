/*
 * Converts dp and sp to pixels, reads the screen size and the app's version code, measures text,
 * scales images and sets sized compound drawables on TextViews. All of this goes through one
 * lazily created instance that reads resources from the App on each call. A drawable must be given
 * its bounds before it is set, and that is the helper every drawable setter shares.
 */
package cyratia.com.jindouyun.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import cyratia.com.jindouyun.app.App;

public class ViewUtils {
    static ViewUtils viewUtils;
    // getFontWidth measures with the text size of the last getFontHeight call
    Paint paint = new Paint();

    public static ViewUtils getInstance() {
        if (viewUtils == null) {
            viewUtils = new ViewUtils();
        }
        return viewUtils;
    }

    // the current App, so a new Application (as in tests) is picked up
    private Context context() {
        return App.getInstance();
    }

    public float dip2px(float dp) {
        // The 0.5 rounds to the nearest pixel only once a caller casts to int: 10 dp at density
        // 1.5 gives 15.5, which is truncated to 15.
        return dp * context().getResources().getDisplayMetrics().density + 0.5f;
    }

    public int sp2px(float sp) {
        // Rounded here: 14 sp at scaledDensity 2 gives (int) 28.5 = 28.
        return (int) (sp * context().getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public int getSceenWidth() {
        return context().getResources().getDisplayMetrics().widthPixels;
    }

    public int getSceenHeight() {
        return context().getResources().getDisplayMetrics().heightPixels;
    }

    public int getVersion() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that can't be found yields 0 rather than an exception.
            return 0;
        }
    }

    public int getFontHeight(float textSize) {
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so the difference is the full line height, rounded up: ascent -20.3
        // and descent 5.1 give ceil(25.4) = 26.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public float getFontWidth(String text) {
        return paint.measureText(text);
    }

    public void scaleImage(float scale, ImageView imageView) {
        // Scales around the view's pivot, which is the centre unless it has been set.
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }

    private Drawable drawable(int res, int w, int h) {
        Drawable drawable = context().getResources().getDrawable(res);
        // setCompoundDrawables draws with the drawable's own bounds, so without this the drawable
        // would have no size.
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    /** Left drawable, size in dp. */
    public void setTextViewLeftDrawableBound(TextView textView, int res, float w, float h) {
        // The sizes are converted to pixels and then truncated, so 10 dp at density 1.5 becomes 15
        // px.
        setTextViewLeftDrawableBoundPx(textView, res, (int) dip2px(w), (int) dip2px(h));
    }

    public void setTextViewLeftDrawableBoundPx(TextView textView, int res, int w, int h) {
        textView.setCompoundDrawables(drawable(res, w, h), null, null, null);
    }

    /** Right drawable, size in px. */
    public void setTextViewDrawableBounds(TextView textView, int res, float w, float h) {
        // The float sizes are truncated with no dp conversion, so 24.9 becomes 24 px.
        textView.setCompoundDrawables(null, null, drawable(res, (int) w, (int) h), null);
    }

    public void setTextViewTopDrawablePXBounds(TextView textView, int res, int w, int h) {
        textView.setCompoundDrawables(null, drawable(res, w, h), null, null);
    }
}
