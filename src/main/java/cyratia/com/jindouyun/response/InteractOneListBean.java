/*
 * One image entry: an image, a news_id string and a url, each exposed read-only.
 */
package cyratia.com.jindouyun.response;

public class InteractOneListBean {
    String img;
    String news_id;
    String url;

    public String getImg() {
        return img;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getUrl() {
        return url;
    }
}
