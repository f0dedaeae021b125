// Stand-in for ShareSDK's OnekeyShare (the SDK can't be had): with a platform set, show() shares the
// text and image through that platform's stand-in at once (no editor screen, no network).
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private final Platform.ShareParams sp = new Platform.ShareParams();
    private String platform;

    public void setText(String text) {
        sp.setText(text);
    }

    public void setImageUrl(String url) {
        sp.setImageUrl(url);
    }

    public void setPlatform(String name) {
        platform = name;
    }

    public void setSilent(boolean silent) {
        // there is no editor screen here
    }

    public void show(Context context) {
        if (platform != null) {
            Platform p = ShareSDK.getPlatform(context, platform);
            p.setPlatformActionListener(null);
            p.share(sp);
        }
    }
}
