/*
 * A response that carries iswrite, uid and username beside ResponseBean's fields, the same three
 * fields LoginResponseBean declares.
 */
package cyratia.com.jindouyun.response;

public class SetCodeBean extends ResponseBean {
    String iswrite;
    String uid;
    String username;

    public String getIswrite() {
        return iswrite;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }
}
