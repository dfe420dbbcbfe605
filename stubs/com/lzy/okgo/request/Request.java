/*
 * Stand-in for OkGo's request base (see OkGo.java): collects the parameters, sends the request
 * through OkHttp and hands the answer to the callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

public abstract class Request<T> {

    protected final String url;
    protected final Map<String, Object> params = new LinkedHashMap<>();

    Request(String url) {
        this.url = url;
    }

    /**
     * A String, a number, a boolean, or (for a POST) a File sent as a multipart part.
     */
    public Request<T> params(String key, Object value) {
        params.put(key, value);
        return this;
    }

    protected abstract okhttp3.Request build();

    /**
     * A failed call or an answer outside 2xx goes to onError with its exception.
     */
    public void execute(final StringCallback callback) {
        OkGo.getInstance().getOkHttpClient().newCall(build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<String>error(e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    deliver(callback, Response.success(body));
                } else {
                    deliver(callback, Response.<String>error(new IOException("HTTP " + response.code() + " " + response.message())));
                }
            }
        });
    }

    private static void deliver(final StringCallback callback, final Response<String> response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
