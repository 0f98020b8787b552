package com.tortelin.framework.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with its own placeholder and error images, which ImageLoader shows when a load is
 * given neither: a light grey while loading, a darker grey when loading failed.
 */
public class MImageView extends ImageView {
    private static final int HOLDER_COLOR = 0xFFEEEEEE;
    private static final int ERROR_COLOR = 0xFFD6D6D6;

    public MImageView(Context context) {
        super(context);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showHolderImage() {
        setImageDrawable(new ColorDrawable(HOLDER_COLOR));
    }

    public void showErrorImage() {
        setImageDrawable(new ColorDrawable(ERROR_COLOR));
    }
}
