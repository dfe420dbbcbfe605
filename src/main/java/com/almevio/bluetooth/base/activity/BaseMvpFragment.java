/*
 * Abstract fragment that creates its presenter before the base view is built. It maps BaseView
 * calls onto the inherited loading dialog, on toasts, and on a MultipleStatusView the subclass
 * supplies.
 */
package com.almevio.bluetooth.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.classic.common.MultipleStatusView;
import com.almevio.bluetooth.base.mvp.BasePresenter;
import com.almevio.bluetooth.base.mvp.BaseView;
import com.almevio.bluetooth.base.utils.ToastUtils;

/**
 * @describe Mvp基础Fragment
 */
public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseFragment implements BaseView {

    /**
     * Assigned in onCreateView, so it is null before that callback runs.
     */
    protected P presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Created before super.onCreateView, so the presenter already exists while the base class
        // builds the view.
        presenter = createPresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns null by default. Subclasses that use showContent, showEmpty, showError or
     * showNoNetwork must override it, because those methods call it without a null check.
     */
    protected MultipleStatusView getMultipleStatusView() {
        return null;
    }

    /**
     * 创建Presenter
     */
    public abstract P createPresenter();

    @Override
    public void showToast(String msg) {
        // Null or empty messages are dropped.
        if (!TextUtils.isEmpty(msg))
            ToastUtils.showShort(msg);
    }

    @Override
    public void showDialog() {
        showLoading();
    }

    @Override
    public void showDialog(String msg) {
        showLoading(msg);
    }

    @Override
    public void hideDialog() {
        cancelLoading();
    }

    @Override
    public void hideDialog(String msg) {
        cancelLoading();
        // Unlike showToast, this shows the message with no empty check.
        ToastUtils.showShort(msg);
    }

    @Override
    public void showContent() {
        getMultipleStatusView().showContent();
    }

    @Override
    public void showEmpty() {
        getMultipleStatusView().showEmpty();
    }

    @Override
    public void showError(String msg) {
        // The toast appears only for non-empty text, but the error state is shown either way.
        if (!TextUtils.isEmpty(msg))
            ToastUtils.showShort(msg);
        getMultipleStatusView().showError();
    }

    @Override
    public void showNoNetwork() {
        getMultipleStatusView().showNoNetwork();
    }
}
