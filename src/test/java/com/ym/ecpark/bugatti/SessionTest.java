/*
 * Robolectric tests of how a session ends. In the first test, the home screen finishes its first
 * load, and then a second login for "sa1" is made straight through LoginApi. The home screen must
 * then drop the session, finish and open LoginActivity with the kick-out flag and message, which
 * that activity shows in a dialog. In the second test, the logout button must end the session both
 * on the server stub and locally, empty the activity stack and cancel notifications.
 */
package com.ym.ecpark.bugatti;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ym.ecpark.bugatti.jpush.NotificationHelper;
import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.retrofit.RetrofitClient;
import com.ym.ecpark.bugatti.retrofit.response.LoginResponse;
import com.ym.ecpark.bugatti.retrofit.service.LoginApi;
import com.ym.ecpark.bugatti.stub.DealerServer;
import com.ym.ecpark.bugatti.view.LoginActivity;
import com.ym.ecpark.bugatti.view.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SessionTest extends AppTestBase {

    private static final String KICKED = "您的账号已在其他设备登录或登录已过期，请重新登录";

    @Test
    public void loginElsewhereKicksOutWithServerMessage() throws Exception {
        login("sa1");
        // Built through a controller rather than start, so the test can pause and resume it later.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, nextStartedActivity()).setup();
        MainActivity home = controller.get();
        // Unread count text appearing marks the first load as done before the second login.
        waitFor(() -> ((TextView) home.findViewById(R.id.act_main_tv_unread)).getText().length() > 0);
        LoginResponse other = RetrofitClient.getInstance().createService(LoginApi.class).login(RequestBody.create(
                MediaType.parse("application/json"), "{\"userCode\":\"sa1\",\"password\":\"123456\"}")).execute().body();
        assertTrue(other.isSuccess());

        // The kick-out is expected only after this pause and resume.
        controller.pause().resume();
        waitFor(() -> !UserPrefs.getInstance().isLoggedIn());
        waitFor(home::isFinishing);
        Intent intent = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("isKickOut", false));
        assertEquals(KICKED, intent.getStringExtra("message"));

        start(LoginActivity.class, intent);
        assertEquals(KICKED, ((TextView) latestDialog().findViewById(R.id.dialog_tv_message)).getText().toString());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void logoutEndsSessionLeavesLoginAndClearsNotifications() throws Exception {
        login("sa1");
        MainActivity home = start(MainActivity.class, nextStartedActivity());
        Context app = RuntimeEnvironment.getApplication();
        // One notification is posted first, so the final count of zero shows that logout cleared
        // it.
        NotificationHelper.showNotification(app, "t", "d", null, null);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());

        click(home.findViewById(R.id.act_main_btn_logout));
        waitFor(() -> !DealerServer.get().isLoggedIn("2001"));
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals(0, ActivityStackManager.getInstance().size());
        assertEquals(0, shadowOf(nm).size());
    }
}
