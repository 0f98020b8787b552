/*
 * Lets the user change the login password: a tap on confirm checks the old password and the new
 * one typed twice, and stops with a toast at the first rule that fails. When every rule passes and
 * NetworkUtils.isNetBreak() returns false, the pair is sent through RemoteModel, with the
 * subscription tied to the activity lifecycle. Result code 0 shows success and closes the screen,
 * and closing also hides the soft keyboard.
 */
package com.tortelin.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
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

/**
 * 修改密码页面
 */
@Layout(R.layout.activity_modifypassword)
public class ModifyPassWordActivity extends BaseActivity {

    @Bind(R.id.edt_modify_psw_old)
    EditText edtModifyPswOld;
    @Bind(R.id.edt_reset_psw)
    EditText edtModifyPswNew;
    @Bind(R.id.edt_reset_psw_again)
    EditText edtModifyPswNewAgain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle("登录密码修改");
    }


    @OnClick(R.id.tv_modify_psw_confirm)
    public void onClick() {

        // Only the old password is trimmed, so a new password with a leading or trailing space
        // reaches the space check below and is rejected there.
        String oldPswStr = edtModifyPswOld.getText().toString().trim();
        String newPswStr = edtModifyPswNew.getText().toString();
        String newPswAgainStr = edtModifyPswNewAgain.getText().toString();

        if (StringUtils.isEmpty(oldPswStr)) {
            To.s("请输入原密码");
            return;
        }
        if (StringUtils.isEmpty(newPswStr)) {
            To.s("请输入新密码");
            return;
        }
        if (StringUtils.isEmpty(newPswAgainStr)) {
            To.s("请输入确认密码");
            return;
        }
        // Length is counted in chars: "12345" fails here, while "123456" passes on to the next
        // checks.
        if (oldPswStr.length() < 6 || newPswStr.length() < 6 || newPswAgainStr.length() < 6) {
            To.s("密码不能小于6位");
            return;
        }
        //判断密码中是否包含空格
        if (oldPswStr.contains(" ") || newPswStr.contains(" ") || newPswAgainStr.contains(" ")) {
            To.s("密码不能包含空格");
            return;
        }
        // 密码是否含有中文
        if (oldPswStr.length() != oldPswStr.getBytes().length
                || newPswStr.length() != newPswStr.getBytes().length
                || newPswAgainStr.length() != newPswAgainStr.getBytes().length) {
            // Reached when any string has more bytes than chars. getBytes uses Android's default
            // UTF-8, where every non-ASCII char takes two or more bytes, so "abc密码123" has 8 chars
            // but 12 bytes. Any non-ASCII character is rejected, not only Chinese.
            To.s("密码不能包含中文字符");
            return;
        }
        if (!newPswStr.equals(newPswAgainStr)) {
            To.s("两次密码不一致");
            return;
        }
        // Checked after the match test, so newPswStr stands for both new entries.
        if (oldPswStr.equals(newPswStr)) {
            To.s("旧密码不能和新密码相同");
            return;
        }
        // The request is sent only when isNetBreak() returns false; otherwise only a toast is
        // shown.
        if (!NetworkUtils.isNetBreak()) {
            modifyPassWdTask(oldPswStr, newPswStr);
        } else {
            To.s("网络开小差啦~");
        }


    }

    @SuppressLint("CheckResult")
    private void modifyPassWdTask(String oldPswStr, String newPswStr) {
        // The dialog shown here is dismissed in both consumers, whichever one runs.
        loadDialog.show();
        RemoteModel
                .instance()
                .requestModifyPassWd(oldPswStr, newPswStr)
                .compose(RxUtil.bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<ResponseBase>() {
                    @Override
                    public void accept(ResponseBase base) throws Exception {
                        loadDialog.dismiss();
                        if (base != null) {
                            // Code 0 means success. Any other code shows the server's message, or
                            // "操作失败" when that message is empty.
                            if (base.code == 0) {
                                To.s("修改密码成功");
                                finish();
                            } else {
                                To.s(StringUtils.isEmpty(base.message) ? "操作失败" : base.message);
                            }
                        } else {
                            // A null response gets the same toast as an error code with no
                            // message.
                            To.s("操作失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadDialog.dismiss();
                        // Every error gets the same generic toast, and the throwable is not shown.
                        To.s("操作失败");
                    }
                });
    }

    @Override
    public void finish() {
        /**
         * 隐藏软盘
         */
        SoftkeyUtils.hideSoftKey(this);
        // The keyboard is hidden before super.finish, so every close, including the success path,
        // leaves no keyboard behind.
        super.finish();
    }
}
