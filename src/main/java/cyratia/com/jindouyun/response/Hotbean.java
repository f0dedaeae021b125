/*
 * One hot post: id, name, image, content and time. zan and isZan have setters, so a like can be
 * applied to the held object in place.
 */
package cyratia.com.jindouyun.response;

/**
 * zan is an integer string; isZan "1" is liked.
 */
public class Hotbean {
    String id;
    String name;
    String img;
    String content;
    String addtime;
    String zan;
    String isZan;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getZan() {
        return zan;
    }

    /**
     * The count is stored as a string, so an incremented number must be converted back to text
     * before it is set.
     */
    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getIsZan() {
        return isZan;
    }

    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }
}
