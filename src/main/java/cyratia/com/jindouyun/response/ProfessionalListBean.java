/*
 * Wraps one list of ProfessionalAdviceBean items, each of which has a name and a status.
 */
package cyratia.com.jindouyun.response;

import java.util.List;

public class ProfessionalListBean {
    List<ProfessionalAdviceBean> list;

    public List<ProfessionalAdviceBean> getList() {
        return list;
    }
}
