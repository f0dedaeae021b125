/*
 * One interaction article: id, an int cate_id, title, image, category name, memo, rnum, a zan
 * count, the isZan flag and a url.
 */
package cyratia.com.jindouyun.response;

public class Interactbean {
    String id;
    int cate_id;
    String title;
    String img;
    String cateName;
    String memo;
    String rnum;
    String zan;
    String isZan;
    String url;

    public String getId() {
        return id;
    }

    public int getCate_id() {
        return cate_id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getCateName() {
        return cateName;
    }

    public String getMemo() {
        return memo;
    }

    public String getRnum() {
        return rnum;
    }

    public String getZan() {
        return zan;
    }

    /**
     * zan and isZan are the only fields that can be changed, so a like can be recorded on the held
     * object without refetching. Both stay strings, so a count must be converted to text before it
     * is set.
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

    public String getUrl() {
        return url;
    }
}
