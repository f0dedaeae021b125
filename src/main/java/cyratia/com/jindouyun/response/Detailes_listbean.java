package cyratia.com.jindouyun.response;

/**
 * An empty addtime means the step is not reached yet.
 */
public class Detailes_listbean {
    String addtime;

    public String getAddtime() {
        return addtime;
    }
}
