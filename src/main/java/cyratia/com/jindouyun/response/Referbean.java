/*
 * A response that adds money, ymoney and address strings, plus one nested Refer_infobean for the
 * f-prefixed details, to ResponseBean's fields.
 */
package cyratia.com.jindouyun.response;

public class Referbean extends ResponseBean {
    String money;
    String ymoney;
    String address;
    Refer_infobean info;

    public String getMoney() {
        return money;
    }

    public String getYmoney() {
        return ymoney;
    }

    public String getAddress() {
        return address;
    }

    public Refer_infobean getInfo() {
        return info;
    }
}
