/*
 * Reads the app's version code and version name from PackageManager, and a device id that is
 * stored in SPUtils after the first non-empty read. When a lookup fails, the result is 0, an empty
 * string or null.
 */
package com.almevio.bluetooth.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.almevio.bluetooth.base.App;

public class AppUtils {

    /**
     * Any exception leaves the result at 0, and HttpUtils then sends 0 as appVersion.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageManager manager = App.instance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(App.instance().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    public static String getVersionName() {
        // Stays empty if the package name is not found.
        String versionName = "";
        PackageManager manager = App.instance().getPackageManager();
        try {
            PackageInfo packageInfo = manager.getPackageInfo(App.instance().getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    public static String getIMEI() {
        String deviceId;
        // A stored non-empty value is used first, so the telephony lookup runs only until one read
        // succeeds.
        String imei = SPUtils.getString(Constant.IMEI, "");
        if (TextUtils.isEmpty(imei)) {
            TelephonyManager tm = (TelephonyManager) App.instance().getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = null;
            if (tm != null) {
                try {
                    // getDeviceId can throw, for example when phone-state permission is missing;
                    // the error is logged and deviceId stays null.
                    deviceId = tm.getDeviceId();
                } catch (Exception ex) {
                    L.showE(ex.getMessage().toString());
                }
            }
            // Only non-empty ids are stored, so a null or empty result is returned as is and the
            // lookup is tried again on the next call.
            if (!TextUtils.isEmpty(deviceId)) {
                SPUtils.setString(Constant.IMEI, deviceId);
            }
        } else {
            deviceId = imei;
        }
        return deviceId;
    }
}
