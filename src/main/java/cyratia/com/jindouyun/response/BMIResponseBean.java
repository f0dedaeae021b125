/*
 * Wraps a single BMIInfoBean, which is read through getInfo.
 */
package cyratia.com.jindouyun.response;

public class BMIResponseBean {
    BMIInfoBean info;

    public BMIInfoBean getInfo() {
        return info;
    }
}
