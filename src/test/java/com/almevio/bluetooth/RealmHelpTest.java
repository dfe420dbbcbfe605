package com.almevio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.almevio.bluetooth.application.pojo.DeviceBean;
import com.almevio.bluetooth.base.utils.RealmHelp;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class RealmHelpTest {

    RealmHelp help = RealmHelp.instance();

    @Before
    public void setUp() {
        Realm.init(null);
    }

    static DeviceBean bean(String mac, String name, String remark) {
        DeviceBean bean = new DeviceBean();
        bean.setMac(mac);
        bean.setName(name);
        bean.setRemark(remark);
        bean.setLinked(true);
        return bean;
    }

    @Test
    public void savesUpdatesFindsAndDeletesByMac() {
        help.updateOrSaveDevice(bean("A", "a", null));
        help.updateOrSaveDevice(bean("B", "b", null));
        help.updateOrSaveDevice(bean("A", "a", "remark"));
        List<DeviceBean> all = help.getAllDevice();
        assertEquals(2, all.size());
        assertEquals("A", all.get(0).getMac());
        assertEquals("remark", all.get(0).getRemark());
        assertFalse("@Ignore isLinked is not kept", all.get(0).isLinked());
        assertEquals("b", help.getDeviceByMac("B").getName());
        assertNull(help.getDeviceByMac("C"));

        help.deleteDeviceByMac("C");
        help.deleteDeviceByMac("A");
        assertNull(help.getDeviceByMac("A"));
        assertEquals(1, help.getAllDevice().size());
    }

    @Test
    public void handsOutCopies() {
        DeviceBean saved = bean("A", "a", null);
        help.updateOrSaveDevice(saved);
        saved.setName("changed");
        help.getAllDevice().get(0).setName("changed too");
        assertEquals("a", help.getDeviceByMac("A").getName());
    }
}
