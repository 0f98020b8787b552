/*
 * Tests how SampleResultService handles a Tinker patch result. On success it shows a toast,
 * deletes the raw patch file and kills the process: at once when in the background, or on screen
 * off when a screen is visible. On failure it shows a toast and keeps the file. The last test
 * follows a received patch from TinkerInstaller through TinkerPatchService, which must be declared
 * in the patch process, to the result intent delivered back to SampleResultService. The result
 * helper writes the patch file first, so its deletion can be observed.
 */
package com.tortelin.background;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Process;

import com.quabenia.service.SampleResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tortelin.AppTest;
import com.tortelin.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SampleResultServiceTest extends AppTest {

    /**
     * Writes three bytes at the path first, so patch.exists() afterwards shows whether the service
     * deleted the file named by rawPatchFilePath.
     */
    private PatchResult result(boolean success, File patch) throws Exception {
        Files.write(patch.toPath(), new byte[]{1, 2, 3});
        PatchResult r = new PatchResult();
        r.isSuccess = success;
        r.rawPatchFilePath = patch.getAbsolutePath();
        return r;
    }

    @Test
    public void patchedInBackgroundToastsDeletesPatchAndRestarts() throws Exception {
        File patch = new File(app.getFilesDir(), "patch_signed.apk");
        Robolectric.buildService(SampleResultService.class).create().get().onPatchResult(result(true, patch));
        // The toast and the kill happen on the main looper, so ten milliseconds are run before
        // checking.
        advance(10);
        assertEquals("patch success, please restart process", ShadowToast.getTextOfLatestToast());
        assertFalse(patch.exists());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));   // no screen started: in the background
    }

    @Test
    public void inForegroundRestartWaitsForScreenOffAndFailureKeepsPatch() throws Exception {
        // A set-up LoginActivity leaves a resumed screen, so a successful result must not kill the
        // process straight away.
        Robolectric.buildActivity(LoginActivity.class).setup();   // a visible screen
        SampleResultService service = Robolectric.buildService(SampleResultService.class).create().get();
        File patch = new File(app.getFilesDir(), "patch_signed.apk");

        // A failed result shows the fail toast and leaves the file in place.
        service.onPatchResult(result(false, patch));
        advance(10);
        assertEquals("patch fail, please check reason", ShadowToast.getTextOfLatestToast());
        assertTrue(patch.exists());

        service.onPatchResult(result(true, patch));
        advance(10);
        assertFalse(patch.exists());
        // The patch is deleted at once, but the kill is held until the screen turns off.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        advance(10);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aReceivedPatchRunsInThePatchProcessAndItsResultReachesThisService() throws Exception {
        File patch = new File(app.getFilesDir(), "patch_signed.apk");
        // Because three bytes are not a valid patch, the patch service run below reports failure.
        Files.write(patch.toPath(), new byte[]{1, 2, 3});   // not a patch: the patch service reports failure
        TinkerInstaller.onReceiveUpgradePatch(app, patch.getAbsolutePath());
        // onReceiveUpgradePatch starts two services, which are read here in the order they were
        // started; only the second one is checked by class.
        Intent fore = shadowOf(app).getNextStartedService(), run = shadowOf(app).getNextStartedService();
        assertEquals(TinkerPatchService.class.getName(), run.getComponent().getClassName());
        for (Intent started : new Intent[]{fore, run}) {   // declared, in Tinker's own process
            ServiceInfo declared = app.getPackageManager().getServiceInfo(started.getComponent(), 0);
            // Both components must be declared to run in the separate patch process, not in the
            // app's main process.
            assertEquals("com.tortelin:patch", declared.processName);
        }

        // Runs the patch service in this JVM with the recorded intent; the service it then starts
        // for the result is polled for below.
        Robolectric.buildService(TinkerPatchService.class, run).create().startCommand(0, 1);
        // A one-slot array lets the lambda hand back the intent it found, since a lambda can
        // capture only effectively final locals.
        Intent[] result = new Intent[1];
        waitFor(() -> (result[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(SampleResultService.class.getName(), result[0].getComponent().getClassName());
        // Delivering that result intent to SampleResultService must end in the failure toast.
        Robolectric.buildService(SampleResultService.class, result[0]).create().startCommand(0, 1);
        waitFor(() -> "patch fail, please check reason".equals(ShadowToast.getTextOfLatestToast()));
    }
}
