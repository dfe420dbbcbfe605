/*
 * Reads the current display metrics of the application's resources each time it is called, with no
 * cached value.
 */
package com.almevio.bluetooth.base.utils;

import com.almevio.bluetooth.base.App;

public class ScreenUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        return App.instance().getResources().getDisplayMetrics().widthPixels;
    }
}
