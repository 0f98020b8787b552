/*
 * Runs the app's start-up work inside Tinker's ApplicationLike wrapper. When the base context is
 * attached, it records the Application as the shared context and installs Tinker. In onCreate it
 * sets the global Config flags, initialises helper utilities, and wires activity lifecycle
 * callbacks into ActivityManager and AppStateChecker. These callbacks are registered before any
 * activity is created, so the activity list and the started count cover every activity of the
 * process. Network, web-link, push and album setup come last.
 */
package com.tortelin.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.quabenia.service.SampleResultService;
import com.quabenia.util.AppStateChecker;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tortelin.config.Config;
import com.tortelin.framework.util.ImageLoader;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.net.HttpUtils;
import com.tortelin.util.JPushUtils;
import com.tortelin.util.MediaLoader;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SpUtils;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

/**
 * The real application, run by Tinker's loader through app/TinkerApplication. It starts the
 * parts of the app that nothing else starts.
 */
public class YdjyApplication extends DefaultApplicationLike {

    /**
     * Set in onBaseContextAttached and again in onCreate. It is null before the base context is
     * attached.
     */
    private static Context appContext;

    public YdjyApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * The Application of this process.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Stored this early so that code running before onCreate can already reach getAppContext.
        appContext = getApplication();
        // Tinker is installed once per process; the check matters only where one process makes
        // several Applications (tests).
        if (!Tinker.isTinkerInstalled()) {
            Application app = getApplication();
            // The reporter and listener objects receive Tinker's load and patch events,
            // SampleResultService receives the patch result, and UpgradePatch applies incoming
            // patches.
            TinkerInstaller.install(this, new DefaultLoadReporter(app), new DefaultPatchReporter(app),
                    new DefaultPatchListener(app), SampleResultService.class, new UpgradePatch());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application app = getApplication();
        appContext = app;
        // Bitwise test of the application's debuggable flag: if it is set the build is DEBUG, and
        // if it is cleared the build is RELEASE.
        Config.buildType = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? Config.BuildType.DEBUG : Config.BuildType.RELEASE;
        // Defaults to off when nothing has been saved under the key.
        Config.backDoor = SpUtils.getBoolean("back_door", false);
        ResourceUtils.init(app);
        ImageLoader.init(app);

        // A new start tracks no activity yet.
        ActivityManager.get().runningActivityList.clear();
        AppStateChecker.reset();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The created and destroyed callbacks keep ActivityManager's list limited to
                // activities that exist. The started and stopped callbacks drive the visible count
                // in AppStateChecker.
                ActivityManager.get().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                AppStateChecker.onActivityStarted();
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                AppStateChecker.onActivityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityManager.get().removeActivity(activity);
            }
        });

        // Built now so that its client is the one OkHttpUtils keeps.
        HttpUtils.getInstance();
        // Built now so that it hears the login and loads the H5 links before the first tap.
        WebUrlManager.get();
        // Push setup runs after the HTTP client and web links are built. Album is given
        // MediaLoader as its image loader.
        JPushUtils.initJPush();
        Album.initialize(AlbumConfig.newBuilder(app).setAlbumLoader(new MediaLoader()).build());
    }
}
