package cyratia.com.jindouyun.response;

/**
 * iswrite "1" means the profile is not filled in yet, "2" that it is.
 */
public class LoginResponseBean extends ResponseBean {
    String uid;
    String username;
    String iswrite;

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getIswrite() {
        return iswrite;
    }
}
