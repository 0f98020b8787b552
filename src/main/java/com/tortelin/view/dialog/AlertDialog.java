/*
 * Wraps an Android Dialog as a chainable prompt with a title, a message, an optional custom view
 * and two text buttons. The constructor inflates the layout, sizes the container to a fraction of
 * the screen width and gives both buttons a plain dismiss listener. The setters fill views and
 * mark them visible, and the button setters replace that default listener. show() reads the
 * current title, message and negative-button visibility to settle the layout before displaying, so
 * setters called after it do not get that treatment.
 */
package com.tortelin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.AnimRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortelin.R;
import com.tortelin.util.DeviceUtils;
import com.tortelin.util.L;
import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

/**
 * 通用 AlertDialog
 *
 * Builder-style wrapper around a plain Dialog: each setter returns this, and show() should
 * come last because it rearranges title, message and divider from whatever has been set.
 */
public class AlertDialog implements View.OnClickListener {

    /**
     * Kept only from construction and not read again inside this class.
     */
    private Context context ;

    public LinearLayout ll_costom ;
    public LinearLayout ll_btn ;
    public ViewGroup rl_container ;
    public TextView btn_pos ;
    public TextView btn_neg ;
    public TextView txt_title ;
    public TextView txt_msg ;
    public View divider_vertical ;
    public Dialog dialog ;

    public AlertDialog(Context context ,float widthRatio ,@AnimRes int animRes ){
        this.context = context ;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_prompt, null);
        rl_container = (ViewGroup) view.findViewById(R.id.rl_dialog_prompt);
        ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
        ll_costom = (LinearLayout) view.findViewById(R.id.ll_costom);
        txt_title = (TextView) view.findViewById(R.id.tv_title);
        txt_msg = (TextView) view.findViewById(R.id.tv_content);
        btn_neg = (TextView) view.findViewById(R.id.tv_cancel);
        btn_pos = (TextView) view.findViewById(R.id.tv_define);
        divider_vertical = view.findViewById(R.id.divider_vertical);
        dialog = new Dialog(context ,R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The width is the screen width times the ratio, truncated to an int: with the default
        // 0.712 on a 1080 px screen, 1080 × 0.712 = 768.96 gives 768 px. The height wraps the
        // content.
        rl_container.setLayoutParams(new FrameLayout.LayoutParams((int) (DeviceUtils.getScreenWidth()* widthRatio), ViewGroup.LayoutParams.WRAP_CONTENT));
        // Touching outside does not close the dialog, but the back key still cancels it unless
        // setCancelable(false) is called.
        dialog.setCanceledOnTouchOutside(false);
        // These default listeners only dismiss; setPositiveButton and setNegativeButton later
        // replace them with listeners that run the caller's code first.
        btn_neg.setOnClickListener(this);
        btn_pos.setOnClickListener(this);
        // An animRes of 0, which the one-argument constructor passes, keeps the style's default
        // window animation.
        if (animRes != 0) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.windowAnimations = animRes;
            dialog.getWindow().setAttributes(params);
        }
    }

    public AlertDialog(Context context){
        this(context,0.712f, 0);
    }

    /**
     * 设置弹框标题
     */
    public AlertDialog setTitle(String title){
        // A null or empty title leaves the title view as it was. The else branch acts only when
        // L.isPrintLog() returns true.
        if( !StringUtils.isEmpty(title)) {
            txt_title.setText(title) ;
            txt_title.setVisibility(View.VISIBLE);
        }
        else {
            if (L.isPrintLog()) To.s("title本来就是空的，不用设为空了~");
        }
        return this ;
    }

    /**
     * 设置弹框提示信息
     */
    public AlertDialog setMsg(CharSequence msg){
        // A null or empty message is ignored, so setMsg("") cannot clear a message set earlier.
        if( null!=msg && msg.length()>0 ) {
            txt_msg.setText(msg);
            txt_msg.setVisibility(View.VISIBLE);
        }
        return this ;
    }

    public AlertDialog setCustomView(View v){
        if( null != v ){
            // Each call appends another child, so calling it twice stacks two views in the custom
            // area.
            ll_costom.addView(v);
        }
        return this ;
    }

    public AlertDialog setContentGravity(int gravity){
        txt_msg.setGravity(gravity);
        return this ;
    }

    public AlertDialog setTitleSize(float titleSize){
        txt_title.setTextSize(titleSize);
        return this ;
    }

    public AlertDialog setMessageSize(float spSize){
        txt_msg.setTextSize(spSize);
        return this ;
    }

    public AlertDialog setCancelable(boolean b){
        dialog.setCancelable(b);
        return this ;
    }

    public AlertDialog setPositiveButton(CharSequence btnTite, @Nullable final View.OnClickListener listener){
        // An empty or null label falls back to "确定".
        btn_pos.setText( StringUtils.isEmpty(btnTite) ? "确定" : btnTite );
        btn_pos.setVisibility(View.VISIBLE);
        btn_pos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismiss, and a null listener leaves a
                // button that only closes the dialog.
                if( null != listener ) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this ;
    }

    public AlertDialog setNegativeButton(CharSequence btnTite,@Nullable final View.OnClickListener listener){
        // An empty or null label falls back to "取消".
        btn_neg.setText(StringUtils.isEmpty(btnTite) ? "取消" : btnTite );
        btn_neg.setVisibility(View.VISIBLE);
        btn_neg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( null != listener ) listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this ;
    }

    public AlertDialog setPositiveTextColor(int color){
        btn_pos.setTextColor(color);
        return this ;
    }

    public AlertDialog setNegativeTextColor(int color){
        btn_neg.setTextColor(color);
        return this ;
    }

    public AlertDialog setPositiveTextSize(int spSize){
        btn_pos.setTextSize(spSize);
        return this ;
    }

    public AlertDialog setNegativeTextSize(int spSize){
        btn_neg.setTextSize(spSize);
        return this ;
    }

    public AlertDialog setOnDismissListener(DialogInterface.OnDismissListener listener){
        dialog.setOnDismissListener(listener);
        return this ;
    }

    public AlertDialog show(){
        // The vertical divider is hidden only when the negative button is GONE, so that a lone
        // positive button has no divider beside it.
        if( btn_neg.getVisibility() == View.GONE ){
            divider_vertical.setVisibility(View.GONE);
        }
        // 只有标题没有内容时，把标题显示在内容区域
        CharSequence title = txt_title.getText();
        CharSequence msg = txt_msg.getText();
        // For example, with a title of "Saved" and no message, "Saved" moves into the message view
        // and the title row is hidden.
        if( null != title && title.length() > 0 && (msg == null || msg.length() == 0)  ){
            txt_msg.setText( title );
            txt_msg.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.GONE);
        }
        // Any exception from dialog.show() is swallowed, and this is still returned even if
        // nothing appeared.
        try{
            dialog.show();
        }catch (Exception e){
        }
        return this ;
    }


    @Override
    public void onClick(View v) {
        // This handler serves only the buttons whose default listener has not been replaced. It
        // dismisses only while the dialog is showing.
        switch (v.getId()) {
            case R.id.tv_define:
            case R.id.tv_cancel:
                if(null != dialog && dialog.isShowing()) dialog.dismiss();
                break;
        }
    }
}
