/*
 * Exercises the RealmHelp device store keyed by MAC: it saves two devices, updates one, reads them
 * back, then deletes by MAC, including a MAC that was never stored.
 */
package com.almevio.bluetooth;

import static com.almevio.bluetooth.AppTestBase.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.almevio.bluetooth.application.pojo.DeviceBean;
import com.almevio.bluetooth.base.utils.RealmHelp;

import io.realm.Realm;

import org.junit.Test;

import java.util.List;

public class RealmHelpTest {

    @Test
    public void savesUpdatesFindsAndDeletesByMac() {
        Realm.init(null);
        RealmHelp help = RealmHelp.instance();
        save("A", "a", null);
        save("B", "b", null);
        DeviceBean linked = help.getDeviceByMac("A");
        linked.setRemark("remark");
        linked.setLinked(true);
        // updateOrSaveDevice replaces the stored A. The remark is kept, but the linked flag is not
        // stored.
        help.updateOrSaveDevice(linked);
        List<DeviceBean> all = help.getAllDevice();
        assertEquals(2, all.size());
        // A is at index 0 of the list here.
        assertEquals("remark", all.get(0).getRemark());
        assertFalse("@Ignore isLinked is not kept", all.get(0).isLinked());
        assertEquals("b", help.getDeviceByMac("B").getName());
        assertNull(help.getDeviceByMac("C"));

        // Deleting a MAC that is not stored neither fails nor changes the count.
        help.deleteDeviceByMac("C");
        help.deleteDeviceByMac("A");
        assertNull(help.getDeviceByMac("A"));
        assertEquals(1, help.getAllDevice().size());
    }
}
