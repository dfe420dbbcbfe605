/*
 * Runs the BaseActivity and BaseMvpFragment behaviour through GuideActivity and small subclasses
 * of it. The tests cover reuse of the loading dialog, toolbar titles, the 2 s double-click window,
 * hiding the keyboard on an outside press, the notch placeholder, EventBus delivery on the main
 * thread, and how an MVP fragment reaches its presenter, dialog, toasts and status view. JUnit
 * makes a new instance for each test, so each test gets a freshly built activity.
 */
package com.almevio.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almevio.bluetooth.application.activity.GuideActivity;
import com.almevio.bluetooth.base.activity.BaseMvpFragment;
import com.almevio.bluetooth.base.mvp.BaseModel;
import com.almevio.bluetooth.base.mvp.BasePresenter;
import com.almevio.bluetooth.base.pojo.MessageEvent;
import com.classic.common.MultipleStatusView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Keeps the last event it received and whether it arrived on the main looper, so the tests can
     * check both.
     */
    public static class Probe extends GuideActivity {
        MessageEvent heard;
        boolean onMain;

        @Override
        protected void onEvent(MessageEvent messageEvent) {
            heard = messageEvent;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /**
     * Borrows dialog_loading as its layout only so there is something to inflate. The status view
     * is set by the test and returned through getMultipleStatusView.
     */
    public static class Frag extends BaseMvpFragment<Presenter> {
        MultipleStatusView status;
        Presenter created;

        public int getLayoutID() {
            return R.layout.dialog_loading;
        }

        public void initView() {
        }

        public Presenter createPresenter() {
            // The presenter is kept so the test can check how it was wired to this fragment.
            return created = new Presenter(this);
        }

        protected MultipleStatusView getMultipleStatusView() {
            return status;
        }
    }

    public static class Presenter extends BasePresenter<Frag, BaseModel> {
        Presenter(Frag view) {
            super(view);
        }

        public BaseModel createModel() {
            return new BaseModel();
        }

        /**
         * listener and model are fields of BasePresenter. The check passes only when this fragment
         * became the listener and createModel produced a model.
         */
        boolean madeFor(Frag view) {
            return listener == view && model != null;
        }
    }

    /**
     * setup takes the activity through create, start and resume, to visible.
     */
    Probe activity = Robolectric.buildActivity(Probe.class).setup().get();

    static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.loading_tv)).getText().toString();
    }

    @Test
    public void oneLoadingDialogAtATime() {
        activity.showLoading();
        Dialog first = ShadowDialog.getLatestDialog();
        // Without an argument the dialog shows the default text.
        assertEquals("加载中...", text(first));
        activity.showLoading("宝贝连接中...");
        // A second call while the dialog is up reuses it and only replaces the text.
        assertSame(first, ShadowDialog.getLatestDialog());
        assertEquals("宝贝连接中...", text(first));
        activity.cancelLoading();
        assertFalse(first.isShowing());
        activity.showLoading();
        // Once cancelled, the next call builds a new dialog.
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void toolbarTitles() {
        RelativeLayout toolbar = activity.findViewById(R.id.toolbar);
        // The return button is visible with no setup at all.
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.view_return).getVisibility());
        activity.setTitle(toolbar, "设置", "保存");
        assertEquals("设置", ((TextView) toolbar.findViewById(R.id.title_center)).getText().toString());
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.action_text_right).getVisibility());
        assertEquals("保存", ((TextView) toolbar.findViewById(R.id.title_right)).getText().toString());
        // The overload that takes a drawable resource shows the image slot instead of the text
        // slot.
        activity.setTitle(toolbar, "设置", R.mipmap.ic_error);
        assertEquals(View.VISIBLE, toolbar.findViewById(R.id.action_img_right).getVisibility());
        assertNotNull(((ImageView) toolbar.findViewById(R.id.icon_right)).getDrawable());
    }

    @Test
    public void fastDoubleClickWithinTwoSeconds() {
        // Trace: after 2100 ms the first call is not a double click. At +1500 ms it is. At another
        // +1500 ms it is 3000 ms after the first tap but only 1500 after the last, and it still
        // counts, so every call, even a rejected one, restarts the window. The last +2100 ms
        // clears it.
        AppTestBase.idle(2100);
        assertFalse(activity.isFastDoubleClick());
        AppTestBase.idle(1500);
        assertTrue(activity.isFastDoubleClick());
        AppTestBase.idle(1500);
        assertTrue("each tap restarts the 2 s", activity.isFastDoubleClick());
        AppTestBase.idle(2100);
        assertFalse(activity.isFastDoubleClick());
    }

    @Test
    public void pressOutsideTheFocusedInputHidesTheKeyboard() {
        EditText input = new EditText(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(input, 200, 60);
        AppTestBase.idle(100);
        input.requestFocus();
        shadowOf(activity).setCurrentFocus(input); // Robolectric keeps the activity's focus apart
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, 0);
        int[] at = new int[2];
        input.getLocationOnScreen(at);
        // A press 5 px inside the field keeps the keyboard open.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 300, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void miuiNotchGetsAPlaceholder() {
        // Without the notch property, the placeholder has height 0.
        assertEquals(0, activity.findViewById(R.id.place_view).getLayoutParams().height);
        ShadowSystemProperties.override("ro.miui.notch", "1");
        GuideActivity notched = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // With the property set, a newly built activity gives the placeholder a height of 89 px.
        assertEquals(89, notched.findViewById(R.id.place_view).getLayoutParams().height);
    }

    @Test
    public void postedEventReachesOnEventOnTheMainThread() throws Exception {
        MessageEvent event = new MessageEvent("hi");
        // The event is posted from a background thread and joined, so onEvent can run only once
        // the main looper is idled.
        Thread poster = new Thread(() -> EventBus.getDefault().post(event));
        poster.start();
        poster.join();
        // Delivery waits in the main looper's queue, so the looper is idled before asserting.
        AppTestBase.idle(0);
        assertSame(event, activity.heard);
        assertTrue(activity.onMain);
    }

    @Test
    public void mvpFragmentReachesTheActivityAndItsStatusView() {
        Frag frag = new Frag();
        // The content child is the view whose visibility the status calls switch.
        frag.status = new MultipleStatusView(activity, null);
        TextView content = new TextView(activity);
        frag.status.addView(content);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frag.status);
        // commitNow takes the fragment through creation at once, so createPresenter has already
        // run when the assertion reads created.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag).commitNow();
        assertTrue(frag.created.madeFor(frag));

        // showDialog uses the host activity's loading dialog, the latest dialog shown.
        frag.showDialog("请稍候");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请稍候", text(ShadowDialog.getLatestDialog()));
        // hideDialog closes the dialog and toasts its argument.
        frag.hideDialog("完成");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("完成", ShadowToast.getTextOfLatestToast());

        // showEmpty hides the content and shows the 暂无数据 text. Each state call swaps the visible
        // state view, so after showContent the 网络不可用 text is gone.
        frag.showEmpty();
        assertEquals(View.GONE, content.getVisibility());
        assertTrue(AppStart.screen(activity).contains("暂无数据"));
        // showError toasts the given message and also shows the 加载失败 view.
        frag.showError("出错了");
        assertEquals("出错了", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStart.screen(activity).contains("加载失败"));
        frag.showNoNetwork();
        assertTrue(AppStart.screen(activity).contains("网络不可用"));
        frag.showContent();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(AppStart.screen(activity).contains("网络不可用"));
    }
}
