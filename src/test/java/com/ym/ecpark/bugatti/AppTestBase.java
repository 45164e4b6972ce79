package com.ym.ecpark.bugatti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.stub.DealerServer;
import com.ym.ecpark.bugatti.view.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the dealer server stand-in, started once before any app class talks to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        DealerServer.start();
    }

    @Before
    public void freshState() {
        DealerServer.reset();
        // The stack is static and outlives each test's application.
        ActivityStackManager.getInstance().finishOthers(null);
    }

    /** Idles the main looper until the condition holds, as the server's answers arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Clicks and idles, so ButterKnife's debouncer lets the next click through. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls to refresh as the widget does: spinner on, then the listener the screen set. */
    protected static void pull(SwipeRefreshLayout srl) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    /** The list of the screen under test, read by rows() and row(). */
    protected RecyclerView rv;

    protected int rows() {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** The row at pos, scrolled into view and bound. */
    protected View row(int pos) {
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** From a full first page of 10, loads the one-row last page to the end footer, then pulls back to page 0. */
    protected void loadToEndThenPullBack(SwipeRefreshLayout srl) throws Exception {
        row(10);
        waitFor(() -> rows() == 11 && row(11).findViewById(R.id.load_more_end).getVisibility() == View.VISIBLE);
        row(0);
        pull(srl);
        waitFor(() -> rows() == 10);
        assertFalse(srl.isRefreshing());
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static Intent deepLink(String url) {
        return new Intent("cn.ecparck.depplinking", Uri.parse(url)).addCategory(Intent.CATEGORY_DEFAULT);
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in through the login screen, as a user does. */
    protected static LoginActivity login(String userCode) throws Exception {
        LoginActivity activity = start(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.act_login_et_account)).setText(userCode);
        ((EditText) activity.findViewById(R.id.act_login_et_password)).setText("123456");
        click(activity.findViewById(R.id.act_login_btn_login));
        waitFor(() -> UserPrefs.getInstance().isLoggedIn());
        return activity;
    }
}
