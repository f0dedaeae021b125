/*
 * Plain holder for four text values: `zan`, `isRep`, `rnum` and `isZan`. Flag-like fields such as
 * `isZan` are strings rather than booleans, so callers compare text. The same four fields appear
 * in `Yonghu_info`.
 */
package cyratia.com.jindouyun.response;

public class Historybean_info {
    String zan;
    String isRep;
    String rnum;
    /**
     * A string, not a boolean, so checks must compare its text value.
     */
    String isZan;

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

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
}
