// Stand-in for ShareSDK's WeChat friends platform (the SDK can't be had): only its name, for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
