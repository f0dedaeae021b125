/*
 * Starts GuideActivity and follows each screen it starts by itself, printing the visible texts of
 * every screen and saving a PNG of it. The loop ends when a screen starts nothing within three
 * seconds of idle main-looper time. The 360dp by 640dp mdpi qualifiers match the 360 by 640
 * bitmap, and native graphics mode makes drawing produce real pixels.
 */
package cyratia.com.jindouyun.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import cyratia.com.jindouyun.activity.GuideActivity;

import static org.robolectric.Shadows.shadowOf;

/** Starts the launcher as a user does and follows the screens it opens by itself (run by StartApp). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LaunchScreens {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Screens are numbered from 1 in the order reached, and that number goes into the printed
        // line and the file name.
        for (int i = 1; screen != null; i++) {
            show(screen, i);
            // Only delayed work due within three seconds runs; a screen that starts the next one
            // later ends the walk.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // asSubclass throws if the started component is not an Activity.
            screen = next == null ? null : Robolectric.buildActivity(Class.forName(
                    next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity screen, int i) throws Exception {
        View root = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen " + i + ": " + screen.getClass().getSimpleName() + texts);
        // At mdpi one dp is one pixel, so this size covers the whole configured screen.
        Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        String file = "target/screen-" + i + "-" + screen.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }

    /**
     * Walks the tree depth first; a view that is not visible is skipped with all its children.
     */
    private static void collect(View v, StringBuilder texts) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their texts are collected; empty texts are
        // left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.append(" | ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }
}
