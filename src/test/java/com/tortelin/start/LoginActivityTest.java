/*
 * Tests the login screen. A wrong password shows the server's message; a right one logs in, stores
 * the user, sets the push alias, opens the main screen and leaves the account prefilled for the
 * next visit. Another test runs the local checks, starting with a lost network, and opens the
 * agreement page. A third replaces the network service with a proxy that answers login with a
 * success code and no data, and checks that nobody is logged in.
 */
package com.tortelin.start;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.bean.LoginResponse;
import com.tortelin.manager.AcM;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.teacher.api.TeacherService;
import com.tortelin.ui.LoginActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import io.reactivex.Observable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends Screens {

    private void submit(LoginActivity login, String account, String password, boolean agreed) {
        type(login, R.id.edt_account, account);
        type(login, R.id.edt_pwd, password);
        ((CheckBox) login.findViewById(R.id.check_box)).setChecked(agreed);
        tap(login, R.id.btn_login);
    }

    @Test
    public void logsInOpensMainAndPrefillsAccount() {
        LoginActivity login = open(LoginActivity.class);
        assertEquals("", text(login, R.id.edt_account));
        submit(login, MOBILE, "abc124", true);
        toast("账号或密码错误"); // the server's message
        assertFalse(AcM.get().isLogin());

        submit(login, MOBILE, PASSWORD, true);
        waitFor(() -> AcM.get().isLogin());
        toast("登录成功");
        assertEquals("T10001", AcM.get().getUser().appUserVo.loginNo);
        // The alias saved in the preferences is 10001 for login number T10001.
        assertEquals("10001", app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getString("alias", null));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // A fresh login screen shows the mobile of the last successful login.
        assertEquals(MOBILE, text(open(LoginActivity.class), R.id.edt_account));
    }

    @Test
    public void eachCheckShowsItsToastAndAgreementPageIsServed() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the screen report the break even though every field is
        // valid; the saved network is put back for the rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        submit(login, MOBILE, PASSWORD, true);
        toast(app.getString(R.string.network_break));
        shadowOf(cm).setActiveNetworkInfo(network);

        submit(login, "", PASSWORD, true);
        toast("请输入账号或手机号");
        submit(login, MOBILE, "", true);
        toast("请输入密码");
        // A space and Chinese characters both give the same message.
        submit(login, MOBILE, "abc 123", true);
        toast("密码不能包含中文字符和空格");
        submit(login, MOBILE, "abc中文", true);
        toast("密码不能包含中文字符和空格");
        submit(login, MOBILE, PASSWORD, false);
        toast("请同意并阅读用户协议");
        // None of the refused submits may start an activity or log anyone in.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(AcM.get().isLogin());

        tap(login, R.id.tv_agreement);
        assertAgreementOpened();
    }

    @Test
    public void aSuccessCodeWithoutDataLogsNobodyIn() throws Exception {
        LoginResponse bare = new LoginResponse();
        // Code 1 marks success, while data stays null.
        bare.code = 1;
        // mService is replaced by reflection with a TeacherService proxy: requestLogin returns the
        // bare response and every other method goes to the real service. The finally block puts
        // the real one back even if the toast check fails.
        Field service = RemoteModel.class.getDeclaredField("mService");
        service.setAccessible(true);
        Object real = service.get(RemoteModel.instance());
        service.set(RemoteModel.instance(), Proxy.newProxyInstance(TeacherService.class.getClassLoader(), new Class<?>[]{TeacherService.class},
                (proxy, method, args) -> method.getName().equals("requestLogin") ? Observable.just(bare) : method.invoke(real, args)));
        try {
            submit(open(LoginActivity.class), MOBILE, PASSWORD, true);
            toast("登录失败，请稍后再试");
        } finally {
            service.set(RemoteModel.instance(), real);
        }
        assertFalse(AcM.get().isLogin());
        assertNull(shadowOf(app).peekNextStartedActivity());
        // The prefilled account must stay empty, since this login carried no user.
        assertEquals("", text(open(LoginActivity.class), R.id.edt_account)); // not taken for the last good login
    }
}
