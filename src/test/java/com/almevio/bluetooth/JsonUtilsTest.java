/*
 * Feeds JsonUtils the server's envelope, a success flag plus either a result or an error. A Heard
 * listener records which callback fired and with what value, so each case can be checked for the
 * object, array and plain forms.
 */
package com.almevio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.almevio.bluetooth.application.pojo.DeviceBean;
import com.almevio.bluetooth.base.interfaces.OnServerListener;
import com.almevio.bluetooth.base.utils.JsonUtils;

import org.junit.Test;

import java.util.List;

public class JsonUtilsTest {

    /** Records what the listener was told: the result, or "error: " and the message. */
    static class Heard<T> implements OnServerListener<T> {
        /**
         * Starts as "nothing" so a test can tell that no callback fired.
         */
        Object heard = "nothing";

        public void onSuccess(T response) {
            heard = response;
        }

        public void onError(String msg) {
            heard = "error: " + msg;
        }

        public void onFail(String msg) {
            heard = "fail: " + msg;
        }
    }

    @Test
    public void objectEnvelope() {
        Heard<DeviceBean> heard = new Heard<>();
        JsonUtils.jsonObject("{\"success\":true,\"result\":{\"mac\":\"A\",\"name\":\"toy\"}}", DeviceBean.class, heard);
        assertEquals("toy", ((DeviceBean) heard.heard).getName());
        // A success without a result yields onSuccess(null), not an error.
        JsonUtils.jsonObject("{\"success\":true}", DeviceBean.class, heard);
        assertNull(heard.heard);
        JsonUtils.jsonObject("{\"success\":false,\"error\":\"登录失效\"}", DeviceBean.class, heard);
        assertEquals("error: 登录失效", heard.heard);
        // Empty input goes to onError with the default message 操作失败.
        JsonUtils.jsonObject("", DeviceBean.class, heard);
        assertEquals("error: 操作失败", heard.heard);
    }

    @Test
    public void arrayEnvelope() {
        Heard<List<DeviceBean>> heard = new Heard<>();
        JsonUtils.jsonArray("{\"success\":true,\"result\":[{\"mac\":\"A\"},{\"mac\":\"B\"}]}", DeviceBean.class, heard);
        List<?> list = (List<?>) heard.heard;
        assertEquals("B", ((DeviceBean) list.get(1)).getMac());
        // A null result array also gives onSuccess(null).
        JsonUtils.jsonArray("{\"success\":true,\"result\":null}", DeviceBean.class, heard);
        assertNull(heard.heard);
        JsonUtils.jsonArray("{\"success\":false,\"error\":\"no\"}", DeviceBean.class, heard);
        assertEquals("error: no", heard.heard);
    }

    @Test
    public void simpleEnvelopeHandsOnTheResultAsParsed() {
        Heard<Object> heard = new Heard<>();
        // jsonSimple passes the result on as fastjson parsed it, here a JSONObject.
        JsonUtils.jsonSimple("{\"success\":true,\"result\":{\"count\":3}}", heard);
        assertEquals(3, ((JSONObject) heard.heard).getIntValue("count"));
        JsonUtils.jsonSimple("{\"success\":false,\"error\":\"no\"}", heard);
        assertEquals("error: no", heard.heard);
    }
}
