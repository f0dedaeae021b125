/*
 * Holds an update check result: an int version and a url string.
 */
package cyratia.com.jindouyun.response;

public class AppUpdateResponseBean {
    int version;
    String url;

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
