/*
 * Entry row built on a FrameLayout: it inflates an icon, title, subtitle, divider and count
 * bubble, binds them into fields, then fills them from XML attributes. Only the constructors that
 * receive an AttributeSet apply the attributes, and the bubble is driven later through setBubble.
 */
package com.tortelin.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelin.R;

public class ImageEntryView extends FrameLayout {

    @Bind(R.id.iv)
    ImageView iv;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_sub_title)
    TextView tv_sub_title;
    @Bind(R.id.view_divider)
    View view_divider;
    @Bind(R.id.tv_bubble)
    TextView tv_bubble;

    public ImageEntryView(Context context) {
        super(context);
        init(context);
    }

    public ImageEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initAttr(context, attrs);
    }

    public ImageEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttr(context, attrs);
    }

    /**
     * Inflation has to come before ButterKnife.bind, since binding looks the ids up among the
     * views just attached to this layout.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_image_entry_view, this, true);
        ButterKnife.bind(this);
    }

    /**
     * The divider shows only when entryDivider is true; otherwise it is INVISIBLE and still takes
     * its space. The TypedArray is recycled after every value is read.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EntryView);
        tv_title.setText(typedArray.getString(R.styleable.EntryView_entryTitle));
        tv_sub_title.setText(typedArray.getString(R.styleable.EntryView_entrySubTitle));
        iv.setImageDrawable(typedArray.getDrawable(R.styleable.EntryView_entryIcon));
        view_divider.setVisibility(typedArray.getBoolean(R.styleable.EntryView_entryDivider, false) ? VISIBLE : INVISIBLE);
        typedArray.recycle();
    }

    /**
     * Zero hides the bubble and counts above 99 are capped, so 150 shows "99" and 7 shows "7";
     * hiding uses INVISIBLE, so the row does not shift.
     */
    public void setBubble(int bubble) {
        if (bubble == 0) {
            tv_bubble.setVisibility(INVISIBLE);
        } else {
            tv_bubble.setVisibility(VISIBLE);
            tv_bubble.setText(bubble > 99 ? 99 + "" : bubble + "");
        }
    }
}
