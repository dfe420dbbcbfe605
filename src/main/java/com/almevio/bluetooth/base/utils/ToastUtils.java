/*
 * Uses the application context, so it can be called without an activity, but like any Toast it
 * must be called on a thread with a Looper.
 */
package com.almevio.bluetooth.base.utils;

import android.widget.Toast;

import com.almevio.bluetooth.base.App;

public class ToastUtils {

    public static void showShort(String msg) {
        Toast.makeText(App.instance(), msg, Toast.LENGTH_SHORT).show();
    }
}
