/*
 * Starts gallery picking or camera capture for a result from an Activity or a support Fragment,
 * and decodes images at reduced size. Each decode runs in two passes: the first reads only the
 * bounds, sampleSize then picks a power-of-two step that brings the longer side to at most
 * MAX_SIDE, and the second pass decodes the pixels at that step.
 */
package com.tortelin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.tortelin.app.YdjyApplication;

import java.io.File;
import java.io.InputStream;

/**
 * 相册、拍照和图片压缩工具类
 */
public class PhotoUtils {
    /**
     * This must match the authority of the FileProvider in the manifest; PacketUtils uses the same
     * value.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "com.tortelin.fileprovider";
    /**
     * A decoded photo is downsampled until its longer side is at most this many px.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * Opens the gallery to pick one image; host is an Activity or a support Fragment, which gets
     * the result.
     */
    public static void startPickPhotoActivity(Object activityOrFragment, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Data and type are set together because Intent.setType clears the data and setData clears
        // the type.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startForResult(activityOrFragment, intent, requestCode);
    }

    /**
     * Opens the camera, which writes the photo to dir + fileName (the folder is created).
     */
    public static void startTakePhotoActivity(Object activityOrFragment, String dir, String fileName, int requestCode) {
        File folder = new File(dir);
        // Missing parent folders are created so the camera app can write the file.
        if (!folder.exists()) folder.mkdirs();
        File file = new File(folder, fileName);
        Context context = YdjyApplication.getAppContext();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // On Android 7 and later the camera gets a content Uri with write and read grants, since
        // it writes into the file; older versions take a file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // With EXTRA_OUTPUT set, the camera app writes the photo to that Uri, so the caller reads
        // the image from dir + fileName.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startForResult(activityOrFragment, intent, requestCode);
    }

    private static void startForResult(Object activityOrFragment, Intent intent, int requestCode) {
        // Any host that is neither an Activity nor a support Fragment starts nothing, and nothing
        // reports it.
        if (activityOrFragment instanceof Activity) {
            ((Activity) activityOrFragment).startActivityForResult(intent, requestCode);
        } else if (activityOrFragment instanceof Fragment) {
            ((Fragment) activityOrFragment).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Decodes the file downsampled; null when it cannot be decoded.
     */
    public static Bitmap zipPhoto(String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the decode returns no bitmap and only fills outWidth
            // and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // For example, a 4000×3000 photo gives a step of 4 (4000 → 2000 → 1000), so the bitmap
            // is about 1000×750.
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            L.e(e);
            return null;
        }
    }

    /**
     * Decodes the content or file Uri downsampled; null when it cannot be decoded.
     */
    public static Bitmap zipPhoto(Uri uri) {
        InputStream in = null;
        try {
            Context context = YdjyApplication.getAppContext();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The first decode consumes the stream, so the stream is closed and opened again for
            // the second pass.
            in.close();
            // If the bounds could not be read, outWidth is -1, the loop in sampleSize never runs,
            // and the step is 1.
            options.inSampleSize = sampleSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Throwable e) {
            L.e(e);
            return null;
        } finally {
            try {
                // This closes whichever stream is still open, including after a failure.
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static int sampleSize(int width, int height) {
        int sample = 1;
        int side = Math.max(width, height);
        // The step doubles on each pass, so it stays a power of two; a longer side of 1280 or less
        // keeps 1.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }
}
