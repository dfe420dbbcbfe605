/*
 * Stand-in for OkGo's StringCallback (see OkGo.java): the answer as text.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public abstract void onError(Response<String> response);
}
