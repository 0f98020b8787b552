/*
 * Checks the server for a newer app version, prompts on the top activity, downloads the APK and
 * hands it to the installer. checkUpdate throttles itself with lastCheck and stores the new
 * version's name, URL, type and notes in fields, which downloadApk, downLoadApkSlient and
 * checkLoadedNewApkFile then read; without a prior checkUpdate that found a newer version, these
 * methods return at once. Forced updates (updateType 1) show a blocking progress dialog and close
 * all activities on cancel or success. Optional ones show a progress notification, or download
 * quietly over Wi-Fi. A finished download is recorded in shared preferences under its version
 * name, so later checks offer to install that file instead of prompting again.
 */
package com.tortelin.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import com.tortelin.R;
import com.tortelin.app.YdjyApplication;
import com.tortelin.bean.UpdateVersionResponse;
import com.tortelin.config.Config;
import com.tortelin.net.HttpUtils;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.ui.BaseActivity;
import com.tortelin.util.ContextUtils;
import com.tortelin.util.DensityUtils;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.RequestCode;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.ref.WeakReference;

import okhttp3.Call;

/**
 * Process-wide singleton from get(); its fields hold the state of the latest check and download,
 * and the callbacks share them.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";
    /**
     * checkUpdate returns early when less time than this has passed since lastCheck.
     */
    private final long CHECK_INTERVAL_MILS = 30 * 60 * 1000;//30分钟
    /**
     * Minimum gap between two prompts for an optional update, whether the new-version dialog or
     * the install-ready dialog.
     */
    private final long INSTALL_REMIND_INTERVAL_MILS = 5 * 60 * 1000;//5分钟
    /**
     * True while a download from either download method runs; every onCanceled, onError and
     * onResponse resets it, so a failed download does not block later ones.
     */
    private boolean isDownloadingApk;
    private String apkDownloadUrl = "";
    private String apkVersionName = "";
    private String apkUpdateContent = "";
    /**
     * Any value other than 1 is handled as optional everywhere below.
     */
    private int updateType = 0;//0:可忽略升级， 1:强制升级
    /**
     * Held weakly so the singleton does not keep a closed activity's dialog and progress bar
     * alive; each use checks get() for null.
     */
    private WeakReference<AlertDialog> weakAlertDialog;
    private WeakReference<ProgressBar> weakProgressBar;
    /**
     * Set by showNotification before an optional download starts; the download callbacks reuse it.
     */
    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * volatile so the double-checked locking in get() publishes a fully built instance.
     */
    private static volatile UpdateManager instance = null;
    private final int NOTIFICATION_ID = 0x85;
    /**
     * Time of the last server answer; 0 means the next call checks at once.
     */
    private long lastCheck = 0;
    private long lastInstallRemind = 0;
    private static final String SPKEY_DOWNLOAD_SUCCESS_VERSION="SPKEY_DOWNLOAD_SUCCESS_VERSION";
    /**
     * Becomes true only when the user picks the later-button on an optional prompt; until then
     * downLoadApkSlient does nothing.
     */
    private boolean allowDownloadApkSilent=false;

    private UpdateManager() {
        isDownloadingApk = false;
    }

    public static UpdateManager get() {
        // The unsynchronized read through a local copy skips the lock once the instance exists;
        // the second read inside the lock stops two threads from each creating one.
        UpdateManager inst = instance;
        if (inst == null) {
            synchronized (UpdateManager.class) {
                inst = instance;
                if (inst == null) {
                    inst = new UpdateManager();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    @SuppressLint("CheckResult")
    public void checkUpdate() {
        // With a 30-minute interval, a call 10 minutes after the last answer returns without a
        // request; lastCheck changes only when an answer arrives, so failed requests do not delay
        // the next try.
        if (System.currentTimeMillis() - lastCheck < CHECK_INTERVAL_MILS) return;

        RemoteModel.instance().requestVersionUpdate()
                .observeOn(AndroidSchedulers.mainThread())// the answer comes on an io thread; the prompts are built on the main one
                .subscribe(new Consumer<UpdateVersionResponse>() {
                    @Override
                    public void accept(final UpdateVersionResponse response) throws Exception {
                        // Taken once so lastCheck and lastInstallRemind get the same timestamp.
                        final long time = System.currentTimeMillis();
                        lastCheck = time;
                        // Debug builds compare against a configured version name instead of the
                        // installed package's one.
                        String localVersionName = Config.buildType == Config.BuildType.DEBUG ? Config.DEBUG_VERSION_NAME : PacketUtils.getVersionName();
                        // Any missing field, or a server version not newer than the local one,
                        // ends here; local 2.3.1 against server 2.3.1 compares to 0, so no prompt.
                        if (response == null || response.code != RequestCode.SUCCESS_CODE || response.data == null ||
                                StringUtils.isEmpty(response.data.androidAppVersion) || StringUtils.isEmpty(response.data.androidDownloadUrl) ||
                                compareVersion(localVersionName, response.data.androidAppVersion) >= 0)
                            return;
                        // Stored before any UI work so the download methods and
                        // checkLoadedNewApkFile use this answer's values.
                        apkVersionName = response.data.androidAppVersion;
                        apkDownloadUrl = response.data.androidDownloadUrl;
                        updateType = response.data.androidUpgradeType;
                        apkUpdateContent=response.data.androidUpdateContent;
                        if (updateType == 1) {
                            lastCheck = 0;//强制更新时，下次仍然检查
                        }

                        // If this version's APK was already fully downloaded, that method offers
                        // to install it instead, and no new-version dialog is shown.
                        if (checkLoadedNewApkFile(false)) return;

                        final Activity topActivity = ActivityManager.get().getTopActivity();
                        // Dialogs need a live BaseActivity; without one the prompt is skipped, and
                        // for a forced update lastCheck is 0, so the next call asks again.
                        if (topActivity == null || !(topActivity instanceof BaseActivity) || topActivity.isFinishing())
                            return;

                        // An optional update already downloading is not prompted again; a forced
                        // one is prompted even during a download.
                        if (updateType != 1 && isDownloadingApk) return;
                        ((BaseActivity) topActivity).h.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Not cancelable, so only its buttons close it; the positive
                                    // button starts downloadApk.
                                    AlertDialog ad = new AlertDialog(topActivity)
                                            .setTitle("有新的版本V" + response.data.androidAppVersion)
                                            .setMsg(response.data.androidUpdateContent)
                                            .setContentGravity(StringUtils.isEmpty(response.data.androidUpdateContent)?Gravity.CENTER:Gravity.LEFT)
                                            .setPositiveButton("马上升级", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    To.s("下载中");
                                                    downloadApk();
                                                }
                                            }).setCancelable(false);
                                    ad.txt_msg.setLineSpacing(DensityUtils.dp2px(6),1f);
                                    // Only optional updates get the later-button; it allows quiet
                                    // Wi-Fi downloads and tries to start one at once.
                                    if (updateType != 1) {
                                        ad.setNegativeButton("下次再说", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                allowDownloadApkSilent=true;
                                                downLoadApkSlient();
                                            }
                                        });
                                    }
                                    ad.show();
                                    // Starts the remind window that checkLoadedNewApkFile checks
                                    // before showing its own prompt.
                                    if (updateType != 1) lastInstallRemind = time;
                                } catch (Exception e) {
                                    L.e(TAG, e);
                                }
                            }
                        });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request errors are only logged; lastCheck stays unchanged, so the next
                        // call retries.
                        L.e(TAG, throwable);
                    }
                });
    }

    /**
     * Compares version names part by part, numeric parts as numbers ("1.9.0" is older than "1.10.0").
     */
    private static int compareVersion(String a, String b) {
        // Worked example: "1.9.0" against "1.10.0" has equal first parts, then 9 - 10 = -1, so it
        // is older. Parts that are not digits compare as strings, so "2a" against "10a" gives a
        // positive result.
        String[] pa = a.split("\\."), pb = b.split("\\.");
        for (int i = 0; i < pa.length && i < pb.length; i++) {
            // The 1-to-9-digit limit keeps parseInt within int range and keeps the subtraction
            // from overflowing.
            int c = pa[i].matches("\\d{1,9}") && pb[i].matches("\\d{1,9}")
                    ? Integer.parseInt(pa[i]) - Integer.parseInt(pb[i]) : pa[i].compareTo(pb[i]);
            if (c != 0) return c;
        }
        // When all shared parts are equal, the longer name is newer: "2.0.1" against "2.0" gives
        // 1.
        return pa.length - pb.length;
    }

    /**
     * Saves to Config.FILE_PATH + "apk/<version>.apk", the same path that checkLoadedNewApkFile
     * checks.
     */
    private void downloadApk() {
        if (StringUtils.isEmpty(apkDownloadUrl) || StringUtils.isEmpty(apkVersionName)) return;
        if (updateType == 1) {//强制升级，取消下载即退出应用
            Activity topActivity = ActivityManager.get().getTopActivity();
            if (topActivity != null && topActivity instanceof BaseActivity && !topActivity.isFinishing()) {
                // Inflated without a parent; the same view becomes the dialog body, and inProgress
                // moves it.
                ProgressBar pb_progress = (ProgressBar) LayoutInflater.from(topActivity).inflate(R.layout.progressbar_voice_note_upload, null);
                AlertDialog ad = new AlertDialog(topActivity).setTitle("正在下载...")
                        .setCustomView(pb_progress)
                        .setPositiveButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancels requests tagged with DownloadApk's class name, then
                                // closes every activity, since a forced update cannot be skipped.
                                OkHttpUtils.getInstance().cancelTag(DownloadApk.class.getName());
                                ActivityManager.get().finishAllActivity();
                            }
                        })
                        .setCancelable(false).show();
                // Kept only weakly; inProgress and the callbacks skip their UI work once these are
                // gone.
                weakProgressBar = new WeakReference<>(pb_progress);
                weakAlertDialog = new WeakReference<>(ad);
            }
        } else {
            showNotification();
        }
        // Set before the request so checkUpdate and checkLoadedNewApkFile see the download as
        // running.
        isDownloadingApk = true;
        // Forced downloads pass a DownloadApk marker as the request source, optional ones pass
        // null.
        HttpUtils.getInstance().doGet(updateType == 1 ? new DownloadApk() : null, apkDownloadUrl, new FileCallBack(Config.FILE_PATH + "apk/", apkVersionName + ".apk") {
            @Override
            public void onCanceled(Call call, Exception e, int id) {
                // A cancel only resets the flag; the forced dialog's cancel button has already
                // closed all activities.
                isDownloadingApk = false;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                L.e(TAG, e);
                isDownloadingApk = false;
                // Optional path: remove the notification, then show a toast when offline or
                // without a URL, else open the URL in a browser.
                if (updateType != 1) {
                    notificationManager.cancel(NOTIFICATION_ID);
                    notification = null;

                    if (NetworkUtils.isNetBreak() || StringUtils.isEmpty(apkDownloadUrl)) {
                        To.s("下载错误，请至应用商店更新");
                    } else {
                        ContextUtils.switchToBrowserDownload(apkDownloadUrl);
                    }
                } else {
                    // Forced path: replace the progress dialog with an error dialog on the same
                    // context; its button closes all activities and opens the URL in a browser.
                    if (weakAlertDialog != null && weakAlertDialog.get() != null) {
                        weakAlertDialog.get().dialog.dismiss();
                        try {
                            // Any exception while building this dialog falls back to the toast.
                            new AlertDialog(weakAlertDialog.get().dialog.getContext()).setTitle("下载错误")
                                    .setMsg(isPermissionShort() ? "请检查SD卡读写权限是否授予或至应用商店更新" : "请使用浏览器或至应用商店更新")
                                    .setPositiveButton("确定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ActivityManager.get().finishAllActivity();
                                            if (StringUtils.isEmpty(apkDownloadUrl)) return;
                                            ContextUtils.switchToBrowserDownload(apkDownloadUrl);
                                        }
                                    })
                                    .setCancelable(false).show();
                        } catch (Exception e1) {
                            To.s("下载错误，请至应用商店更新");
                        }
                    } else {
                        To.s("下载错误，请至应用商店更新");
                    }
                }

            }

            @Override
            public void inProgress(final int progress, final long total, int id) {
                // Progress is treated as a percent (the notification bar's max is 100); only 0, 5,
                // 10 … 100 refresh the UI.
                if (progress % 5 != 0) return;
                if (updateType == 1) {
                    if (weakProgressBar == null || weakProgressBar.get() == null) return;
                    weakProgressBar.get().setProgress(progress);
                } else {
                    updateNotification(progress);
                }
            }

            @Override
            public void onResponse(File response, int id) throws Exception {
                isDownloadingApk = false;
                // Records the version whose file is complete; checkLoadedNewApkFile offers a file
                // only when this key matches.
                SpUtils.putString(SPKEY_DOWNLOAD_SUCCESS_VERSION,apkVersionName);
                if (updateType == 1) {
                    // Forced path: the dialog is dismissed and all activities are closed before
                    // the installer is started.
                    if (weakAlertDialog != null && weakAlertDialog.get() != null) {
                        weakAlertDialog.get().dialog.dismiss();
                        ActivityManager.get().finishAllActivity();
                    }
                } else {
                    notificationManager.cancel(NOTIFICATION_ID);
                    notification = null;
                }
                try {
                    // Any failure to start the install becomes a toast.
                    installApk(response);
                } catch (Exception e) {
                    To.s("下载错误，请至应用商店更新");
                }
            }
        }, null);
    }

    private void installApk(@NonNull File response) {
        if(response==null)return;
        // When the install cannot start, the user is told where the file is, with the
        // external-storage root removed from the path: <root>/app/apk/2.0.apk shows as
        // /app/apk/2.0.apk.
        if (!PacketUtils.installApk(response.getAbsolutePath())) {
            Activity topActivity = ActivityManager.get().getTopActivity();
            if (response != null && response.exists() && !StringUtils.isEmpty(response.getAbsolutePath())) {
                String filepath = response.getAbsolutePath().replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "");
                try {
                    // A missing activity is turned into an exception so the same catch shows a
                    // toast instead.
                    if (topActivity == null) throw new NullPointerException();
                    new AlertDialog(topActivity).setTitle("apk安装错误")
                            .setMsg("请至" + filepath + "目录下点击安装")
                            .show();
                } catch (Exception e) {
                    To.s("请至" + filepath + "目录下点击安装");
                }
            }
        }
    }


    /**
     * Builds a custom-layout notification through the Notification fields and posts it under
     * NOTIFICATION_ID; updateNotification later edits this same object.
     */
    private void showNotification() {
        notificationManager = (NotificationManager) YdjyApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.ic_launcher;
        notification.contentView = new RemoteViews(PacketUtils.getPackageInfo().packageName, R.layout.layout_notification_update);// 通过RemoteViews获取自定义视图
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private void updateNotification(int progress) {
        // Null once the download ended or failed, so late progress events do nothing.
        if (notification == null) return;
        notification.contentView.setTextViewText(R.id.notify_updata_values_tv, progress + "%");
        notification.contentView.setProgressBar(R.id.notify_updata_progress, 100, progress, false);
        // Posting again with the same id replaces the notification already shown.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Marker passed to HttpUtils.doGet for forced downloads; the cancel button cancels by its
     * class name.
     */
    class DownloadApk implements HttpUtils.HttpFrom {

    }

    /**
     * Returns true when this version's file exists, no download runs and the stored completed
     * version matches; a dialog then needs a top activity and at least 5 minutes since the last
     * optional prompt, so 3 minutes after one it returns true with no dialog. Otherwise it returns
     * false and, if asked, starts a quiet download.
     */
    public boolean checkLoadedNewApkFile(boolean isDownloadSlient){
        if (StringUtils.isEmpty(apkDownloadUrl) || StringUtils.isEmpty(apkVersionName)) return false;
        final File apkFile = new File(Config.FILE_PATH+"apk/" + apkVersionName + ".apk");
        // The preference check keeps a partly written file from a failed download from being
        // offered.
        if (apkFile.exists() && !isDownloadingApk && SpUtils.getString(SPKEY_DOWNLOAD_SUCCESS_VERSION,"").equals(apkVersionName)) {

            Activity topActivity = ActivityManager.get().getTopActivity();
            final long time = System.currentTimeMillis();
            if(topActivity!=null&&time-lastInstallRemind> INSTALL_REMIND_INTERVAL_MILS){
                try {
                    String content;
                    // The update notes, when present, follow the fixed question after a blank
                    // line.
                    if(!StringUtils.isEmpty(apkUpdateContent)){
                        content="新版本悦读家园已在WIFI环境下载完成，是否立即安装更新？\n\n"+apkUpdateContent;
                    }else{
                        content="新版本悦读家园已在WIFI环境下载完成，是否立即安装更新？";
                    }
                    AlertDialog ad = new AlertDialog(topActivity)
                            .setTitle("新版本下载完成(V"+apkVersionName+")")
                            .setMsg(content)
                            .setContentGravity(Gravity.LEFT)
                            .setPositiveButton("立即安装", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    installApk(apkFile);
                                    // A forced update closes all activities after handing the file
                                    // to the installer.
                                    if (updateType == 1) {
                                        ActivityManager.get().finishAllActivity();
                                    }
                                }
                            }).setCancelable(false);
                    if (updateType != 1) {
                        // Only optional updates get a later-button, and it has no listener.
                        ad.setNegativeButton("下次再说", null);
                    }
                    ad.show();
                    if (updateType != 1)
                        lastInstallRemind = time;
                } catch (Exception e) {
                    L.e(TAG, e);
                }
            }
            return true;
        }else{
            // checkUpdate passes false here; other callers can pass true to start a Wi-Fi download
            // when no finished file exists.
            if(isDownloadSlient)downLoadApkSlient();
        }
        return false;
    }
    /**
     * Downloads in the background with no UI or progress, only after the user chose later, on
     * Wi-Fi, with a known URL and version and no other download running. Errors and cancels only
     * clear the flag, so a later call can retry; success records the version for
     * checkLoadedNewApkFile.
     */
    private void downLoadApkSlient(){
        if (!allowDownloadApkSilent||
                NetworkUtils.getNetworkType()!= NetworkUtils.NetworkType.NETWORK_WIFI
                ||StringUtils.isEmpty(apkDownloadUrl)||StringUtils.isEmpty(apkVersionName)
                ||isDownloadingApk)return;
        isDownloadingApk=true;
        HttpUtils.getInstance().doGet(null, apkDownloadUrl, new FileCallBack(Config.FILE_PATH + "apk/", apkVersionName + ".apk") {
            @Override
            public void onCanceled(Call call, Exception e, int id) {
                isDownloadingApk = false;
            }

            @Override
            public void onError(@Nullable Call call, @Nullable Exception e, int id) {
                isDownloadingApk = false;
            }



            @Override
            public void onResponse(File response, int id) throws Exception {
                isDownloadingApk = false;
                SpUtils.putString(SPKEY_DOWNLOAD_SUCCESS_VERSION,apkVersionName);
            }
        }, null);
    }

    private boolean isPermissionShort() {
        // Runtime permissions exist only from API 23 (M); below that this always returns false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                YdjyApplication.getAppContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED);
    }
}
