/*
 * Covers the conversation screen for customer 3001 and the message list that leads to it, against
 * DealerServer's thread of 16 messages. History loads the newest ten first, and each pull on the
 * SwipeRefreshLayout fetches older ones until the server has no more. A sent message is appended
 * locally at once and reaches the server later. DealerServer.hold pauses a named endpoint so a
 * test can act while a request is in flight, and server.url is pointed at a closed port to force a
 * network failure.
 */
package com.ym.ecpark.bugatti;

import android.Manifest;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ym.ecpark.bugatti.retrofit.response.HistoryMsgResponse;
import com.ym.ecpark.bugatti.stub.DealerServer;
import com.ym.ecpark.bugatti.view.HistoryMsgActivity;
import com.ym.ecpark.bugatti.view.MainActivity;
import com.ym.ecpark.bugatti.view.MessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTestBase {

    /**
     * The phone number passed into the thread; it is expected back in the call dialog, the dial
     * URI and the list rows.
     */
    private static final String PHONE = "13800138001";

    /** The thread of customer 3001, opened the way the remind screen opens it. */
    private HistoryMsgActivity openThread() throws Exception {
        login("sa1");
        HistoryMsgActivity activity = startThread();
        // Ten is the first page size, so once it is reached the newest page is on screen.
        waitFor(() -> shown(activity).size() == 10);
        return activity;
    }

    private static HistoryMsgActivity startThread() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryMsgActivity.class)
                .putExtra("tipType", "1").putExtra("receiverId", "3001").putExtra("phoneNo", PHONE);
        return start(HistoryMsgActivity.class, intent);
    }

    /**
     * Reads message contents from the adapter's data in list order, including rows that are not
     * laid out.
     */
    private static List<String> shown(HistoryMsgActivity activity) {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.act_history_msg_rv);
        List<String> contents = new ArrayList<>();
        for (Object m : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            contents.add(((HistoryMsgResponse.MessageInfo) m).content);
        }
        return contents;
    }

    @Test
    public void historyShowsNewestPageThenOlderOnPullUntilAllLoaded() throws Exception {
        login("sa1");
        // The returned latch keeps the first history request waiting until it is counted down.
        CountDownLatch first = DealerServer.get().hold("msg/history");
        HistoryMsgActivity activity = startThread();
        SwipeRefreshLayout srl = (SwipeRefreshLayout) activity.findViewById(R.id.act_history_msg_srf);
        // The pull is made while the initial load is held, and the list must still settle at one
        // page of ten with the spinner stopped.
        pull(srl); // while the first page is still on its way
        waitFor(() -> shown(activity).size() == 10 && !srl.isRefreshing());
        // Lets the held initial request complete.
        first.countDown();
        List<String> thread = DealerServer.get().threadContents("3001");
        assertEquals(16, thread.size());
        // The newest page is the last ten of the 16 messages, indices 6 to 15, shown from oldest
        // to newest.
        assertEquals(thread.subList(6, 16), shown(activity));
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.act_history_msg_rv);
        // The last visible row holds the newest message, shown in the from-content view.
        assertEquals(thread.get(15), ((TextView) rv.getChildAt(rv.getChildCount() - 1)
                .findViewById(R.id.item_rv_history_msg_tv_form_content)).getText().toString());
        assertEquals(0, DealerServer.get().unreadCount("3001"));

        // The second pull fetches the remaining six older messages and puts them in front, giving
        // the whole thread in order.
        pull(srl);
        waitFor(() -> shown(activity).size() == 16);
        assertEquals(thread, shown(activity));
        assertFalse(srl.isRefreshing());

        pull(srl);
        // A third pull finds nothing older, so the list stays unchanged and the all-loaded toast
        // appears.
        waitFor(() -> "数据已全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(thread, shown(activity));
        // A recycled row that showed a time hides it for a message without one.
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(rv.getChildAt(0));
        ((HistoryMsgResponse.MessageInfo) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().get(1)).dateTime = "";
        // Binding position 1's data into row 0's holder imitates recycling without scrolling.
        rv.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.item_rv_history_msg_tv_time).getVisibility());
    }

    @Test
    public void failedRefreshStopsTheSpinner() throws Exception {
        String url = System.getProperty("server.url");
        // Binding a socket and then closing it gives a local port that nothing listens on, so
        // connections there fail.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        // The login runs before the URL switch so that it still reaches DealerServer.
        login("sa1");
        System.setProperty("server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        try {
            HistoryMsgActivity activity = startThread();
            SwipeRefreshLayout srl = (SwipeRefreshLayout) activity.findViewById(R.id.act_history_msg_srf);
            pull(srl);
            waitFor(() -> !srl.isRefreshing());
            // The failed load leaves the list empty, and the spinner must still stop.
            assertEquals(0, shown(activity).size());
        } finally {
            System.setProperty("server.url", url);
        }
    }

    @Test
    public void sendRejectsEmptyAndShowsAndDeliversMessage() throws Exception {
        HistoryMsgActivity activity = openThread();
        EditText content = (EditText) activity.findViewById(R.id.act_history_msg_et_content);
        View send = activity.findViewById(R.id.act_history_msg_btn_send_msg);
        // Clicking with an empty field shows a toast and sends nothing, so the server thread stays
        // at 16.
        click(send);
        assertEquals("发送内容不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(16, DealerServer.get().threadContents("3001").size());

        content.setText("周六上午九点到店");
        click(send);
        // The field is cleared and the message becomes the eleventh row at once, before the server
        // has it.
        assertEquals("", content.getText().toString());
        assertEquals(11, shown(activity).size());
        assertEquals("周六上午九点到店", shown(activity).get(10));
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.act_history_msg_rv);
        // A sent message renders in the to-content view, unlike received ones.
        assertEquals("周六上午九点到店", ((TextView) rv.getChildAt(rv.getChildCount() - 1)
                .findViewById(R.id.item_rv_history_msg_tv_to_content)).getText().toString());
        // The server thread grows to 17 only once the asynchronous send has landed.
        waitFor(() -> DealerServer.get().threadContents("3001").size() == 17);
        assertEquals("周六上午九点到店", DealerServer.get().threadContents("3001").get(16));
    }

    @Test
    public void callButtonAsksThenDials() throws Exception {
        HistoryMsgActivity activity = openThread();
        // Granting CALL_PHONE first keeps a permission request from getting in the way of the
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(activity.findViewById(R.id.act_history_msg_btn_call));
        assertEquals("是否呼叫" + PHONE,
                ((TextView) latestDialog().findViewById(R.id.dialog_tv_message)).getText().toString());
        // Confirming starts an ACTION_DIAL intent with a tel: URI and dismisses the dialog.
        click(latestDialog().findViewById(R.id.dialog_btn_confirm));
        Intent dial = nextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + PHONE, dial.getDataString());
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void messageListShowsBadgesOpensThreadAndClearsBadgeOnReturn() throws Exception {
        // The manager account's list shows four customer threads.
        login("manager");
        MainActivity home = start(MainActivity.class, nextStartedActivity());
        click(home.findViewById(R.id.act_main_btn_message));
        Intent listIntent = nextStartedActivity();
        assertEquals(MessageActivity.class.getName(), listIntent.getComponent().getClassName());
        // Built through a controller so that the list can later be paused and resumed.
        ActivityController<MessageActivity> list = Robolectric.buildActivity(MessageActivity.class, listIntent).setup();
        RecyclerView rv = (RecyclerView) list.get().findViewById(R.id.act_message_rv);
        waitFor(() -> rv.getChildCount() == 4);
        // Newest first: 3001 (2 unread), 3004 (2), 3002 (1), 3003 (none).
        assertEquals(PHONE, text(rv, 0, R.id.item_rv_message_tv_phone));
        assertEquals("大概需要多久？", text(rv, 0, R.id.item_rv_message_tv_content));
        assertEquals("2", text(rv, 0, R.id.item_rv_message_tv_unread_msg));
        assertEquals(View.VISIBLE, badge(rv, 0).getVisibility());
        // A row with no unread messages hides its badge.
        assertEquals(View.GONE, badge(rv, 3).getVisibility());

        click(rv.getChildAt(0));
        Intent thread = nextStartedActivity();
        assertEquals(HistoryMsgActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("3001", thread.getStringExtra("receiverId"));
        assertEquals(PHONE, thread.getStringExtra("phoneNo"));
        // Unlike the intent in startThread, the list's intent also carries a sourceType extra.
        assertEquals("1", thread.getStringExtra("sourceType"));
        HistoryMsgActivity history = start(HistoryMsgActivity.class, thread);
        // Loading the thread marks 3001's messages as read on the server.
        waitFor(() -> shown(history).size() == 10);

        // Resuming the list reloads it, so the cleared unread count hides the badge while 3001
        // stays first.
        list.pause().resume();
        waitFor(() -> badge(rv, 0).getVisibility() == View.GONE);
        assertEquals(PHONE, text(rv, 0, R.id.item_rv_message_tv_phone));
    }

    private static View badge(RecyclerView rv, int row) {
        return rv.getChildAt(row).findViewById(R.id.item_rv_message_tv_unread_msg);
    }

    private static String text(RecyclerView rv, int row, int id) {
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }
}
