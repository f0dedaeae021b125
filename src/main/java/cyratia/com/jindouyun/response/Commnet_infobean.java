/*
 * Plain holder for the nested `info` part of `Commnebean`: two amounts and four `f`-prefixed text
 * fields, all stored as strings with no checks.
 */
package cyratia.com.jindouyun.response;

public class Commnet_infobean {
    /**
     * Same names as the top-level `money` and `ymoney` in `Commnebean`, but stored separately.
     * Setting one pair does not change the other.
     */
    String money;
    String ymoney;
    String fName;
   /**
    * Kept as a string even if it holds digits, so leading zeros survive.
    */
   String fNumber;
    String fRand;
    String fImg;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getYmoney() {
        return ymoney;
    }

    public void setYmoney(String ymoney) {
        this.ymoney = ymoney;
    }

    /**
     * Accessors use a lowercase letter after `get`/`set` (`getfName`), matching the field names as
     * written.
     */
    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getfNumber() {
        return fNumber;
    }

    public void setfNumber(String fNumber) {
        this.fNumber = fNumber;
    }

    public String getfRand() {
        return fRand;
    }

    public void setfRand(String fRand) {
        this.fRand = fRand;
    }

    public String getfImg() {
        return fImg;
    }

    public void setfImg(String fImg) {
        this.fImg = fImg;
    }
}
