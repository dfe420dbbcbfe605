/*
 * Holds one GATT link to a device that offers the UART service and reports its events as local
 * broadcasts. A client binds, gets the service through LocalBinder, calls initialize and then
 * connect(address). Once connected, the callback broadcasts CONNECTED and starts service
 * discovery. After SERVICES_DISCOVERED, the client calls enableTXNotification, and from then on TX
 * changes arrive as ACTION_DATA_AVAILABLE with the raw bytes in EXTRA_DATA. writeRXCharacteristic
 * sends bytes the other way. mBluetoothGatt is the only link state: connect sets it, and close
 * releases it and sets it to null.
 */
package com.almevio.bluetooth.application.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import java.util.UUID;

/**
 * The link to one BLE device over the Nordic UART service. GATT events go out over
 * LocalBroadcastManager with the com.example.ble.* actions that BlueActivity listens to.
 */
public class UartService extends Service {

    /**
     * These strings are only keys between this service and receivers registered with
     * LocalBroadcastManager, so both sides must use the same constants.
     */
    public final static String ACTION_GATT_CONNECTED = "com.example.ble.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.example.ble.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.example.ble.ACTION_GATT_SERVICES_DISCOVERED";
    public final static String ACTION_DATA_AVAILABLE = "com.example.ble.ACTION_DATA_AVAILABLE";
    public final static String EXTRA_DATA = "com.example.ble.EXTRA_DATA";
    public final static String DEVICE_DOES_NOT_SUPPORT_UART = "com.example.ble.DEVICE_DOES_NOT_SUPPORT_UART";

    /**
     * RX is the characteristic the app writes to and TX the one the device notifies on. Both are
     * looked up inside the service with RX_SERVICE_UUID.
     */
    public static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor; writing it switches
     * notifications on at the device.
     */
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Null before connect and after close. writeRXCharacteristic returns quietly while it is null,
     * and enableTXNotification then reports DEVICE_DOES_NOT_SUPPORT_UART, because the
     * characteristic lookup finds nothing.
     */
    private BluetoothGatt mBluetoothGatt;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Only newState picks the broadcast and status is not checked. Discovery starts right
            // after connecting, and its result comes back in onServicesDiscovered.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(new Intent(ACTION_GATT_CONNECTED));
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                broadcastUpdate(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends nothing, so a client waiting for SERVICES_DISCOVERED gets
            // no answer.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Changes on any other characteristic are dropped, and the value is passed on as raw
            // bytes without decoding.
            if (TX_CHAR_UUID.equals(characteristic.getUuid())) {
                broadcastUpdate(new Intent(ACTION_DATA_AVAILABLE).putExtra(EXTRA_DATA, characteristic.getValue()));
            }
        }
    };

    /**
     * Local broadcasts reach only receivers in this process that registered with
     * LocalBroadcastManager, not ones registered with Context.registerReceiver.
     */
    private void broadcastUpdate(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public class LocalBinder extends Binder {
        public UartService getService() {
            return UartService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * False when the phone has no Bluetooth adapter.
     */
    public boolean initialize() {
        // initialize returns false when either the manager or its adapter is missing, and connect
        // needs it to have returned true first.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return false;
        }
        mBluetoothAdapter = bluetoothManager.getAdapter();
        return mBluetoothAdapter != null;
    }

    public void connect(String address) {
        // initialize must have set mBluetoothAdapter first. autoConnect false asks for a direct
        // connection, and each call replaces the stored gatt without closing the previous one.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
    }

    public void disconnect() {
        if (mBluetoothGatt != null) {
            // disconnect keeps the gatt, so the callback can still report STATE_DISCONNECTED;
            // close is what releases it.
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (mBluetoothGatt != null) {
            // After close no further callbacks arrive, and the null lets the write and lookup
            // methods see that there is no link.
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Turns on notifications of TX by writing its client configuration descriptor.
     */
    public void enableTXNotification() {
        BluetoothGattCharacteristic txChar = getUartCharacteristic(TX_CHAR_UUID);
        // A missing service, TX characteristic or descriptor all end in the same
        // DEVICE_DOES_NOT_SUPPORT_UART broadcast.
        BluetoothGattDescriptor descriptor = txChar == null ? null : txChar.getDescriptor(CCCD);
        if (descriptor == null) {
            broadcastUpdate(new Intent(DEVICE_DOES_NOT_SUPPORT_UART));
            return;
        }
        // Both steps are needed: setCharacteristicNotification lets the local stack deliver
        // changes, and the descriptor write asks the device to send them.
        mBluetoothGatt.setCharacteristicNotification(txChar, true);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        mBluetoothGatt.writeDescriptor(descriptor);
    }

    /**
     * Writes value to RX; does nothing while no device is connected.
     */
    public void writeRXCharacteristic(byte[] value) {
        if (mBluetoothGatt == null) {
            return;
        }
        BluetoothGattCharacteristic rxChar = getUartCharacteristic(RX_CHAR_UUID);
        if (rxChar == null) {
            broadcastUpdate(new Intent(DEVICE_DOES_NOT_SUPPORT_UART));
            return;
        }
        // The value is stored on the characteristic and sent in the background. Completion comes
        // to onCharacteristicWrite, which this callback does not override.
        rxChar.setValue(value);
        mBluetoothGatt.writeCharacteristic(rxChar);
    }

    private BluetoothGattCharacteristic getUartCharacteristic(UUID uuid) {
        // A null gatt and a device without the UART service both give null here.
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(RX_SERVICE_UUID);
        return service == null ? null : service.getCharacteristic(uuid);
    }
}
