// Stand-in for ShareSDK's entry point (the SDK can't be had): keeps one Platform per name and a
// per-installation id, from which each platform's stand-in user is derived. No network.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.UUID;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();
    static String deviceId;

    public static void initSDK(Context context) {
        if (deviceId == null) {
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences("sharesdk_stub", Context.MODE_PRIVATE);
            deviceId = sp.getString("device", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();
                sp.edit().putString("device", deviceId).apply();
            }
        }
    }

    public static Platform getPlatform(Context context, String name) {
        initSDK(context);
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform p = platforms.get(name);
        if (p == null) {
            p = new Platform(name);
            platforms.put(name, p);
        }
        return p;
    }
}
