/*
 * Parses a server response envelope into JsonPojo with fastjson and reports the outcome through an
 * OnServerListener callback instead of a return value. Each method parses the envelope first. If
 * the success flag is set, it converts the result and calls onSuccess. If the flag is false, it
 * passes the envelope's error to onError. If parsing yields null, it reports a fixed failure
 * message. All three methods return null.
 */
package com.almevio.bluetooth.base.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.almevio.bluetooth.base.interfaces.OnServerListener;
import com.almevio.bluetooth.base.pojo.JsonPojo;

import java.util.List;

/**
 * JSON解析
 */
public class JsonUtils<T> {

    public static <T> T jsonObject(String response, Class<T> clazz, OnServerListener<T> onServerListener) {
        // T is an unbound type variable here, so the result field cannot be typed as clazz, and it
        // is converted a second time below from its string form.
        JsonPojo<T> json = JSON.parseObject(response, new TypeReference<JsonPojo<T>>() {
        });
        if (json != null && json.isSuccess()) {
            if (json.getResult() != null) {
                T content = JSON.parseObject(json.getResult().toString(), clazz);
                // A missing result still counts as success, so listeners must accept a null
                // argument.
                onServerListener.onSuccess(content);
            } else {
                onServerListener.onSuccess(null);
            }
        } else if (json != null && !json.isSuccess()) {
            onServerListener.onError(json.getError());
        } else {
            onServerListener.onError("操作失败");
        }
        return null;
    }

    /**
     * clazz is the element type, and the result is expected to hold a JSON array.
     */
    public static <T> T jsonArray(String response, Class<T> clazz, OnServerListener<List<T>> onServerListener) {
        JsonPojo<T> json = JSON.parseObject(response, new TypeReference<JsonPojo<T>>() {
        });
        if (json != null && json.isSuccess()) {
            if (json.getResult() != null) {
                List<T> content = JSON.parseArray(json.getResult().toString(), clazz);
                onServerListener.onSuccess(content);
            } else {
                onServerListener.onSuccess(null);
            }
        } else if (json != null && !json.isSuccess()) {
            onServerListener.onError(json.getError());
        } else {
            onServerListener.onError("操作失败");
        }
        return null;
    }

    public static <T> T jsonSimple(String response, OnServerListener<T> onServerListener) {
        JsonPojo<T> json = JSON.parseObject(response, new TypeReference<JsonPojo<T>>() {
        });
        if (json != null && json.isSuccess()) {
            // The result is passed on unconverted, so its runtime type is whatever fastjson
            // produced for the field.
            onServerListener.onSuccess(json.getResult());
        } else if (json != null && !json.isSuccess()) {
            onServerListener.onError(json.getError());
        } else {
            onServerListener.onError("操作失败");
        }
        return null;
    }

}
