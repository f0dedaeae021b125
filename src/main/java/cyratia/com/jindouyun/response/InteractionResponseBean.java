/*
 * Wraps the list of InteractionBean feed entries returned under list.
 */
package cyratia.com.jindouyun.response;

import java.util.List;

public class InteractionResponseBean {
    List<InteractionBean> list;

    public List<InteractionBean> getList() {
        return list;
    }
}
