/*
 * Clips a Volley NetworkImageView to a circle on every draw, while loading and caching stay with
 * the parent class.
 */
package cyratia.com.jindouyun.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * NetworkImageView drawn inside the largest centred circle.
 */
public class CircleImageview extends NetworkImageView {
    private final Path path = new Path();

    public CircleImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The path is rebuilt from the current size on every draw; for example, 120 by 80 gives
        // centre (60, 40) and radius 40. The clip has to come before super.onDraw.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
