/*
 * Holds one order's details as strings: contact name and phone, order time, num, address, two
 * money amounts, the order number, the f-prefixed fields, yTime and the isEvaluate flag.
 */
package cyratia.com.jindouyun.response;

public class Deatils_infobean {
    String name;
    String tel;
    String ordertime;
    String num;
    String address;
    String money;
    /**
     * The amounts are kept as text, so callers must parse money and ymoney before doing any
     * arithmetic with them.
     */
    String ymoney;
    String orderNumber;
    String fImg;
    String fName;
    String fNumber;
    String fRand;
    String yTime;
    /**
     * isEvaluate is a string flag, and nothing here gives its values a meaning.
     */
    String isEvaluate;

    public String getName() {
        return name;
    }

    public String getTel() {
        return tel;
    }

    public String getOrdertime() {
        return ordertime;
    }

    public String getNum() {
        return num;
    }

    public String getAddress() {
        return address;
    }

    public String getMoney() {
        return money;
    }

    public String getYmoney() {
        return ymoney;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getfImg() {
        return fImg;
    }

    public String getfName() {
        return fName;
    }

    public String getfNumber() {
        return fNumber;
    }

    public String getfRand() {
        return fRand;
    }

    public String getyTime() {
        return yTime;
    }

    public String getIsEvaluate() {
        return isEvaluate;
    }
}
