/*
 * Base holder for responses that report an integer status, which defaults to 0 when never set.
 */
package cyratia.com.jindouyun.response;

public class ResponseBean {
    int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
