/*
 * A response that adds a list of Myindent_list rows to ResponseBean's fields.
 */
package cyratia.com.jindouyun.response;

import java.util.List;

public class Myindentbean extends ResponseBean {
    List<Myindent_list> list;

    public List<Myindent_list> getList() {
        return list;
    }
}
