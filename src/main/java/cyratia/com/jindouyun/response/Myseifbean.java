/*
 * A response that adds a list of Mysite_bean addresses to ResponseBean's fields.
 */
package cyratia.com.jindouyun.response;

import java.util.List;

public class Myseifbean extends ResponseBean {
    List<Mysite_bean> list;

    public List<Mysite_bean> getList() {
        return list;
    }
}
