/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), written for this project from its caller
 * (view/dialog/ShareDialog). The third-party share service is not rebuilt: initSDK does nothing and
 * getPlatform knows the three platforms the app offers (WeChat, WeChat Moments, QQ).
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static void initSDK(Context context) {
    }

    /** The platform with this name, or null for a name the app does not use. */
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        }
        if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        }
        if (QQ.NAME.equals(name)) {
            return new QQ();
        }
        return null;
    }
}
