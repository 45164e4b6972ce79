/*
 * Covers push handling. Logging in or starting CoreService resumes a stopped JPush, and the login
 * reports the registration id and the OS to DealerServer. The manifest's receiver turns only
 * custom-message broadcasts with a JSON payload into notifications. push clears existing
 * notifications, sends the broadcast and idles the main looper so the receiver runs before its
 * notifications are counted.
 */
package com.ym.ecpark.bugatti;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.ym.ecpark.bugatti.service.CoreService;
import com.ym.ecpark.bugatti.stub.DealerServer;
import com.ym.ecpark.bugatti.view.MainActivity;
import com.ym.ecpark.bugatti.view.RemindActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The stand-in keeps JPush's state in its "jpush" preferences; this is what a stopped push leaves. */
    private void stopPush() {
        // commit writes synchronously, unlike apply, so the check right after it sees the flag.
        app.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("stopped", true).commit();
        assertTrue(JPushInterface.isPushStopped(app));
    }

    /** Sends a JPush broadcast through the manifest's receiver; returns the one notification it posted, or null. */
    private Notification push(String action, String message) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing first makes the count reflect only this broadcast.
        manager.cancelAll();
        ShadowNotificationManager nm = shadowOf(manager);
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // Robolectric delivers the broadcast on the main looper only when that looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        // More than one notification from a single broadcast fails the test.
        assertTrue(nm.size() <= 1);
        return nm.size() == 0 ? null : nm.getAllNotifications().get(0);
    }

    private static Intent opens(Notification n) {
        // Returns the intent saved in the notification's PendingIntent, that is, what tapping the
        // notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void loginResumesStoppedPushAndReportsRegistrationId() throws Exception {
        stopPush();
        login("sa1");
        assertFalse(JPushInterface.isPushStopped(app));
        String regId = JPushInterface.getRegistrationID(app);
        // The registration id must be non-empty, and it is then expected on the server for user
        // 2001.
        assertFalse(regId.isEmpty());
        waitFor(() -> regId.equals(DealerServer.get().pushToken("2001")));
        // The reported system is "Android:" followed by the OS release.
        assertEquals("Android:" + Build.VERSION.RELEASE, DealerServer.get().pushSystem("2001"));
    }

    @Test
    public void coreServiceResumesStoppedPush() {
        stopPush();
        // Creating the service and starting it once is enough to resume push.
        Robolectric.buildService(CoreService.class).create().startCommand(0, 1);
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void customMessagePostsNotificationThatOpensItsDeepLink() {
        String url = "bjd://remind_maintain?timeType=1&tipType=1";
        Notification n = push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"title\":\"t\",\"description\":\"d\",\"url\":\"" + url + "\"}");
        // The title and text come from the message's title and description fields.
        assertEquals("t", shadowOf(n).getContentTitle().toString());
        assertEquals("d", shadowOf(n).getContentText().toString());
        Intent open = opens(n);
        assertEquals(url, open.getDataString());
        // The tap intent carries the url as its data and resolves through the manifest filters to
        // RemindActivity.
        assertEquals(RemindActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        // Without a title or url, the app name becomes the title and a tap opens MainActivity.
        n = push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"description\":\"d\"}");
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
        assertEquals(MainActivity.class.getName(), opens(n).getComponent().getClassName());
    }

    @Test
    public void malformedMessageAndOtherActionsPostNothing() {
        // A payload that is not JSON posts nothing.
        assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "not json"));
        String json = "{\"title\":\"t\",\"description\":\"d\"}";
        // The same valid payload sent under any of these other JPush actions must be ignored.
        for (String action : new String[]{JPushInterface.ACTION_REGISTRATION_ID,
                JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.ACTION_NOTIFICATION_OPENED,
                JPushInterface.ACTION_RICHPUSH_CALLBACK, JPushInterface.ACTION_CONNECTION_CHANGE}) {
            assertNull(action, push(action, json));
        }
        assertNotNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, json)); // the receiver is reached
    }
}
