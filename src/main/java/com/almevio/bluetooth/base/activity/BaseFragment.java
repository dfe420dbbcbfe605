/*
 * Base for fragments whose subclasses give a layout ID and an initView. The view is inflated and
 * bound in onCreateView and unbound in onDestroyView, so bound fields are usable only between
 * those two calls. The loading methods pass through to the host, which must be a BaseActivity, or
 * the cast throws ClassCastException.
 */
package com.almevio.bluetooth.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * @describe 基础Fragment
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // As in BaseActivity: the layout is inflated and bound before initView runs.
        View view = inflater.inflate(getLayoutID(), container, false);
        // The Unbinder is kept because the bindings are released in onDestroyView, which can run
        // while the fragment itself lives on.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding resets the bound view fields, so they must not be used until onCreateView
        // binds them again.
        unbinder.unbind();
    }

    /**
     * @return 获取布局ID
     */
    public abstract int getLayoutID();

    /**
     * 抽象初始化view
     */
    public abstract void initView();

    /**
     * The loading dialog belongs to the hosting BaseActivity.
     */
    public void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }

    public void showLoading(String text) {
        ((BaseActivity) getActivity()).showLoading(text);
    }

    /**
     * Uses the same dialog the host activity shows, so a fragment and its activity cannot each
     * keep a separate loading dialog.
     */
    public void cancelLoading() {
        ((BaseActivity) getActivity()).cancelLoading();
    }
}
