/*
 * The top-level advice response: a name, an info text and a list of ProfessionalListBean groups,
 * each holding its own advice items.
 */
package cyratia.com.jindouyun.response;

import java.util.List;

public class ProfessionalReponseBean {
    String name;
    String info;
    List<ProfessionalListBean> list;

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public List<ProfessionalListBean> getList() {
        return list;
    }
}
