/*
 * Key names for the stored IMEI and access token, and the file name of the update APK.
 */
package com.almevio.bluetooth.base.utils;

public class Constant {
    public static final String KEY = "key";
    public static final String APK = "updata.apk";//新版本apk名字
    public static final String IMEI = "imei";
    public static final String ACCESS_TOKEN = "access_token";
}
