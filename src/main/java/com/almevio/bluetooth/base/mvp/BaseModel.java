/*
 * Model base that gives subclasses the shared HttpUtils singleton as httpUtils.
 */
package com.almevio.bluetooth.base.mvp;

import com.almevio.bluetooth.base.http.HttpUtils;

public class BaseModel {
    protected HttpUtils httpUtils;

    public BaseModel(){
        httpUtils= HttpUtils.instance();
    }
}
