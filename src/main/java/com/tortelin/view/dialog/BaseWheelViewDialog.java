/*
 * Shows a bottom-anchored popup around a ThreeWheelView, with a done button and a cancel button.
 * The constructor binds the views and wires done to call the listener with the wheel before
 * dismissing. It then fills the wheel from the subclass's getMapFromT and sets up the popup
 * window. show() places the popup at the bottom of the activity's decor view and dims the screen
 * behind it. The dismiss listener it installs turns the dimming off again.
 */
package com.tortelin.view.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelin.R;
import com.tortelin.util.ViewUtils;
import com.tortelin.view.ThreeWheelView;

import java.util.List;
import java.util.Map;

/**
 * 自定义三级联动选择器dialog
 *
 * Bottom-anchored popup holding a ThreeWheelView. Subclasses turn T into a map of level 1 item
 * to level 2 item to level 3 list.
 */
public abstract class BaseWheelViewDialog<T> extends PopupWindow {

    private Activity activity;

    @Bind(R.id.btn_done)
    TextView btn_done ;

    @Bind(R.id.btn_cancel)
    TextView btn_cancel ;

    @Bind(R.id.three_wheel_view)
    public ThreeWheelView threeWheelView ;


    /**
     * 构造方法
     * @param activity Activity
     * @param onOkListener 点确定后的回调监听器
     * @param type type = 1 只有一级、type = 2 只有二级、type = 3 有三级
     * @param t 用于生成选择数据的对象
     */
    public BaseWheelViewDialog(final Activity activity, final OnOkClickListener onOkListener , int type, T t ){
        super(activity);
        this.activity = activity ;
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_three_wheel, null);
        // Binding has to happen here, before btn_done, btn_cancel and threeWheelView are used
        // below, because they stay null until bind runs.
        ButterKnife.bind(this, content);
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( null != onOkListener ){
                    // The listener gets the wheel itself, so it reads the selection before
                    // dismiss() runs.
                    onOkListener.onOkClick(threeWheelView);
                }
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // getMapFromT is called from inside this superclass constructor, before the subclass
        // constructor body runs. A subclass must therefore build the map only from the argument t,
        // not from its own instance fields, which are still unset at this point.
        threeWheelView.setData( type ,getMapFromT(t) );
        setContentView(content);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x4c000000));
        setAnimationStyle(R.style.AnimBottom);
    }

    public BaseWheelViewDialog show(){
        try {
            // The popup is anchored to the decor view at the bottom, with no offset and full
            // width.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            setBackgroundDark(true);
            // Each show() replaces the popup's dismiss listener, so any listener set through
            // setOnDismissListener before show is overwritten.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    setBackgroundDark(false);
                }
            });
        }catch (Exception e){
        }
        return this ;
    }

    @Override
    public void dismiss() {
        // Exceptions from PopupWindow.dismiss are swallowed.
        try {
            super.dismiss();
        }catch (Exception e){
        }
    }

    public void setBackgroundDark(boolean isDark){
        ViewUtils.setBackgroundDark( activity ,isDark );
    }

    /**
     * The outer keys are level-one items, each mapped to its level-two items, and each of those is
     * mapped to its list of level-three items. t may be null.
     */
    public abstract Map<ThreeWheelView.Item,Map<ThreeWheelView.Item,List<ThreeWheelView.Item>>> getMapFromT(@Nullable T t);


    public interface OnOkClickListener{
        void onOkClick(ThreeWheelView view);
    }

}
