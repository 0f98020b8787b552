/*
 * Shows a fixed waiting dialog with no title, buttons or message, built entirely in code.
 */
package com.tortelin.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tortelin.util.DensityUtils;

/**
 * Modal "please wait" dialog: a spinner on a dark rounded square in the middle of the screen.
 * A touch outside does not close it; the back key does.
 */
public class LoadDialog extends Dialog {

    public LoadDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are blocked. The dialog stays cancelable, so the back key still
        // closes it.
        setCanceledOnTouchOutside(false);

        FrameLayout box = new FrameLayout(context);
        int padding = DensityUtils.dp2px(20);
        box.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Translucent black behind the spinner.
        background.setColor(0xB3000000);
        background.setCornerRadius(DensityUtils.dp2px(8));
        box.setBackgroundDrawable(background);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = DensityUtils.dp2px(40);
        box.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setContentView(box);

        Window window = getWindow();
        if (window != null) {
            // Replaces the default window frame so that only the rounded box is visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
