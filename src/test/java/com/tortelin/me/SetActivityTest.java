/*
 * Tests the settings screen opened from the Me tab: the version label, cache clearing behind the
 * storage permission, three web pages and logging out. Cache clearing is traced through a refused
 * and then a granted permission, the size dialog and the removal of the files that were counted. A
 * second test finishes the screen while the size is still being counted and checks that no dialog
 * appears afterwards.
 */
package com.tortelin.me;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.manager.AcM;
import com.tortelin.manager.WebUrlManager;
import com.tortelin.ui.BaseWebActivity;
import com.tortelin.ui.LoginActivity;
import com.tortelin.ui.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetActivityTest extends MeScreens {

    @Test
    public void settingsShowVersionClearCacheOpenPagesAndLogOut() throws IOException {
        login();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class);
        tap(meTab(main).findViewById(R.id.bar_setting));
        SetActivity set = startedActivity(SetActivity.class);
        assertEquals("悦读家园-教师端  V1.0.0", ((TextView) set.findViewById(R.id.tv_version)).getText().toString());

        // Clear cache: 1 KB in each cache folder; refused storage permission first, then granted.
        String[] folders = {"image_cache/", "photo/", "voice/"};
        for (String folder : folders) {
            // Writes one 1024-byte file into each of the three folders under Config.FILE_PATH, so
            // the reported size is known: 3 × 1024 bytes = 3.00KB.
            File dir = new File(Config.FILE_PATH + folder);
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, "f"))) {
                out.write(new byte[1024]);
            }
        }
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        tap(set.findViewById(R.id.bar_clean_cache));
        // The tap only asks for the permission; the test answers the request itself through
        // onRequestPermissionsResult with request code 100.
        assertEquals(storage[0], shadowOf(set).getLastRequestedPermission().requestedPermissions[0]);
        set.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请授权SD卡读写权限", ShadowToast.getTextOfLatestToast());
        tap(set.findViewById(R.id.bar_clean_cache));
        // The permission is granted on the shadow application as well as in the callback, so any
        // later permission check by the screen also finds it granted.
        shadowOf(app).grantPermissions(storage);
        set.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        // The size is counted asynchronously, so the test waits for a dialog whose message starts
        // with the size text; message returns "" for a dialog without that view, which keeps the
        // condition false.
        waitFor(() -> message(ShadowDialog.getLatestDialog()).startsWith("缓存大小为"));
        Dialog sizeDialog = ShadowDialog.getLatestDialog();
        assertEquals("缓存大小为3.00KB,确定要清理缓存吗？", message(sizeDialog));
        // Confirming must delete the counted files: the test file must be gone from each of the
        // three folders.
        tap(sizeDialog.findViewById(R.id.tv_define));
        toast("清除缓存成功");
        for (String folder : folders) assertFalse(folder, new File(Config.FILE_PATH + folder, "f").exists());

        // The test waits for the about page URL to be non-empty, so the URL checks below never see
        // an empty string.
        waitFor(() -> !WebUrlManager.get().getData().h5_page_me_about_url.isEmpty());
        web(set, R.id.bar_about_us, "关于我们", "me_about", true);
        web(set, R.id.bar_user_protocol, "用户协议", "user_agreement", true);
        // Only the function page is opened without the straight-back flag, so its expected value
        // is false.
        web(set, R.id.bar_user_update_message, "功能介绍", "function_introduction", false);

        tap(set.findViewById(R.id.set_ll_exit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录？", message(confirm));
        // Confirming logout must clear the login, finish both the main screen and the settings
        // screen, and start the login screen.
        tap(confirm.findViewById(R.id.tv_define));
        assertFalse(AcM.get().isLogin());
        assertTrue(main.get().isFinishing() && set.isFinishing());
        startedActivity(LoginActivity.class);
    }

    /**
     * Finishes SetActivity right after the permission is granted and checks that the finished
     * counting shows no dialog on the closed screen.
     */
    @Test
    public void leftWhileTheCacheIsCountedShowsNoDialog() throws Exception {
        login();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        set.onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        set.finish();   // back, while the size is being counted
        // cleanCacheHandler is read by reflection; a runnable posted to it runs only after the
        // messages already queued on its looper, so the latch opens only after the counting work
        // has run.
        Field worker = SetActivity.class.getDeclaredField("cleanCacheHandler");
        worker.setAccessible(true);
        CountDownLatch counted = new CountDownLatch(1);
        ((Handler) worker.get(set)).post(counted::countDown);
        counted.await();
        // Idling the main looper runs anything the counting posted back to it before the dialog
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Message text of one of the app's prompt dialogs, or "" when the dialog has no tv_content
     * view, so callers can compare it without a null check.
     */
    private static String message(Dialog dialog) {
        TextView message = dialog.findViewById(R.id.tv_content);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * Like the Me tab helper, but it also checks the straight-back extra, which reads false when
     * the intent does not carry it.
     */
    private void web(SetActivity set, int row, String title, String page, boolean straightBack) {
        tap(set.findViewById(row));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra(BaseWebActivity.EXTRA_TITLE));
        assertTrue(intent.getStringExtra(BaseWebActivity.EXTRA_URL).endsWith("/h5/" + page + ".html"));
        assertEquals(straightBack, intent.getBooleanExtra(BaseWebActivity.EXTRA_STRAIGHT_BACK, false));
    }
}
