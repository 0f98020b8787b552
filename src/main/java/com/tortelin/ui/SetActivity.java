/*
 * Settings screen that shows the app version, confirms logout, opens web pages, and measures and
 * then clears cached files. Clearing the cache is a chain of steps. The click asks for storage
 * permission through PermissionGen, whose result comes in through onRequestPermissionsResult and
 * is routed by request code to the annotated success or failure method. On success, three folders
 * are measured on a background HandlerThread and the size is shown in a dialog on the UI thread;
 * confirming the dialog deletes the folders on that same thread. onDestroy empties the thread's
 * queue and stops it.
 */
package com.tortelin.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tortelin.R;
import com.tortelin.app.YdjyApplication;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ActivityManager;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.util.FileUtils;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import java.io.File;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

@Layout(R.layout.activity_set)
public class SetActivity extends BaseActivity {

    @Bind(R.id.tv_version)
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle("设置");
        tv_version.setText("悦读家园-教师端" + "  V" + PacketUtils.getVersionName());
    }

    @OnClick({R.id.set_ll_exit, R.id.bar_clean_cache, R.id.bar_about_us, R.id.bar_user_protocol, R.id.bar_user_update_message})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_ll_exit:
                // Logout clears the account through AcM, finishes every open activity through
                // ActivityManager, and then starts LoginActivity from this context.
                new AlertDialog(this).setMsg("确定退出登录？").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AcM.get().loginOut();
                        Intent intent = new Intent(SetActivity.this, LoginActivity.class);
                        ActivityManager.get().finishAllActivity();
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.bar_clean_cache:
                // Nothing is counted here; the work begins in requestPermissionSuccess once the
                // permission is granted.
                PermissionGen.with(this).addRequestCode(REQUEST_CODE_PERMISSION_CLEAN_CACHE).permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).request();
                break;
            case R.id.bar_about_us:
                //关于我们
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(this)
                        .title("关于我们")
                        .url(WebUrlManager.get().getData().h5_page_me_about_url)
                        .straightBack(true));
                break;
            case R.id.bar_user_protocol:
                //用户协议
                BaseWebActivity.startMe(
                        new BaseWebActivity.StartParams(this)
                                .title("用户协议")
                                .url(WebUrlManager.get().getData().h5_page_user_agreement_url)
                                .straightBack(true));
                break;
            case R.id.bar_user_update_message:
                //功能介绍
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(this)
                        .title("功能介绍")
                        .url(WebUrlManager.get().getData().h5_page_function_Introduction_url));
                break;
        }
    }

    /**
     * Created lazily and shared by counting and deleting, so the two jobs run one after another in
     * posting order.
     */
    Handler cleanCacheHandler;
    HandlerThread cleanCacheThread;

    /**
     * 计算磁盘缓存
     */
    private void countDiskCacheSize() {
        initCleanCacheThread();
        cleanCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                // The three folders are passed together to formetFileSize, which returns the text
                // shown in the dialog; this runs off the UI thread.
                final String size = FileUtils.formetFileSize(new File(Config.FILE_PATH + "image_cache/"), new File(Config
                        .FILE_PATH + "photo/"), new File(Config.FILE_PATH + "voice/"));
                SetActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The screen may have been left while counting.
                        if (!isFinishing()) showCacheSizeDialog(size);
                    }
                });
            }
        });
    }

    private void initCleanCacheThread() {
        // The thread is rebuilt when it is missing or no longer alive, as after a quit, so every
        // post lands on a running looper.
        if (cleanCacheThread == null || !cleanCacheThread.isAlive()) {
            cleanCacheThread = new HandlerThread("cleanCacheThread");
            cleanCacheThread.start();
            cleanCacheHandler = new Handler(cleanCacheThread.getLooper());
        }
    }

    private void cleanThread() {
        // Pending counts and deletes are dropped first, so the quit leaves no queued work to run.
        if (cleanCacheHandler != null)
            cleanCacheHandler.removeCallbacksAndMessages(null);
        if (cleanCacheThread != null && cleanCacheThread.isAlive()) {
            // quitSafely exists only from API 18; older devices fall back to quit.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                cleanCacheThread.quitSafely();
            } else {
                cleanCacheThread.quit();
            }
        }
    }

    /**
     * 展示统计缓存的大小
     */
    private void showCacheSizeDialog(final String size) {
        new AlertDialog(this).setTitle("清理缓存").setMsg("缓存大小为" + size + ",确定要清理缓存吗？").setPositiveButton
                ("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanDiskCache();
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 清理缓存
     */
    private void cleanDiskCache() {
        initCleanCacheThread();
        cleanCacheHandler.post(new Runnable() {
            @Override
            public void run() {
                // Glide's clearDiskCache must not run on the main thread, so it runs here on the
                // cache thread.
                Glide.get(YdjyApplication.getAppContext()).clearDiskCache();
                // The folders whose size was shown are deleted.
                FileUtils.deleteFile(new File(Config.FILE_PATH + "image_cache/"));
                FileUtils.deleteFile(new File(Config.FILE_PATH + "photo/"));
                FileUtils.deleteFile(new File(Config.FILE_PATH + "voice/"));
                To.s("清除缓存成功");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanThread();
    }

    /**
     * Shared by the request in onClick and by both annotations, so PermissionGen can match the
     * result to the right method.
     */
    private static final int REQUEST_CODE_PERMISSION_CLEAN_CACHE = 100;

    @PermissionSuccess(requestCode = REQUEST_CODE_PERMISSION_CLEAN_CACHE)
    public void requestPermissionSuccess() {
        countDiskCacheSize();
    }

    @PermissionFail(requestCode = REQUEST_CODE_PERMISSION_CLEAN_CACHE)
    public void requestPermissionFail() {
        To.s("请授权SD卡读写权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionGen reaches the annotated methods only through this forward.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
