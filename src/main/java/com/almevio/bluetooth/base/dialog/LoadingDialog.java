/*
 * Builds the dialog from dialog_loading in DialogTheme. Its text can be changed while it is shown,
 * so one instance can be reused with new wording.
 */
package com.almevio.bluetooth.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.almevio.bluetooth.R;

/**
 * @describe 加载框: a spinner and a line of text
 */
public class LoadingDialog extends Dialog {

    private TextView loadingTv;

    public LoadingDialog(Context context, String text) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_loading);
        // Taps outside do not close it; it is still cancelable in other ways, since setCancelable
        // is left at the Dialog default.
        setCanceledOnTouchOutside(false);
        // Found before setText is called, because the constructor already sets the first text.
        loadingTv = findViewById(R.id.loading_tv);
        setText(text);
    }

    public void setText(String text) {
        loadingTv.setText(text);
    }
}
