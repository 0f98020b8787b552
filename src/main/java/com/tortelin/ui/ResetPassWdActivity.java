/*
 * Final step of a password reset. It takes the phone number and verification code from the
 * previous screen, checks the new password typed twice, and sends it to the server. startMe puts
 * both values in the Intent and onCreate reads them back. commitData validates the input and
 * checks the network, then requestResetPwd makes the call while a loading dialog is shown; on
 * success the user is sent to LoginActivity.
 */
package com.tortelin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

import io.reactivex.functions.Consumer;

@Layout(value = R.layout.activity_resetpasswd, isSwipeBack = false)
public class ResetPassWdActivity extends BaseActivity {

    @Bind(R.id.edt_reset_pwd)
    EditText edt_pwd;
    @Bind(R.id.edt_reset_pwd_again)
    EditText edt_pwd_again;

    private String mobile;
    private String code;

    private static final String EXTRA_PHONE = "EXTRA_PHONE";
    private static final String EXTRA_CODE = "EXTRA_CODE";

    /**
     * Returns silently when the activity is null or either value is empty, so the screen is never
     * opened without both.
     */
    public static void startMe(@NonNull Activity activity, String mobile, String code) {
        if (activity == null || StringUtils.isEmpty(mobile) || StringUtils.isEmpty(code)) {
            return;
        }
        Intent intent = new Intent(activity, ResetPassWdActivity.class);
        intent.putExtra(EXTRA_PHONE, mobile);
        intent.putExtra(EXTRA_CODE, code);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mobile = getIntent().getStringExtra(EXTRA_PHONE);
        code = getIntent().getStringExtra(EXTRA_CODE);

        titleView.setTitle("密码重置");
        titleView.diviver_bottom.setVisibility(View.INVISIBLE);

        // Focuses the first field and raises the keyboard 200 ms after creation.
        edt_pwd.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftkeyUtils.edtRequestSoftKey(ResetPassWdActivity.this, edt_pwd);
            }
        }, 200);
    }

    @OnClick({R.id.tv_reset_pwd_commit, R.id.iv_title_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reset_pwd_commit:
                commitData();
                break;
            case R.id.iv_title_back:
                SoftkeyUtils.hideSoftKey(this);
                finish();
                break;
        }
    }

    private void commitData() {
        String pwd = edt_pwd.getText().toString();
        String rePwd = edt_pwd_again.getText().toString();
        //1 检测输入是否合法
        if (StringUtils.isEmpty(pwd)) {
            To.s("请输入新密码");
            return;
        }
        if (StringUtils.isEmpty(rePwd)) {
            To.s("请再次输入密码");
            return;
        }
        if (pwd.length() < 6 || rePwd.length() < 6) {
            To.s("密码不能小于6位");
            return;
        }
        if (pwd.contains(" ") || rePwd.contains(" ")) {
            To.s("密码不能包含空格");
            return;
        }
        // getBytes uses the platform charset, which is UTF-8 on Android, so any non-ASCII
        // character makes the byte count exceed the length. For example, "abcdef密" has 7 chars but
        // 9 bytes and is rejected.
        if (pwd.length() != pwd.getBytes().length || rePwd.length() != rePwd.getBytes().length) {
            To.s("密码不能包含中文字符");
            return;
        }
        if (!pwd.equals(rePwd)) {
            To.s("两次密码不一致");
            return;
        }
        // isNetBreak being true means there is no connection, so the request goes out only when it
        // is false.
        if (!NetworkUtils.isNetBreak()) {
            requestResetPwd(pwd);
        } else {
            To.s(R.string.network_break);
        }
    }

    @SuppressLint("CheckResult")
    private void requestResetPwd(String pwd) {
        // Guards a screen created without the extras, for example one not opened through startMe.
        if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(code)) {
            To.s("获取手机号码失败");
            return;
        }
        loadDialog.show();
        RemoteModel.instance().requestResetPassWd(mobile, pwd, code).compose(RxUtil.<ResponseBase>bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<ResponseBase>() {
                    @Override
                    public void accept(ResponseBase responseBase) throws Exception {
                        loadDialog.dismiss();
                        // A code of 0 means success; any other code shows the server's message.
                        if (responseBase.code == 0) {
                            To.s("密码重置成功");
                            Intent intent = new Intent(ResetPassWdActivity.this, LoginActivity.class);
                            // CLEAR_TOP closes the activities above an existing LoginActivity in
                            // the task, so the reset screens leave the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            To.s(responseBase.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The dialog is dismissed on both paths, so a failed call does not leave
                        // it on screen.
                        loadDialog.dismiss();
                        To.s(R.string.request_data_error);
                    }
                });
    }

}
