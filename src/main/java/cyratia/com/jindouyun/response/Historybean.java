/*
 * Response holder pairing an integer status with a nested `Historybean_info` that starts as an
 * empty instance, so `getInfo()` is non-null unless set to null.
 */
package cyratia.com.jindouyun.response;

public class Historybean {
    /**
     * Zero when never set.
     */
    int status;
    Historybean_info info=new Historybean_info();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Historybean_info getInfo() {
        return info;
    }

    public void setInfo(Historybean_info info) {
        this.info = info;
    }
}
