/*
 * Abstract base Activity that fixes the order of screen setup and supplies shared UI helpers.
 * onCreate runs baiduInit, sets the layout from getLayoutID, binds ButterKnife, styles the status
 * bar, then calls setView and initView, and last resizes a placeholder on notched screens. The
 * activity registers with the default EventBus in onStart and unregisters in onDestroy, forwarding
 * MessageEvent posts to the onEvent hook. It also keeps one reusable loading dialog, sends back
 * presses and toolbar return taps through onLeftAction, hides the keyboard on touches outside the
 * focused input, and offers a double-click guard.
 */
package com.almevio.bluetooth.base.activity;

import android.os.Bundle;
import android.os.SystemProperties;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.almevio.bluetooth.R;
import com.almevio.bluetooth.base.dialog.LoadingDialog;
import com.almevio.bluetooth.base.pojo.MessageEvent;
import com.almevio.bluetooth.base.utils.ScreenUtils;
import com.almevio.bluetooth.base.utils.SoftKeyboardUtils;
import com.almevio.bluetooth.base.utils.WorkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 基础Activity
 */
public abstract class BaseActivity extends PermissionActivity {

    /**
     * Created lazily by setDialog and cleared by cancelLoading, so at most one loading dialog
     * exists per activity.
     */
    private LoadingDialog loadDialog = null;
    /**
     * 防止用户反复点击，最少延迟2s后响应第二次点击
     */
    private long MIN_DELAY_TIME = 2000;

    //记录用户上次点击的时间
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baiduInit();
        // ButterKnife.bind needs the content view already set, and setView and initView run after
        // binding so injected fields are non-null there.
        setContentView(getLayoutID());
        ButterKnife.bind(this);
        setStatusBar();
        setView();
        initView();
        fitMIUI();
    }

    /**
     * 抽象初始化view
     */
    public abstract void initView();

    /**
     * @return 获取布局ID
     */
    public abstract int getLayoutID();

    protected void setView() {
    }

    protected void baiduInit() {
    }

    protected void setStatusBar() {
        // Default status-bar style; subclasses can override setStatusBar.
        StatusBarUtil.setTransparentForImageView(this, null);
    }

    /**
     * EventBus处理事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // ThreadMode.MAIN delivers on the main thread, so onEvent overrides may touch views
        // directly.
        onEvent(messageEvent);
    }

    /**
     * Empty by default; subclasses override it to react to posted events.
     */
    protected void onEvent(MessageEvent messageEvent) {

    }

    /**
     * 显示加载框
     */
    public void showLoading() {
        setDialog(getResources().getString(R.string.loading));
    }

    /**
     * 显示加载框
     */
    public void showLoading(String text) {
        setDialog(text);
    }

    /**
     * 设置加载框样式
     */
    private void setDialog(String text) {
        // A second showLoading reuses the existing dialog and only changes its text, so dialogs do
        // not stack.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(this, text);
        } else {
            loadDialog.setText(text);
        }
        loadDialog.getWindow().setDimAmount(0.4f); //灰度范围 0-1
        loadDialog.show();
        // Width is set to half the screen after show(), e.g. 540 px on a 1080-px-wide screen, and
        // height wraps the content.
        WindowManager.LayoutParams params = loadDialog.getWindow().getAttributes();
        params.width = ScreenUtils.getScreenWidth() / 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        loadDialog.getWindow().setAttributes(params);
    }

    /**
     * 取消加载框
     */
    public void cancelLoading() {
        if (loadDialog != null) {
            loadDialog.cancel();
            // Clearing the reference makes the next showLoading build a new dialog.
            loadDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the toolbar return area both call onLeftAction, so overriding
        // that one method changes both.
        onLeftAction();
    }

    /**
     * 界面标题 左边返回按钮的回调函数
     */
    protected void onLeftAction() {
        finish();
    }

    /**
     * 初始化toolbar中的返回标题
     */
    public void setTitle(RelativeLayout toolbar, String title) {
        // All three setTitle overloads show and wire the return area and the centre title. The
        // other two also show either a right-hand text area or a right-hand icon area.
        RelativeLayout csActionLeft = toolbar.findViewById(R.id.view_return);
        csActionLeft.setVisibility(View.VISIBLE);
        csActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftAction();
            }
        });
        TextView titleTv = toolbar.findViewById(R.id.title_center);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
    }

    /**
     * 设置toolbar中的标题和右侧文字
     */
    public void setTitle(RelativeLayout toolbar, String title, String rightStr) {
        RelativeLayout csActionLeft = toolbar.findViewById(R.id.view_return);
        csActionLeft.setVisibility(View.VISIBLE);
        csActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftAction();
            }
        });
        TextView titleTv = toolbar.findViewById(R.id.title_center);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        RelativeLayout csActionRight = toolbar.findViewById(R.id.action_text_right);
        csActionRight.setVisibility(View.VISIBLE);
        TextView rightTV = toolbar.findViewById(R.id.title_right);
        rightTV.setText(rightStr);
    }

    /**
     * 设置toolbar中的标题和右侧图标
     */
    public void setTitle(RelativeLayout toolbar, String title, int rightId) {
        RelativeLayout csActionLeft = toolbar.findViewById(R.id.view_return);
        csActionLeft.setVisibility(View.VISIBLE);
        csActionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftAction();
            }
        });
        TextView titleTv = toolbar.findViewById(R.id.title_center);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(title);
        RelativeLayout csActionRight = toolbar.findViewById(R.id.action_img_right);
        csActionRight.setVisibility(View.VISIBLE);
        ImageView rightIv = toolbar.findViewById(R.id.icon_right);
        rightIv.setImageResource(rightId);
    }

    /**
     * 点击空白处，收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down, the keyboard is hidden when WorkUtils.isShouldHideInput judges the touch
        // to be outside the focused view; the event is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (WorkUtils.isShouldHideInput(v, ev)) {
                SoftKeyboardUtils.hideSoftInput(this, v);
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判断是否快速双击
     */
    public boolean isFastDoubleClick() {
        // Compares against the previous call and always records the current time, even for
        // rejected clicks. So taps 1500 ms apart keep returning true, since each is under
        // MIN_DELAY_TIME (2000 ms) from the one before.
        long currentClickTime = System.currentTimeMillis();
        boolean flag = currentClickTime - lastClickTime < MIN_DELAY_TIME;
        lastClickTime = currentClickTime;
        return flag;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard stops a repeated onStart after a restart from registering twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts until destroy, so events still arrive while the activity is stopped.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * MIUI适配刘海屏
     */
    private void fitMIUI() {
        // Reads the ro.miui.notch system property, defaulting to 0 when it is absent; only the
        // value 1 triggers the resize.
        int hasNotch = SystemProperties.getInt("ro.miui.notch", 0);
        //等于1则有
        if (hasNotch == 1) {
            int height = 89;
            // Searches the content view for place_view first, then searches inside the toolbar.
            View placeView = findViewById(R.id.place_view);
            if (placeView == null) {
                RelativeLayout tb = findViewById(R.id.toolbar);
                if (tb != null) {
                    placeView = tb.findViewById(R.id.place_view);
                }
            }
            if (placeView != null) {
                // Builds LinearLayout params from a copy of the current margins, then sets full
                // screen width and a fixed height of 89 pixels.
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(placeView.getLayoutParams());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
                layoutParams.width = ScreenUtils.getScreenWidth();
                layoutParams.height = height;
                placeView.setLayoutParams(layoutParams);
            }
        }
    }

}
