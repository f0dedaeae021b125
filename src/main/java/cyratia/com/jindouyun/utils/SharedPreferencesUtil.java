/*
 * Reads and writes string values in one app-private preferences file named by NAME, opening it
 * again from the given Context on each call.
 */
package cyratia.com.jindouyun.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final String NAME = "jindouyun";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void put(Context context, String key, String value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // getString right after already sees the value.
        sp(context).edit().putString(key, value).apply();
    }
}
