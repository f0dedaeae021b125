/*
 * Response holder that adds a list of `InteractOneListBean` entries to the inherited status.
 */
package cyratia.com.jindouyun.response;

import java.util.ArrayList;
import java.util.List;

public class InteractOneBean extends ResponseBean {
    /**
     * Starts empty, so callers can iterate it without a null check unless `setList` replaces it
     * with null.
     */
    List<InteractOneListBean> list = new ArrayList<>();

    public List<InteractOneListBean> getList() {
        return list;
    }

    public void setList(List<InteractOneListBean> list) {
        this.list = list;
    }
}
