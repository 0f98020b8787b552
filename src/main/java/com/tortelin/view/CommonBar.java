/*
 * A settings row that inflates its own layout into itself and fills it once from XML attributes in
 * the three-argument constructor, which the other two constructors chain into.
 */
package com.tortelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortelin.R;

/**
 * 设置项：图标、标题、右侧副标题、箭头和底部分割线，由 XML 属性设置：
 * commonBarIcon, commonBarTitle, commonBarSubTitle, commonBarDivider。
 */
public class CommonBar extends FrameLayout {
    /**
     * Public so callers can change the right-side subtitle after inflation; the other child views
     * are only set up in the constructor.
     */
    public TextView tv_sub_title;

    public CommonBar(Context context) {
        this(context, null);
    }

    public CommonBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_common_bar, this, true);
        ImageView iv_icon = (ImageView) findViewById(R.id.iv_common_bar_icon);
        TextView tv_title = (TextView) findViewById(R.id.tv_common_bar_title);
        tv_sub_title = (TextView) findViewById(R.id.tv_common_bar_sub_title);
        View view_divider = findViewById(R.id.view_common_bar_divider);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonBar);
        Drawable icon = a.getDrawable(R.styleable.CommonBar_commonBarIcon);
        // Without commonBarIcon the icon view keeps whatever visibility the layout gives it.
        if (icon != null) {
            iv_icon.setImageDrawable(icon);
            iv_icon.setVisibility(VISIBLE);
        }
        tv_title.setText(a.getString(R.styleable.CommonBar_commonBarTitle));
        tv_sub_title.setText(a.getString(R.styleable.CommonBar_commonBarSubTitle));
        // The divider stays hidden unless commonBarDivider is set to true.
        view_divider.setVisibility(a.getBoolean(R.styleable.CommonBar_commonBarDivider, false) ? VISIBLE : GONE);
        // Recycled after the last read, so no attribute can be read from this TypedArray below.
        a.recycle();
    }
}
