package com.tortelin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class Base64Utils {

    /**
     * Returns an empty string when the file cannot be read or encoded.
     */
    public static String fileToBase64(String path) {
        String base64 = "";
        FileInputStream in = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            in.read(data);
            in.close();
            // DEFAULT output contains line breaks.
            base64 = Base64.encodeToString(data, Base64.DEFAULT);
        } catch (Exception e) {
            L.e(e);
            if(in != null){
                try{
                    in.close();
                }catch (Exception e1){
                }
            }
            base64 = "";
        }
        return base64;
    }


    /**
     * 把图片转成base64
     * @param bitmap    目标图片
     */
    public static String bitmapToBase64(@NonNull Bitmap bitmap) {
        // Returns an empty string for null despite the annotation.
        if(bitmap == null)
            return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at full quality; any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        String base = Base64.encodeToString(baos.toByteArray(),Base64.DEFAULT);
        return base;
    }

    /**
     * 把base64转成图片
     * @param base64    目标base64
     */
    @Nullable
    public static Bitmap base64ToBitmap(@NonNull String base64) {
        if(StringUtils.isEmpty(base64))
            return null;
        // Throws IllegalArgumentException on malformed input; decodeByteArray returns null if the
        // bytes are not an image.
        byte[] bb = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bb, 0, bb.length);
    }
}
