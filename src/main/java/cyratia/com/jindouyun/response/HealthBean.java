/*
 * Plain holder for a set of health-related text values: a date, a message, text, three health
 * measures and two counts. Every field is a string with no validation.
 */
package cyratia.com.jindouyun.response;

public class HealthBean {
    /**
     * Stored as text exactly as received; no date parsing happens here.
     */
    String date;
    String msg;
    String text;
    String hyhealthy;
    String jhealthy;
    /**
     * Kept as a string, so any numeric comparison needs parsing by the caller.
     */
    String bmi;
    /**
     * Accessors are `gethNum`/`sethNum` and `getjNum`/`setjNum`, with the letter after `get`/`set`
     * kept lowercase.
     */
    String hNum;
    String jNum;

    public String gethNum() {
        return hNum;
    }

    public void sethNum(String hNum) {
        this.hNum = hNum;
    }

    public String getjNum() {
        return jNum;
    }

    public void setjNum(String jNum) {
        this.jNum = jNum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHyhealthy() {
        return hyhealthy;
    }

    public void setHyhealthy(String hyhealthy) {
        this.hyhealthy = hyhealthy;
    }

    public String getJhealthy() {
        return jhealthy;
    }

    public void setJhealthy(String jhealthy) {
        this.jhealthy = jhealthy;
    }

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }
}
