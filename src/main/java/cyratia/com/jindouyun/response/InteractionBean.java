/*
 * One feed entry. type chooses its layout, img holds image addresses, and rnum and zan are ints,
 * unlike the string counts in Interactbean.
 */
package cyratia.com.jindouyun.response;

/**
 * type 1 one big image, 2 text and image, 3 up to three images (4 is the list header). isZan "1" is liked.
 */
public class InteractionBean {
    String id;
    int type;
    String title;
    /**
     * Nothing here checks the array's length, so readers must handle a null array or one with
     * fewer entries than the type suggests.
     */
    String[] img;
    String addtime;
    String cateName;
    String cate_id;
    int rnum;
    int zan;
    String isZan;
    String url;
    String memo;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * type has a setter, so code building a list can assign the type of an entry it creates
     * itself.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String[] getImg() {
        return img;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getCateName() {
        return cateName;
    }

    public String getCate_id() {
        return cate_id;
    }

    public int getRnum() {
        return rnum;
    }

    /**
     * rnum, zan and isZan can be changed in place, so displayed counts and the like flag can be
     * updated without reloading the list.
     */
    public void setRnum(int rnum) {
        this.rnum = rnum;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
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

    public String getMemo() {
        return memo;
    }
}
