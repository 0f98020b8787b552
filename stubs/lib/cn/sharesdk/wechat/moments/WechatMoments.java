/*
 * Stand-in for ShareSDK's WechatMoments platform (cn.sharesdk.wechat.moments), written for this project from its caller
 * (view/dialog/ShareDialog): the WeChat Moments platform, by name only.
 */
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
