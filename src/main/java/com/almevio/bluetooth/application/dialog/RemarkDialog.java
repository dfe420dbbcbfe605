/*
 * Dialog for typing a new remark for one DeviceBean. onCreate inflates the layout, shows the
 * current remark, and wires the field's focus background and the two buttons. Cancel hides the
 * keyboard and dismisses without touching the bean. OK rejects blank input with a toast; otherwise
 * it writes the trimmed text into the bean, hides the keyboard, passes that same bean to the
 * listener and dismisses.
 */
package com.almevio.bluetooth.application.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevio.bluetooth.R;
import com.almevio.bluetooth.application.pojo.DeviceBean;
import com.almevio.bluetooth.base.utils.SoftKeyboardUtils;
import com.almevio.bluetooth.base.utils.ToastUtils;

/**
 * @describe 自定义备注名称dialog
 */
public class RemarkDialog extends Dialog {

    private Context context;

    private DeviceBean deviceBean;

    private EditText remarkEt;

    private TextView defaultTv;

    private LinearLayout cancelLayout;

    private LinearLayout okLayout;

    /**
     * Called on confirm without a null check, so a listener must be supplied.
     */
    private OnRemarkListener listener;

    public RemarkDialog(@NonNull Context context, int themeResId, DeviceBean bean, OnRemarkListener listener) {
        super(context, themeResId);
        this.deviceBean = bean;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        remarkEt = findViewById(R.id.remark_et);
        defaultTv = findViewById(R.id.default_tv);
        cancelLayout = findViewById(R.id.cancel_layout);
        okLayout = findViewById(R.id.ok_layout);

        // Shows the existing remark for reference; a null remark leaves the text view blank.
        defaultTv.setText(deviceBean.getRemark());

        // Switches between the selected and unselected backgrounds as focus enters or leaves the
        // field.
        remarkEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocuse) {
                if (isFocuse) {
                    remarkEt.setBackgroundResource(R.drawable.bg_et_app_selected);
                } else {
                    remarkEt.setBackgroundResource(R.drawable.bg_et_app_unselected);
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before dismissing.
                SoftKeyboardUtils.hideSoftInput(context, remarkEt);
                dismiss();
            }
        });

        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed before the check, so text of only spaces counts as empty,
                // shows the toast and keeps the dialog open.
                String nameStr = remarkEt.getText().toString().trim();
                if (TextUtils.isEmpty(nameStr)) {
                    ToastUtils.showShort("请输入备注名称");
                    return;
                }
                // The passed bean is changed in place, and the listener receives that same object.
                deviceBean.setRemark(nameStr);
                SoftKeyboardUtils.hideSoftInput(context, remarkEt);
                listener.onRename(deviceBean);
                dismiss();
            }
        });
    }

    public interface OnRemarkListener {
        void onRename(DeviceBean item);
    }
}
