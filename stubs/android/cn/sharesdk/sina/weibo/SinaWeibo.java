// Stand-in for ShareSDK's Sina Weibo platform (the SDK can't be had): only its name, for ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
