/*
 * Tab item that holds a top icon and text, a bottom icon and text sharing the same label, and a
 * count bubble. Construction inflates the layout and binds the views, and only then builds a scale
 * animation for both icons, so the animator targets exist. Callers fade the top pair with
 * setForeAlpah and replay the scale pop with startSelectedAnim.
 */
package com.tortelin.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelin.R;

public class TabView extends FrameLayout {

    @Bind(R.id.iv)
    public ImageView iv;
    @Bind(R.id.tv)
    public TextView tv;
    @Bind(R.id.iv_bottom)
    public ImageView iv_bottom;
    @Bind(R.id.tv_bottom)
    public TextView tv_bottom;
    @Bind(R.id.tv_bubble)
    public TextView tv_bubble;

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttr(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttr(context, attrs);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_tab_view, this, true);
        ButterKnife.bind(this);
        initAnimation();
    }

    /**
     * Both texts receive tabText, while tabIconTop and tabIconBottom feed the two icons
     * separately.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TabView);
        String textStr = typedArray.getString(R.styleable.TabView_tabText);
        tv.setText(textStr);
        tv_bottom.setText(textStr);
        iv.setImageDrawable(typedArray.getDrawable(R.styleable.TabView_tabIconTop));
        iv_bottom.setImageDrawable(typedArray.getDrawable(R.styleable.TabView_tabIconBottom));
        typedArray.recycle();
    }

    /**
     * Only the top icon and text change alpha and the bottom pair is left as is; for example, 0.3
     * makes the top pair 30 percent opaque.
     */
    public void setForeAlpah(float alpah) {
        tv.setAlpha(alpah);
        iv.setAlpha(alpah);
    }

    private AnimatorSet animatorSet;

    public void startSelectedAnim() {
        if (animatorSet != null) {

            animatorSet.start();
        }
    }

    /**
     * Same rule as the entry bubble: 0 hides it with INVISIBLE, 100 or more shows "99", and any
     * other value, negatives included, is shown as is.
     */
    public void setBubble(int bubble) {
        if (bubble == 0) {
            tv_bubble.setVisibility(INVISIBLE);
        } else {
            tv_bubble.setVisibility(VISIBLE);
            tv_bubble.setText(bubble > 99 ? 99 + "" : bubble + "");
        }
    }

    /**
     * Both icons scale from 0.7 through 1.2 back to 1 on each axis and play together; the two
     * animators share the same value holders.
     */
    private void initAnimation() {
        PropertyValuesHolder pvhSX = PropertyValuesHolder.ofFloat("scaleX", 0.7f, 1.2f, 1);
        PropertyValuesHolder pvhSY = PropertyValuesHolder.ofFloat("scaleY", 0.7f, 1.2f, 1);
        ObjectAnimator onTopAnimator = ObjectAnimator.ofPropertyValuesHolder(iv, pvhSX, pvhSY);
        ObjectAnimator onBottomAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_bottom, pvhSX, pvhSY);
        animatorSet = new AnimatorSet();
        animatorSet.play(onTopAnimator).with(onBottomAnimator);
    }
}
