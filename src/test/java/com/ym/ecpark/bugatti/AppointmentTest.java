/*
 * Drives AppointmentActivity against DealerServer after logging in as "sa1" or "manager" through
 * the login screen. open starts the screen from its deep link and waits for a first page of 10
 * rows. shown and statuses turn each row into text that can be compared, and confirm checks a
 * dialog's message before pressing confirm. The tests check the buttons offered for each status,
 * that operations change the server's records, the manager's SA tags and reassignment, that a late
 * list reply does not override a newer filter, and that filters, paging and reset behave as
 * expected.
 */
package com.ym.ecpark.bugatti;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.ym.ecpark.bugatti.adapter.AppointmentAdapter;
import com.ym.ecpark.bugatti.retrofit.response.AppointmentResponse;
import com.ym.ecpark.bugatti.stub.DealerServer;
import com.ym.ecpark.bugatti.view.AppointmentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static com.ym.ecpark.bugatti.RemindTest.pick;
import static com.ym.ecpark.bugatti.RemindTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppointmentTest extends AppTestBase {

    /**
     * The order here sets the order of words in shown(), as in "已接受 指定SA 修改时间 取消预约 已到店".
     */
    private static final int[] BUTTONS = {R.id.item_rv_appointment_btn_specify_sa,
            R.id.item_rv_appointment_btn_change_time, R.id.item_rv_appointment_btn_operate,
            R.id.item_rv_appointment_btn_confirm};
    private AppointmentActivity act;

    /**
     * Also sets rv, so that rows() and row() read this screen's list.
     */
    private void open(String user) throws Exception {
        login(user);
        act = start(AppointmentActivity.class, deepLink("bjd://appointment_maintain?timeType="));
        rv = v(R.id.act_appointment_rv);
        waitFor(() -> rows() == 10);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T v(int id) {
        return (T) act.findViewById(id);
    }

    /** The statuses of the listed appointments, e.g. "3402". */
    private String statuses() {
        // Each status is appended as it is, so statuses 3, 4, 0 and 2 give "3402".
        StringBuilder s = new StringBuilder();
        for (AppointmentResponse.AppointmentInfo a : ((AppointmentAdapter) rv.getAdapter()).getData()) {
            s.append(a.status);
        }
        return s.toString();
    }

    /** The row's status label and the words of its visible buttons. */
    private String shown(int pos) {
        View r = row(pos);
        String s = text(r.findViewById(R.id.item_rv_appointment_tv_status));
        for (int id : BUTTONS) {
            // A button counts only when both the button bar and the button itself are visible, so
            // a completed row such as row 0 yields only its label, "已完成".
            if (r.findViewById(R.id.item_rv_appointment_rl_btn).getVisibility() == View.VISIBLE
                    && r.findViewById(id).getVisibility() == View.VISIBLE) {
                s += " " + text(r.findViewById(id));
            }
        }
        return s;
    }

    private void tap(int pos, int id) {
        click(row(pos).findViewById(id));
    }

    private void confirm(String message) {
        // The message is checked before the click, so a wrong dialog fails the test before
        // anything is sent.
        assertEquals(message, text(latestDialog().findViewById(R.id.dialog_tv_message)));
        click(latestDialog().findViewById(R.id.dialog_btn_confirm));
    }

    /**
     * The filters are only sent when this accept button is pressed, and picking tags alone sends
     * nothing.
     */
    private void apply() {
        click(v(R.id.act_appointment_btn_accept));
    }

    @Test
    public void rowsOfferTheOperationsOfTheirStatusAndCallTheCustomer() throws Exception {
        open("sa1");
        assertEquals("已完成", shown(0));
        assertEquals("已取消", shown(1));
        assertEquals("未接受 修改时间 接受预约", shown(2));
        assertEquals("已完成", shown(3));
        assertEquals("已接受 修改时间 取消预约 已到店", shown(4));
        // For the "sa1" login the SA section is hidden, whereas the manager test reads the SA name
        // in the same row.
        assertEquals(View.GONE, row(4).findViewById(R.id.item_rv_appointment_ll_sa).getVisibility());
        RemindTest.assertUnderlinedSmooth(row(2).findViewById(R.id.item_rv_appointment_tv_phone_num));

        // The CALL_PHONE permission is granted before the tap, and the call then goes through the
        // confirm dialog to an ACTION_DIAL intent for the row's number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(2, R.id.item_rv_appointment_tv_phone_num);
        confirm("是否呼叫13800138001?");
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138001", dial.getDataString());
    }

    @Test
    public void operationsChangeTheAppointmentOnTheServer() throws Exception {
        open("sa1");
        DealerServer server = DealerServer.get();
        tap(4, R.id.item_rv_appointment_btn_operate);
        confirm("取消预约将会通知用户，是否确认？");
        // This waits on both the server record and the row, since the operation reply and the
        // reload that follows it arrive one after the other.
        waitFor(() -> "4".equals(server.appointmentStatus("5017")) && shown(4).equals("已取消"));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        // The date is taken from the clock because the expected message contains today's date
        // along with the 09:00 time.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        tap(2, R.id.item_rv_appointment_btn_operate);
        confirm("确认接受预约之后会通知用户在" + today + " 09:00到店保养");
        waitFor(() -> "1".equals(server.appointmentStatus("5001")) && shown(2).startsWith("已接受"));

        tap(2, R.id.item_rv_appointment_btn_change_time);
        // The picked values are expected to give today at 08:00, which the next message, the
        // server record and the row text must all show.
        pick(0, 8, 0);
        confirm("确定修改预约时间为" + today + " 08:00吗？");
        waitFor(() -> (today + " 08:00").equals(server.appointmentTime("5001"))
                && text(row(2).findViewById(R.id.item_rv_appointment_tv_arrive_time)).equals(today + " 08:00"));

        tap(2, R.id.item_rv_appointment_btn_confirm);
        // The arrival dialog is the only one here that has a title, and that title is "已到店".
        assertEquals("已到店", text(latestDialog().findViewById(R.id.dialog_tv_title)));
        confirm("用户是否已经到店？");
        waitFor(() -> "3".equals(server.appointmentStatus("5001")) && shown(2).equals("已完成"));
    }

    @Test
    public void managerReassignsSaAndFiltersBySa() throws Exception {
        open("manager");
        ViewGroup sas = v(R.id.act_appointment_tfl_sa);
        // Three SA tags show before "更多>>" expands the list to four, and a second tap collapses it
        // again.
        waitFor(() -> sas.getChildCount() == 3);
        assertEquals(View.VISIBLE, v(R.id.act_appointment_ll_sa).getVisibility());
        click(v(R.id.act_appointment_tv_more));
        assertEquals(4, sas.getChildCount());
        assertEquals("收起>>", text(v(R.id.act_appointment_tv_more)));
        click(v(R.id.act_appointment_tv_more));
        assertEquals(3, sas.getChildCount());
        assertEquals("更多>>", text(v(R.id.act_appointment_tv_more)));

        assertEquals("已接受 指定SA 修改时间 取消预约 已到店", shown(2));
        assertEquals("李四", text(row(2).findViewById(R.id.item_rv_appointment_tv_sa)));
        tap(2, R.id.item_rv_appointment_btn_specify_sa);
        ((Spinner) latestDialog().findViewById(R.id.dialog_spinner_sa)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The old tag is kept so the rebuild can be detected by identity instead of by text.
        View tag = sas.getChildAt(0);
        click(latestDialog().findViewById(R.id.dialog_btn_confirm));
        // The reload after the change rebuilds the SA tags too.
        waitFor(() -> "2003".equals(DealerServer.get().appointmentSaId("5012")) && sas.getChildAt(0) != tag
                && text(row(2).findViewById(R.id.item_rv_appointment_tv_sa)).equals("王五"));

        // The third SA tag with accept narrows the list to that SA's single row.
        click(sas.getChildAt(2));
        apply();
        waitFor(() -> rows() == 1);
        assertEquals("王五", text(row(0).findViewById(R.id.item_rv_appointment_tv_sa)));
    }

    @Test
    public void managerRefreshWaitsForBothListsAndFiltersReplaceAPendingPage() throws Exception {
        login("manager");
        // The first list request is held by this latch while a status filter is applied, and that
        // filter's reply gives "3333".
        CountDownLatch first = DealerServer.get().hold("reversed/list");
        act = start(AppointmentActivity.class, deepLink("bjd://appointment_maintain?timeType="));
        rv = v(R.id.act_appointment_rv);
        ViewGroup status = v(R.id.act_appointment_tfl_status);
        click(status.getChildAt(2));
        apply();
        waitFor(() -> statuses().equals("3333"));
        first.countDown();
        // Once the held first reply is released, the sleep and idle give it time to arrive, and
        // the list must still be "3333", so an older page never replaces a newer filter's result.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3333", statuses());

        // Clicking the same status tag again clears it, which brings back the unfiltered 10 rows.
        click(status.getChildAt(2));
        apply();
        waitFor(() -> rows() == 10);
        SwipeRefreshLayout srl = v(R.id.act_appointment_srl);
        ViewGroup sas = v(R.id.act_appointment_tfl_sa);
        View tag = sas.getChildAt(0);
        // With the list held during a pull, the SA tags already rebuild, but the refresh spinner
        // stays on until the list reply arrives too.
        CountDownLatch list = DealerServer.get().hold("reversed/list");
        pull(srl);
        waitFor(() -> sas.getChildAt(0) != tag);
        assertTrue(srl.isRefreshing());
        list.countDown();
        waitFor(() -> !srl.isRefreshing());
    }

    @Test
    public void filtersMapStatusTagsPageAndReset() throws Exception {
        open("sa1");
        // Covers paging to the last page's footer and a pull back to the first page.
        loadToEndThenPullBack(v(R.id.act_appointment_srl));

        ViewGroup status = v(R.id.act_appointment_tfl_status);
        // Status tag 2 maps to status 3 and tag 3 maps to status 4, giving "33" and then "44".
        click(status.getChildAt(2));
        apply();
        waitFor(() -> statuses().equals("33"));
        assertEquals("已完成", shown(0));
        click(status.getChildAt(3));
        apply();
        waitFor(() -> statuses().equals("44"));
        // Tag 3 is cleared before the phone filter, so the four rows "2430" are filtered by phone
        // number only.
        click(status.getChildAt(3));
        EditText phone = v(R.id.act_appointment_et_phone);
        phone.setText("13900139003");
        apply();
        waitFor(() -> statuses().equals("2430"));
        phone.setText("");
        apply();
        waitFor(() -> rows() == 10);

        // With only a start time picked, accept shows a toast asking for a full range, and no list
        // request is made.
        click(((ViewGroup) v(R.id.act_appointment_tfl_date)).getChildAt(0));
        click(v(R.id.act_appointment_ll_start_time));
        pick(0, 0, 0);
        apply();
        assertEquals("请输入完整的时间范围", ShadowToast.getTextOfLatestToast());
        click(v(R.id.act_appointment_btn_reset));
        // Reset clears both the start time label and the phone field, so their joined text is
        // empty.
        assertEquals("", text(v(R.id.act_appointment_tv_start_time)) + phone.getText());
        apply();
        waitFor(() -> rows() == 10);
    }
}
