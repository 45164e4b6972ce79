/*
 * Robolectric tests of app start. The application must have initialized push, leaving a
 * registration id with push running, and must have started CoreService. MainActivity opened
 * plainly must send a logged-out user to LoginActivity and finish, but stay open for a logged-in
 * one.
 */
package com.ym.ecpark.bugatti;

import android.app.Application;
import android.content.Intent;

import com.ym.ecpark.bugatti.service.CoreService;
import com.ym.ecpark.bugatti.view.LoginActivity;
import com.ym.ecpark.bugatti.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void appStartsPushAndCoreService() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        assertFalse(JPushInterface.isPushStopped(app));
        assertEquals(CoreService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void launcherSendsLoggedOutUserToLoginAndKeepsLoggedInUserHome() throws Exception {
        MainActivity home = start(MainActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        login("sa1");
        // Takes the activity started by the login off the queue, so the assertNull below sees only
        // what the second home start did.
        nextStartedActivity();
        home = start(MainActivity.class, new Intent());
        assertFalse(home.isFinishing());
        assertNull(nextStartedActivity());
    }
}
