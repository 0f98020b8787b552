/*
 * Builds a title bar from the title_view layout: a title, a back image, a right text or right
 * image, a second right image with a count bubble, a dot bubble and a bottom divider. Constructors
 * inflate the layout and look up the children into public fields; the attribute constructors also
 * check the id and apply XML attributes. Setters change those children at run time and return
 * this, so calls can be chained. The right text and the right image share one slot: showing one
 * hides the other.
 */
package com.tortelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.util.L;
import com.tortelin.util.ResourceUtils;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

public class TitleView extends RelativeLayout {

    /**
     * Shown when the view was given an id other than R.id.title_view, which init then overwrites.
     */
    private static final String WARNING = "TitleView Id 固定为 R.id.title_view，请不要自行设置";
    public TextView tv_title;
    public ImageView iv_back;
    public TextView tv_right;
    public ImageView iv_right;
    public ImageView iv_right_second;
    public TextView bubble_count_right_second;
    public View diviver_bottom;
    public LinearLayout ll_right;
    public ViewGroup container;
    public View bubble_right;

    /**
     * Built from code, so it skips checkId and initAttr: no id can have been set yet and there are
     * no attributes.
     */
    public TitleView(Context context) {
        super(context);
        init(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before init, because init sets the id to R.id.title_view and the check would
        // then always pass.
        checkId();
        init(context);
        initAttr(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        checkId();
        init(context);
        initAttr(context, attrs);
    }

    /**
     * NO_ID means no id was given, which is allowed. A different id shows a toast and logs the
     * warning five times, then construction goes on.
     */
    private void checkId() {
        if (getId() != View.NO_ID && getId() != R.id.title_view) {
            To.s(WARNING);
            for (int i = 0; i < 5; i++) {
                L.e("TitleView", WARNING);
            }
        }
    }

    /**
     * Fixing the id here lets other code find this bar by R.id.title_view whatever id the layout
     * gave it.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.title_view, this);
        setId(R.id.title_view);
        container = (ViewGroup) findViewById(R.id.container_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_title_back);
        tv_right = (TextView) findViewById(R.id.tv_title_right);
        iv_right = (ImageView) findViewById(R.id.iv_title_right);
        iv_right_second = (ImageView) findViewById(R.id.iv_title_right_second);
        bubble_right = findViewById(R.id.bubble_right);
        bubble_count_right_second = (TextView) findViewById(R.id.bubble_count_right_second);
        diviver_bottom = findViewById(R.id.diviver_bottom);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
    }

    /**
     * A right image hides the right text. noTranlateStatusBar is applied before backGround, so a
     * non-white backGround replaces the white background that noTranslucentStatus sets.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleView);
        String title = a.getString(R.styleable.TitleView_titleText);
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        String rightText = a.getString(R.styleable.TitleView_rightText);
        if (!StringUtils.isEmpty(rightText)) {
            tv_right.setText(rightText);
        }
        Drawable right = a.getDrawable(R.styleable.TitleView_rightImage);
        if (right != null) {
            iv_right.setImageDrawable(right);
            iv_right.setVisibility(VISIBLE);
            tv_right.setVisibility(GONE);
        }
        Drawable rightSecond = a.getDrawable(R.styleable.TitleView_rightImageSecond);
        if (rightSecond != null) {
            iv_right_second.setImageDrawable(rightSecond);
            iv_right_second.setVisibility(VISIBLE);
        }
        boolean noTranlateStatusBar = a.getBoolean(R.styleable.TitleView_noTranlateStatusBar, false);
        if (noTranlateStatusBar) {
            noTranslucentStatus();
        }
        boolean noBack = a.getBoolean(R.styleable.TitleView_noBack, false);
        if (noBack) {
            iv_back.setVisibility(GONE);
        }
        // White doubles as the not-set value: an explicit white leaves the container's background
        // from the layout, because the condition fails.
        int color = a.getColor(R.styleable.TitleView_backGround, Color.WHITE);
        if (color != Color.WHITE) {
            container.setBackgroundColor(color);
        }

        // Returns the TypedArray to the framework; nothing may read from a after this.
        a.recycle();
    }

    /**
     * Null or empty titles are ignored, so this cannot clear the title.
     */
    public TitleView setTitle(String title) {
        if (!StringUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        return this;
    }

    public TitleView setRightText(String text) {
        if (!StringUtils.isEmpty(text)) {
            tv_right.setText(text);
            iv_right.setVisibility(GONE);
            tv_right.setVisibility(VISIBLE);
        }
        return this;
    }
    /**
     * Setting the color also switches the right slot to the text, hiding the right image.
     */
    public TitleView setRightTextColor(@ColorInt int color) {
        tv_right.setTextColor(color);
        iv_right.setVisibility(GONE);
        tv_right.setVisibility(VISIBLE);

        return this;
    }
    public TitleView setRightBubbleVisible(boolean visible) {
        bubble_right.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }
    /**
     * Counts above 99 show as 99, so 150 displays "99"; zero or a negative count hides the bubble.
     */
    public TitleView setRightCountBubble(int count) {
        if (count > 0) {
            bubble_count_right_second.setVisibility(VISIBLE);
            bubble_count_right_second.setText((count > 99 ? 99 : count) + "");
        } else {
            bubble_count_right_second.setVisibility(GONE);

        }
        return this;
    }

    /**
     * When ResourceUtils yields null for res, nothing changes; otherwise the image replaces the
     * right text.
     */
    public TitleView setRightImage(@DrawableRes int res) {
        Drawable right = ResourceUtils.getDrawable(res);
        if (right != null) {
            iv_right.setImageDrawable(right);
            iv_right.setVisibility(VISIBLE);
            tv_right.setVisibility(GONE);
        }
        return this;

    }

    public TitleView setRightSecondImage(@DrawableRes int res) {
        Drawable rightSecond = ResourceUtils.getDrawable(res);
        if (rightSecond != null) {
            iv_right_second.setImageDrawable(rightSecond);
            iv_right_second.setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * The same listener goes on both the right image and the right text, so whichever is visible
     * responds.
     */
    public TitleView setRightClickListener(OnClickListener listener) {
        iv_right.setOnClickListener(listener);
        tv_right.setOnClickListener(listener);

        return this;
    }

    public TitleView setRightSecondImageClickListener(OnClickListener listener) {
        iv_right_second.setOnClickListener(listener);
        return this;
    }

    public TitleView setBackClickListener(OnClickListener listener) {
        iv_back.setOnClickListener(listener);
        return this;
    }

    /**
     * Switches to a white bar with title-colored text and a different back icon; initAttr also
     * calls it.
     */
    public TitleView noTranslucentStatus() {
        container.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        tv_title.setTextColor(ResourceUtils.getColor(R.color.text_title));
        tv_right.setTextColor(ResourceUtils.getColor(R.color.text_title));
        iv_back.setImageDrawable(ResourceUtils.getDrawable(R.drawable.selector_btn_voice_note_back));
        return this;
    }

    public TitleView bottomDividerVisiable() {
        diviver_bottom.setVisibility(VISIBLE);
        return this;
    }
}
