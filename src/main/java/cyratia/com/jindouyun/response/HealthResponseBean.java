/*
 * Pairs an int isCheck flag with one HealthBean that holds the details.
 */
package cyratia.com.jindouyun.response;

public class HealthResponseBean {
    int isCheck;
    HealthBean info;

    public int getIsCheck() {
        return isCheck;
    }

    public HealthBean getInfo() {
        return info;
    }
}
