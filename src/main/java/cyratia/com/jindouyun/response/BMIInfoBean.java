/*
 * Holds one BMI record as strings: date, text, message, bmi and weight. Callers must parse bmi
 * themselves and handle its empty case.
 */
package cyratia.com.jindouyun.response;

/**
 * bmi is a float string, or empty.
 */
public class BMIInfoBean {
    String date;
    String text;
    String msg;
    String bmi;
    String weight;

    public String getDate() {
        return date;
    }

    public String getText() {
        return text;
    }

    public String getMsg() {
        return msg;
    }

    public String getBmi() {
        return bmi;
    }

    public String getWeight() {
        return weight;
    }
}
