/*
 * Takes one photo or video with the system camera app and hands the file path back through a
 * callback held in a static field. launcher stores the callback and starts this activity. onCreate
 * asks for the camera permission if needed, and capture then points the camera at a new file under
 * the app folder through a FileProvider URI. onActivityResult keeps the file only if the camera
 * returned OK and wrote bytes, and finishWith reports the result once and closes the activity. The
 * target path is saved across recreation, so a result arriving after the activity was rebuilt
 * still finds its file.
 */
package com.tortelin.framework.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.tortelin.config.Config;
import com.tortelin.framework.view.camera.CameraLimit;
import com.tortelin.util.To;

import java.io.File;

/**
 * 拍照/录像：交给系统相机拍摄，把文件路径回调给调用者后关闭。
 */
public class CameraActivity extends Activity {
    private static final String EXTRA_LIMIT = "EXTRA_LIMIT";
    private static final String STATE_PATH = "STATE_PATH";
    /**
     * Must match the authority of the app's FileProvider, or FileProvider.getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.tortelin.fileprovider";
    private static final int REQUEST_CODE_CAPTURE = 1;
    private static final int REQUEST_CODE_PERMISSION = 2;

    /**
     * Static, like RecordVoiceActivity's: holds whatever the last launcher call passed.
     */
    private static CameraCallback callback;

    /**
     * A CameraLimit value. Only ONLY_VIDEO records video; any other value takes a picture.
     */
    private int limit;
    /**
     * Absolute path of the file handed to the camera. It stays null until capture runs.
     */
    private String filePath;

    public interface CameraCallback {
        void onVideoReturn(String path);

        void onPictureReturn(String path);

        void onCancel();
    }

    /**
     * 打开拍摄页面
     *
     * @param limit {@link CameraLimit#getValue()}
     */
    public static void launcher(Activity context, int limit, CameraCallback callback) {
        // Overwrites any earlier callback, so a second launch before the first finishes leaves
        // only the newer callback to be called.
        CameraActivity.callback = callback;
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra(EXTRA_LIMIT, limit);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, the activity takes a picture.
        limit = getIntent().getIntExtra(EXTRA_LIMIT, CameraLimit.ONLY_PICTURE.getValue());
        if (savedInstanceState != null) {
            // Recreated while the camera app was in front: its result is still to come.
            filePath = savedInstanceState.getString(STATE_PATH);
            // Returning here stops the camera from being opened a second time.
            return;
        }
        // Apps that declare the CAMERA permission may only use the capture intents once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSION);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PATH, filePath);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        // An interrupted permission request returns empty arrays, and that counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            capture();
        } else {
            To.s("请开启相机权限");
            finishWith(null);
        }
    }

    private boolean isVideo() {
        return limit == CameraLimit.ONLY_VIDEO.getValue();
    }

    private void capture() {
        File dir = new File(Config.FILE_PATH + "camera/");
        dir.mkdirs();
        // Example names: FILE_PATH + "camera/IMG_<millis>.jpg" for a photo, or
        // "camera/VID_<millis>.mp4" for a video.
        File file = new File(dir, (isVideo() ? "VID_" : "IMG_") + System.currentTimeMillis() + (isVideo() ? ".mp4" : ".jpg"));
        filePath = file.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, AUTHORITY, file);

        Intent intent = new Intent(isVideo() ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to and read the content URI. Without these grants it cannot
        // open the file.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            To.s("没有找到相机");
            finishWith(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAPTURE) {
            return;
        }
        File file = filePath == null ? null : new File(filePath);
        // A missing or zero-length file is treated like a cancel even when the result is
        // RESULT_OK, and anything left at the path is deleted.
        if (resultCode == RESULT_OK && file != null && file.length() > 0) {
            finishWith(filePath);
        } else {
            if (file != null) {
                file.delete();
            }
            finishWith(null);
        }
    }

    /**
     * 回调结果并关闭
     *
     * @param path 拍摄的文件，null 表示取消
     */
    private void finishWith(String path) {
        // Clears the static callback before calling it, so it fires at most once and no longer
        // holds on to the caller.
        CameraCallback cb = callback;
        callback = null;
        if (cb != null) {
            if (path == null) {
                cb.onCancel();
            } else if (isVideo()) {
                cb.onVideoReturn(path);
            } else {
                cb.onPictureReturn(path);
            }
        }
        finish();
    }
}
