/*
 * Parses JSON text into an instance of the requested class through one static Gson object that
 * every call shares.
 */
package cyratia.com.jindouyun.utils;

import com.google.gson.Gson;

public class JsonUtil {
    private static final Gson gson = new Gson();

    /**
     * Returns null for an empty or unparsable body.
     */
    public static <T> T objectFromJson(String json, Class<T> c) {
        if (StringUtils.isEmpty(json))
            return null;
        try {
            return gson.fromJson(json, c);
        } catch (Exception e) {
            return null;
        }
    }
}
