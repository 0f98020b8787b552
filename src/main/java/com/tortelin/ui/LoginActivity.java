/*
 * Runs the login screen. onCreate sets up focus, text and editor listeners that keep the field
 * icons, clear buttons and title colour in step with what is typed, then prefills the last saved
 * account. Bound taps all land in onClick, and both the login button and the keyboard's submit
 * action go through loginClick, which checks the network, the inputs and the agreement box before
 * requestLogin calls the remote API. A response with data records the session, saves the account,
 * sets the push alias and opens MainActivity; a failure only shows a message. A tap counter on the
 * title toggles a persisted config flag.
 */
package com.tortelin.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.LoginResponse;
import com.tortelin.config.Config;
import com.tortelin.framework.annotation.Layout;
import com.tortelin.manager.AcM;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.rx.RxUtil;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.SoftkeyUtils;
import com.tortelin.util.SpUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;
import com.tortelin.util.ViewUtils;

import io.reactivex.functions.Consumer;

/**
 * The layout and the swipe-back setting are declared here, and onCreate relies on the bound fields
 * below being set by the time super.onCreate returns.
 */
@Layout(value = R.layout.activity_login,isSwipeBack = false)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.edt_account)
    EditText edt_account;
    @Bind(R.id.edt_pwd)
    EditText edt_pwd;
    @Bind(R.id.btn_delete_account)
    ImageView btn_delete_account;
    @Bind(R.id.btn_delete_pwd)
    ImageView btn_delete_pwd;
    @Bind(R.id.btn_pwd_cover)
    ImageView btn_pwd_cover;
    @Bind(R.id.btn_login)
    TextView btn_login;
    @Bind(R.id.btn_find_pwd)
    TextView btn_find_pwd;
    @Bind(R.id.check_box)
    CheckBox checkBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        edt_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The default icon shows only when the field is empty and losing focus: empty and
                // focused gives the selected icon, empty and blurred gives the default one, and
                // any text gives the selected one.
                ViewUtils.setTextViewDrawable(edt_account,StringUtils.isEmpty(edt_account.getText()) && !hasFocus ? R.drawable.login_button_account_defauilt:R.drawable.login_button_account_selected, ViewUtils.Direction.LEFT);
            }
        });
        edt_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ViewUtils.setTextViewDrawable(edt_pwd,StringUtils.isEmpty(edt_pwd.getText()) && !hasFocus ? R.drawable.login_button_key_defauilt:R.drawable.login_button_key_selected, ViewUtils.Direction.LEFT);
            }
        });
        edt_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // With text present, the selected icon and the clear button show and the title
                // takes the content colour. When empty, the clear button hides but keeps its
                // space, the title returns to the primary colour, and the icon drops to default
                // only if the field is unfocused, matching the focus listener's rule.
                if (!StringUtils.isEmpty(edt_account.getText())){
                    ViewUtils.setTextViewDrawable(edt_account,R.drawable.login_button_account_selected, ViewUtils.Direction.LEFT);
                    btn_delete_account.setVisibility(View.VISIBLE);
                    tv_title.setTextColor(ResourceUtils.getColor(R.color.text_content));
                }else{
                    if (!edt_account.hasFocus()){
                        ViewUtils.setTextViewDrawable(edt_account,R.drawable.login_button_account_defauilt, ViewUtils.Direction.LEFT);
                    }
                    btn_delete_account.setVisibility(View.INVISIBLE);
                    tv_title.setTextColor(ResourceUtils.getColor(R.color.green_primary));
                }
            }
        });
        edt_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the account watcher, except that the title is left untouched.
                if (!StringUtils.isEmpty(edt_pwd.getText())){
                    ViewUtils.setTextViewDrawable(edt_pwd,R.drawable.login_button_key_selected, ViewUtils.Direction.LEFT);
                    btn_delete_pwd.setVisibility(View.VISIBLE);
                }else{
                    if (!edt_pwd.hasFocus()){
                        ViewUtils.setTextViewDrawable(edt_pwd,R.drawable.login_button_key_defauilt, ViewUtils.Direction.LEFT);
                    }
                    btn_delete_pwd.setVisibility(View.INVISIBLE);
                }
            }
        });
        edt_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the unspecified action and Done submit. Returning true consumes the action
                // so the keyboard does not handle it again. A hardware Enter comes as a key down and
                // a key up; only the down submits.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE){
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) loginClick();
                    return true;
                }
                return false;
            }
        });
        // Prefills the account saved after the last successful login; setText fires the watcher
        // above, so the icon and the clear button match the prefilled text.
        edt_account.setText(SpUtils.getString("2.0_loginmobileData", ""));
        // Deferred by 200 ms rather than run inside onCreate; the keyboard goes to the account
        // field when it is empty, otherwise to the password field.
        edt_account.postDelayed(new Runnable() {
            @Override
            public void run() {
                SoftkeyUtils.edtRequestSoftKey(LoginActivity.this, StringUtils.isEmpty(edt_account.getText()) ? edt_account:edt_pwd);
            }
        },200);
    }

    @Override
    @OnClick({R.id.tv_agreement,R.id.btn_login,R.id.tv_title,R.id.btn_find_pwd,R.id.btn_pwd_cover,R.id.btn_delete_account,R.id.btn_delete_pwd})
    public void onClick(View view) {
        // Every bound click arrives here; the id picks the action, and any other id does nothing.
        switch (view.getId()) {
            case R.id.tv_title:
                // Seven taps, each under 500 ms after the one before, flip Config.backDoor, save
                // it under back_door and show the new value; slower taps just restart the count.
                if (fastMultiClick(7)){
                    Config.backDoor = !Config.backDoor;
                    SpUtils.putBoolean("back_door", Config.backDoor);
                    To.s("后门参数切换:" + Config.backDoor);
                }
                break;
            case R.id.tv_agreement://用户协议
                BaseWebActivity.startMe(new BaseWebActivity.StartParams(this).title("用户协议").url(Config.AGREEMENT_URL));
                break;
            case R.id.btn_delete_account:
                SoftkeyUtils.edtRequestSoftKeyClear(this,edt_account);
                break;
            case R.id.btn_delete_pwd:
                SoftkeyUtils.edtRequestSoftKeyClear(this,edt_pwd);
                break;
            case R.id.btn_find_pwd:
                // Passes the typed account, which may be empty, to the password recovery screen.
                FindPassWordActivity.startMe(this, edt_account.getText().toString());
                break;
            case R.id.btn_pwd_cover:
                // Toggles by checking the current transformation: plain text (HideReturns)
                // switches to masked with the closed-eye icon, and anything else, including null,
                // switches to plain text with the open-eye icon.
                TransformationMethod transformation = edt_pwd.getTransformationMethod();
                if (transformation != null && transformation instanceof HideReturnsTransformationMethod) {
                    //设置密码不可见
                    edt_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btn_pwd_cover.setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_close_eye));
                } else {
                    //设置密码可见
                    edt_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btn_pwd_cover.setImageDrawable(ResourceUtils.getDrawable(R.drawable.btn_open_eye));
                }
                // Puts the cursor back after the last character once the mode changes; an empty
                // field needs no move.
                if (!StringUtils.isEmpty(edt_pwd.getText())) edt_pwd.setSelection(edt_pwd.getText().length());
                break;
            case R.id.btn_login:
                loginClick();
                break;
        }
    }

    private void loginClick(){
        // The checks run in order and stop at the first failure, each with its own message:
        // network, empty account, empty password, password characters, and the agreement box.
        if (NetworkUtils.isNetBreak()){
            To.s(R.string.network_break);
            return;
        }
        if (StringUtils.isEmpty(edt_account.getText())){
            To.s("请输入账号或手机号");
            return;
        }
        String pwd = edt_pwd.getText().toString();
        String account = edt_account.getText().toString();
        if (StringUtils.isEmpty(edt_pwd.getText())){
            To.s("请输入密码");
            return;
        }
        // Under Android's UTF-8 default charset any non-ASCII character takes more than one byte,
        // so the char and byte counts differ: "ab中" is 3 chars but 5 bytes and is rejected, while
        // "abc" is 3 and 3 and passes. Spaces are single-byte, so they need their own check.
        if (pwd.length() != pwd.getBytes().length || pwd.contains(" ")){
            To.s("密码不能包含中文字符和空格");
            return;
        }
        if (!checkBox.isChecked()) {
            Toast.makeText(LoginActivity.this, "请同意并阅读用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        requestLogin(account,pwd);
    }

    @SuppressLint("CheckResult")
    private void requestLogin(final String account, final String pwd){
        // The stored JPushid value is sent as the alias, or an empty string if none was saved.
        String alias = SpUtils.getString("JPushid", "");
        loadDialog.show();
        // The request is composed with the activity lifecycle through RxUtil. The dialog shown
        // above is dismissed first thing in both the result consumer and the error consumer, so
        // every request that completes closes it.
        RemoteModel.instance().requestLogin(account,pwd,alias)
                .compose(RxUtil.bindLifecycle(getLifecycle()))
                .subscribe(new Consumer<LoginResponse>() {
                    @Override
                    public void accept(LoginResponse response) throws Exception {
                        loadDialog.dismiss();
                        // Without data there is no token or user to log in with, whatever the code.
                        if (response != null && response.data != null){
                            // The session is recorded before the account is saved and MainActivity
                            // opens; finish then closes this screen.
                            AcM.get().onLoginSuccess(response);
                            SpUtils.putString("2.0_loginmobileData", account);
                            if (response.data.appUserVo != null){
                                // The user id becomes the push alias, and any exception from
                                // setAlias is swallowed so the login still completes.
                                String alias = response.data.appUserVo.userId + "";
                                try {
                                    JPushInterface.setAlias(LoginActivity.this, alias ,null);
                                }catch(Exception ignored){
                                }
                            }
                           To.s(StringUtils.isEmpty(response.message)?"登录成功":response.message);
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }else{
                            // A null response, or one without data, shows the server message if
                            // there is one and a generic failure text otherwise; the screen stays
                            // open.
                            To.s(response == null || StringUtils.isEmpty(response.message) ? "登录失败，请稍后再试":response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadDialog.dismiss();
                        // Every error gets the same generic failure text, whatever its cause.
                        To.s("登录失败，请稍后再试");
                    }
                });
    }



    /**
     * A lastClickTime of 0 means no tap has been counted yet; both fields carry over between taps
     * and only fastMultiClick uses them.
     */
    private long lastClickTime;
    private int  clickCount;
    /**
     * 快速多次点击响应
     *
     * @param maxClickCount 多次点击次数
     */
    private boolean fastMultiClick(int maxClickCount) {
        // Trace with maxClickCount 7: the first tap sets the count to 1, and each tap within 500
        // ms of the one before raises it. The tap that reaches 7 returns true and resets the count
        // to 0, so the next fast tap starts again at 1. A gap of 500 ms or more restarts the count
        // at 1 without returning true.
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            clickCount = 1;
        } else {
            if (System.currentTimeMillis() - lastClickTime < 500){
                clickCount += 1;
                lastClickTime = System.currentTimeMillis();
                if (clickCount >= maxClickCount){
                    lastClickTime = System.currentTimeMillis();
                    clickCount = 0;
                    return true;
                }
            }else{
                lastClickTime = System.currentTimeMillis();
                clickCount = 1;
            }
        }
        return false;
    }
}
