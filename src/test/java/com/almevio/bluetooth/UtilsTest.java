/*
 * Covers small helpers under Robolectric: SPUtils preference round-trips, the version and device
 * id lookup in AppUtils, square image loading by GlideUtils and the drawing of DashLineView. The
 * Glide test serves images from a MockWebServer. It polls the main looper until the view's bitmap
 * differs from the grey placeholder.
 */
package com.almevio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.almevio.bluetooth.base.utils.AppUtils;
import com.almevio.bluetooth.base.utils.Constant;
import com.almevio.bluetooth.base.utils.GlideUtils;
import com.almevio.bluetooth.base.utils.SPUtils;
import com.almevio.bluetooth.base.view.DashLineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void prefsKeepEachTypeUntilCleared() {
        SPUtils.setBoolen("b", true);
        SPUtils.setInt("i", 7);
        // 1L << 40 is beyond int range, so the value really round-trips as a long.
        SPUtils.setLong("l", 1L << 40);
        SPUtils.setFloat("f", 1.5f);
        SPUtils.setString("s", "宝贝");
        assertTrue(SPUtils.getBoolean("b", false));
        assertEquals(7, SPUtils.getInt("i", 0));
        assertEquals(1L << 40, SPUtils.getLong("l", 0));
        assertEquals(1.5f, SPUtils.getFloat("f", 0), 0);
        assertEquals("宝贝", SPUtils.getString("s", ""));
        // clear removes every key, so the default comes back.
        SPUtils.clear();
        assertEquals("none", SPUtils.getString("s", "none"));
    }

    @Test
    public void versionAndImei() {
        assertEquals(1, AppUtils.getVersionCode());
        assertEquals("1.0", AppUtils.getVersionName());
        // Without the phone permission or a device id, getIMEI gives null.
        assertNull("no device id yet", AppUtils.getIMEI());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", AppUtils.getIMEI());
        // An id found through telephony is also stored under Constant.IMEI.
        assertEquals("860000000000001", SPUtils.getString(Constant.IMEI, ""));
        // From then on, a stored id wins over the telephony one.
        SPUtils.setString(Constant.IMEI, "stored");
        assertEquals("stored", AppUtils.getIMEI());
    }

    /** The image's top-left pixel once Glide has put it in the view. */
    int loaded(ImageView view) throws InterruptedException {
        // Polls up to 1000 times, 10 ms apart. Grey 0xBDBDBD is the placeholder colour, so any
        // other top-left pixel means the real image arrived; if none arrives, grey is returned.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) != Color.rgb(0xBD, 0xBD, 0xBD)) {
                return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
            }
            Thread.sleep(10);
        }
        return Color.rgb(0xBD, 0xBD, 0xBD);
    }

    @Test
    public void glideShowsThePlaceholderThenTheImageOrTheError() throws Exception {
        // An 8×8 red PNG is served first and a 404 second, matching the order of the two loads.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.enqueue(new MockResponse().setResponseCode(404));

        ImageView view = new ImageView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // The view gets a 16×16 size so Glide has a target size to load for.
        view.layout(0, 0, 16, 16);
        GlideUtils.loadSquare(view.getContext(), server.url("/a.png").toString(), view);
        // The placeholder is set at once, before any network reply.
        assertEquals(Color.rgb(0xBD, 0xBD, 0xBD), ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(Color.RED, loaded(view));

        GlideUtils.loadSquare(view.getContext(), server.url("/missing.png").toString(), view);
        // The 404 leaves grey in place, so loaded only ends after its full wait and returns grey.
        assertEquals(Color.rgb(0xBD, 0xBD, 0xBD), loaded(view));
        server.shutdown();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dashLineRunsAcrossTheMiddle() {
        // Native graphics mode makes the canvas hold real pixels that getPixel can read.
        DashLineView line = new DashLineView(app, Robolectric.buildAttributeSet().build());
        // A 100×20 view puts the middle row at y = 10.
        line.layout(0, 0, 100, 20);
        Bitmap bitmap = Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(bitmap));
        // The middle row carries the dash colour #CCCCCC, and a row away from it stays transparent
        // (0). Pixel 17 falls in the gap after the first 15 px dash, and pixel 25 lies in the next
        // dash.
        assertEquals(Color.parseColor("#CCCCCC"), bitmap.getPixel(5, 10));
        assertEquals(0, bitmap.getPixel(5, 2));
        assertEquals("gap after a 15 px dash", 0, bitmap.getPixel(17, 10));
        assertNotEquals(0, bitmap.getPixel(25, 10));
    }
}
