package com.ym.ecpark.bugatti;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ym.ecpark.bugatti.stub.DealerServer;
import com.ym.ecpark.bugatti.view.AppointmentActivity;
import com.ym.ecpark.bugatti.view.HistoryMsgActivity;
import com.ym.ecpark.bugatti.view.RemindActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DeepLinkTest extends AppTestBase {

    /**
     * Resolves the link against the installed manifest with no flags, and returns null when no
     * filter matches, which is how the negative cases are expressed.
     */
    private static String screenFor(String url) {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(deepLink(url), 0);
        return info == null ? null : info.activityInfo.name;
    }

    /**
     * Counts the adapter's data rather than the visible child views, so rows that are not yet laid
     * out still count.
     */
    private static int rows(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    @Test
    public void manifestFiltersResolveEachHostToItsScreen() {
        // Each of the three kinds must map to the same two screens; a host missing from the
        // filters would resolve to null and fail the equality.
        for (String kind : new String[]{"maintain", "failure", "accident"}) {
            assertEquals(RemindActivity.class.getName(), screenFor("bjd://remind_" + kind + "?timeType=1"));
            assertEquals(AppointmentActivity.class.getName(), screenFor("bjd://appointment_" + kind));
        }
        assertEquals(HistoryMsgActivity.class.getName(), screenFor("bjd://msg_history?receiverId=3001"));
        // An unlisted host, and a known host under the http scheme, must both find no activity.
        assertNull(screenFor("bjd://unknown"));
        assertNull(screenFor("http://msg_history"));
    }

    @Test
    public void screensReadHostTimeTypeTipTypeAndReceiverId() throws Exception {
        login("sa1");
        RemindActivity remind = start(RemindActivity.class, deepLink("bjd://remind_failure?timeType=1&tipType=2"));
        assertEquals("产生故障码时间", ((TextView) remind.findViewById(R.id.act_remind_tv_type)).getText().toString());
        RecyclerView rv = (RecyclerView) remind.findViewById(R.id.act_remind_rv);
        // Waiting for a non-empty list and then asserting exactly one row checks that timeType=1
        // narrows sa1's three fault reminds down to the one due today.
        waitFor(() -> rows(rv) > 0);
        assertEquals(1, rows(rv)); // sa1 has 3 fault reminds, one of them today
        click(rv.getChildAt(0).findViewById(R.id.item_rv_remind_btn_send_msg));
        Intent thread = nextStartedActivity();
        // The send button passes the link's tipType and the row's customer id on to the message
        // thread.
        assertEquals("2", thread.getStringExtra("tipType"));
        assertEquals("3001", thread.getStringExtra("receiverId"));

        HistoryMsgActivity history = start(HistoryMsgActivity.class, deepLink("bjd://msg_history?receiverId=3001"));
        RecyclerView msgs = (RecyclerView) history.findViewById(R.id.act_history_msg_rv);
        waitFor(() -> rows(msgs) == 10);
        // Opening the thread by link marks customer 3001's messages as read on the server.
        assertEquals(0, DealerServer.get().unreadCount("3001"));
    }

    @Test
    public void otherSchemeIsIgnoredWithItsExtras() throws Exception {
        login("sa1");
        // The extra and the explicit class bring the intent to the screen even though the scheme
        // is not bjd, and the screen is expected to ignore both.
        Intent intent = deepLink("http://msg_history?receiverId=3001").putExtra("receiverId", "3001")
                .setClass(RuntimeEnvironment.getApplication(), HistoryMsgActivity.class);
        start(HistoryMsgActivity.class, intent);
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The unread count of 2 is left untouched because no history was fetched.
        assertEquals(2, DealerServer.get().unreadCount("3001"));
    }
}
