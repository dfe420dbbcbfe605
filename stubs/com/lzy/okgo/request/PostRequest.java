/*
 * Stand-in for OkGo's POST request (see OkGo.java): a form body, or a multipart body when a
 * parameter is a File.
 */
package com.lzy.okgo.request;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request build() {
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasFile = false;
        for (Map.Entry<String, Object> param : params.entrySet()) {
            Object value = param.getValue();
            if (value instanceof File) {
                hasFile = true;
                File file = (File) value;
                // Every file part is sent as application/octet-stream, whereas OkGo guesses a
                // file's content type from its name.
                multipart.addFormDataPart(param.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else {
                form.add(param.getKey(), String.valueOf(value));
                multipart.addFormDataPart(param.getKey(), String.valueOf(value));
            }
        }
        RequestBody body = hasFile ? multipart.build() : form.build();
        return new okhttp3.Request.Builder().url(url).post(body).build();
    }
}
