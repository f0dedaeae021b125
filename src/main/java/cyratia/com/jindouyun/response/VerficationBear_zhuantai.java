/*
 * Outer holder with its own status plus a nested `VerficationBean`. The nested bean inherits a
 * separate `status` field, so the two statuses can differ and must be read from the right level.
 */
package cyratia.com.jindouyun.response;

public class VerficationBear_zhuantai {
    int status;
    /**
     * Pre-created empty bean, so `getVerficationBea()` is non-null unless a setter passes null.
     */
    VerficationBean verficationBea=new VerficationBean();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public VerficationBean getVerficationBea() {
        return verficationBea;
    }

    public void setVerficationBea(VerficationBean verficationBea) {
        this.verficationBea = verficationBea;
    }
}
