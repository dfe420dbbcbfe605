/*
 * Renders scanned devices against a separately supplied list of saved devices, matching them by
 * MAC address. A row whose MAC is in that list counts as already added: it shows the saved remark
 * (or the scanned name, or a placeholder), shows cancel and rename buttons, and passes the saved
 * bean to the listener. Any other row shows only an add button, and tapping the row shows a toast.
 * setDevices must be called before binding, or getDevice finds nothing and every row looks new.
 * Listener callbacks are skipped while no listener is set.
 */
package com.almevio.bluetooth.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.almevio.bluetooth.R;
import com.almevio.bluetooth.application.pojo.DeviceBean;
import com.almevio.bluetooth.base.utils.ToastUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * @describe 设备列表适配器
 */
public class DeviceAdapter extends CommonAdapter<DeviceBean> {

    private OnDeviceEventLitener listener;

    /**
     * Saved devices searched by getDevice. The field stores the caller's list reference, so later
     * changes to that list affect the next bind.
     */
    private List<DeviceBean> existList;

    public DeviceAdapter(Context context, int layoutResId, List<DeviceBean> datas) {
        super(context, layoutResId, datas);
    }

    public void setDevices(List<DeviceBean> devices) {
        this.existList = devices;
    }

    public void setOnItemClickLitener(OnDeviceEventLitener onItemClickLitener) {
        this.listener = onItemClickLitener;
    }

    @Override
    protected void convert(ViewHolder holder, final DeviceBean item, int position) {
        // The saved record for this MAC, or null when it has never been added.
        final DeviceBean bean = getDevice(item.getMac());
        if (bean != null) {//连接过
            String remark = bean.getRemark();
            // The remark comes from the saved bean, while the fallback name comes from the scanned
            // item.
            if (TextUtils.isEmpty(remark)) {
                if (!TextUtils.isEmpty(item.getName())) {
                    holder.setText(R.id.name_tv, item.getName());
                } else {
                    holder.setText(R.id.name_tv, "未知宝贝");
                }
            } else {
                holder.setText(R.id.name_tv, bean.getRemark());
            }

            // Both branches set all three button visibilities because row views are recycled.
            // Without this, a row last bound as saved would keep its cancel and rename buttons.
            holder.setVisible(R.id.cancel_btn, true);
            holder.setVisible(R.id.rename_btn, true);
            holder.setVisible(R.id.add_btn, false);

            // Delete, rename and row click all pass the saved bean, not the scanned item, so the
            // listener sees the stored remark.
            holder.setOnClickListener(R.id.cancel_btn, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onDelete(bean);
                }
            });
            holder.setOnClickListener(R.id.rename_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onRename(bean);
                }
            });

            holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onItemClick(bean);
                }
            });
        } else {
            if (!TextUtils.isEmpty(item.getName())) {
                holder.setText(R.id.name_tv, item.getName());
            } else {
                holder.setText(R.id.name_tv, "未知宝贝");
            }

            holder.setVisible(R.id.cancel_btn, false);
            holder.setVisible(R.id.rename_btn, false);
            holder.setVisible(R.id.add_btn, true);

            // Add passes the scanned item because no saved record exists yet.
            holder.setOnClickListener(R.id.add_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onAdd(item);
                }
            });

            // The row click is rebound here so a recycled row drops the saved-device handler.
            holder.setOnClickListener(R.id.item_layout, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShort("请先添加该宝贝!");
                }
            });
        }
    }

    public interface OnDeviceEventLitener {

        void onItemClick(DeviceBean device);

        void onDelete(DeviceBean device);

        void onAdd(DeviceBean device);

        void onRename(DeviceBean device);
    }

    /**
     * Linear scan that returns the first saved bean whose MAC equals the argument. It returns null
     * for a null or empty list or when nothing matches. Example: saved MACs [A, B] and argument B
     * returns the second bean. A null argument never matches, because equals is called on the
     * stored MAC.
     */
    public DeviceBean getDevice(String mac) {
        if (existList != null && existList.size() > 0) {
            for (DeviceBean existBean : existList) {
                if (existBean.getMac().equals(mac)) {
                    return existBean;
                }
            }
        }
        return null;
    }
}
