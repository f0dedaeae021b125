// Stand-in for ShareSDK's OnekeyShare (the SDK can't be had): with a platform set, show() shares the
// text and image through that platform's stand-in at once (no editor screen, no network) and, as the
// SDK's own callback does, toasts the result.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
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

    public void show(final Context context) {
        if (platform != null) {
            Platform p = ShareSDK.getPlatform(context, platform);
            p.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                    Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Platform platform, int action, Throwable t) {
                }

                @Override
                public void onCancel(Platform platform, int action) {
                }
            });
            p.share(sp);
        }
    }
}
