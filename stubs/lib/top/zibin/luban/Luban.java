/*
 * Small replacement for the Luban image compressor (top.zibin.luban), written for this project from
 * its caller (ui/BaseWebActivity: Luban.with(context).load(paths).get(), run off the main thread).
 * Each image is decoded downsampled so its longer side is at most 1280 px, turned upright
 * according to its EXIF orientation and written as a JPEG (quality 75) to a new file in the app's
 * cache folder; the files come back in the order of the paths. A file that is not a decodable
 * image is returned as it is.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 75;
    private static final String CACHE_FOLDER = "luban_disk_cache";

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(List<String> paths) {
            if (paths != null) {
                this.paths.addAll(paths);
            }
            return this;
        }

        /** Compresses every image now, on the calling thread. */
        public List<File> get() throws IOException {
            File folder = new File(context.getCacheDir(), CACHE_FOLDER);
            if (!folder.isDirectory() && !folder.mkdirs() && !folder.isDirectory()) {
                throw new IOException("cannot create " + folder);
            }
            List<File> result = new ArrayList<>();
            long stamp = System.currentTimeMillis();
            for (int i = 0; i < paths.size(); i++) {
                File source = new File(stripScheme(paths.get(i)));
                File target = new File(folder, stamp + "_" + i + ".jpg");
                result.add(compress(source, target));
            }
            return result;
        }

        private static String stripScheme(String path) {
            return path != null && path.startsWith("file://") ? path.substring("file://".length()) : path;
        }

        private static File compress(File source, File target) throws IOException {
            if (!source.isFile()) {
                throw new FileNotFoundException(source.getPath());
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(source, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return source; // not an image this can decode
            }
            // Luban itself chooses its sample size from the image's aspect ratio and size, not by
            // halving under a fixed 1280-pixel cap. The stub's output dimensions and file sizes
            // therefore differ from the library's.
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (longSide / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) {
                return source;
            }
            Matrix matrix = new Matrix();
            int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (decodedLong > MAX_SIDE) {
                float scale = (float) MAX_SIDE / decodedLong;
                matrix.postScale(scale, scale);
            }
            int degrees = rotationOf(source);
            if (degrees != 0) {
                matrix.postRotate(degrees);
            }
            if (!matrix.isIdentity()) {
                Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                if (transformed != bitmap) {
                    bitmap.recycle();
                    bitmap = transformed;
                }
            }
            OutputStream out = new FileOutputStream(target);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                    throw new IOException("cannot encode " + source);
                }
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }

        private static Bitmap decode(File source, BitmapFactory.Options options) throws IOException {
            InputStream in = new BufferedInputStream(new FileInputStream(source));
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }

        private static int rotationOf(File source) {
            try {
                int orientation = new ExifInterface(source.getPath())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;
                    default:
                        return 0;
                }
            } catch (IOException e) {
                return 0;
            }
        }
    }
}
