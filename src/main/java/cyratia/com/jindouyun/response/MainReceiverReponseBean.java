package cyratia.com.jindouyun.response;

/**
 * Push payload: type "1" refreshes the health page, "3" posts a notification.
 */
public class MainReceiverReponseBean {
    String type;
    String title;
    String content;
    String url;
    int tsId;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public int getTsId() {
        return tsId;
    }
}
