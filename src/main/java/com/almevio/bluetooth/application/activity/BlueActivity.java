/*
 * Lets the user pick a saved BLE device, connect to it through a bound UartService, and switch its
 * P15 output on and off by writing AT text commands. initView checks BLE support, binds the
 * service, registers a local broadcast receiver and fills the list from RealmHelp. Tapping a
 * device either starts a 10-second LE scan that connects once that address is seen, or, while a
 * link is up, stores the target in nextDevice and disconnects so that the disconnect broadcast
 * starts the next scan. The receiver's connect and disconnect broadcasts set islinking, the button
 * clickability and the status text, and the play button depends on that flag.
 */
package com.almevio.bluetooth.application.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lqr.recyclerview.LQRRecyclerView;
import com.almevio.bluetooth.R;
import com.almevio.bluetooth.application.adapter.BlueDeviceAdapter;
import com.almevio.bluetooth.application.pojo.DeviceBean;
import com.almevio.bluetooth.application.service.UartService;
import com.almevio.bluetooth.base.activity.BaseActivity;
import com.almevio.bluetooth.base.activity.PermissionActivity;
import com.almevio.bluetooth.base.utils.CommonUtils;
import com.almevio.bluetooth.base.utils.L;
import com.almevio.bluetooth.base.utils.RealmHelp;
import com.almevio.bluetooth.base.utils.RxTimerUtil;
import com.almevio.bluetooth.base.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BlueActivity extends BaseActivity {

    /**
     * Request code for the SearchActivity result, handled by reloading the list and connecting to
     * the returned address.
     */
    private final static int REQUEST_SELECT_DEVICE = 1;
    /**
     * Request code for the system enable-Bluetooth prompt; its result only produces a toast.
     */
    private final static int REQUEST_ENABLE_BT = 2;

    @BindView(R.id.device_rv)
    LQRRecyclerView deviceRv;
    @BindView(R.id.search_cv)
    CardView searchCv;
    @BindView(R.id.empty_tv)
    TextView emptyTv;
    @BindView(R.id.start_cv)
    CardView startCv;
    @BindView(R.id.end_cv)
    CardView endCv;
    @BindView(R.id.dislink_cv)
    CardView dislinkCv;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.search_tv)
    TextView searchTv;
    @BindView(R.id.dislink_tv)
    TextView dislinkTv;
    /**
     * Created in initView only when an adapter exists, but used later without a check by
     * onActivityResult and the broadcast receiver.
     */
    BlueDeviceAdapter adapter;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Device being connected or last connected; the scan callback and both receiver branches read
     * its address to find the matching list entry.
     */
    private BluetoothDevice currentDevice = null;
    /**
     * Set only while a link is up; the disconnect broadcast moves it into currentDevice, clears it
     * and starts a scan for it.
     */
    private BluetoothDevice nextDevice = null;//即将连接的设备
    /**
     * Null until onServiceConnected runs; it is set back to null when the service disconnects and
     * in onDestroy.
     */
    private UartService mService = null;
    /**
     * Tick counter for the play interval, reset to 0 on each play press.
     */
    private int count;
    List<DeviceBean> deviceList = new ArrayList<>();
    /**
     * True between the GATT connected and disconnected broadcasts; decides whether a tap connects
     * directly or queues the device.
     */
    private boolean islinking;

    @Override
    public int getLayoutID() {
        return R.layout.activity_bule;
    }

    @Override
    public void initView() {
        // Without the LE feature the activity finishes, and the return keeps the code from
        // touching the adapter or the views.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "本机不支持BLE", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();

        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "本机不支持BLE", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The enable prompt is asynchronous, so setup continues with Bluetooth still off.
            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!mBtAdapter.isEnabled()) {
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            }
            // Control buttons stay disabled until the connected broadcast enables them.
            startCv.setClickable(false);
            endCv.setClickable(false);
            dislinkCv.setClickable(false);

            // Binding is asynchronous, so mService remains null until the connection callback, and
            // taps made before then do nothing.
            Init_service();
            //获取数据库中保存的所有设备
            List<DeviceBean> list = RealmHelp.instance().getAllDevice();
            // The list is replaced only when the database returns entries; otherwise it stays
            // empty.
            if (list != null && list.size() > 0) {
                deviceList.clear();
                deviceList.addAll(list);
            }
            adapter = new BlueDeviceAdapter(this, R.layout.item_blue_dev, deviceList,
                    new BlueDeviceAdapter.OnDeviceClickListener() {
                        @Override
                        public void onClick(final DeviceBean bean) {
                            if (isFastDoubleClick())
                                return;
                            BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                            if (!mBtAdapter.isEnabled()) {
                                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                            } else {
                                checkPermission(new PermissionActivity.SimpleCheckPermListener() {
                                    @Override
                                    public void superPermission() {
                                        // A tap before the service is bound is silently ignored.
                                        if (mService != null) {
                                            String deviceAddress = bean.getMac();
                                            // While linked, the target is queued in nextDevice,
                                            // and the actual connect happens later in the
                                            // receiver's disconnect branch.
                                            if (islinking) {//当前正在连接宝贝
                                                nextDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                                                // With no currentDevice nothing is disconnected, so
                                                // the queued device waits for a later disconnect
                                                // broadcast.
                                                if (currentDevice != null) {
                                                    mService.disconnect(); //先断开当前链接的设备，再去连接点击的设备
                                                }
                                            } else {//当前未开始连接宝贝
                                                // Not linked: the device becomes current and is
                                                // connected only after a scan sees it.
                                                currentDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                                                showLoading("设备连接中...");
                                                startScanAndLink();
                                            }
                                        }
                                    }
                                }, R.string.ask_again, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                            }
                        }

                        @Override
                        public void onLongClick(final DeviceBean bean) {
                            new AlertDialog.Builder(BlueActivity.this)
                                    .setTitle("提示")
                                    .setMessage("您确认要删除该宝贝吗？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // After a delete the list is reloaded, and unlike
                                            // initView a null or empty result clears it, so
                                            // deleting the last device empties the view.
                                            RealmHelp.instance().deleteDeviceByMac(bean.getMac());//从数据库删除该设备
                                            List<DeviceBean> mdevList = RealmHelp.instance().getAllDevice();
                                            deviceList.clear();
                                            if (mdevList != null) {
                                                deviceList.addAll(mdevList);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                        }
                    });
            deviceRv.setAdapter(adapter);
        }
    }

    /**
     * Scans with mLeScanCallback and arms a 10000 ms timer. If no matching device appears in that
     * time, the timer stops the scan and shows the not-found toast. A match calls stopScan(null),
     * which cancels this timer first.
     */
    public void startScanAndLink() {
        mBluetoothAdapter.startLeScan(mLeScanCallback);
        RxTimerUtil.timer(10000, new RxTimerUtil.IRxNext() {
            @Override
            public void doNext(long number) {
                stopScan(CommonUtils.getString(R.string.no_found_dev));
            }
        });
    }

    /**
     * A null msg means a connect is under way, so the loading indicator stays until a GATT
     * broadcast cancels it; any other msg ends the loading and shows the message.
     */
    public void stopScan(String msg) {
        RxTimerUtil.cancel();
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        if (msg != null) {
            cancelLoading();
            ToastUtils.showShort(msg);
        }
    }

    /**
     * Each result is handled on the UI thread, where currentDevice and the views are used.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentDevice != null) {
                        String mac = currentDevice.getAddress();
                        // Addresses are compared case-insensitively here, but the receiver later
                        // matches list entries with exact equals.
                        if (device.getAddress().equalsIgnoreCase(mac)) {
                            // The scan and timer stop before connecting, and the loading indicator
                            // is left showing.
                            stopScan(null);
                            mService.connect(mac);
                        }
                    } else {
                        // Any result that arrives while no device is chosen ends the scan with the
                        // not-found message.
                        stopScan(CommonUtils.getString(R.string.no_found_dev));
                    }
                }
            });
        }
    };

    @OnClick({R.id.guide_layout, R.id.search_cv, R.id.dislink_cv, R.id.start_cv, R.id.end_cv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.guide_layout:
                startActivity(new Intent(this, GuideActivity.class));
                break;
            case R.id.search_cv:
                // Repeated fast taps are dropped; the same guard is used by every button case
                // except the guide link.
                if (isFastDoubleClick())
                    return;
                BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBtAdapter.isEnabled()) {
                    ToastUtils.showShort("对不起，蓝牙还没有打开");
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else {
                    checkPermission(new PermissionActivity.SimpleCheckPermListener() {
                        @Override
                        public void superPermission() {
                            Intent newIntent = new Intent(BlueActivity.this, SearchActivity.class);
                            startActivityForResult(newIntent, REQUEST_SELECT_DEVICE);
                        }
                    }, R.string.ask_again, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                }
                break;
            case R.id.dislink_cv:
                if (isFastDoubleClick())
                    return;
                // The play timer is cancelled before the stop command, so no later tick can send
                // an on command during the disconnect.
                RxTimerUtil.cancel();
                sendMsg(0);
                if (mService != null) {
                    mService.disconnect();
                }
                break;
            case R.id.start_cv:
                if (isFastDoubleClick())
                    return;
                RxTimerUtil.cancel();
                sendMsg(0);//每次点击播放，先发送一次停止播放的命令
                ToastUtils.showShort("声音已播放");
                // Sequence example: the on command is sent right away, then each 300 ms tick k
                // sends on when k is even and off when k is odd. Tick 1 sends off, tick 2 sends
                // on, and so on until tick 31 sends off and raises count to 31, which cancels the
                // timer and sends a final off, about 9.3 s in total.
                count = 0;
                sendMsg(1);
                RxTimerUtil.interval(300, new RxTimerUtil.IRxNext() {
                    @Override
                    public void doNext(long number) {
                        // If the link drops, the interval cancels itself instead of writing to a
                        // closed connection.
                        if (!islinking) {//未连接设备时停止发送
                            RxTimerUtil.cancel();
                        } else {
                            if (count++ % 2 == 1) {//0，1循环发送
                                sendMsg(1);
                            } else {
                                sendMsg(0);
                            }
                            if (count == 31) {//发送满31次后停止
                                RxTimerUtil.cancel();
                                sendMsg(0);
                            }
                        }
                    }
                });
                break;
            case R.id.end_cv:
                if (isFastDoubleClick())
                    return;
                ToastUtils.showShort("停止播放");
                RxTimerUtil.cancel();
                sendMsg(0);
                break;
        }
    }

    /**
     * A type of 1 maps to the on command and any other value to off. The text is encoded as UTF-8
     * bytes and written through mService, so the service must already be bound.
     */
    public void sendMsg(int type) {
        try {
            String message;
            if (type == 1) {
                message = "AT:P15=1";
            } else {
                message = "AT:P15=0";
            }
            byte[] Tx_value = message.getBytes("UTF-8");
            mService.writeRXCharacteristic(Tx_value);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_SELECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    //获取数据库中保存的所有设备
                    List<DeviceBean> list = RealmHelp.instance().getAllDevice();
                    // The same refresh rule as in initView applies: an empty database result
                    // leaves the old list unchanged.
                    if (list != null && list.size() > 0) {
                        deviceList.clear();
                        deviceList.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // The list is refreshed even when no address comes back.
                    if (data == null) return;
                    // The extra holds the address as a string, and it is connected directly
                    // without the scan used for list taps.
                    String deviceAddress = data.getStringExtra(BluetoothDevice.EXTRA_DEVICE);
                    currentDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                    mService.connect(deviceAddress);
                    showLoading("宝贝连接中...");
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(this, "蓝牙已经成功打开", Toast.LENGTH_SHORT).show();
                } else {
                    L.showD("蓝牙未打开");
                    Toast.makeText(this, "请开启蓝牙", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                L.showD("wrong request code");
                break;
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it is not running; the receiver is registered with
     * LocalBroadcastManager, so it gets only in-process broadcasts.
     */
    private void Init_service() {
        Intent bindIntent = new Intent(this, UartService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(UARTStatusChangeReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Each action is checked in its own if-block, so one intent can trigger only the block whose
     * action matches.
     */
    private final BroadcastReceiver UARTStatusChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(UartService.ACTION_GATT_CONNECTED)) {
                cancelLoading();
                islinking = true;
                searchCv.setClickable(false);
                dislinkCv.setClickable(true);
                startCv.setClickable(true);
                endCv.setClickable(true);
                // Only the first list entry whose MAC matches exactly is marked and named.
                String macStr = currentDevice.getAddress();
                for (DeviceBean bean : deviceList) {
                    if (!bean.getMac().equals(macStr)) continue;
                    bean.setLinked(true);
                    adapter.notifyDataSetChanged();
                    String deviceName;
                    // The display name comes from the remark, then the device name, then a fixed
                    // fallback when both are empty.
                    if (!TextUtils.isEmpty(bean.getRemark())) {
                        deviceName = bean.getRemark();
                    } else if (!TextUtils.isEmpty(bean.getName())) {
                        deviceName = bean.getName();
                    } else {
                        deviceName = "未知宝贝";
                    }
                    statusTv.setText(String.format("%s已建立连接", deviceName));
                    statusTv.setTextColor(CommonUtils.getColor(R.color.textColor));
                    break;
                }
            }
            if (action != null && action.equals(UartService.ACTION_GATT_DISCONNECTED)) {
                cancelLoading();
                islinking = false;
                searchCv.setClickable(true);
                dislinkCv.setClickable(false);
                startCv.setClickable(false);
                endCv.setClickable(false);
                String macStr = currentDevice.getAddress();
                for (DeviceBean bean : deviceList) {
                    if (!bean.getMac().equals(macStr)) continue;
                    bean.setLinked(false);
                    adapter.notifyDataSetChanged();
                    statusTv.setText("宝贝未连接");
                    statusTv.setTextColor(CommonUtils.getColor(R.color.colorRed));
                    break;
                }
                // The service is closed before any queued device is scanned, so the next connect
                // starts from a closed state.
                mService.close();
                // A device queued by a tap during the link becomes current here and is scanned for
                // and connected.
                if (nextDevice != null) {
                    currentDevice = nextDevice;
                    nextDevice = null;
                    showLoading("设备连接中...");
                    startScanAndLink();
                }
            }
            if (action != null && action.equals(UartService.ACTION_GATT_SERVICES_DISCOVERED)) {
                // Once services are found, TX notifications are turned on so replies from the
                // device can arrive.
                mService.enableTXNotification();
            }
            if (action != null && action.equals(UartService.DEVICE_DOES_NOT_SUPPORT_UART)) {
                ToastUtils.showShort("该设备不支持UART");
                // Disconnecting leads to the disconnect broadcast, which resets the buttons and
                // the status.
                mService.disconnect();
            }
        }
    };

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mService = ((UartService.LocalBinder) rawBinder).getService();
            // If initialize fails, the activity finishes because no commands can be sent.
            if (!mService.initialize()) {
                finish();
            }
        }

        public void onServiceDisconnected(ComponentName classname) {
            mService = null;
        }
    };

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UartService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(UartService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(UartService.ACTION_DATA_AVAILABLE);
        intentFilter.addAction(UartService.ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(UartService.DEVICE_DOES_NOT_SUPPORT_UART);
        return intentFilter;
    }

    /**
     * Unregisters the receiver, unbinds the service and stops it. unbindService throws
     * IllegalArgumentException when nothing was bound, for example after initView finished early,
     * so that exception is logged and ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(UARTStatusChangeReceiver);
        } catch (Exception ignore) {
            L.showD(ignore.toString());
        }
        // The service is unbound, if it was bound, and then stopped, and the reference is cleared
        // last.
        try {
            unbindService(mServiceConnection);
        } catch (IllegalArgumentException ignore) {
            L.showD(ignore.toString());
        }
        if (mService != null) {
            mService.stopSelf();
        }
        mService = null;
    }

    /**
     * Time of the last back press. Starting at 0 means the first press always shows the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is skipped, so Back never finishes the activity by default and only exit() acts on
        // it.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // Example: two presses 1.5 s apart exit the app, while presses 2.5 s apart show the toast
        // again and reset exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Playback is stopped before System.exit ends the process outright.
            RxTimerUtil.cancel();
            sendMsg(0);
            System.exit(0);
        }
    }

}
