/*
 * Drives BlueActivity under Robolectric through the helpers it inherits from AppTestBase. Each
 * test starts the screen, links simulated devices with link and advances time with idle. It then
 * checks the toasts, the row views, the status text and the AT:P15 commands written to the device.
 * Because the written command list is compared whole, the order and the count of writes are part
 * of each test's contract. Tests that need Bluetooth off, no BLE feature or a refused permission
 * set that up before the activity is created.
 */
package com.almevio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.almevio.bluetooth.application.activity.BlueActivity;
import com.almevio.bluetooth.application.activity.GuideActivity;
import com.almevio.bluetooth.application.activity.SearchActivity;
import com.almevio.bluetooth.base.utils.RealmHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BlueActivityTest extends AppTestBase {

    @Test
    public void startListsSavedDevicesAndAsksToSwitchBluetoothOn() {
        // A device saved with neither name nor remark; the screen text below lists it last, under
        // the fallback label 未知宝贝.
        save("CC:CC:CC:CC:CC:CC", null, null);
        // Bluetooth is off before start, so the activity must ask to enable it as soon as it
        // starts.
        shadowOf(adapter).setEnabled(false);
        start();
        assertTrue(screen().contains("宝贝未连接\n使用说明\n小白\nToy\n未知宝贝\n"));
        // The enable request is started for a result. Replaying the same request, first with OK
        // and then with CANCELED, checks both toast branches of the result handler.
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals("蓝牙已经成功打开", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals("请开启蓝牙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startClosesWithoutBle() {
        AppStart.host();
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        // The LE feature is removed before the activity is built, so the check made during
        // creation sees no BLE. For that reason the activity is built here directly, not through
        // start().
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        controller = Robolectric.buildActivity(BlueActivity.class).setup();
        activity = controller.get();
        assertTrue(activity.isFinishing());
        assertEquals("本机不支持BLE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guideOpensAndItsBackArrowReturns() {
        start();
        activity.findViewById(R.id.guide_layout).performClick();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        // GuideActivity is built from the exact intent that BlueActivity started, as Android would
        // launch it.
        GuideActivity screen = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        assertEquals("宝贝使用说明", ((TextView) screen.findViewById(R.id.title_center)).getText().toString());
        screen.findViewById(R.id.view_return).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tapScansAndConnects() {
        start();
        // The last argument chooses whether the simulated device offers UART;
        // deviceWithoutUartIsDropped passes false to get the refusal.
        Device device = link(0, MAC_A, true);
        assertEquals("小白已建立连接", status());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.flag_tv).getVisibility());
        // While a device is linked, play is enabled and the search button is locked.
        assertTrue(activity.findViewById(R.id.start_cv).isClickable());
        assertFalse(activity.findViewById(R.id.search_cv).isClickable());
        // services discovered -> TX notifications on
        assertTrue(Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, device.cccd.getValue()));
    }

    @Test
    public void tapWithoutScanResultToastsNotFound() {
        start();
        idle(2100);
        row(1).performClick();
        // Ten seconds pass with no scan result for the tapped row, so the connect attempt gives up
        // with the not-found toast and closes its progress dialog.
        idle(10000);
        assertEquals(activity.getString(R.string.no_found_dev), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tapAnotherWhileLinkedDisconnectsThenConnectsIt() {
        start();
        Device first = link(0, MAC_A, true);
        Device second = link(1, MAC_B, true);
        // Linking the second device drops the first link. Only one GATT stays connected, and the
        // status names the new device.
        assertFalse(shadowOf(first.gatt).isConnected());
        assertTrue(shadowOf(second.gatt).isConnected());
        assertEquals("Toy已建立连接", status());
    }

    @Test
    public void deviceWithoutUartIsDropped() {
        start();
        // With UART missing, the link is torn down again: a toast, the GATT disconnected and the
        // status back to not connected.
        Device device = link(0, MAC_A, false);
        assertEquals("该设备不支持UART", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(device.gatt).isConnected());
        assertEquals("宝贝未连接", status());
    }

    @Test
    public void playAlternatesThirtyOneTicksThenStops() {
        start();
        Device device = link(0, MAC_A, true);
        click(R.id.start_cv);
        // The idle budget allows 300 ms for each of the 31 ticks plus 3 s of slack, 12 300 ms in
        // all.
        idle(31 * 300 + 3000);
        // Expected writes are a leading 0 and 1, then 31 ticks alternating from tick 0 (0) to tick
        // 30 (0), then a closing 0, making 34 commands.
        List<String> expected = new ArrayList<>(Arrays.asList("AT:P15=0", "AT:P15=1"));
        for (int tick = 0; tick < 31; tick++) expected.add("AT:P15=" + tick % 2);
        expected.add("AT:P15=0");
        assertEquals(expected, device.writes);
    }

    @Test
    public void playStopsSendingWhenTheLinkDrops() {
        start();
        Device device = link(0, MAC_A, true);
        click(R.id.start_cv);
        // 450 ms lets out the two opening writes and one tick. After the drop, the next 3 s add
        // nothing, so the count stays at 3.
        idle(450);
        shadowOf(device.gatt).notifyDisconnection(MAC_A);
        idle(3000);
        assertEquals(3, device.writes.size());
    }

    @Test
    public void stopSendsStop() {
        start();
        Device device = link(0, MAC_A, true);
        click(R.id.start_cv);
        idle(2100);
        // Only writes made after the stop press are compared, so the number of ticks sent before
        // it does not matter.
        int sent = device.writes.size();
        activity.findViewById(R.id.end_cv).performClick();
        idle(3000);
        assertEquals("停止播放", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("AT:P15=0"), device.writes.subList(sent, device.writes.size()));
    }

    @Test
    public void disconnectSendsStopThenUnlinks() {
        start();
        Device device = link(0, MAC_A, true);
        click(R.id.dislink_cv);
        idle(0);
        assertEquals(Arrays.asList("AT:P15=0"), device.writes);
        assertFalse(shadowOf(device.gatt).isConnected());
        assertEquals("宝贝未连接", status());
        // The not-connected status is drawn in red, #E53935, and search becomes usable again.
        assertEquals(Color.parseColor("#E53935"), ((TextView) activity.findViewById(R.id.status_tv)).getCurrentTextColor());
        assertTrue(activity.findViewById(R.id.search_cv).isClickable());
    }

    @Test
    public void longPressDeletesAnUnlinkedDevice() {
        start();
        link(0, MAC_A, true);
        // The linked row refuses deletion with a toast instead of asking.
        row(0).performLongClick();
        assertEquals("已连接宝贝不可删除", ShadowToast.getTextOfLatestToast());
        // The row view is taken before the wait, and the touch events are sent to it directly.
        View row = row(1);
        idle(2100);
        // A long press is made by hand: DOWN, held for 600 ms, which is longer than the long-press
        // timeout, then UP.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(600);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // Confirming the dialog deleted MAC_B from Realm and removed its row, which showed Toy.
        assertNull(RealmHelp.instance().getDeviceByMac(MAC_B));
        assertFalse(screen().contains("Toy"));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        start();
        Device device = link(0, MAC_A, true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // This security manager permits everything but turns System.exit into a SecurityException
        // that carries the status, so the exit can be caught and checked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // 2100 ms is past the two-second window, so the next press counts as a first press
            // again and sends nothing.
            idle(2100);
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            assertTrue(device.writes.isEmpty());
            // The third press falls within the window and must call System.exit; reaching the next
            // line means it did not.
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            throw new AssertionError("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The security manager is removed whatever happened, so later tests run without it.
            System.setSecurityManager(null);
        }
        // The exit path wrote exactly one stop command to the linked device.
        assertEquals(Arrays.asList("AT:P15=0"), device.writes);
    }

    @Test
    public void searchOpensOnlyWithBluetoothOn() {
        shadowOf(adapter).setEnabled(false);
        start();
        idle(2100);
        // Discards the enable request made at start, so the next request read comes from the
        // search press.
        shadowOf(activity).getNextStartedActivityForResult();
        activity.findViewById(R.id.search_cv).performClick();
        assertEquals("对不起，蓝牙还没有打开", ShadowToast.getTextOfLatestToast());
        // With Bluetooth off, search shows a toast and asks to enable Bluetooth again instead of
        // opening SearchActivity.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(adapter).setEnabled(true);
        click(R.id.search_cv);
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void refusedLocationPermissionShowsAskAgain() {
        // Location is denied before start, so pressing search must request it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        click(R.id.search_cv);
        // The denial is delivered by hand with the activity's own request code, as Android would
        // return it.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.ask_again), ShadowToast.getTextOfLatestToast());
    }
}
