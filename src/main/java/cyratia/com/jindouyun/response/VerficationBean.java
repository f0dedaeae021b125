/*
 * Same shape as `RegisterBean`: the inherited status plus a text `yzm` value.
 */
package cyratia.com.jindouyun.response;

public class VerficationBean extends ResponseBean {
    String yzm;

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }
}
