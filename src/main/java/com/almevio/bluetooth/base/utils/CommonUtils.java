/*
 * Looks resources up through App.instance(), so callers need no Context; they work only after
 * App.onCreate has set the instance.
 */
package com.almevio.bluetooth.base.utils;

import android.support.v4.content.ContextCompat;

import com.almevio.bluetooth.base.App;

/**
 * Resources of the running application.
 */
public class CommonUtils {

    public static String getString(int resId) {
        return App.instance().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(App.instance(), resId);
    }
}
