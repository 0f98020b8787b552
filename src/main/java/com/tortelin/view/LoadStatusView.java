/*
 * Status panel for loading screens that starts hidden and switches among hidden, no data, and a
 * network or request error with a reload button. Each state method first records the state, then
 * offers it to the optional OnStatusChangeListener; if the listener returns true the method stops,
 * otherwise it sets the image, title, subtitle, button and the panel's own visibility. The view's
 * id is forced to R.id.load_status_view. The no-data text and image, subtitle and button label
 * come from XML attributes or setters, and empty values are ignored.
 */
package com.tortelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.util.L;
import com.tortelin.util.NetworkUtils;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

public class LoadStatusView extends LinearLayout {

    private final static String WARNING = "LoadStatusView Id 固定为 R.id.load_status_view，请不要自行设置";

    /**
     * Defaults stay until an attribute or setter supplies a non-empty replacement; the two error
     * texts have no setter.
     */
    private String noDataText = "抱歉，暂无数据";
    private String netBreakText = "您的网络开小差啦~";
    private String requestErrorText = "请求失败啦";
    private Drawable noDataDrawable = null;

    /**
     * Has to run before init, which overwrites the id. A view with no id passes silently; any
     * other id triggers one toast and five error log lines.
     */
    private void checkId() {
        if (getId() != View.NO_ID && getId() != R.id.load_status_view) {
            To.s(WARNING);
            for (int i = 0; i < 5; i++) {
                L.e("LoadStatusView", WARNING);
            }
        }
    }

    /**
     * This constructor neither checks the id nor reads attributes, so only the built-in defaults
     * apply.
     */
    public LoadStatusView(Context context) {
        super(context);
        init(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkId();
        init(context);
        // In the layout editor the attributes are not read, and the no-data drawable from init is
        // not loaded.
        if (isInEditMode()) return;
        initAttr(context, attrs);
    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkId();
        init(context);
        if (isInEditMode()) return;
        initAttr(context, attrs);
    }

    public ImageView image;

    public TextView text_title;

    public TextView text_sub_title;

    public TextView bt_reload;

    /**
     * Inflates into this LinearLayout and hides it until a state method shows it; the child
     * lookups need the inflation first. In edit mode noDataDrawable stays null.
     */
    private void init(Context context) {
        setId(R.id.load_status_view);
        LayoutInflater.from(context).inflate(R.layout.view_load_status, this);
        setVisibility(View.GONE);
        image = (ImageView) findViewById(R.id.image_load_status);
        text_title = (TextView) findViewById(R.id.text_title_load_status);
        text_sub_title = (TextView) findViewById(R.id.text_sub_title_load_status);
        bt_reload = (TextView) findViewById(R.id.bt_reload);
        if (isInEditMode()) {
            return;
        }
        noDataDrawable = ResourceUtils.getDrawable(R.drawable.status_empty);
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadStatusView);
        // Empty or missing values keep the defaults.
        Drawable drawableNoData = typedArray.getDrawable(R.styleable.LoadStatusView_noDataImage);
        if (drawableNoData != null) {
            noDataDrawable = drawableNoData;
        }
        String noDataTextNew = typedArray.getString(R.styleable.LoadStatusView_noDataText);
        if (!StringUtils.isEmpty(noDataTextNew)) {
            noDataText = noDataTextNew;
        }
        // The subtitle and button label go straight to their views, while the no-data text is kept
        // for noData to apply later.
        String subTitleText = typedArray.getString(R.styleable.LoadStatusView_subTitleText);
        if (!StringUtils.isEmpty(subTitleText)) {
            text_sub_title.setText(subTitleText);
        }
        String btText = typedArray.getString(R.styleable.LoadStatusView_btnText);
        if (!StringUtils.isEmpty(btText)) {
            bt_reload.setText(btText);
        }
        typedArray.recycle();
    }

    private LoadStatue loadStatue = LoadStatue.GONE;

    /**
     * A listener that returns true keeps the panel visible even though the state now reads GONE.
     */
    public void gone() {
        loadStatue = LoadStatue.GONE;
        if (onStatusChangeListener != null) {
            if (onStatusChangeListener.onStatusChange(this, loadStatue)) {
                return;
            }

        }
        setVisibility(View.GONE);
    }

    public void networkBreak() {
        networkBreak(null);
    }

    /**
     * A null listener leaves any reload click handler set earlier in place. The title uses
     * netBreakText when NetworkUtils reports a broken network, else requestErrorText.
     */
    public void networkBreak(OnClickListener onClickListener) {
        loadStatue = LoadStatue.NET_BREAK;
        if (onStatusChangeListener != null) {
            if (onStatusChangeListener.onStatusChange(this, loadStatue)) {
                return;
            }

        }
        image.setImageDrawable(ResourceUtils.getDrawable(R.drawable.status_network));
        text_title.setText(NetworkUtils.isNetBreak() ? netBreakText : requestErrorText);
        text_sub_title.setVisibility(View.VISIBLE);
        bt_reload.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            bt_reload.setOnClickListener(onClickListener);
        }
        setVisibility(View.VISIBLE);
    }


    /**
     * A non-empty msg becomes the title as given; otherwise the title is chosen as in
     * networkBreak. This also records NET_BREAK, so getLoadStatue reports both error paths the
     * same way.
     */
    public void requestError(String msg, OnClickListener onClickListener) {
        loadStatue = LoadStatue.NET_BREAK;
        if (onStatusChangeListener != null) {
            if (onStatusChangeListener.onStatusChange(this, loadStatue)) {
                return;
            }
        }
        image.setImageDrawable(ResourceUtils.getDrawable(R.drawable.status_network));
        text_title.setText(StringUtils.isEmpty(msg) ? NetworkUtils.isNetBreak() ? netBreakText : requestErrorText : msg);
        text_sub_title.setVisibility(View.VISIBLE);
        bt_reload.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            bt_reload.setOnClickListener(onClickListener);
        }
        setVisibility(View.VISIBLE);
    }

    /**
     * Hides the subtitle and reload button, which the error states make visible, and shows the
     * stored no-data text and drawable.
     */
    public void noData() {
        loadStatue = LoadStatue.NO_DATA;
        if (onStatusChangeListener != null) {
            if (onStatusChangeListener.onStatusChange(this, loadStatue)) {
                return;
            }
        }
        text_title.setText(noDataText);
        image.setImageDrawable(noDataDrawable);
        text_sub_title.setVisibility(View.GONE);
        bt_reload.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    public LoadStatue getLoadStatue() {
        return loadStatue;
    }

    public LoadStatusView setNoDataText(String noDataText) {
        if (!StringUtils.isEmpty(noDataText)) {
            this.noDataText = noDataText;
        }
        return this;
    }

    /**
     * A resource that yields a null drawable leaves the current image unchanged; like
     * setNoDataText, it only affects the next noData call and returns this for chaining.
     */
    public LoadStatusView setNoDataImage(@DrawableRes int noDataDrawable) {
        Drawable drawable = ResourceUtils.getDrawable(noDataDrawable);
        if (drawable != null) {
            this.noDataDrawable = drawable;
        }
        return this;
    }

    /**
     * Unlike networkBreak, this replaces the handler even with null.
     */
    public LoadStatusView setReloadClickListener(@Nullable OnClickListener onReloadClickListener) {
        bt_reload.setOnClickListener(onReloadClickListener);
        return this;
    }

    /**
     * Colours the inner container of the inflated layout, not this view itself.
     */
    public LoadStatusView setViewBackGroundColor(@ColorRes int colorRes) {

        findViewById(R.id.ll_load_status_view_container).setBackgroundColor(ResourceUtils.getColor(colorRes));
        return this;
    }

    public enum LoadStatue {
        GONE, NO_DATA, NET_BREAK
    }

    private OnStatusChangeListener onStatusChangeListener;

    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    /**
     * Return true to take over the display for the given state; false lets the view apply its own
     * changes.
     */
    public interface OnStatusChangeListener {

        boolean onStatusChange(LoadStatusView view, LoadStatue statue);
    }
}
