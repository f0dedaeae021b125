/*
 * One order row in a list: id, type, an int status, the f-prefixed fields, phone, money, time and
 * isCom. All are exposed read-only.
 */
package cyratia.com.jindouyun.response;

/**
 * type "1" opens DetailsActivity, "2" PersonallyxqActivity; isCom "1" is already commented.
 */
public class Myindent_list {
    String id;
    String type;
    /**
     * status is the only int field, and nothing here gives its values a meaning.
     */
    int status;
    String fName;
    String fNumber;
    String fImg;
    String fRand;
    String tel;
    String money;
    String addtime;
    /**
     * isCom stays a string, so it must be compared by value with equals, not with ==.
     */
    String isCom;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getfName() {
        return fName;
    }

    public String getfNumber() {
        return fNumber;
    }

    public String getfImg() {
        return fImg;
    }

    public String getfRand() {
        return fRand;
    }

    public String getTel() {
        return tel;
    }

    public String getMoney() {
        return money;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getIsCom() {
        return isCom;
    }
}
