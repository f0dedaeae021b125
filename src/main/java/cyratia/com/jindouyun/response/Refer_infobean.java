/*
 * Holds fName, fNumber, fImg and fRand as strings; Referbean nests one of these under info.
 */
package cyratia.com.jindouyun.response;

public class Refer_infobean {
    String fName;
    String fNumber;
    String fImg;
    String fRand;

    public String getfName() {
        return fName;
    }

    public String getfNumber() {
        return fNumber;
    }

    public String getfImg() {
        return fImg;
    }

    public String getfRand() {
        return fRand;
    }
}
