/*
 * Turns a parameter map into an OkGo GET or POST request and routes the outcome to two listeners.
 * A response body goes to OnRequestListener.onSucess, while transport errors, a POST body that
 * does not look like a JSON object, and unsupported methods go to OnServerListener.onFail. The map
 * is read completely while the request is built, before execute is called, so the caller may clear
 * it afterwards. Success and error arrive later through OkGo's StringCallback.
 */
package com.almevio.bluetooth.base.http;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.almevio.bluetooth.base.interfaces.OnRequestListener;
import com.almevio.bluetooth.base.interfaces.OnServerListener;
import com.almevio.bluetooth.base.utils.L;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Okgo {

    public void getRequest(HTTP http, String url, Map<String, Object> parameter, final OnRequestListener onRequestListener, final OnServerListener serverListener) {
        if (http == HTTP.POST) {
            PostRequest<String> post = OkGo.<String>post(url);
            Set<String> strings = parameter.keySet();
            Iterator<String> iterator = strings.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = parameter.get(key);
                // A null value, such as an IMEI that could not be read, is logged and left out
                // instead of being sent.
                if (value == null) {
                    L.showE(key + "===>这货的值竟然是null");
                    continue;
                }
                if (value instanceof String) {
                    post.params(key, (String) value);
                } else if (value instanceof Integer) {
                    post.params(key, (Integer) value);
                } else if (value instanceof Long) {
                    post.params(key, (Long) value);
                } else if (value instanceof Float) {
                    post.params(key, (Float) value);
                } else if (value instanceof Double) {
                    post.params(key, (Double) value);
                } else if (value instanceof Boolean) {
                    post.params(key, (Boolean) value);
                } else {
                    post.params(key, (File) value);
                }
            }
            post.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    String string = response.body();
                    // The body counts as JSON only if it starts with { and ends with }, so a JSON
                    // array or a body with surrounding whitespace is reported through onFail.
                    if(string.startsWith("{") && string.endsWith("}")){
                        onRequestListener.onSucess(string);
                    }else{
                        L.showE("==================这货不是json格式===================");
                        serverListener.onFail("这货不是json格式");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // The exception's message is both logged and passed to onFail, and it is the
                    // only error detail the listener receives.
                    L.showD(response.getException().getMessage());
                    serverListener.onFail(response.getException().getMessage());
                }
            });
        }


        if (http == HTTP.GET) {
            GetRequest<String> get = OkGo.<String>get(url);
            Set<String> strings = parameter.keySet();
            Iterator<String> iterator = strings.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A null value matches no instanceof test and is skipped without a log; File
                // values are also skipped, because GET has no file branch.
                Object value = parameter.get(key);
                if (value instanceof String) {
                    get.params(key, (String) value);
                } else if (value instanceof Integer) {
                    get.params(key, (Integer) value);
                } else if (value instanceof Long) {
                    get.params(key, (Long) value);
                } else if (value instanceof Float) {
                    get.params(key, (Float) value);
                } else if (value instanceof Double) {
                    get.params(key, (Double) value);
                } else if (value instanceof Boolean) {
                    get.params(key, (Boolean) value);
                }
            }
            get.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // Unlike POST, the GET body is passed on without the JSON shape check.
                    onRequestListener.onSucess(response.body());
                }

                @Override
                public void onError(Response<String> response) {
                    L.showD(response.getException().getMessage());
                    serverListener.onFail(response.getException().getMessage());
                }
            });
        }

        // Only GET and POST are sent; any other method is reported as a failure.
        if (http != HTTP.GET && http != HTTP.POST) {
            serverListener.onFail(http + "请求方式不支持");
        }
    }


}
