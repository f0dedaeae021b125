/*
 * Plain holder for the same four text fields as `Historybean_info`: `zan`, `isRep`, `rnum` and
 * `isZan`. Only the accessor order differs.
 */
package cyratia.com.jindouyun.response;

public class Yonghu_info {
    String zan;
    String isRep;
    String rnum;
    /**
     * Text rather than a boolean, so callers compare its string value.
     */
    String isZan;

    public String getIsRep() {
        return isRep;
    }

    public void setIsRep(String isRep) {
        this.isRep = isRep;
    }

    public String getRnum() {
        return rnum;
    }

    public void setRnum(String rnum) {
        this.rnum = rnum;
    }

    public String getIsZan() {
        return isZan;
    }

    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }
}
