/*
 * Calls a presenter makes on its view for progress dialogs, toasts, errors, and the empty, offline
 * or content states.
 */
package com.almevio.bluetooth.base.mvp;

public interface BaseView {
    void showDialog();

    void showDialog(String msg);

    void hideDialog();

    void hideDialog(String msg);

    void showToast(String msg);

    void showError(String msg);

    void showNoNetwork();

    void showEmpty();

    void showContent();
}
