/*
 * A public class that declares no fields and no methods.
 */
package cyratia.com.jindouyun.utils;

public class VolleyUtils {
}
