/*
 * Stand-in for MultipleStatusView (com.classic, not served): shows its content, or instead a
 * view that names the state (empty, error, no network).
 */
package com.classic.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MultipleStatusView extends FrameLayout {

    private TextView statusView;

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        show(null);
    }

    public void showEmpty() {
        show("暂无数据");
    }

    public void showError() {
        show("加载失败");
    }

    public void showNoNetwork() {
        show("网络不可用");
    }

    /**
     * A null status shows the content and hides the status view; any other hides the content.
     */
    private void show(String status) {
        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setGravity(Gravity.CENTER);
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        statusView.setText(status);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean visible = (child == statusView) == (status != null);
            child.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
