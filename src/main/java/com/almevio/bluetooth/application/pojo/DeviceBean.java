/*
 * Realm model for one known Bluetooth device, keyed by its MAC address. It stores the Bluetooth
 * name and a user remark, and keeps a connection flag in memory only.
 */
package com.almevio.bluetooth.application.pojo;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * @describe 设备bean类
 */
public class DeviceBean extends RealmObject {

    @PrimaryKey
    @Required
    private String mac;

    private String name; //蓝牙名称

    private String remark; //设备备注名称

    @Ignore
    private boolean isLinked;

    public boolean isLinked() {
        return isLinked;
    }

    public void setLinked(boolean linked) {
        isLinked = linked;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
