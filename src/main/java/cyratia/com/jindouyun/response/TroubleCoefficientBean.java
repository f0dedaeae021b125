package cyratia.com.jindouyun.response;

/**
 * status "1" is low, anything else high.
 */
public class TroubleCoefficientBean {
    String name;
    String status;

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
