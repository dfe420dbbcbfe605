/*
 * Okgo reports every failure through onFail and never calls the other two methods.
 */
package com.almevio.bluetooth.base.interfaces;

public interface OnServerListener<T> {

    void onSuccess(T response);

    void onError(String msg);

    void onFail(String msg);
}
