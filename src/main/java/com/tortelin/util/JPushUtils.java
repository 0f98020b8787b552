/*
 * Initializes the JPush service once per process, with debug mode following the logging setting,
 * and caches the registration id in SharedPreferences, asking JPush for it only when none is
 * stored.
 */
package com.tortelin.util;

import cn.jpush.android.api.JPushInterface;

import com.tortelin.app.YdjyApplication;

/**
 * JPush推送相关的工具类
 *
 */
public class JPushUtils {
    //初始化是否已经结束J推送
    public static boolean isJPushInited = false;

    /**
     * 初始化J推送
     */
    public static void initJPush() {
        if (!isJPushInited) {
            //J推送设置 调试模式
            JPushInterface.setDebugMode(L.isPrintLog());
            //J推送初始化
            JPushInterface.init(YdjyApplication.getAppContext());
            //通过SharedPreferences获取J推送服务的注册id
            String jPushId = SpUtils.getString("JPushid", "");
            // An empty id returned by JPush is stored as is, so the lookup repeats on the next
            // initialization.
            if (StringUtils.isEmpty(jPushId)) {
                //J推送得到注册id
                jPushId = JPushInterface.getRegistrationID(YdjyApplication.getAppContext());
                //SharedPreferences保存注册id
                SpUtils.putString("JPushid", jPushId);
            }
            L.i("JPush", "RegistrationID: "+jPushId);
            // The flag is set after setup, so later calls return at once.
            isJPushInited = true;
        }
    }
}
