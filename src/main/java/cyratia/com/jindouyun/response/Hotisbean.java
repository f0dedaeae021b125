/*
 * Wraps the list of Hotbean posts returned under list.
 */
package cyratia.com.jindouyun.response;

import java.util.List;

public class Hotisbean {
    List<Hotbean> list;

    public List<Hotbean> getList() {
        return list;
    }
}
