/*
 * Wraps Glide for loading images into ImageViews. URL loads are tied to an Activity or Fragment,
 * skipped once that owner is gone, decoded as bitmaps, cached on disk in all forms, and delivered
 * through a private target that reports start, failure and completion to an optional LoadCallback.
 * Resource and file loads use the Application stored by init, so init must run before them.
 */
package com.tortelin.framework.util;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tortelin.framework.view.MImageView;

import java.io.File;

public class ImageLoader {
    public static void init(Application application) {
        appContext = application;
    }

    /**
     * Set only by init; null until then.
     */
    public static Application appContext;

    public static void load(Activity activity, String uri, ImageView imageView) {
        // The shorter overloads pass 0 for errorId and null for callback, meaning no error or
        // placeholder image and no notification.
        load(activity, uri, imageView, 0, null);
    }

    public static void load(Fragment fragment, String uri, ImageView imageView) {
        load(fragment, uri, imageView, 0, null);
    }

    public static void load(Activity activity, String uri, ImageView imageView, @DrawableRes int errorId) {
        load(activity, uri, imageView, errorId, null);
    }

    public static void load(Fragment fragment, String uri, ImageView imageView, @DrawableRes int errorId) {
        load(fragment, uri, imageView, errorId, null);
    }

    public static void load(Activity activity, String uri, ImageView imageView, @DrawableRes int errorId, LoadCallback callback) {
        // isDestroyed exists only from API 17, so older devices rely on the null check alone.
        if (activity == null || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())
            return;
        BitmapRequestBuilder<String, Bitmap> requestBuilder =
                Glide.with(activity).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL);
        if (errorId != 0) {
            // The same drawable serves as placeholder and error image. With errorId 0 neither is
            // set, so the target receives null drawables and an MImageView shows its own holder
            // and error images.
            requestBuilder.error(errorId).placeholder(errorId).into(new MyBitmapImageTarget(imageView, callback));
        } else {
            requestBuilder.into(new MyBitmapImageTarget(imageView, callback));
        }
    }


    public static void load(Fragment fragment, String uri, ImageView imageView, @DrawableRes int errorId, LoadCallback callback) {
        // A fragment is skipped only when detached; one whose view is destroyed still passes this
        // check.
        if (fragment == null || fragment.isDetached())
            return;
        BitmapRequestBuilder<String, Bitmap> requestBuilder =
                Glide.with(fragment).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL);
        if (errorId != 0) {
            requestBuilder.error(errorId).placeholder(errorId).into(new MyBitmapImageTarget(imageView, callback));
        } else {
            requestBuilder.into(new MyBitmapImageTarget(imageView, callback));
        }
    }

    public static void load(@DrawableRes int id, ImageView imageView) {
        // Resource images bypass both the disk and memory caches.
        Glide.with(appContext).load(id).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
    }

    public static void load(File file, ImageView imageView) {
        Glide.with(appContext).load(file).diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    public static void preload(Activity activity, String uri) {
        // The preloaded image isn't written to the disk cache.
        Glide.with(activity).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).preload();
    }

    public static void preload(Fragment fragment, String uri) {
        Glide.with(fragment).load(uri).diskCacheStrategy(DiskCacheStrategy.NONE).preload();
    }

    public interface LoadCallback {
        void onStart();

        void onFail();

        void onComplete();
    }

    /**
     * Replaces Glide's default null-drawable handling for MImageView and forwards each load stage
     * to the callback, which may be null.
     */
    private static class MyBitmapImageTarget extends BitmapImageViewTarget {
        LoadCallback callback;

        public MyBitmapImageTarget(ImageView view, LoadCallback callback) {
            super(view);
            this.callback = callback;
        }

        @Override
        public void onLoadStarted(Drawable placeholder) {
            // Only a null placeholder on an MImageView goes to showHolderImage; any other case
            // keeps Glide's default behaviour.
            if (placeholder == null && getView() instanceof MImageView) {
                ((MImageView) getView()).showHolderImage();
            } else {
                super.onLoadStarted(placeholder);
            }
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onLoadFailed(Exception e, Drawable errorDrawable) {
            if (errorDrawable == null && getView() instanceof MImageView) {
                ((MImageView) getView()).showErrorImage();
            } else {
                super.onLoadFailed(e, errorDrawable);
            }
            if (callback != null) {
                callback.onFail();
            }
        }

        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
            // The super call sets the bitmap on the view before onComplete runs.
            super.onResourceReady(resource, glideAnimation);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }
}
