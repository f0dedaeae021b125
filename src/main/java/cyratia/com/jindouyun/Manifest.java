/*
 * Holds one permission-name string constant, exposed as Manifest.permission.jindouyun.
 */
package cyratia.com.jindouyun;

public final class Manifest {
    public static final class permission {
        public static final String jindouyun = "getui.permission.GetuiService.cyratia.com.jindouyun";
    }
}
