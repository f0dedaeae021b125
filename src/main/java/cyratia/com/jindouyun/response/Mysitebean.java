/*
 * Response holder pairing an integer status with a nested `Myseifbean_info`, which starts as an
 * empty instance so `getInfo()` is non-null by default.
 */
package cyratia.com.jindouyun.response;

public class Mysitebean {
    int status;
    Myseifbean_info info=new Myseifbean_info();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Myseifbean_info getInfo() {
        return info;
    }

    public void setInfo(Myseifbean_info info) {
        this.info = info;
    }
}
