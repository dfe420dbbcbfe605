/*
 * Binds each DeviceBean into a list row. The label uses the remark first, then the Bluetooth name,
 * then a fixed placeholder. Colour, the flag view and click handling all depend on the bean's
 * linked flag. For rows that are not linked, taps and long presses go to the OnDeviceClickListener
 * given at construction. Linked rows ignore taps and show a toast on long press.
 */
package com.almevio.bluetooth.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.almevio.bluetooth.R;
import com.almevio.bluetooth.application.pojo.DeviceBean;
import com.almevio.bluetooth.base.utils.CommonUtils;
import com.almevio.bluetooth.base.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * @describe 设备列表适配器
 */
public class BlueDeviceAdapter extends CommonAdapter<DeviceBean> {

    /**
     * Both row handlers call this without a null check, so the constructor must receive a non-null
     * listener.
     */
    private OnDeviceClickListener listener;

    public BlueDeviceAdapter(Context context, int layoutResId, List<DeviceBean> datas, OnDeviceClickListener listener) {
        super(context, layoutResId, datas);
        this.listener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, DeviceBean item, int position) {
        // TextUtils.isEmpty treats null and "" alike, so an empty remark falls through to the
        // name, and an empty name falls through to the placeholder.
        if (!TextUtils.isEmpty(item.getRemark())) {
            holder.setText(R.id.name_tv, item.getRemark());
        } else {
            if (!TextUtils.isEmpty(item.getName())) {
                holder.setText(R.id.name_tv, item.getName());
            } else {
                holder.setText(R.id.name_tv, "未知宝贝");
            }
        }

        // Only linked rows show flag_tv and use the regular text colour; all other rows are
        // greyed.
        boolean isLinked = item.isLinked();
        if (isLinked) {
            holder.setTextColor(R.id.name_tv, CommonUtils.getColor(R.color.textColor));
            holder.setVisible(R.id.flag_tv, true);
        } else {
            holder.setTextColor(R.id.name_tv, CommonUtils.getColor(R.color.text_grey));
            holder.setVisible(R.id.flag_tv, false);
        }

        holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from the bean when the tap happens, not from the bind-time
                // local.
                if (!item.isLinked()) {
                    listener.onClick(item);
                }
            }
        });
        holder.setOnLongClickListener(R.id.item_layout, new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (item.isLinked()) {
                    ToastUtils.showShort("已连接宝贝不可删除");
                } else {
                    listener.onLongClick(item);
                }
                // Returning true in both branches consumes the long press, so no ordinary click
                // follows it.
                return true;
            }
        });

    }

    public interface OnDeviceClickListener {

        void onClick(DeviceBean item);

        void onLongClick(DeviceBean item);
    }

}
