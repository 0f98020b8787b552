/*
 * Lets the album picker show images through Glide: the album-file overload hands the file's path
 * to the string overload, which does the actual loading with a cross-fade.
 */
package com.tortelin.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

public class MediaLoader implements AlbumLoader {
    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // Reusing the string overload keeps both entry points loading identically.
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .crossFade()
                .into(imageView);
    }
}
