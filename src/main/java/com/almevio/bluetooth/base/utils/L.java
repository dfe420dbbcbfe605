/*
 * Thin wrappers over android.util.Log that write every message under the one tag below.
 */
package com.almevio.bluetooth.base.utils;

import android.util.Log;

/**
 * 日志
 */
public class L {

    private static final String TAG = "bluetooth";

    public static void showD(String msg) {
        Log.d(TAG, msg);
    }

    public static void showE(String msg) {
        Log.e(TAG, msg);
    }
}
