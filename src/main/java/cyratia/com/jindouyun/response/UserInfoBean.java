/*
 * Holds a user's profile fields, all as strings: image, name, sex, phone, address and the fields
 * y, m and d. Each getter returns its field unchanged, and UserInfoResponseBean nests one of these
 * under info.
 */
package cyratia.com.jindouyun.response;

/**
 * sex "2" is male, else female.
 */
public class UserInfoBean {
    String img;
    String name;
    String sex;
    String tel;
    String y;
    String m;
    String d;
    String address;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getTel() {
        return tel;
    }

    public String getY() {
        return y;
    }

    public String getM() {
        return m;
    }

    public String getD() {
        return d;
    }

    public String getAddress() {
        return address;
    }
}
