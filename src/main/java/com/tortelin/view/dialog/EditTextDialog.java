/*
 * Shows a centered dialog that can be cancelled, with a title, a hint and a starting text set on
 * each show() call. The constructor inflates dialog_edittext and binds its views. show() stores
 * the listener and wires the OK button, which dismisses the dialog and then passes the field's
 * current text to that listener.
 */
package com.tortelin.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelin.R;

/**
 * Centered dialog with a title and a text field. OK closes it and hands the text to the listener
 * given to show().
 */
public class EditTextDialog extends Dialog{

    @Bind(R.id.et)
    EditText et;
    @Bind(R.id.btn_ok)
    View btn_ok;
    @Bind(R.id.tv_title)
    TextView tv_title;

    public EditTextDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_edittext);
        ButterKnife.bind(this);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // getWindow() may return null, so gravity is set only when a window exists.
        if(getWindow()!=null)
            getWindow().getAttributes().gravity = Gravity.CENTER;
    }

    public interface OnEditTextDialogOkClick{
        void onOkClick(String text);
    }

    OnEditTextDialogOkClick onEditTextDialogOkClick;

    public void show(String title, String hint, String text, OnEditTextDialogOkClick onEditTextDialogOkClick){
        tv_title.setText(title);
        et.setHint(hint);
        et.setText(text);
        this.onEditTextDialogOkClick = onEditTextDialogOkClick;

        // The click listener is replaced on every show() and reads the stored field rather than
        // the parameter, so only the most recently given listener is called.
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
                if(EditTextDialog.this.onEditTextDialogOkClick !=null)
                    EditTextDialog.this.onEditTextDialogOkClick.onOkClick(et.getText().toString());
            }
        });
        super.show();
    }
}
