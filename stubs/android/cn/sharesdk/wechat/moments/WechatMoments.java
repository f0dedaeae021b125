// Stand-in for ShareSDK's WeChat moments platform (the SDK can't be had): only its name, for ShareSDK.getPlatform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
