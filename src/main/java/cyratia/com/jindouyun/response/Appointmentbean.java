/*
 * A response that adds a single id string to ResponseBean's fields.
 */
package cyratia.com.jindouyun.response;

public class Appointmentbean extends ResponseBean {
    String id;

    public String getId() {
        return id;
    }
}
