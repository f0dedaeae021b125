// Stand-in for ShareSDK's Platform (the SDK can't be had), no network: showUser and share sign in a
// stable user of this platform for this installation (kept until removeAccount) and report success to
// the listener on the main thread, after the caller's code has run, as the SDK reports from elsewhere.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void SSOSetting(boolean disabled) {
        // no client app to sign in through here
    }

    public void showUser(String account) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", signIn().userName);
        complete(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams sp) {
        signIn();
        complete(ACTION_SHARE, sp.map);
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = db.userName = db.userIcon = null;
    }

    private PlatformDb signIn() {
        if (db.userId == null) {
            db.userId = UUID.nameUUIDFromBytes((name + ShareSDK.deviceId).getBytes()).toString().replace("-", "").toUpperCase();
            db.userName = name + "用户" + db.userId.substring(0, 6);
            db.userIcon = "";
        }
        return db;
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, action, res);
                }
            }
        });
    }

    public static class ShareParams {
        final HashMap<String, Object> map = new HashMap<>();

        public void setTitle(String s) {
            map.put("title", s);
        }

        public void setTitleUrl(String s) {
            map.put("titleUrl", s);
        }

        public void setText(String s) {
            map.put("text", s);
        }

        public void setImageUrl(String s) {
            map.put("imageUrl", s);
        }

        public void setUrl(String s) {
            map.put("url", s);
        }

        public void setShareType(int type) {
            map.put("shareType", type);
        }
    }
}
