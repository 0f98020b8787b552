package com.tortelin.framework.view.wheelview.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortelin.util.DensityUtils;

/**
 * Text items for a WheelView. Each item is the item layout (or a plain TextView built in code)
 * with getItemText(index) set on its text view. The item at the current index is marked
 * selected, so a layout can colour it with a state list.
 */
public abstract class AbstractWheelTextAdapter {
    /**
     * Item layout value that builds a plain TextView in code instead of inflating a layout.
     */
    protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    private static final int DEFAULT_TEXT_COLOR = 0xFF999999;
    private static final int SELECTED_TEXT_COLOR = 0xFF333333;
    private static final int DEFAULT_TEXT_SIZE = 17;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int currentIndex;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, 0, 0);
    }

    /**
     * @param itemResource     layout of one item, or TEXT_VIEW_ITEM_RESOURCE
     * @param itemTextResource id of the TextView in that layout; 0 when the layout root is the
     *                         TextView
     * @param currentIndex     the item shown as selected until the wheel says otherwise
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource, int currentIndex) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /**
     * The wheel calls this as its current item changes.
     */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    /**
     * Returns the view of item index, reusing convertView when given; null for an index out of
     * range.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = createView(parent);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            textView.setText(text == null ? "" : text);
        }
        convertView.setSelected(index == currentIndex);
        return convertView;
    }

    private View createView(ViewGroup parent) {
        if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
            textView.setLines(1);
            int padding = DensityUtils.dp2px(8);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[0]},
                    new int[]{SELECTED_TEXT_COLOR, DEFAULT_TEXT_COLOR}));
            return textView;
        }
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView getTextView(View view) {
        if (itemTextResourceId != 0) {
            View textView = view.findViewById(itemTextResourceId);
            if (textView instanceof TextView) {
                return (TextView) textView;
            }
        }
        return view instanceof TextView ? (TextView) view : null;
    }
}
