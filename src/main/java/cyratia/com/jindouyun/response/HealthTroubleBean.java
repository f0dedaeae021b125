/*
 * One trouble group: an id, a name, and its list of TroubleCoefficientBean entries, each of which
 * has a name and a status.
 */
package cyratia.com.jindouyun.response;

import java.util.List;

public class HealthTroubleBean {
    String id;
    String name;
    List<TroubleCoefficientBean> list;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<TroubleCoefficientBean> getList() {
        return list;
    }
}
