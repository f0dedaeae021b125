/*
 * Produces a four-character picture code. createBitmap picks random characters, stores them as the
 * current code and paints them with noise lines onto a 200 by 80 bitmap. getCode returns the text
 * from the most recent createBitmap, which is null before the first call, and each new bitmap
 * replaces the earlier code. One shared instance is created on first use.
 */
package cyratia.com.jindouyun.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Picture code: createBitmap makes a new random code and draws it; getCode returns that code.
 */
public class Code {
    /**
     * The digits 0 and 1 and the letters i, l and o, in either case, never appear in a code.
     */
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200, HEIGHT = 80, LENGTH = 4;
    static Code code;
    private String text;
    private Random random = new Random();

    public static Code getInstance() {
        if (code == null) {
            code = new Code();
        }
        return code;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        text = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        for (int i = 0; i < LENGTH; i++) {
            // Character colours stay below 150 in each channel, so they are darker than the 238
            // grey background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            paint.setFakeBoldText(random.nextBoolean());
            // Characters sit 45 px apart starting at x 15, so the fourth is at 150. The baseline
            // is 52 plus a random drop of up to 14 px, with a text size of 48.
            canvas.drawText(text.substring(i, i + 1), 15 + i * 45, HEIGHT * 0.65f + random.nextInt(15), paint);
        }
        // Three lines with random endpoints anywhere on the bitmap reuse the same paint and are
        // drawn over the characters.
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return text;
    }
}
