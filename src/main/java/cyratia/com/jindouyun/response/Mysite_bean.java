/*
 * One saved address: id, address text, a number and the defaultAddress flag. The flag is a string
 * and must be compared by value with equals.
 */
package cyratia.com.jindouyun.response;

/**
 * defaultAddress "2" is the default address.
 */
public class Mysite_bean {
    String id;
    String address;
    String number;
    String defaultAddress;

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getNumber() {
        return number;
    }

    public String getDefaultAddress() {
        return defaultAddress;
    }
}
