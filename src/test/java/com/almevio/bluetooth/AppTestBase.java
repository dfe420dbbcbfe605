/*
 * Gives every test the same starting state: two saved devices, location permissions granted and
 * the shadow Bluetooth adapter enabled. start launches the app through AppStart.launch. The idle
 * helpers move the paused main looper's clock, which runs timers and posted work. link walks a
 * connection: it taps a saved row, feeds one scan result to the callback the app registered, and
 * wraps the gatt the app opened in a Device. A Device stands between the gatt and the app's
 * callback, passing connection and discovery events through and recording each write as text.
 */
package com.almevio.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.almevio.bluetooth.application.activity.BlueActivity;
import com.almevio.bluetooth.application.pojo.DeviceBean;
import com.almevio.bluetooth.application.service.UartService;
import com.almevio.bluetooth.base.utils.RealmHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as the tests run it: two saved devices, Bluetooth on, location granted; helpers that
 * tap rows and play a BLE device with or without the UART service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Both are well-formed addresses, as getRemoteDevice requires.
     */
    static final String MAC_A = "00:11:22:33:44:55";
    static final String MAC_B = "66:77:88:99:AA:BB";

    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    ActivityController<BlueActivity> controller;
    BlueActivity activity;

    @Before
    public void setUp() {
        // One device is saved with only a remark and the other with only a name, so both kinds of
        // label are in the data.
        save(MAC_A, null, "小白");
        save(MAC_B, "Toy", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void tearDown() {
        idle(0); // runs what the last tap posted (ButterKnife re-enables its clicks so)
        // controller stays null when a test never launched the app, and the null check skips the
        // teardown then.
        if (controller != null) controller.pause().stop().destroy();
    }

    static void save(String mac, String name, String remark) {
        DeviceBean bean = new DeviceBean();
        bean.setMac(mac);
        bean.setName(name);
        bean.setRemark(remark);
        RealmHelp.instance().updateOrSaveDevice(bean);
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs everything due by then,
     * including RxTimerUtil timers, which run on the main thread.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void start() {
        controller = AppStart.launch();
        activity = controller.get();
    }

    /** A tap past BaseActivity's 2 s double-click guard. */
    void click(int id) {
        // 2100 ms is just past the 2000 ms window, so this tap never counts as a double click.
        idle(2100);
        activity.findViewById(id).performClick();
    }

    View row(int position) {
        return row(activity, position);
    }

    static View row(Activity screen, int position) {
        RecyclerView rv = screen.findViewById(R.id.device_rv);
        // The 100 ms idle lets the RecyclerView lay out; before that
        // findViewHolderForAdapterPosition gives null and itemView throws.
        idle(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    String screen() {
        idle(100);
        return AppStart.screen(activity);
    }

    String status() {
        return ((TextView) activity.findViewById(R.id.status_tv)).getText().toString();
    }

    /** Taps row position, lets the scan find mac, and the device with the UART service accept. */
    Device link(int position, String mac, boolean uart) {
        idle(2100);
        row(position).performClick();
        idle(0);
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        // getSingleLeScanCallback needs exactly one scan callback to be registered at this point.
        // The result is fed with rssi -50 and an empty scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        // The app's answer to the scan result was to open a gatt on this device, and the first one
        // opened is taken.
        Device linked = new Device(shadowOf(device).getBluetoothGatts().get(0), uart);
        // notifyConnection reports a connection to the gatt's callback, which is now the Device.
        // The Device passes it to the app, which starts service discovery.
        shadowOf(linked.gatt).notifyConnection(mac);
        idle(0);
        return linked;
    }

    /** A BLE device that records what the app writes to it. */
    static class Device extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final List<String> writes = new ArrayList<>();
        /**
         * Kept as a field so a test can read the value the app writes to it when enabling
         * notifications.
         */
        final BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(UartService.CCCD, 0);

        Device(BluetoothGatt gatt, boolean uart) {
            this.gatt = gatt;
            // The app's callback is read before this Device replaces it, so events can still be
            // passed on.
            app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(this);
            // Without uart, the service is registered under the CCCD UUID, so the lookup under
            // RX_SERVICE_UUID fails and UartService reports DEVICE_DOES_NOT_SUPPORT_UART even
            // though rx and tx exist.
            BluetoothGattService service = new BluetoothGattService(
                    uart ? UartService.RX_SERVICE_UUID : UartService.CCCD, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(UartService.RX_CHAR_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(UartService.TX_CHAR_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            tx.addDescriptor(cccd);
            service.addCharacteristic(rx);
            service.addCharacteristic(tx);
            // Without this, setCharacteristicNotification on tx would not be allowed by the shadow
            // gatt.
            shadowOf(gatt).allowCharacteristicNotification(tx);
            shadowOf(gatt).addDiscoverableService(service);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            app.onConnectionStateChange(g, status, state);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // Writes are only recorded, decoded as UTF-8, and onCharacteristicWrite is not passed
            // on to the app.
            writes.add(new String(c.getValue(), StandardCharsets.UTF_8));
        }
    }

}
