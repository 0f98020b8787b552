/*
 * Handles the outcome of a hot-patch attempt. Every non-null result is logged, the patch service
 * process is killed, and a success or failure toast is posted to the main thread. On success, the
 * raw patch file is deleted, and if checkIfNeedKill(result) is true the app process is ended. This
 * happens at once when AppStateChecker reports the app is in the background, otherwise on the next
 * screen-off broadcast caught by ScreenOffWaiter.
 */
package com.quabenia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.quabenia.util.AppStateChecker;

import java.io.File;

/**
 * optional, you can just use DefaultTinkerResultService
 * we can use this service to handle some custom actions
 */

public class SampleResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result returns before anything else, so no process is killed and no toast
        // appears.
        if (result == null) {
            TinkerLog.e("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        TinkerLog.i("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());

        // Runs for both successful and failed results, before the toast is scheduled.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());

        // just a tip on the main thread, we don't need to wait for it
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess) {
                    Toast.makeText(getApplicationContext(), "patch success, please restart process", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "patch fail, please check reason", Toast.LENGTH_LONG).show();
                }
            }
        });

        // on success, delete the raw patch file
        if (result.isSuccess) {
            deleteRawPatchFile(new File(result.rawPatchFilePath));

            // restart only when in background, otherwise once the screen turns off
            if (checkIfNeedKill(result)) {
                if (AppStateChecker.isBackground()) {
                    TinkerLog.i("Tinker.SampleResultService", "it is in background, just restart process");
                    killAppProcess();
                } else {
                    TinkerLog.i("Tinker.SampleResultService", "tinker wait screen to restart process");
                    // The waiter is not kept in a field; its receiver stays registered until the
                    // first screen-off broadcast, so the kill can happen long after onPatchResult
                    // has returned.
                    new ScreenOffWaiter(getApplicationContext(), new ScreenOffWaiter.ScreenOffListener() {
                        @Override
                        public void onScreenOff() {
                            killAppProcess();
                        }
                    });
                }
            } else {
                // When checkIfNeedKill returns false, nothing is killed and only this line is
                // logged.
                TinkerLog.i("Tinker.SampleResultService", "I have already install the newly patch version!");
            }
        }
    }

    /**
     * Kills the current pid, ending this app process; both callers reach it only after a
     * successful patch.
     */
    private void killAppProcess() {
        TinkerLog.i("Tinker.SampleResultService", "app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * One-shot waiter: it fires its listener on the first ACTION_SCREEN_OFF and then stops
     * listening.
     */
    static class ScreenOffWaiter {

        interface ScreenOffListener {
            void onScreenOff();
        }

        /**
         * Registration happens in the constructor, so no start call is needed, and no handle is
         * kept to cancel it.
         */
        ScreenOffWaiter(Context context, final ScreenOffListener listener) {
            IntentFilter deviceStateFiler = new IntentFilter();
            deviceStateFiler.addAction(Intent.ACTION_SCREEN_OFF);

            BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent becomes an empty action, so it is logged and ignored instead
                    // of throwing.
                    String action = (null == intent ? "" : intent.getAction());

                    TinkerLog.i("Tinker.SampleResultService", "ScreenReceiver action [%s] ", action);
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        // Unregistering before calling the listener means a second screen-off
                        // broadcast cannot run the listener twice.
                        context.unregisterReceiver(this);

                        // With a null listener the receiver still unregisters; only the callback
                        // is skipped.
                        if (null != listener) {
                            listener.onScreenOff();
                        }
                    }
                }
            };
            context.registerReceiver(screenStateReceiver, deviceStateFiler);
        }
    }
}
