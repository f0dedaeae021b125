/*
 * One health history entry: an id string and its time as text.
 */
package cyratia.com.jindouyun.response;

public class HealthHistoryBean {
    String id;
    String time;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }
}
