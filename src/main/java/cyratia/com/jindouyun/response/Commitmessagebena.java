/*
 * Holds a submitted comment as strings: a type, three score fields named professional, service and
 * efficiency, and the free text content.
 */
package cyratia.com.jindouyun.response;

public class Commitmessagebena {
    String type;
    String professional;
    String service;
    String efficiency;
    String content;

    public String getType() {
        return type;
    }

    public String getProfessional() {
        return professional;
    }

    public String getService() {
        return service;
    }

    public String getEfficiency() {
        return efficiency;
    }

    public String getContent() {
        return content;
    }
}
