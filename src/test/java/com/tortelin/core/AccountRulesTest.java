/*
 * Checks the account and class-selection rules against the test server. Two helpers turn the
 * callback-based user-info and class-list requests into blocking calls by waiting on a flag. The
 * first test covers a stored login with no device part, a user update that keeps the token, and a
 * logout that clears the class state. The second covers an answer that arrives after the logout.
 * The third covers which class is selected, and when a change is broadcast, as class lists load
 * and the stored id changes.
 */
package com.tortelin.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortelin.AppTest;
import com.tortelin.bean.ClassListResponse;
import com.tortelin.bean.UserInfoResponse;
import com.tortelin.manager.AcM;
import com.tortelin.manager.ClassManager;
import com.tortelin.teacher.api.RemoteModel;
import com.tortelin.util.LocalBroadcastUtils;
import com.tortelin.util.SpUtils;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class AccountRulesTest extends AppTest {

    /**
     * Holds the answer in a one-slot array so the lambda can set it. An error is only printed, so
     * the slot stays null and the wait keeps going.
     */
    private UserInfoResponse userInfo() {
        UserInfoResponse[] answer = new UserInfoResponse[1];
        RemoteModel.instance().requestUserInfo().subscribe(r -> answer[0] = r, Throwable::printStackTrace);
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Waits for the class list request to call back. The flag is set on any answer, so this only
     * says the manager has finished handling the list.
     */
    private void loadClasses() {
        boolean[] done = new boolean[1];
        ClassManager.get().requestClassList(new ClassManager.OnRequestClassCallback(null) {
            @Override
            public void onCallback(ClassListResponse bean) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }

    @Test
    public void storedLoginAndUserUpdateAndLogout() {
        // The stored value holds a user part but no appDeviceInfoVo with an access token.
        SpUtils.putString("LOGIN_DATA", "USER_INFO", "{\"code\":0,\"data\":{\"appUserVo\":{\"loginNo\":\"T10001\"}}}");
        assertFalse(AcM.get().isLogin());   // no device part (token): not a login

        login();
        // The token is kept from the login to check that an update from user info does not drop
        // it.
        String token = AcM.get().getUser().appDeviceInfoVo.accessToken;
        UserInfoResponse info = userInfo();
        info.data.fullName = "王琳老师";
        // The user-info answer has no device part, so the update must merge it into the stored
        // user instead of replacing that user.
        AcM.get().updateUser(info);
        assertEquals("王琳老师", AcM.get().getUser().appUserVo.fullName);
        assertEquals(token, AcM.get().getUser().appDeviceInfoVo.accessToken);
        assertEquals(0, userInfo().code);   // the kept token still serves

        loadClasses();
        // Class 302 is stored as the selection so the logout below has a stored id to clear.
        ClassManager.get().setSelectedClass(302);
        AcM.get().loginOut();
        assertFalse(AcM.get().isLogin());
        assertNull(ClassManager.get().getClassList());
        assertNull(ClassManager.get().getSelectedClass());
        // After the logout the stored selection reads as the default 0, so it was removed or
        // reset.
        assertEquals(0, SpUtils.getInt("SP_KEY_SELECTED_CLASS_ID", 0));
    }

    @Test
    public void userAnswerAfterLogout() {
        login();
        UserInfoResponse info = userInfo();
        AcM.get().loginOut();   // logged out while the answer was on its way
        // The answer from before the logout must not bring the login back.
        AcM.get().updateUser(info);
        assertFalse(AcM.get().isLogin());
    }

    @Test
    public void selectedClass() {
        login();
        AtomicInteger changes = new AtomicInteger();
        // Counts each selected-class-change broadcast from here on.
        LocalBroadcastUtils.registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.incrementAndGet();
            }
        }, ClassManager.ACTION_SELECTED_CLASS_CHANGE);

        loadClasses();
        // Together with the count checked after the next step, the first automatic selection sends
        // no broadcast.
        assertEquals(301, ClassManager.get().getSelectedClass().id);   // nothing stored: the first class
        ClassManager.get().setSelectedClass(999);                      // not in the list: no change
        assertEquals(301, ClassManager.get().getSelectedClass().id);
        ClassManager.get().setSelectedClass(302);
        waitFor(() -> changes.get() == 1);                              // one broadcast: 302's

        loadClasses();                                                  // a new list: the stored id is found in it
        assertEquals(302, ClassManager.get().getSelectedClass().id);
        // An id missing from every list is written straight to storage, as if the class had been
        // removed on the server.
        SpUtils.putInt("SP_KEY_SELECTED_CLASS_ID", 999);
        loadClasses();                                                  // the stored class is gone: the first
        assertNotNull(ClassManager.get().getSelectedClass());
        assertEquals(301, ClassManager.get().getSelectedClass().id);
    }
}
