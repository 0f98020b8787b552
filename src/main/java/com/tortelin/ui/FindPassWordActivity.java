/*
 * Lets a user recover a password by phone: it collects a mobile number and a six-character SMS
 * code, asks the server to send the code, then asks it to check the pair and, on success, opens
 * ResetPassWdActivity with both values. startMe can pass a number in through EXTRA_PHONE, and
 * onCreate prefills it and wires clear buttons that show only while their field has text. Every
 * tap goes through onClick, which validates locally and only then calls requestIdentifyingCode or
 * codeCheckTask. Both of those show loadDialog and dismiss it in their success and error
 * callbacks.
 */
package com.tortelin.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.tortelin.R;
import com.tortelin.bean.ResponseBase;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.view.CountDownButton;

import io.reactivex.functions.Consumer;

/**
 * 找回密码页面
 */
@Layout(R.layout.activity_findpassword)
public class FindPassWordActivity extends BaseActivity {

    /**
     * EditetText 输入手机号
     */
    @Bind(R.id.edt_findpasswd_mobile) EditText edt_mobile;

    /**
     * TextView 验证码文字
     */
    @Bind(R.id.tv_findvpasswd_code) TextView tv_code;

    /**
     * EditetText 验证码
     */
    @Bind(R.id.edt_findpasswd_code) EditText edt_code;

    /**
     * Button 验证码
     */
    @Bind(R.id.btn_findpasswd_verification_code) CountDownButton btn_code;

    /**
     * View 删除手机号
     */
    @Bind(R.id.btn_delete_phone) View  btn_delete_mobile;

    /**
     * View 删除验证码
     */
    @Bind(R.id.btn_delete_varifi_code)  View  btn_delete_verify_code;

    /**
     * Intent key that startMe writes and onCreate reads back.
     */
    private static final String EXTRA_PHONE = "EXTRA_PHONE";

    /**
     * A null context makes this return without starting anything; mobile may be null or empty, in
     * which case onCreate leaves the number field as the layout set it.
     */
    public static void startMe(@NonNull Activity context, String mobile) {
        if (context == null ){
            return;
        }
        Intent intent = new Intent(context, FindPassWordActivity.class);
        intent.putExtra(EXTRA_PHONE, mobile);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setTitle("密码找回");
        titleView.diviver_bottom.setVisibility(View.INVISIBLE);
        final String phone = getIntent().getStringExtra(EXTRA_PHONE);
        // Runs 200 ms after onCreate instead of inside it; with a number supplied the keyboard
        // goes to the code field, since the number is already filled in, otherwise to the number
        // field.
        edt_mobile.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftkeyUtils.edtRequestSoftKey(FindPassWordActivity.this,
                        StringUtils.isEmpty(phone) ? edt_mobile : edt_code);
            }
        } , 200);
        edt_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the layout does
                // not shift as text appears and disappears.
                if (!StringUtils.isEmpty(edt_mobile.getText())) {
                    btn_delete_mobile.setVisibility(View.VISIBLE);
                } else {
                    btn_delete_mobile.setVisibility(View.INVISIBLE);
                }
            }
        });
        edt_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the number field: the clear button shows only while the code field
                // has text.
                if (!StringUtils.isEmpty(edt_code.getText())) {
                    btn_delete_verify_code.setVisibility(View.VISIBLE);
                } else {
                    btn_delete_verify_code.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Set after the watchers, so a number passed in shows its clear button.
        if (!StringUtils.isEmpty(phone)) {
            edt_mobile.setText(phone);
        }
    }



    /**
     * 点击事件
     */
    @OnClick({R.id.btn_delete_phone ,
            R.id.btn_delete_varifi_code ,
            R.id.btn_findpasswd_verification_code ,
            R.id.tv_findpasswd_next})
    public void onClick(View view) {
        // Both fields are read on every click, including the clear buttons that do not use them.
        String mobile = edt_mobile.getText().toString();
        String code = edt_code.getText().toString();
        switch (view.getId()) {
            case R.id.btn_delete_phone://删除手机号
                // Clearing triggers the watcher, which hides this clear button again.
                edt_mobile.setText("");
                break;
            case R.id.btn_delete_varifi_code://删除验证码
                edt_code.setText("");
                break;
            case R.id.btn_findpasswd_verification_code://发送短信验证码
                if (StringUtils.isEmpty(mobile)) {
                    To.s("请输入手机号");
                    return;
                }
                // Length is checked first and short-circuits: "1380013800" (10 characters) fails
                // here without isMobiPhoneNum being called, and an 11-character string must still
                // pass that check.
                if (mobile.length() != 11 || !StringUtils.isMobiPhoneNum(mobile)) {
                    To.s("请输入正确的手机号码");
                    return;
                }
                // The request goes out only when isNetBreak reports false; otherwise only the
                // network_break message is shown.
                if (!NetworkUtils.isNetBreak()) {
                    requestIdentifyingCode(mobile);
                } else {
                    To.s(R.string.network_break);
                }
                break;
            case R.id.tv_findpasswd_next://下一步,验证验证码
                // The same number checks as for sending the code run again, so a number edited
                // after the SMS was sent is revalidated before the check.
                if (StringUtils.isEmpty(mobile)) {
                    To.s("请输入手机号");
                    return;
                }
                if (mobile.length() != 11 || !StringUtils.isMobiPhoneNum(mobile)) {
                    To.s("请输入正确的手机号码");
                    return;
                }
                if (StringUtils.isEmpty(code)) {
                    To.s("请输入验证码");
                    return;
                }
                // Counts characters, not digits: "12345" is rejected, while "abcdef" passes this
                // step and is left to the server.
                if (code.length() != 6) {
                    To.s("验证码为6位");
                    return;
                }
                if (!NetworkUtils.isNetBreak()) {
                    codeCheckTask(mobile, code);
                } else {
                    To.s(R.string.network_break);
                }
                break;
        }
    }

    /**
     * 获取短信验证码
     * @param mobiPhoneNum  手机号
     */
    @SuppressLint("CheckResult")
    private void requestIdentifyingCode(String mobiPhoneNum) {
        loadDialog.show();
        // Stays unclickable until one of the two callbacks runs, so a second send cannot start
        // while this one is pending.
        btn_code.setClickable(false);
        // The request passes through RxUtil.bindLifecycle with this activity's lifecycle; the
        // result of subscribe is not kept.
        RemoteModel.instance().requestSendFindCode(mobiPhoneNum)
                .compose(RxUtil.bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<ResponseBase>() {
                    @Override
                    public void accept(ResponseBase result) throws Exception {
                        // Both callbacks undo the clickable state and dialog set above; code 0
                        // means sent, and any other code shows the server message, or
                        // request_data_error when that message is empty.
                        btn_code.setClickable(true);
                        loadDialog.dismiss();
                        if (result.code == 0) {
                            To.s("短信验证码已发送到您的手机");
                            btn_code.SetBackGround(Color.TRANSPARENT, 10 , 12);
                            // The countdown is started only after a successful send, never after
                            // an error.
                            btn_code.setCountdown(60);
                        } else {
                            To.s(StringUtils.isEmpty(result.message) ? ResourceUtils.getString(R.string.request_data_error) : result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error from the stream ends like a rejected send but always shows
                        // request_data_error.
                        btn_code.setClickable(true);
                        loadDialog.dismiss();
                        To.s(R.string.request_data_error);
                    }
                });
    }

    /**
     * 验证验证码
     * @param mobile 手机号
     * @param code 验证码
     */
    @SuppressLint("CheckResult")
    private void codeCheckTask(final String mobile, final String code) {
        loadDialog.show();
        // No button is disabled here; only loadDialog covers the wait.
        RemoteModel.instance().requestCodeCheck(mobile, code)
                .compose(RxUtil.bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<ResponseBase>() {
                    @Override
                    public void accept(ResponseBase result) throws Exception {
                        loadDialog.dismiss();
                        if (result.code == 0) {
                            // mobile and code are final so this callback forwards exactly the
                            // values that were sent for checking.
                            ResetPassWdActivity.startMe(FindPassWordActivity.this, mobile, code);
                        } else {
                            To.s(StringUtils.isEmpty(result.message) ? ResourceUtils.getString(R.string.request_data_error) : result.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadDialog.dismiss();
                        To.s(R.string.request_data_error);
                    }
                });
    }

}
