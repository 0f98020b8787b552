/*
 * Tests the change-password screen. One test reaches it from the Me tab, submits a wrong old
 * password and expects the server's message with the screen still open, then submits the right one
 * and checks with two direct logins that only the new password works. The other test starts the
 * screen on its own and runs each local check from a table of inputs and expected toasts.
 */
package com.tortelin.me;

import android.content.Intent;
import android.widget.EditText;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.LoginResponse;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.ui.ModifyPassWordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ModifyPassWordActivityTest extends MeScreens {

    @Test
    public void rightChangeLetsTheNewPasswordLogInAndAWrongOldOneShowsTheServersMessage() {
        login();
        tap(meTab(Robolectric.buildActivity(MainActivity.class)).findViewById(R.id.bar_modify_pwd));
        ModifyPassWordActivity screen = startedActivity(ModifyPassWordActivity.class);

        change(screen, "abc999", "newpw88", "newpw88");
        toast("原密码错误");
        // A wrong old password is refused by the server, so the screen must stay open for another
        // try.
        assertFalse(screen.isFinishing());

        change(screen, PASSWORD, "newpw88", "newpw88");
        waitFor(screen::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // Login results are read straight from RemoteModel: a response with data means the
        // password was accepted, one with null data that it was refused.
        assertNotNull(loginWith("newpw88").data);
        assertNull(loginWith(PASSWORD).data);
    }

    @Test
    public void eachCheckShowsItsToast() {
        // No login happens here; every case is meant to stop at one of the screen's own checks.
        ModifyPassWordActivity screen = Robolectric.buildActivity(ModifyPassWordActivity.class,
                new Intent(app, ModifyPassWordActivity.class)).setup().get();
        // Each row holds old password, new password, confirmation and the expected toast, and
        // breaks one rule while its other fields are valid.
        String[][] cases = {
                {"", "newpw88", "newpw88", "请输入原密码"},
                {PASSWORD, "", "newpw88", "请输入新密码"},
                {PASSWORD, "newpw88", "", "请输入确认密码"},
                {PASSWORD, "newp8", "newp8", "密码不能小于6位"},
                {PASSWORD, "new pw88", "new pw88", "密码不能包含空格"},
                {PASSWORD, "新密码pw88", "新密码pw88", "密码不能包含中文字符"},
                {PASSWORD, "newpw88", "newpw89", "两次密码不一致"},
                {PASSWORD, PASSWORD, PASSWORD, "旧密码不能和新密码相同"}};
        for (String[] c : cases) {
            change(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The count proves that each submit showed exactly one toast.
        assertEquals(cases.length, ShadowToast.shownToastCount());
    }

    /**
     * Fills all three fields and taps confirm; every field is overwritten, so a case never keeps
     * text from the one before it.
     */
    private void change(ModifyPassWordActivity screen, String old, String pw, String again) {
        ((EditText) screen.findViewById(R.id.edt_modify_psw_old)).setText(old);
        ((EditText) screen.findViewById(R.id.edt_reset_psw)).setText(pw);
        ((EditText) screen.findViewById(R.id.edt_reset_psw_again)).setText(again);
        tap(screen.findViewById(R.id.tv_modify_psw_confirm));
    }

    /**
     * Logs in directly through RemoteModel without touching any screen and returns the first
     * response.
     */
    private LoginResponse loginWith(String password) {
        LoginResponse[] answer = new LoginResponse[1];
        RemoteModel.instance().requestLogin(MOBILE, password, "").subscribe(r -> answer[0] = r);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }
}
