/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), written for this project
 * from its caller (view/dialog/ShareDialog). The stand-in share reports completion only.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);
}
