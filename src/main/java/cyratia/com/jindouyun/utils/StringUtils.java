/*
 * Treats a string as empty when it is null or has zero length.
 */
package cyratia.com.jindouyun.utils;

public class StringUtils {
    public static boolean isEmpty(String name) {
        if (name == null || "".equals(name))
            return true;
        return false;
    }
}
