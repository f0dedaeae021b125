/*
 * Response holder with an integer status, one nested info object and a list of entries. Both the
 * info object and the list start non-null, so callers can read or iterate them before any data is
 * set.
 */
package cyratia.com.jindouyun.response;

import java.util.ArrayList;
import java.util.List;

public class Detailsbean {
    int status;
Deatils_infobean info=new Deatils_infobean();
  /**
   * Starts as an empty list, so iterating it on a response with no entries simply does nothing.
   * `setList(null)` would undo that.
   */
  List<Detailes_listbean> list=new ArrayList<Detailes_listbean>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Deatils_infobean getInfo() {
        return info;
    }

    public void setInfo(Deatils_infobean info) {
        this.info = info;
    }

    public List<Detailes_listbean> getList() {
        return list;
    }

    public void setList(List<Detailes_listbean> list) {
        this.list = list;
    }
}
