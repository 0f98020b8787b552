/*
 * Shows three linked wheel pickers filled from a nested map: first-level keys feed wheel1, the
 * inner map keys of the chosen first-level item feed wheel2, and the list under the chosen
 * second-level key feeds wheel3. setData must run first; it rebuilds data1 and cascades through
 * onWheel1Changed and onWheel2Changed, which rebuild data2 and data3. Wheel change listeners
 * repeat that cascade for the lower wheels, reset them to index 0 and report the selection through
 * OnSelectListener. The data1 to data3 lists mirror the wheel adapters' contents, so selected
 * positions can be mapped back to Items.
 */
package com.tortelin.view;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.framework.view.wheelview.adapters.AbstractWheelTextAdapter;
import com.tortelin.framework.view.wheelview.views.OnWheelChangedListener;
import com.tortelin.framework.view.wheelview.views.WheelView;
import com.tortelin.util.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 包含三个滚动条的组件
 */
public class ThreeWheelView extends LinearLayout {


    /**
     * Filled by ThreeWheelView$$ViewBinder when init calls ButterKnife.bind; package visibility
     * lets the binder in the same package assign these fields directly.
     */
    @Bind(R.id.wheel1)
    WheelView wheel1;
    @Bind(R.id.wheel2)
    WheelView wheel2;
    @Bind(R.id.wheel3)
    WheelView wheel3;
    private OnSelectListener onSelectListener;

    public ThreeWheelView(Context context) {
        super(context);
        init(context);
    }

    public ThreeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThreeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Number of wheels to show: wheel1 always stays visible, and the value decides whether wheel2
     * and wheel3 are shown.
     */
    @IntDef({Deep.ONE, Deep.TWO, Deep.THREE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Deep {
        int ONE = 1;
        int TWO = 2;
        int THREE = 3;
    }

    /**
     * Nested source set by setData: first-level Item to a map of second-level Item to a
     * third-level list. Item has no equals or hashCode, so lookups match only the very key
     * objects, which is why data1 and data2 are filled from the maps' own key sets.
     */
    public Map<Item, Map<Item, List<Item>>> data;

    /**
     * Items currently shown on each wheel, in the same order as its adapter, so wheel position i
     * maps to dataN.get(i).
     */
    private List<Item> data1 = new ArrayList<>();
    private List<Item> data2 = new ArrayList<>();
    private List<Item> data3 = new ArrayList<>();


    /**
     * Inflates the layout into this view, binds the wheels and installs the listeners; every
     * constructor calls it, so the wheels exist before any public method runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.three_wheel_view, this);
        ButterKnife.bind(this, this);

        wheel1.setVisibleItems(5);
        wheel2.setVisibleItems(5);
        wheel3.setVisibleItems(5);

        // Changing wheel1 rebuilds the lower lists for the new first-level item before resetting
        // wheel2 and wheel3 to 0, so the reported items come from the new lists.
        wheel1.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                onWheel1Changed(wheel1.getCurrentItem());

                wheel2.setCurrentItem(0);
                wheel3.setCurrentItem(0);

                onSelectChanged();
            }
        });
        wheel2.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Passes wheel1's position so onWheel2Changed can find the inner map that data2
                // was built from.
                onWheel2Changed(wheel1.getCurrentItem(), wheel2.getCurrentItem());
                wheel3.setCurrentItem(0);

                onSelectChanged();
            }
        });
        wheel3.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                onSelectChanged();
            }
        });
    }

    /**
     * Reports the three current Items, with null for any wheel whose list is empty; does nothing
     * until a listener is set.
     */
    private void onSelectChanged() {
        if (onSelectListener != null) {
            Item item1 = data1.size() == 0 ? null : data1.get(wheel1.getCurrentItem());
            Item item2 = data2.size() == 0 ? null : data2.get(wheel2.getCurrentItem());
            Item item3 = data3.size() == 0 ? null : data3.get(wheel3.getCurrentItem());
            onSelectListener.onSelect(item1, item2, item3);
        }

    }
    /**
     * 获取当前选中的三项
     */
    @NonNull
    public Item[] getCurrentItem() {
        // The array always has three slots; a slot is null when its list is empty, for example
        // before setData has run.
        Item item1 = data1.size() == 0 ? null : data1.get(wheel1.getCurrentItem());
        Item item2 = data2.size() == 0 ? null : data2.get(wheel2.getCurrentItem());
        Item item3 = data3.size() == 0 ? null : data3.get(wheel3.getCurrentItem());
        return new Item[]{item1, item2, item3};
    }

    /**
     * Ignores null or empty data and a depth outside 0 to 3. For example, deep 2 shows wheel2 and
     * hides wheel3, while deep 0 passes the check but matches no case, leaving visibility as it
     * was. The lower wheels are still filled from the map whatever the depth.
     */
    public void setData(@Deep int deep, @NonNull Map<Item, Map<Item, List<Item>>> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (deep < 0 || deep > 3) {
            return;
        }
        switch (deep) {
            case Deep.THREE:
                wheel2.setVisibility(VISIBLE);
                wheel3.setVisibility(VISIBLE);
                break;
            case Deep.TWO:
                wheel2.setVisibility(VISIBLE);
                wheel3.setVisibility(GONE);
                break;
            case Deep.ONE:
                wheel2.setVisibility(GONE);
                wheel3.setVisibility(GONE);
                break;
            default:
                break;
        }
        this.data = data;
        data1.clear();
        // data1 follows the map's keySet iteration order, so a LinkedHashMap keeps insertion order
        // on the wheel while a HashMap gives no set order.
        for (Item key1 : data.keySet()) {
            data1.add(key1);
        }
        wheel1.setViewAdapter(new WheelViewAdapter(getContext(), data1));
        // Fills wheel2 and wheel3 for the first first-level item; data must be assigned above
        // first, because onWheel1Changed reads this.data.
        onWheel1Changed(0);
    }

    /**
     * Matches each argument against the items' name field, not id. Each level is searched only
     * when the level above matched, in data2 and data3 as they stand when that search runs, and a
     * null data returns at once. For example, if id1 has no match, wheel2 and wheel3 are left
     * unchanged.
     */
    public void setSelect(String id1, String id2, String id3) {
        if (data == null) {
            return;
        }

        int selectIndex1 = -1;

        if (!StringUtils.isEmpty(id1) && data1 != null && data1.size() > 0) {
            for (int i = 0; i < data1.size(); i++) {
                if (id1.equals(data1.get(i).name)) {
                    selectIndex1 = i;
                    wheel1.setCurrentItem(selectIndex1);
                    break;
                }
            }
        }
        int selectIndex2 = -1;
        if (selectIndex1 > -1 && !StringUtils.isEmpty(id2) && data2 != null && data2.size() > 0) {
            for (int i = 0; i < data2.size(); i++) {
                if (id2.equals(data2.get(i).name)) {
                    selectIndex2 = i;
                    wheel2.setCurrentItem(selectIndex2);
                    break;
                }
            }
        }
        int selectIndex3 = -1;
        if (selectIndex2 > -1 && !StringUtils.isEmpty(id3) && data3 != null && data3.size() > 0) {
            for (int i = 0; i < data3.size(); i++) {
                if (id3.equals(data3.get(i).name)) {
                    selectIndex3 = i;
                    wheel3.setCurrentItem(selectIndex3);
                    break;
                }
            }
        }
    }

    private void onWheel1Changed(int position) {
        // When the chosen first-level item maps to null or an empty map, the method returns
        // without touching data2, data3 or the adapters of wheel2 and wheel3.
        Map<Item, List<Item>> data2 = this.data.get(data1.get(position));
        if (data2 == null || data2.size() == 0) {
            return;
        }
        this.data2.clear();
        for (Item key2 : data2.keySet()) {
            this.data2.add(key2);
        }

        wheel2.setViewAdapter(new WheelViewAdapter(getContext(), this.data2));
        // Starts the third level at the first second-level item, matching the reset of wheel2 to 0
        // in the listener.
        onWheel2Changed(position, 0);
    }

    private void onWheel2Changed(int position1, int position2) {


        // A first-level item without an inner map, or a null or empty third-level list, returns
        // early.
        Map<Item, List<Item>> data2 = this.data.get(data1.get(position1));
        List<Item> data3 = data2 == null ? null : data2.get(this.data2.get(position2));
        if (data3 == null || data3.size() == 0) {
            return;
        }
        this.data3.clear();
        // The map's list is copied into the field rather than aliased, while the adapter receives
        // the map's list itself.
        this.data3.addAll(data3);
        wheel3.setViewAdapter(new WheelViewAdapter(getContext(), data3));
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(Item item1, Item item2, Item item3);
    }

    public static class Item {
        public String id = "";
        public String name = "";

        public Item(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private class WheelViewAdapter extends AbstractWheelTextAdapter {
        List<Item> data;

        /**
         * A null list is replaced by an empty one, so getItemsCount returns 0 instead of failing.
         */
        protected WheelViewAdapter(Context context, @Nullable List<Item> data) {
            super(context, R.layout.item_wheel_view, R.id.text, 0);
            if (data == null) {
                data = new ArrayList<>();
            }
            this.data = data;
        }

        @Override
        public CharSequence getItemText(int index) {
            // The wheel shows each Item's name; index must lie between 0 and getItemsCount minus
            // one.
            return data == null ? "" : data.get(index).name;
        }

        @Override
        public int getItemsCount() {
            return data.size();
        }
    }


}
