/*
 * Keeps two lists in one view: the saved devices that RealmHelp returns, and the devices that a
 * BLE scan finds while the screen is open. The scan starts in initView and ends after 10 seconds,
 * when a row is picked, when the user leaves, or when the activity is destroyed. Scan results are
 * appended to deviceList on the UI thread. Delete, add and rename write through RealmHelp, and
 * each of them is followed by refreshDevices so the saved rows match the database again.
 */
package com.almevio.bluetooth.application.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.lqr.recyclerview.LQRRecyclerView;
import com.almevio.bluetooth.R;
import com.almevio.bluetooth.application.adapter.DeviceAdapter;
import com.almevio.bluetooth.application.dialog.RemarkDialog;
import com.almevio.bluetooth.application.pojo.DeviceBean;
import com.almevio.bluetooth.base.activity.BaseActivity;
import com.almevio.bluetooth.base.utils.RealmHelp;
import com.almevio.bluetooth.base.utils.RxTimerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for BLE devices and lists each once. Saved ones can be renamed, deleted or picked; picking
 * one returns its MAC to BlueActivity. Leaving returns RESULT_OK without data.
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.device_rv)
    LQRRecyclerView deviceRv;

    private BluetoothAdapter mBluetoothAdapter;
    private DeviceAdapter adapter;
    /**
     * Holds only what the scan found in this visit. It is the list given to DeviceAdapter, and
     * onLeScan appends to it and then calls notifyDataSetChanged; saved devices reach the adapter
     * separately through setDevices.
     */
    private List<DeviceBean> deviceList = new ArrayList<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        setTitle(toolbar, "搜索宝贝");
        mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter = new DeviceAdapter(this, R.layout.item_device, deviceList);
        // Saved devices are loaded before the adapter is attached, so they show on the first draw,
        // before any scan result arrives.
        adapter.setDevices(RealmHelp.instance().getAllDevice());
        adapter.setOnItemClickLitener(new DeviceAdapter.OnDeviceEventLitener() {
            @Override
            public void onItemClick(DeviceBean device) {
                // The scan is stopped before finishing so no callback touches the list afterwards,
                // and stopScan also cancels the pending 10 s timer.
                stopScan();
                Intent data = new Intent();
                // The extra holds the MAC as a String under the EXTRA_DEVICE key, not a
                // BluetoothDevice, so the receiver has to read it with getStringExtra.
                data.putExtra(BluetoothDevice.EXTRA_DEVICE, device.getMac());
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            @Override
            public void onDelete(DeviceBean device) {
                // Each database change is followed by refreshDevices, because the adapter keeps
                // the saved list it was last given and does not reread it on its own.
                RealmHelp.instance().deleteDeviceByMac(device.getMac());
                refreshDevices();
            }

            @Override
            public void onAdd(DeviceBean device) {
                RealmHelp.instance().updateOrSaveDevice(device);
                refreshDevices();
            }

            @Override
            public void onRename(DeviceBean device) {
                // The dialog hands back the edited bean, and the rename takes effect only once it
                // is saved through updateOrSaveDevice.
                new RemarkDialog(SearchActivity.this, R.style.DialogTheme, device, new RemarkDialog.OnRemarkListener() {
                    @Override
                    public void onRename(DeviceBean item) {
                        RealmHelp.instance().updateOrSaveDevice(item);
                        refreshDevices();
                    }
                }).show();
            }
        });
        deviceRv.setAdapter(adapter);

        // Bounded like BlueActivity's scan: it stops after 10000 ms.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        // RxTimerUtil keeps one timer for the whole app, so starting this one cancels any timer
        // that was running, for example one that BlueActivity started.
        RxTimerUtil.timer(10000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                stopScan();
            }
        });
    }

    /**
     * Reads the saved devices again and redraws the rows.
     */
    private void refreshDevices() {
        adapter.setDevices(RealmHelp.instance().getAllDevice());
        adapter.notifyDataSetChanged();
    }

    private void stopScan() {
        // The timer is cancelled first so that a stop still pending cannot fire later on a
        // finished screen.
        RxTimerUtil.cancel();
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan callbacks need not come on the main thread. Doing the duplicate check and the
            // add on the UI thread keeps deviceList and the adapter on one thread, so two results
            // for one MAC cannot both pass the check.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A device that keeps advertising is reported many times. For example, the
                    // first report of 00:11:22:33:44:55 adds a row and later reports of the same
                    // address return here. The match is an exact, case-sensitive string
                    // comparison.
                    for (DeviceBean bean : deviceList) {
                        if (bean.getMac().equals(device.getAddress())) return;
                    }
                    DeviceBean bean = new DeviceBean();
                    bean.setMac(device.getAddress());
                    // getName can be null for a device that advertises no name, so the bean may
                    // carry a null name.
                    bean.setName(device.getName());
                    deviceList.add(bean);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    @Override
    protected void onLeftAction() {
        // Leaving also gives RESULT_OK, but with no data, so the caller can tell it apart from a
        // pick only by the missing extra.
        stopScan();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the scan: the app-wide timer may already belong to BlueActivity again.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }
}
