/*
 * Application subclass that stores itself in a static field when created, so other code can reach
 * it, and holds static key strings plus a static isCheck value that starts at 2.
 */
package cyratia.com.jindouyun.app;

import android.app.Application;

public class App extends Application {

    private static App app;

    //userClientId当前登录的 userClientId
    public static String clientId="userClientId";
    public static String type="type";

    public static String hasInfo="hasInfo";

    //是否登录过
    public static String ifLogin="ifLogin";

    public static int getIsCheck() {
        return isCheck;
    }

    public static void setIsCheck(int isCheck) {
        App.isCheck = isCheck;
    }

    public static int isCheck = 2;


    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }


    /**
     * Returns null until onCreate has run and set the static field.
     */
    public static App getInstance() {
        return app;
    }

}
