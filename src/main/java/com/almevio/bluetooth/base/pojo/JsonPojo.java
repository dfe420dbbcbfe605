/*
 * Plain bean for one server reply, in which T is the type of result. Fields that are not set keep
 * Java defaults: success false, result and error null.
 */
package com.almevio.bluetooth.base.pojo;

/**
 * The server's envelope {"success": ..., "result": ..., "error": ...}, as JsonUtils reads it.
 */
public class JsonPojo<T> {

    private boolean success;

    private T result;

    private String error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
