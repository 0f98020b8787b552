/*
 * Launch screen that sends the user on to the guide, login or main screen. On start it hides the
 * system bars. On the first pass it shows a privacy dialog whose acceptance is stored; later
 * starts go straight to the storage permission request. Whether the permission is granted or
 * refused, scheduleGoNext runs next. It waits 2.5 s on the first run of an app version and 0.5 s
 * otherwise, then goNext picks the destination from stored flags and login state; each destination
 * method starts its screen and finishes this one.
 */
package com.tortelin.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.manager.AcM;
import com.tortelin.util.PacketUtils;
import com.tortelin.util.SpMethod;
import com.tortelin.util.SpUtils;
import com.tortelin.util.To;
import com.tortelin.view.dialog.AlertDialog;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class SplashActivity extends BaseActivity {
    /**
     * The key embeds the version code, so each new version starts with no stored value and counts
     * as a first use; for version code 103 the key is IS_FIRST_USE_THIS_VERSION103.
     */
    private final String SP_KEY_IS_FIRST_USE_THIS_VERSION = "IS_FIRST_USE_THIS_VERSION" + PacketUtils.getVersionCode();
    private static final int REQUEST_CODE_PERMISSION_SD = 100;
    /**
     * Delay in milliseconds before goNext; scheduleGoNext raises it to 2500 on the first use of a
     * version.
     */
    private long splash_time = 500;
    /**
     * Set by both permission callbacks to record whether storage access was granted.
     */
    private boolean haveWriteStoragePen = false;// 内存读写权限

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已有任务被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setHideVirtualKey(getWindow());
        // Sticky immersive mode ends when the system shows the bars, so the flags are applied
        // again on every visibility change.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                setHideVirtualKey(getWindow());
            }
        });
        h.post(new Runnable() {
            @Override
            public void run() {
                // 是否显示隐私协议
                if (SpUtils.getBoolean("UserPrivacy", "shouldShowUserPrivacy", true)) {
                    showUserPrivacyDialog();
                } else {
                    PermissionGen.with(SplashActivity.this).
                            addRequestCode(REQUEST_CODE_PERMISSION_SD).
                            permissions(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).request();
                }
            }
        });
    }

    @Override
    protected void initState() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionGen, which calls requestPermissionSuccess or
        // requestPermissionFail through their annotations matching REQUEST_CODE_PERMISSION_SD.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = REQUEST_CODE_PERMISSION_SD)
    public void requestPermissionSuccess() {
        haveWriteStoragePen = true;
        scheduleGoNext();
    }

    @PermissionFail(requestCode = REQUEST_CODE_PERMISSION_SD)
    public void requestPermissionFail() {
        haveWriteStoragePen = false;
        To.s("亲~读写内存还未授权哦~部分功能可能无法使用");
        // Refusal still continues to the next screen. The privacy dialog's cancel button also ends
        // up here, without any permission prompt.
        scheduleGoNext();
    }

    private void scheduleGoNext() {
        // The flag is read with default true and written false at once, so only the first launch
        // of each version gets the 2500 ms delay.
        if (SpUtils.getBoolean(SP_KEY_IS_FIRST_USE_THIS_VERSION, true)) {
            splash_time = 2500;
            SpUtils.putBoolean(SP_KEY_IS_FIRST_USE_THIS_VERSION, false);
        }
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                goNext();
            }
        }, splash_time);
    }

    private void goNext() {
        // The guide key also carries the version code, so each version can show the guide again;
        // for version code 103, cleanUser is called before the guide opens.
        if (SpMethod.getFirst("2.0_firstguideData" + PacketUtils.getVersionCode())) {    //首次启动页面
            if (103 == PacketUtils.getVersionCode()) {
                AcM.get().cleanUser();
            }
            goGuide();
        } else {
            if (!AcM.get().isLogin()) {    //没登陆  重定向登陆页面
                goLogin();
            } else {
                goMain();
            }
        }
    }


    private void goGuide() {      //引导页
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        // Finishing the splash keeps it out of the back stack, so Back from the next screen does
        // not return here.
        finish();
    }

    private void goLogin() {
        //登录注册页面
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goMain() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("EXTRA_NEED_REFRESH_USER",true);
        startActivity(intent);
        finish();
    }

    public void setHideVirtualKey(Window window) {
        // The immersive flags exist only from API 19 (KITKAT); on older devices the call is
        // skipped and the bars stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }


    /**
     * 显示用户隐私协议
     */
    private void showUserPrivacyDialog() {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_user_privacy, null);
        dialogView.findViewById(R.id.tvUserPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The link is disabled for 2000 ms after a tap, so quick repeated taps do not open
                // the agreement page several times.
                v.setEnabled(false);
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(SplashActivity.this).title("用户协议").url(Config.AGREEMENT_URL));
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 2000);
            }
        });
        // The dialog is not cancelable, so Back cannot dismiss it and the user must pick a button.
        // Cancel goes to requestPermissionFail without storing the flag, so the dialog returns on
        // the next launch.
        new AlertDialog(this).setTitle("隐私保护说明")
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestPermissionFail();
                    }
                })
                .setPositiveButton("同意申请", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is stored before the request, so later launches skip the dialog
                        // even if the permission is then refused.
                        SpUtils.putBoolean("UserPrivacy", "shouldShowUserPrivacy", false);
                        PermissionGen.with(SplashActivity.this).
                                addRequestCode(REQUEST_CODE_PERMISSION_SD).
                                permissions(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ).request();
                    }
                })
                .setCustomView(dialogView)
                .setCancelable(false)
                .show();
    }
}
