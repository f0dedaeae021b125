/*
 * Summary of a trouble result: date, text and msg strings, plus the counts totalNum and jhealthy,
 * which stay 0 if never set.
 */
package cyratia.com.jindouyun.response;

/**
 * Unlike HealthBean, the counts are ints here.
 */
public class HealthTroubleInfoBean {
    String date;
    String text;
    String msg;
    int totalNum;
    int jhealthy;

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getJhealthy() {
        return jhealthy;
    }
}
