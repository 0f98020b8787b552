/*
 * Tests UpdateManager's upgrade flow against the server. A forced upgrade shows a progress dialog,
 * downloads the APK into the apk folder under Config.FILE_PATH as 1.1.0.apk, records the version
 * in SpUtils and starts an installer. An optional upgrade that is put off on Wi-Fi is downloaded
 * in the background. A failed download shows an error and keeps a record without the access token,
 * and a version already downloaded is offered for installing. Dialogs are found by their title
 * through waitForDialog, and installer starts by ACTION_VIEW through waitForInstaller.
 */
package com.tortelin.background;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.tortelin.AppTest;
import com.tortelin.MainActivity;
import com.tortelin.R;
import com.tortelin.config.Config;
import com.tortelin.manager.AcM;
import com.tortelin.manager.UpdateManager;
import com.tortelin.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateManagerTest extends AppTest {
    /**
     * The download folder that the tests inspect and, in one test, block with a file.
     */
    private final File apkDir = new File(Config.FILE_PATH + "apk");

    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        server.setUpgradeType(1);   // forced
        openMain();
        Dialog offer = waitForDialog("有新的版本V1.1.0");
        offer.findViewById(R.id.tv_define).performClick();   // 马上升级
        assertEquals("正在下载...", title(ShadowDialog.getLatestDialog()));   // forced: progress dialog
        Intent installer = waitForInstaller();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(new File(apkDir, "1.1.0.apk").isFile());
        assertEquals("1.1.0", SpUtils.getString("SPKEY_DOWNLOAD_SUCCESS_VERSION", ""));
    }

    @Test
    public void optionalUpdateIsPutOffAndThenFetchedQuietlyOnWifi() {
        // Sets an active, connected Wi-Fi network; the quiet download after putting the offer off
        // is checked under this condition.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        openMain();
        Dialog offer = waitForDialog("有新的版本V1.1.0");
        offer.findViewById(R.id.tv_cancel).performClick();   // 下次再说
        assertFalse(offer.isShowing());
        // The background download finishes asynchronously, and the recorded version marks that it
        // is done.
        waitFor(() -> "1.1.0".equals(SpUtils.getString("SPKEY_DOWNLOAD_SUCCESS_VERSION", "")));
        assertTrue(new File(apkDir, "1.1.0.apk").isFile());
    }

    @Test
    public void downloadErrorAndDownloadedVersion() throws Exception {
        server.setUpgradeType(1);
        login();
        Files.write(apkDir.toPath(), new byte[]{1});   // a file where the download folder goes: the download fails
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForDialog("有新的版本V1.1.0").findViewById(R.id.tv_define).performClick();
        waitForDialog("下载错误");
        // The failed download is recorded in SpUtils under ERROR_INFO and LAST_ERROR.
        String error = SpUtils.getString("ERROR_INFO", "LAST_ERROR", "");
        assertTrue(error.contains("request error"));
        assertFalse(error.contains(AcM.get().getUser().appDeviceInfoVo.accessToken));   // the kept record holds no token

        // A version already downloaded is offered for installing.
        apkDir.delete();
        // The blocking file is replaced by a folder that holds a one-byte 1.1.0.apk, and the
        // recorded version is set to match, so checkUpdate offers to install instead of
        // downloading.
        apkDir.mkdirs();
        Files.write(new File(apkDir, "1.1.0.apk").toPath(), new byte[]{1});
        SpUtils.putString("SPKEY_DOWNLOAD_SUCCESS_VERSION", "1.1.0");
        UpdateManager.get().checkUpdate();
        Dialog ready = waitForDialog("新版本下载完成(V1.1.0)");
        ready.findViewById(R.id.tv_define).performClick();   // 立即安装
        waitForInstaller();
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        // The server offers 1.10.0 while the installed package reports 1.9.0. Compared as text,
        // 1.10.0 would come before 1.9.0; compared part by part as numbers, 10 is greater than 9,
        // so the offer must appear.
        server.setVersionName("1.10.0");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        openMain();
        waitForDialog("有新的版本V1.10.0");
    }

    private static String title(Dialog d) {
        // Returns null when no dialog exists, and otherwise the tv_title text turned into a
        // String.
        return d == null ? null : String.valueOf(((TextView) d.findViewById(R.id.tv_title)).getText());
    }

    private Dialog waitForDialog(String title) {
        // The wait ends only when a dialog with exactly this title is the newest one and is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(title(ShadowDialog.getLatestDialog())));
        return ShadowDialog.getLatestDialog();
    }

    private Intent waitForInstaller() {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains every recorded activity start and keeps the last ACTION_VIEW one, so other
            // starts such as MainActivity's are skipped.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
