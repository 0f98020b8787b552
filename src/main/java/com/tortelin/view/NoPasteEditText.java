/*
 * EditText that blocks pasting from the text context menu and shows a toast message when paste is
 * chosen.
 */
package com.tortelin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.tortelin.util.StringUtils;
import com.tortelin.util.To;

public class NoPasteEditText extends EditText {

    public NoPasteEditText(Context context) {
        super(context);
    }

    public NoPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoPasteEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Toast text for a blocked paste; setNoPasteToast ignores empty or null replacements.
     */
    private String noPasteToast = "此文本禁止粘贴";

    public void setNoPasteToast(String noPasteToast) {
        if (!StringUtils.isEmpty(noPasteToast)) {

            this.noPasteToast = noPasteToast;
        }
    }

    private static final int ID_PASTE = android.R.id.paste;
    private static final int ID_COPY = android.R.id.copy;

    /**
     * Besides blocking paste, this makes cut or select all run as copy too, and the return value
     * is whatever the copy handling reports.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == ID_PASTE) {
            To.s(noPasteToast);
        }
        // Every context menu action is turned into copy, so paste never reaches the text
        return super.onTextContextMenuItem(ID_COPY);
    }
}
