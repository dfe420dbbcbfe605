/*
 * A lazily created singleton that holds one Realm handle and finds, lists, saves and deletes
 * DeviceBean records matched on their "mac" field. Each data method reopens the default Realm when
 * the handle is missing or closed. Writes run in begin/commit transactions on that shared handle.
 */
package com.almevio.bluetooth.base.utils;

import com.almevio.bluetooth.application.pojo.DeviceBean;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

/**
 * Realm
 */
public class RealmHelp {

    private static RealmHelp realmHelp;

    private RealmHelp() {
    }

    public static RealmHelp instance() {
        if (realmHelp == null) {
            synchronized (RealmHelp.class) {
                if (realmHelp == null) {
                    realmHelp = new RealmHelp();
                }
            }
        }
        return realmHelp;
    }

    private Realm realm;

    public Realm getRealm(){
        initRealm();
        return realm;
    }

    private void initRealm() {
        if (realm == null || realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

    public DeviceBean getDeviceByMac(String mac) {
        initRealm();
        // Returns a managed object tied to the shared handle, or null if no record matches.
        return realm.where(DeviceBean.class).equalTo("mac", mac).findFirst();
    }

    public List<DeviceBean> getAllDevice() {
        initRealm();
        RealmResults<DeviceBean> realmResult = realm.where(DeviceBean.class).findAll();
        // copyFromRealm detaches the results, so the list stays readable after the realm closes.
        return realm.copyFromRealm(realmResult);
    }

    public void updateOrSaveDevice(DeviceBean deviceBean) {
        initRealm();
        realm.beginTransaction();
        // Inserts the record, or overwrites the stored one with the same primary key.
        realm.copyToRealmOrUpdate(deviceBean);
        realm.commitTransaction();
    }

    public void deleteDeviceByMac(String mac) {
        initRealm();
        realm.beginTransaction();
        DeviceBean deviceBean = realm.where(DeviceBean.class).equalTo("mac", mac).findFirst();
        if (deviceBean != null) {
            deviceBean.deleteFromRealm();
        }
        // The commit runs even when no record matched, which closes an empty transaction.
        realm.commitTransaction();
    }

}
