/*
 * Adds a text `yzm` value to the inherited status.
 */
package cyratia.com.jindouyun.response;

public class RegisterBean extends ResponseBean {
    String yzm;

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }
}
