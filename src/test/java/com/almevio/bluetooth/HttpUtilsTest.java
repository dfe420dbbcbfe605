/*
 * Runs HttpUtils against a local MockWebServer. The request helper enqueues one reply, sends a
 * POST or a GET through the matching getRequest overload, and pumps the main looper until a
 * listener records an answer. The tests then read back the recorded request to check the caller's
 * parameters and the signed common parameters. They also check that non-JSON replies, HTTP errors
 * and connection failures reach onFail.
 */
package com.almevio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.almevio.bluetooth.base.http.HTTP;
import com.almevio.bluetooth.base.http.HttpUtils;
import com.almevio.bluetooth.base.interfaces.OnRequestListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    MockWebServer server = new MockWebServer();
    /**
     * The answer to the latest request: either the body, or "fail: " followed by the message. It
     * stays null until a listener fires.
     */
    String heard;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Sends one request through HttpUtils and waits on the main looper for its answer. */
    String request(HTTP http, MockResponse answer) throws Exception {
        server.enqueue(answer);
        heard = null;
        // Only onFail is overridden, and it writes into the test's field rather than into the
        // Heard's own field.
        JsonUtilsTest.Heard<String> failed = new JsonUtilsTest.Heard<String>() {
            @Override
            public void onFail(String msg) {
                HttpUtilsTest.this.heard = "fail: " + msg;
            }
        };
        OnRequestListener succeeded = new OnRequestListener() {
            @Override
            public void onSucess(String jsoncontent) {
                heard = jsoncontent;
            }
        };
        String url = server.url("/api").toString();
        // The overload without an HTTP argument is the one that sends POST, as the first test
        // checks.
        if (http == HTTP.POST) HttpUtils.instance().getRequest(url, failed, succeeded);
        else HttpUtils.instance().getRequest(http, url, failed, succeeded);
        // Polls up to 1000 times, 10 ms apart, for about 10 s in all. Idling the main looper runs
        // the callbacks posted there, and if nothing arrives the result is null.
        for (int i = 0; heard == null && i < 1000; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return heard;
    }

    static String md5(String s) throws Exception {
        // Returns uppercase MD5 hex; %032X restores the leading zeros that BigInteger drops.
        return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
    }

    @Test
    public void postAndGetSendCallerAndSignedCommonParameters() throws Exception {
        HttpUtils.instance().setParameter("page", 2);
        assertEquals("{\"ok\":1}", request(HTTP.POST, new MockResponse().setBody("{\"ok\":1}")));
        RecordedRequest sent = server.takeRequest();
        assertEquals("POST", sent.getMethod());
        // The form body is posed as a query string, so HttpUrl decodes its pairs.
        HttpUrl form = HttpUrl.get("http://x/?" + sent.getBody().readUtf8());
        assertEquals("2", form.queryParameter("page"));
        assertEquals("YOUR_APP_KEY", form.queryParameter("app_key"));
        // The sign is the uppercase MD5 of secret, app key, secret, the sent timestamp and secret
        // again. The test rebuilds it from the timestamp it actually received.
        assertEquals(md5("YOUR_SECRET_KEYYOUR_APP_KEYYOUR_SECRET_KEY" + form.queryParameter("timestamp") + "YOUR_SECRET_KEY"),
                form.queryParameter("sign"));
        assertEquals("1", form.queryParameter("appVersion"));
        // token is sent empty, and imei is left out because this device has no id.
        assertEquals("", form.queryParameter("token"));
        assertFalse("no imei on this device", form.queryParameterNames().contains("imei"));

        // GET: any body passes, the parameters go in the query, and the map was emptied
        HttpUtils.instance().setParameter("q", "宝贝");
        assertEquals("[1]", request(HTTP.GET, new MockResponse().setBody("[1]")));
        HttpUrl query = server.takeRequest().getRequestUrl();
        assertEquals("宝贝", query.queryParameter("q"));
        assertEquals("YOUR_APP_KEY", query.queryParameter("app_key"));
        assertFalse(query.queryParameterNames().contains("page"));
    }

    @Test
    public void notJsonOrFailedCallsReachOnFail() throws Exception {
        // POST rejects with the not-JSON message the same "[1]" body that a GET accepts in the
        // test above.
        assertEquals("fail: 这货不是json格式", request(HTTP.POST, new MockResponse().setBody("[1]")));
        assertTrue(request(HTTP.POST, new MockResponse().setResponseCode(500)).startsWith("fail: HTTP 500"));
        // With the server down, the GET fails to connect, and that message still goes to onFail.
        server.shutdown();
        assertTrue(request(HTTP.GET, new MockResponse()).startsWith("fail: "));
    }
}
