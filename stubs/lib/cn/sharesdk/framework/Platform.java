/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), written for this project from its caller
 * (view/dialog/ShareDialog). The third-party share service is not rebuilt: a platform only has its
 * name.
 */
package cn.sharesdk.framework;

public abstract class Platform {
    /** The action a share reports to PlatformActionListener.onComplete. */
    public static final int ACTION_SHARE = 9;

    public abstract String getName();
}
