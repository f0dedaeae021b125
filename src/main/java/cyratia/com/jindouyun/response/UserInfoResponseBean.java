/*
 * A response that adds one nested UserInfoBean profile to ResponseBean's fields.
 */
package cyratia.com.jindouyun.response;

public class UserInfoResponseBean extends ResponseBean {
    UserInfoBean info;

    public UserInfoBean getInfo() {
        return info;
    }
}
