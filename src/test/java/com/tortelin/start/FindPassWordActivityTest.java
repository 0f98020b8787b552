/*
 * Tests the forgot-password path from the login screen. The account typed on login carries over,
 * an SMS code is requested, a wrong and then the right code is entered, and a new password is set
 * on the reset screen. The reset returns to login with CLEAR_TOP, where the new password logs in
 * and opens the main screen. A second test goes through the local checks and the server refusals
 * on both screens in turn.
 */
package com.tortelin.start;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.manager.AcM;
import com.tortelin.ui.FindPassWordActivity;
import com.tortelin.ui.LoginActivity;
import com.tortelin.ui.ResetPassWdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class FindPassWordActivityTest extends Screens {

    /** Login's "forgot password" with this account typed. */
    private FindPassWordActivity fromLogin(String account) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edt_account, account);
        tap(login, R.id.btn_find_pwd);
        // The account typed on login must arrive as the text of the mobile field on the next
        // screen.
        return startedActivity(FindPassWordActivity.class);
    }

    private void next(FindPassWordActivity find, String mobile, String code) {
        type(find, R.id.edt_findpasswd_mobile, mobile);
        type(find, R.id.edt_findpasswd_code, code);
        tap(find, R.id.tv_findpasswd_next);
    }

    private void commit(ResetPassWdActivity reset, String pwd, String again) {
        type(reset, R.id.edt_reset_pwd, pwd);
        type(reset, R.id.edt_reset_pwd_again, again);
        tap(reset, R.id.tv_reset_pwd_commit);
    }

    @Test
    public void smsCodeResetsPasswordThatThenLogsIn() {
        FindPassWordActivity find = fromLogin(MOBILE);
        assertEquals(MOBILE, text(find, R.id.edt_findpasswd_mobile));
        // The delete button beside the phone is visible here with the field filled, and INVISIBLE
        // when the field is empty, as the second test checks.
        assertEquals(View.VISIBLE, find.findViewById(R.id.btn_delete_phone).getVisibility());
        tap(find, R.id.btn_findpasswd_verification_code);
        toast("短信验证码已发送到您的手机");
        // The countdown starts at 60, and advance(1000) moves the clock one second, so the button
        // then reads 59.
        assertEquals("60s后重新获取", text(find, R.id.btn_findpasswd_verification_code));
        advance(1000);
        assertEquals("59s后重新获取", text(find, R.id.btn_findpasswd_verification_code));
        // The code the server actually sent is read from it; the wrong code is chosen to differ
        // from it: 111111 if the real one is 000000, otherwise 000000.
        String code = server.lastAuthCode(MOBILE);
        next(find, MOBILE, code.equals("000000") ? "111111" : "000000");
        toast("验证码错误");
        next(find, MOBILE, code);
        // The code is checked by the server, so the reset screen starts only after the answer
        // arrives.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ResetPassWdActivity reset = startedActivity(ResetPassWdActivity.class);

        commit(reset, "xyz789", "xyz789");
        toast("密码重置成功");
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP on the intent back to login removes the screens stacked above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // The login screen is built from that same intent; the agreement box must be ticked or the
        // login is refused.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
        type(login, R.id.edt_account, MOBILE);
        type(login, R.id.edt_pwd, "xyz789");
        ((CheckBox) login.findViewById(R.id.check_box)).setChecked(true);
        tap(login, R.id.btn_login);
        waitFor(() -> AcM.get().isLogin());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachCheckShowsItsToast() {
        // With an empty account the mobile field starts empty, and the delete button is invisible.
        FindPassWordActivity find = fromLogin("");
        assertEquals(View.INVISIBLE, find.findViewById(R.id.btn_delete_phone).getVisibility());
        tap(find, R.id.btn_findpasswd_verification_code);
        toast("请输入手机号");
        // 1380000 has 7 digits and fails the format check; 13900000000 has 11 and passes it, so
        // that refusal comes from the server.
        type(find, R.id.edt_findpasswd_mobile, "1380000");
        tap(find, R.id.btn_findpasswd_verification_code);
        toast("请输入正确的手机号码");
        type(find, R.id.edt_findpasswd_mobile, "13900000000");
        tap(find, R.id.btn_findpasswd_verification_code);
        toast("该手机号未注册"); // the server's message
        // The next-step checks are met in turn: mobile present, code present, code of 6 digits,
        // and a code requested first.
        next(find, "", "123456");
        toast("请输入手机号");
        next(find, MOBILE, "");
        toast("请输入验证码");
        next(find, MOBILE, "123");
        toast("验证码为6位");
        next(find, MOBILE, "123456");
        toast("请先获取验证码"); // no code sent yet

        // startMe opens the reset screen directly with a mobile and a code that was never
        // verified, to reach its local checks.
        ResetPassWdActivity.startMe(find, MOBILE, "123456");
        ResetPassWdActivity reset = startedActivity(ResetPassWdActivity.class);
        // Each commit breaks one rule: empty fields, a short password, a space, Chinese
        // characters, a mismatch; the last commit passes all of them.
        commit(reset, "", "");
        toast("请输入新密码");
        commit(reset, "abc123", "");
        toast("请再次输入密码");
        commit(reset, "abc12", "abc12");
        toast("密码不能小于6位");
        commit(reset, "abc 123", "abc 123");
        toast("密码不能包含空格");
        commit(reset, "密码abc123", "密码abc123");
        toast("密码不能包含中文字符");
        commit(reset, "abc123", "abc124");
        toast("两次密码不一致");
        commit(reset, "abc123", "abc123");
        toast("请先获取验证码"); // the code was never verified
    }
}
