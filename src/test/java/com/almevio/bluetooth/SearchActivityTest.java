/*
 * Opens SearchActivity from BlueActivity's search button and feeds its LE scan callback a fixed
 * set of devices. It checks the search list's rows and their add, cancel and rename buttons
 * against the Realm store. Results are handed back to BlueActivity with returnToBlue, so each test
 * can also check how the main screen reacts to a picked device or to a plain back press.
 */
package com.almevio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almevio.bluetooth.application.activity.SearchActivity;
import com.almevio.bluetooth.base.utils.RealmHelp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends AppTestBase {

    /**
     * C is reported twice by the scan to check that each device is listed only once.
     */
    static final String MAC_C = "CC:CC:CC:CC:CC:01";
    static final String MAC_D = "DD:DD:DD:DD:DD:02";

    Intent searchIntent;
    SearchActivity search;

    /** Opens the search from BlueActivity's button; the scan finds C (twice) and D. */
    void openSearch() {
        start();
        click(R.id.search_cv);
        searchIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        search = Robolectric.buildActivity(SearchActivity.class, searchIntent).setup().get();
        // The single scan callback the search registered receives C, D and C again, each with RSSI
        // -60 and an empty scan record.
        for (String mac : new String[]{MAC_C, MAC_D, MAC_C}) {
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            shadowOf(device).setName(mac.equals(MAC_C) ? "Cat" : "Dog");
            shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
        }
    }

    View button(int position, int id) {
        // Finds a view inside a row of the search list by its position.
        return row(search, position).findViewById(id);
    }

    String name(int position) {
        return ((TextView) button(position, R.id.name_tv)).getText().toString();
    }

    /** BlueActivity gets the search's result, as Android hands it back. */
    void returnToBlue() {
        // The result code and intent that SearchActivity set are passed unchanged to
        // BlueActivity's result handler.
        shadowOf(activity).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void scanListsEachDeviceOnceAndAnUnsavedRowAsksToAdd() {
        openSearch();
        // Three scan reports give two rows, with C listed once.
        assertEquals(2, ((RecyclerView) search.findViewById(R.id.device_rv)).getAdapter().getItemCount());
        assertEquals("Cat", name(0));
        assertEquals("Dog", name(1));
        // Unsaved rows show add and hide cancel.
        assertEquals(View.VISIBLE, button(1, R.id.add_btn).getVisibility());
        assertEquals(View.GONE, button(1, R.id.cancel_btn).getVisibility());
        // Tapping an unsaved row only shows a toast; the search stays open.
        button(1, R.id.item_layout).performClick();
        assertEquals("请先添加该宝贝!", ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
    }

    @Test
    public void addThenDeleteUpdateTheRows() {
        openSearch();
        button(0, R.id.add_btn).performClick();
        // Adding stores the device under its scanned name and swaps the add button for cancel and
        // rename.
        assertEquals("Cat", RealmHelp.instance().getDeviceByMac(MAC_C).getName());
        assertEquals(View.VISIBLE, button(0, R.id.cancel_btn).getVisibility());
        assertEquals(View.VISIBLE, button(0, R.id.rename_btn).getVisibility());
        assertEquals(View.GONE, button(0, R.id.add_btn).getVisibility());
        button(0, R.id.cancel_btn).performClick();
        // Cancel deletes the device again and brings add back.
        assertNull(RealmHelp.instance().getDeviceByMac(MAC_C));
        assertEquals(View.VISIBLE, button(0, R.id.add_btn).getVisibility());
    }

    @Test
    public void renameNeedsARemarkAndShowsIt() {
        openSearch();
        button(0, R.id.add_btn).performClick();
        button(0, R.id.rename_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty remark is refused with a toast, and the dialog stays open.
        dialog.findViewById(R.id.ok_layout).performClick();
        assertEquals("请输入备注名称", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.remark_et)).setText(" 小猫 ");
        // A remark padded with spaces closes the dialog, and the trimmed text is both shown and
        // stored.
        dialog.findViewById(R.id.ok_layout).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("小猫", name(0));
        assertEquals("小猫", RealmHelp.instance().getDeviceByMac(MAC_C).getRemark());
    }

    @Test
    public void tappingASavedRowReturnsItAndTheMainScreenConnects() {
        openSearch();
        button(1, R.id.add_btn).performClick();
        button(1, R.id.item_layout).performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The picked MAC travels back in EXTRA_DEVICE.
        assertEquals(MAC_D, shadowOf(search).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE));
        // Once BlueActivity receives it, the list includes Dog, one GATT connection to D is opened
        // and the connecting dialog shows.
        returnToBlue();
        assertTrue(screen().contains("Dog"));
        assertEquals(1, shadowOf(adapter.getRemoteDevice(MAC_D)).getBluetoothGatts().size());
        assertEquals("宝贝连接中...", BaseActivityTest.text(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void backReturnsOkWithoutDataAndTheMainScreenReloads() {
        openSearch();
        button(0, R.id.add_btn).performClick();
        search.onBackPressed();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // Back still returns RESULT_OK, but with no intent, so BlueActivity just reloads and shows
        // the device added during the search.
        assertNull(shadowOf(search).getResultIntent());
        returnToBlue();
        assertTrue(screen().contains("Cat"));
    }
}
