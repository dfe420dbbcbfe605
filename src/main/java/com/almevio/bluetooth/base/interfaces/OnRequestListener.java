/*
 * Receives the raw response body string from Okgo after a successful request.
 */
package com.almevio.bluetooth.base.interfaces;

public interface OnRequestListener {

    /**
     * 获取到服务器返回的信息
     *
     * @param jsoncontent
     */
   void onSucess(String jsoncontent);
}
