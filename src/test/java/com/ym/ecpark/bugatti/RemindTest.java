package com.ym.ecpark.bugatti;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ym.ecpark.bugatti.stub.DealerServer;
import com.ym.ecpark.bugatti.view.HistoryMsgActivity;
import com.ym.ecpark.bugatti.view.RemindActivity;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemindTest extends AppTestBase {

    /**
     * The activity from the latest start. v() searches only this activity, so a test that starts
     * another one reassigns this field and rv.
     */
    private RemindActivity act;

    /**
     * Logs in before the start so the activity opens with a session, then waits until the first
     * page has put at least one row in the list.
     */
    private void open(String host, String tipType) throws Exception {
        login("sa1");
        act = start(RemindActivity.class, deepLink("bjd://" + host + "?timeType=&tipType=" + tipType));
        rv = v(R.id.act_remind_rv);
        waitFor(() -> rows() > 0);
    }

    /**
     * Unchecked cast to whatever type the caller assigns, so a wrong type fails with
     * ClassCastException at the call site; an unknown id gives null.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        return (T) act.findViewById(id);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Lets the drawer's slide run to its end, as the frames would. */
    private boolean drawerOpen() {
        DrawerLayout dl = v(R.id.act_remind_dl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A drawn frame would call computeScroll. Calling it here lets the drawer's drag helper
        // settle at the point the advanced clock has reached.
        dl.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return dl.isDrawerOpen(GravityCompat.END);
    }

    /**
     * waitRows is the exact row count expected after the accept tap, so apply(0) waits for the
     * list to empty.
     */
    private void apply(int waitRows) throws Exception {
        click(v(R.id.act_remind_btn_accept));
        waitFor(() -> rows() == waitRows);
    }

    /**
     * Depth-first search that checks the parent before its children, and the first match wins. The
     * class test is exact, so a RadioButton is not taken as a Button; null if nothing matches.
     */
    private static <T> T find(View v, Class<T> cls) {
        if (v.getClass() == cls) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    /** Picks day offset and hour:minute in the app's time picker dialog. */
    static void pick(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Calendar carries over month and year, so -1 on the 1st of a month gives the last day of
        // the previous month.
        c.add(Calendar.DATE, day);
        View root = latestDialog().getWindow().getDecorView();
        // Calendar.MONTH is zero-based, as DatePicker.updateDate expects, so it is passed on
        // unchanged.
        find(root, DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        find(root, TimePicker.class).setHour(hour);
        find(root, TimePicker.class).setMinute(minute);
        // The first view of exactly class Button under the decor view is taken to be the dialog's
        // confirm button.
        click(find(root, Button.class));
    }

    @Test
    public void listLoadsMoreUntilTheEndAndRefreshReloadsPageZero() throws Exception {
        open("remind_maintain", "1");
        assertEquals(10, rows());
        assertEquals("13700137005", text(row(0).findViewById(R.id.item_rv_remind_tv_phone_num)));
        assertUnderlinedSmooth(row(0).findViewById(R.id.item_rv_remind_tv_phone_num));
        loadToEndThenPullBack(v(R.id.act_remind_srl));
    }

    /** The phone number is underlined as a link and keeps the text's anti-aliasing. */
    static void assertUnderlinedSmooth(View phone) {
        int flags = ((TextView) phone).getPaintFlags();
        // The mask limits the check to these two flags, so other paint flags may be set. If one of
        // them is missing the values differ: underline alone gives UNDERLINE_TEXT_FLAG, not both
        // flags.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG,
                flags & (Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG));
    }

    @Test
    public void filterAppliedWhileTheFirstPageLoadsReplacesIt() throws Exception {
        login("sa1");
        // The latch is released only after apply(3) has seen three rows, so the first-page answer
        // for "tip/maintenance" can only arrive after the filtered one.
        CountDownLatch first = DealerServer.get().hold("tip/maintenance");
        act = start(RemindActivity.class, deepLink("bjd://remind_maintain?timeType=&tipType=1"));
        rv = v(R.id.act_remind_rv);
        click(((TagFlowLayout) v(R.id.act_remind_tfl_date)).getChildAt(0));
        apply(3);
        first.countDown();
        // Gives the released answer time to come back before the main looper runs. The asserts
        // then require the three filtered rows to remain and no refresh spinner.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows());
        assertFalse(((SwipeRefreshLayout) v(R.id.act_remind_srl)).isRefreshing());
    }

    @Test
    public void emptyOrUnknownHostShowsMaintenanceReminds() throws Exception {
        open("", "1");
        assertEquals(10, rows());
        act = start(RemindActivity.class, deepLink("bjd://remind_other?timeType=&tipType=1"));
        rv = v(R.id.act_remind_rv);
        waitFor(() -> rows() == 10);
        assertEquals("达到保养里程时间", text(v(R.id.act_remind_tv_type)));
    }

    @Test
    public void filterDrawerSendsDateRangeReplyStatusAndPhone() throws Exception {
        open("remind_maintain", "1");
        click(v(R.id.toolbar_btn_filter));
        assertTrue(drawerOpen());
        TagFlowLayout dates = v(R.id.act_remind_tfl_date);
        click(dates.getChildAt(0));
        apply(3);
        assertFalse(drawerOpen());
        // Locale.CHINA fixes the yyyy-MM-dd form whatever the default locale is.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Calendar.getInstance().getTime());
        assertTrue(text(row(2).findViewById(R.id.item_rv_remind_tv_care_time)).startsWith(today));

        click(v(R.id.toolbar_btn_filter));
        // Picking a start time clears the chosen date tag. With only a start set, the accept tap
        // is refused with a toast and the drawer stays open.
        click(v(R.id.act_remind_ll_start_time));
        pick(-1, 0, 0);
        assertTrue(dates.getSelectedList().isEmpty());
        click(v(R.id.act_remind_btn_accept));
        assertEquals("请输入完整的时间范围", ShadowToast.getTextOfLatestToast());
        assertTrue(drawerOpen());
        click(v(R.id.act_remind_ll_end_time));
        pick(1, 23, 59);
        apply(6);

        click(v(R.id.toolbar_btn_filter));
        TagFlowLayout status = v(R.id.act_remind_tfl_status);
        EditText phone = v(R.id.act_remind_et_phone_num);
        click(status.getChildAt(0));
        phone.setText("13800138001");
        click(v(R.id.act_remind_btn_reset));
        // The joined string equals "" only if start time, end time and phone are all empty after
        // reset.
        assertEquals("", text(v(R.id.act_remind_tv_start_time))
                + text(v(R.id.act_remind_tv_end_time)) + phone.getText());
        assertTrue(status.getSelectedList().isEmpty());
        click(status.getChildAt(1));
        phone.setText("13900139003");
        apply(4);
        assertEquals("13900139003", text(row(3).findViewById(R.id.item_rv_remind_tv_phone_num)));
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.item_rv_remind_ll_had_msg).getVisibility());
        // Each click toggles a tag, so this swaps the second status for the first. With the same
        // phone no row matches, and the empty view shows.
        click(status.getChildAt(1));
        click(status.getChildAt(0));
        apply(0);
        assertEquals(View.VISIBLE, v(R.id.act_remind_ll_no_remind).getVisibility());
    }

    @Test
    public void callingTheCustomerNeedsCallPhone() throws Exception {
        open("remind_maintain", "1");
        click(row(0).findViewById(R.id.item_rv_remind_tv_phone_num));
        assertEquals("是否呼叫13700137005？", text(latestDialog().findViewById(R.id.dialog_tv_message)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(latestDialog().findViewById(R.id.dialog_btn_confirm));
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700137005", dial.getDataString());

        // Denied: the permission result is fed back by hand with request code 1. The activity
        // answers with a toast, and a request with the platform's permission action is among the
        // started activities.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(row(0).findViewById(R.id.item_rv_remind_tv_phone_num));
        click(latestDialog().findViewById(R.id.dialog_btn_confirm));
        String[] perms = {Manifest.permission.CALL_PHONE};
        act.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("必须授权拨打电话，请授权", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStartedActivity().getAction());
        // No assert follows, so these calls only need to finish without throwing, including
        // checkPermissions with a null second argument.
        act.checkPermissions(perms, null);
        act.onRequestPermissionsResult(1, perms, new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void sendMessageOpensTheRowsThread() throws Exception {
        open("remind_maintain", "1");
        click(row(0).findViewById(R.id.item_rv_remind_btn_send_msg));
        Intent intent = nextStartedActivity();
        assertEquals(HistoryMsgActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3005", intent.getStringExtra("receiverId"));
        assertEquals("1", intent.getStringExtra("tipType"));
    }

    @Test
    public void faultAndAccidentHostsPickTheirRows() throws Exception {
        open("remind_failure", "2");
        assertEquals(3, rows());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_rv_remind_ll_malfunction).getVisibility());
        assertUnderlinedSmooth(row(0).findViewById(R.id.item_rv_remind_tv_phone_num));
        assertEquals("产生故障码时间", text(v(R.id.act_remind_tv_type)));

        act = start(RemindActivity.class, deepLink("bjd://remind_accident?timeType=&tipType=3"));
        rv = v(R.id.act_remind_rv);
        waitFor(() -> rows() == 2);
        assertEquals(View.GONE, v(R.id.act_remind_ll_msg_type).getVisibility());
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.item_rv_remind_ll_accident).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.item_rv_remind_ll_send_msg).getVisibility());
    }
}
