/*
 * Wraps the list of HealthHistoryBean entries returned under list.
 */
package cyratia.com.jindouyun.response;

import java.util.List;

public class HealthHistoryResponseBean {
    List<HealthHistoryBean> list;

    public List<HealthHistoryBean> getList() {
        return list;
    }
}
