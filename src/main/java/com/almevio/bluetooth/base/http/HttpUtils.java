/*
 * Builds and sends signed requests through one shared instance: callers add values with
 * setParameter into a single map, then call getRequest, which adds the common fields, hands the
 * map to Okgo and clears it. Because the map is shared and is cleared only after a send, values
 * that one caller set but has not yet sent go out with the next request from any caller.
 */
package com.almevio.bluetooth.base.http;

import com.lzy.okgo.OkGo;
import com.almevio.bluetooth.base.interfaces.OnRequestListener;
import com.almevio.bluetooth.base.interfaces.OnServerListener;
import com.almevio.bluetooth.base.utils.AppUtils;
import com.almevio.bluetooth.base.utils.Constant;
import com.almevio.bluetooth.base.utils.DateUtils;
import com.almevio.bluetooth.base.utils.SPUtils;
import com.almevio.bluetooth.base.utils.WorkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {

    private static HttpUtils httpUtils;

    private String secretKey = "YOUR_SECRET_KEY";
    private String appKey = "YOUR_APP_KEY";

    public static HttpUtils instance() {
        if (httpUtils == null) {
            // The second null check inside the lock keeps two racing first calls from each
            // creating an instance.
            synchronized (HttpUtils.class) {
                if (httpUtils == null) {
                    httpUtils = new HttpUtils();
                }
            }
        }
        return httpUtils;
    }

    private HttpUtils() {
    }

    /**
     * Holds boxed String, Integer, Long, Float, Double, Boolean or File values; setting a key
     * again keeps only the last value.
     */
    private Map<String, Object> parameter = new HashMap<>();

    public void setParameter(String key, String value) {
        parameter.put(key, value);
    }

    public void setParameter(String key, int value) {
        parameter.put(key, value);
    }

    public void setParameter(String key, long value) {
        parameter.put(key, value);
    }

    public void setParameter(String key, float value) {
        parameter.put(key, value);
    }

    public void setParameter(String key, double value) {
        parameter.put(key, value);
    }

    public void setParameter(String key, boolean value) {
        parameter.put(key, value);
    }

    public void setParameter(String key, File value) {
        parameter.put(key, value);
    }

    public void clearParameter() {
        parameter.clear();
    }


    /**
     * 请求方式 默认post
     *
     * @param url
     * @param serverListener
     * @param onRequestListener
     */
    public void getRequest(String url, final OnServerListener serverListener, final OnRequestListener onRequestListener) {

        // Common fields are added last, so they overwrite any caller value under the same keys,
        // such as token.
        setCommonParameter();
        Okgo okgo = new Okgo();
        okgo.getRequest(HTTP.POST, url, parameter, onRequestListener, serverListener);
        // Okgo reads every entry into the request before returning, so clearing here leaves the
        // queued request intact.
        clearParameter();
    }

    /**
     * 请求方式
     *
     * @param http              请求方式
     * @param url
     * @param serverListener
     * @param onRequestListener
     */
    public void getRequest(HTTP http, String url, final OnServerListener serverListener, final OnRequestListener onRequestListener) {

        setCommonParameter();
        Okgo okgo = new Okgo();
        okgo.getRequest(http, url, parameter, onRequestListener, serverListener);
        clearParameter();
    }


    private void setCommonParameter() {
        String stamps = DateUtils.getCurrentStamps() + "";
        parameter.put("app_key", appKey);
        parameter.put("timestamp", stamps);
        // The signed string is secret, app key, secret, timestamp and secret joined in that order;
        // the WorkUtils.getMd5 result is upper-cased and sent as sign together with the same
        // timestamp.
        String s = secretKey + appKey + secretKey + stamps + secretKey;
        String sign = WorkUtils.getMd5(s);
        sign = sign.toUpperCase();
        parameter.put("sign", sign);
        // appVersion is 0 when the package lookup fails, and imei may be null, in which case Okgo
        // leaves that key out.
        parameter.put("appVersion", AppUtils.getVersionCode()+"");
        parameter.put("imei", AppUtils.getIMEI());
        parameter.put("token", SPUtils.getString(Constant.ACCESS_TOKEN, ""));
    }

    public void cancelAll() {
        // Goes through the OkGo singleton, so it reaches requests made by any code that uses OkGo,
        // not only those sent from here.
        OkGo.getInstance().cancelAll();
    }
}
