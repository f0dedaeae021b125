/*
 * Holds three static string lists shared across the app; each starts null.
 */
package cyratia.com.jindouyun.utils;

import java.util.List;

public class Site {
    public static List<String> type;
    public static List<String> yu;
    public static List<String> sitelis;
}
