/*
 * The top-level trouble response: a historyId string, one HealthTroubleInfoBean summary and a list
 * of HealthTroubleBean groups.
 */
package cyratia.com.jindouyun.response;

import java.util.List;

public class HealthTroubleResponseBean {
    String historyId;
    HealthTroubleInfoBean info;
    List<HealthTroubleBean> list;

    public String getHistoryId() {
        return historyId;
    }

    public HealthTroubleInfoBean getInfo() {
        return info;
    }

    public List<HealthTroubleBean> getList() {
        return list;
    }
}
