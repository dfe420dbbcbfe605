/*
 * Shows the usage-guide screen; its only setup is giving the bound toolbar its title through
 * BaseActivity's setTitle.
 */
package com.almevio.bluetooth.application.activity;

import android.widget.RelativeLayout;

import butterknife.BindView;

import com.almevio.bluetooth.R;
import com.almevio.bluetooth.base.activity.BaseActivity;

public class GuideActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    RelativeLayout toolbar;

    @Override
    public int getLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    public void initView() {
        setTitle(toolbar,"宝贝使用说明");
    }


}
