/*
 * Offers a one-level picker over a list of classes. Each class becomes a wheel item holding its id
 * as a string and its name. No second level is built.
 */
package com.tortelin.view.dialog;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.tortelin.bean.ClassListResponse;
import com.tortelin.view.ThreeWheelView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChooseClassDialog extends BaseWheelViewDialog<List<ClassListResponse.Class>> {

    public ChooseClassDialog(Activity activity, OnOkClickListener onOkListener, List<ClassListResponse.Class> classList) {
        super(activity, onOkListener, ThreeWheelView.Deep.ONE, classList);
    }


    @Override
    public Map<ThreeWheelView.Item, Map<ThreeWheelView.Item, List<ThreeWheelView.Item>>> getMapFromT(@Nullable List<ClassListResponse.Class> classList) {
        // A null list yields a null map, which goes straight to threeWheelView.setData.
        if (classList == null) return null;
        // A LinkedHashMap keeps the wheel in the same order as the list.
        Map<ThreeWheelView.Item, Map<ThreeWheelView.Item, List<ThreeWheelView.Item>>> hashMap = new LinkedHashMap<>();
        for (ClassListResponse.Class clz : classList) {
            // The value is null because Deep.ONE shows only the first level.
            hashMap.put(new ThreeWheelView.Item(clz.id + "", clz.clzName), null);
        }
        return hashMap;
    }
}
