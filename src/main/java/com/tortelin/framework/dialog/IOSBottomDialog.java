/*
 * Builds the whole view tree once in the constructor and keeps it; the builder methods only record
 * the items, title and listeners. Each call to show() rebuilds the item rows from sheetItems, adds
 * dividers, sets the scroll height and then shows the dialog. An item tap dismisses the dialog
 * before calling that item's listener. Every cancel path goes through Dialog.cancel and so reaches
 * the one OnCancelListener.
 */
package com.tortelin.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tortelin.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * iOS-style action sheet at the bottom of the screen: an optional title and the added items in
 * one rounded block, and a separate "取消" button under it. Tapping an item closes the sheet and
 * passes the item's 0-based index to its listener. The cancel button, the back key and a touch
 * outside (where allowed) cancel it and call the OnCancelClickListener.
 */
public class IOSBottomDialog {
    /**
     * Height in dp of each item row and of the cancel button.
     */
    private static final int ITEM_HEIGHT_DP = 52;
    /**
     * More items than this scroll inside half the screen height.
     */
    private static final int MAX_ITEMS_WITHOUT_SCROLL = 6;
    private static final int SHEET_COLOR = 0xFFFFFFFF;
    private static final int PRESSED_COLOR = 0xFFEAEAEA;
    private static final int DIVIDER_COLOR = 0xFFDDDDDD;
    private static final int TITLE_COLOR = 0xFF8F8F8F;

    private final Context context;
    private final Dialog dialog;
    private final TextView titleView;
    private final ScrollView scrollView;
    private final LinearLayout itemsLayout;
    /**
     * Items in the order they were added. A row's index in this list is the which value its
     * listener receives.
     */
    private final List<SheetItem> sheetItems = new ArrayList<>();
    /**
     * Read only when the dialog is cancelled, so it may be set at any time before that.
     */
    private OnCancelClickListener onCancelClickListener;

    public IOSBottomDialog(Context context) {
        this(context, false);
    }

    /**
     * @param fullScreen true when the host hides the status and navigation bars (an immersive
     *                   screen): the sheet's window keeps them hidden.
     */
    public IOSBottomDialog(Context context, boolean fullScreen) {
        this.context = context;
        int margin = DensityUtils.dp2px(8);
        int radius = DensityUtils.dp2px(12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // There is no top padding: the 8dp margin runs along the sides and the bottom only, and
        // the cancel button adds the same gap above itself.
        root.setPadding(margin, 0, margin, margin);

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundDrawable(roundRect(SHEET_COLOR, radius));
        // From API 21 the sheet clips its children to its rounded background, so the square row
        // backgrounds do not cover the rounded corners.
        if (Build.VERSION.SDK_INT >= 21) {
            sheet.setClipToOutline(true);
        }
        root.addView(sheet, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(TITLE_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int titlePadding = DensityUtils.dp2px(14);
        titleView.setPadding(titlePadding, titlePadding, titlePadding, titlePadding);
        // Hidden until setTitle is given non-empty text.
        titleView.setVisibility(View.GONE);
        sheet.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        scrollView = new ScrollView(context);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(itemsLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        sheet.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView cancelView = createItemView("取消", TextColor.Blue.color);
        cancelView.setTypeface(Typeface.DEFAULT_BOLD);
        // The cancel button sits outside the sheet, so it gets its own rounded background with
        // pressed and normal states.
        cancelView.setBackgroundDrawable(pressable(radius));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(ITEM_HEIGHT_DP));
        cancelParams.topMargin = margin;
        root.addView(cancelView, cancelParams);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss, so the OnCancelListener below also runs for
                // this button.
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // One listener serves the cancel button, the back key and an outside touch,
                // because all three cancel the dialog.
                if (onCancelClickListener != null) {
                    onCancelClickListener.onClick();
                }
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the rounded sheet and the button show.
            // Zero decor padding and a MATCH_PARENT width make the content span the screen, less
            // the 8dp margins.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The window is anchored at the bottom and uses the input-method animation, which
            // slides it up and down.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
            if (fullScreen) {
                // Keeps the bars hidden while the sheet is up. IMMERSIVE_STICKY lets a swipe show
                // the bars briefly without leaving immersive mode.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    public IOSBottomDialog setTitle(String title) {
        titleView.setText(title);
        // Both null and "" hide the title row.
        titleView.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public IOSBottomDialog setCancelable(boolean cancelable) {
        // Passed straight to the Dialog. With false, neither the back key nor an outside touch
        // cancels the sheet.
        dialog.setCancelable(cancelable);
        return this;
    }

    public IOSBottomDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * @param color null shows the item in blue
     */
    public IOSBottomDialog addSheetItem(String name, TextColor color, OnDialogItemClickListener listener) {
        // The listener may be null; that row then only closes the sheet.
        sheetItems.add(new SheetItem(name, color == null ? TextColor.Blue : color, listener));
        return this;
    }

    public IOSBottomDialog setOnCancelClickListener(OnCancelClickListener listener) {
        this.onCancelClickListener = listener;
        return this;
    }

    public IOSBottomDialog show() {
        // Clears the rows from an earlier show, so showing again does not duplicate items, and
        // items added since then now appear.
        itemsLayout.removeAllViews();
        for (int i = 0; i < sheetItems.size(); i++) {
            // Final copies for the click listener below.
            final int which = i;
            final SheetItem item = sheetItems.get(i);
            // A divider goes above every row except the first, and above the first row too when a
            // title is shown. Example: a title with three items gives three dividers, and three
            // items with no title give two.
            if (i > 0 || titleView.getVisibility() == View.VISIBLE) {
                View divider = new View(context);
                divider.setBackgroundColor(DIVIDER_COLOR);
                // Kept at least one pixel tall in case 0.5dp converts to 0 on a low-density
                // screen.
                itemsLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, DensityUtils.dp2px(0.5f))));
            }
            TextView itemView = createItemView(item.name, item.color.color);
            itemView.setBackgroundDrawable(pressable(0));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses dismiss rather than cancel, so an item tap does not also call the
                    // OnCancelClickListener. The sheet closes before the item's listener runs.
                    dialog.dismiss();
                    if (item.listener != null) {
                        item.listener.onClick(which);
                    }
                }
            });
            itemsLayout.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(ITEM_HEIGHT_DP)));
        }
        ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();
        // Example: seven items on a screen 1920 pixels tall get a 960-pixel scroll area. Six or
        // fewer items take their natural height.
        scrollParams.height = sheetItems.size() > MAX_ITEMS_WITHOUT_SCROLL
                ? context.getResources().getDisplayMetrics().heightPixels / 2
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(scrollParams);
        dialog.show();
        return this;
    }

    private TextView createItemView(String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        return textView;
    }

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    private static Drawable pressable(float radius) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must come first, because a StateListDrawable uses the first matching
        // entry and the empty state set matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, roundRect(PRESSED_COLOR, radius));
        drawable.addState(new int[0], roundRect(SHEET_COLOR, radius));
        return drawable;
    }

    private static class SheetItem {
        final String name;
        final TextColor color;
        final OnDialogItemClickListener listener;

        SheetItem(String name, TextColor color, OnDialogItemClickListener listener) {
            this.name = name;
            this.color = color;
            this.listener = listener;
        }
    }

    public enum TextColor {
        Blue(0xFF037BFF), Red(0xFFFD4A2E);

        private final int color;

        TextColor(int color) {
            this.color = color;
        }
    }

    public interface OnDialogItemClickListener {
        /**
         * @param which the 0-based index of the item, in the order the items were added
         */
        void onClick(int which);
    }

    public interface OnCancelClickListener {
        void onClick();
    }
}
