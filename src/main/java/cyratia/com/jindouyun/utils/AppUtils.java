/*
 * Provides a lazily created single helper bound to the application context, and reports whether
 * the device is on wifi. Any connected or connecting mobile network counts as not wifi.
 */
package cyratia.com.jindouyun.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import cyratia.com.jindouyun.app.App;

/**
 * 跟当前应用提供的类的相关信息
 */
public class AppUtils {
    static AppUtils appUtils;
    Context context;

    public static AppUtils getInstance() {
        if (appUtils == null) {
            appUtils = new AppUtils(App.getInstance());
        }
        return appUtils;
    }

    private AppUtils(Context context) {
        this.context = context;
    }

    // 判断当前的网络是不是wifi环境
    ConnectivityManager manager;

    public boolean checkIsWifi() {
        // The connectivity service is fetched on the first call and cached in the field for later
        // calls.
        if (manager == null)
            manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //检查mobile，如果当前使用移动网络，直接判断不是wifi
        NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // 没有对应网络类型的设备（如仅wifi的平板）返回null
        State mobile = mobileInfo == null ? null : mobileInfo.getState();
        State wifi = wifiInfo == null ? null : wifiInfo.getState();

        // Mobile is checked first, so the result is false when mobile and wifi are both active. It
        // is also false when neither is active.
        if (State.CONNECTED == mobile || State.CONNECTING == mobile) {
            return false;
        } else if (State.CONNECTED == wifi || State.CONNECTING == wifi) {
            return true;
        }
        return false;
    }
}
