/*
 * Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq), written for this project from its caller
 * (view/dialog/ShareDialog): the QQ platform, by name only.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
