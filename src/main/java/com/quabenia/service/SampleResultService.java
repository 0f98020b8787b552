package com.quabenia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.tinker.lib.O00000oo.O0000Oo;
import com.tencent.tinker.lib.O00000oo.O0000Oo0;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.O00000Oo_2;
import com.quabenia.util.AppStateChecker;

import java.io.File;

/**
 * optional, you can just use DefaultTinkerResultService
 * we can use this service to handle some custom actions
 */

public class SampleResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(final O00000Oo_2 result) {
        if (result == null) {
            O0000Oo0.O00000o0("Tinker.SampleResultService", "SampleResultService received null result!!!!");
            return;
        }
        O0000Oo0.O00000oO("Tinker.SampleResultService", "SampleResultService receive result: %s", result.toString());

        O0000Oo.O000oO(getApplicationContext());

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
                    O0000Oo0.O00000oO("Tinker.SampleResultService", "it is in background, just restart process");
                    killAppProcess();
                } else {
                    O0000Oo0.O00000oO("Tinker.SampleResultService", "tinker wait screen to restart process");
                    new ScreenOffWaiter(getApplicationContext(), new ScreenOffWaiter.ScreenOffListener() {
                        @Override
                        public void onScreenOff() {
                            killAppProcess();
                        }
                    });
                }
            } else {
                O0000Oo0.O00000oO("Tinker.SampleResultService", "I have already install the newly patch version!");
            }
        }
    }

    private void killAppProcess() {
        O0000Oo0.O00000oO("Tinker.SampleResultService", "app is background now, i can kill quietly");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    static class ScreenOffWaiter {

        interface ScreenOffListener {
            void onScreenOff();
        }

        ScreenOffWaiter(Context context, final ScreenOffListener listener) {
            IntentFilter deviceStateFiler = new IntentFilter();
            deviceStateFiler.addAction(Intent.ACTION_SCREEN_OFF);

            BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = (null == intent ? "" : intent.getAction());

                    O0000Oo0.O00000oO("Tinker.SampleResultService", "ScreenReceiver action [%s] ", action);
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        context.unregisterReceiver(this);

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
