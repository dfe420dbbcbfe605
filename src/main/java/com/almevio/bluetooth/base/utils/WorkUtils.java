/*
 * Two unrelated helpers. The first tells whether a touch fell outside an input field, judged in
 * screen coordinates. The second turns a string into a lower-case hex MD5.
 */
package com.almevio.bluetooth.base.utils;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class WorkUtils {

    /**
     * True when v is an EditText and the event lies outside it on the screen.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (!(v instanceof EditText)) {
            return false;
        }
        // getLocationOnScreen and getRawX/getRawY are both screen coordinates, so they can be
        // compared directly. Example: a field at (100, 200) sized 300 by 60 spans y 200 to 260; a
        // touch at rawY 270 is outside, while one exactly on an edge counts as inside because the
        // tests are strict.
        int[] location = {0, 0};
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        return event.getRawX() < left || event.getRawX() > left + v.getWidth()
                || event.getRawY() < top || event.getRawY() > top + v.getHeight();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of s.
     */
    public static String getMd5(String s) {
        try {
            // A null s throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff stops sign extension, so the byte -1 gives "ff" and not "ffffffff",
                // and %02x pads 0x0a to "0a". The 16 digest bytes always give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this checked exception is wrapped as
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
