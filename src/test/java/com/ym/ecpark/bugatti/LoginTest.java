/*
 * Exercises the login form against DealerServer. A good login stores the user id, registers a push
 * token, opens the home screen and remembers the account. Blank input, a wrong password and an
 * unreachable server each end in a toast with nothing saved. Server replies arrive asynchronously,
 * so the tests poll with waitFor before reading toasts.
 */
package com.ym.ecpark.bugatti;

import android.content.Intent;
import android.widget.EditText;

import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.stub.DealerServer;
import com.ym.ecpark.bugatti.view.LoginActivity;
import com.ym.ecpark.bugatti.view.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    /**
     * Fills both fields on a fresh LoginActivity and taps the button. The click only starts the
     * request, and the activity is returned so callers can check whether it finished.
     */
    private static LoginActivity submit(String account, String password) {
        LoginActivity activity = start(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.act_login_et_account)).setText(account);
        ((EditText) activity.findViewById(R.id.act_login_et_password)).setText(password);
        click(activity.findViewById(R.id.act_login_btn_login));
        return activity;
    }

    @Test
    public void loginSavesUserRegistersPushOpensHomeAndPrefillsNextTime() throws Exception {
        LoginActivity activity = login("sa1");
        // 2001 is the user id that DealerServer gives account sa1.
        assertEquals("2001", UserPrefs.getInstance().getUserId());
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Push registration is reported after the login, separately from it, so it is polled.
        waitFor(() -> DealerServer.get().pushToken("2001") != null);
        // A second login screen must prefill the account saved by the first login.
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals("sa1", ((EditText) again.findViewById(R.id.act_login_et_account)).getText().toString());
    }

    @Test
    public void emptyOrBlankInputToastsWithoutLoggingIn() throws Exception {
        submit("", "123456");
        assertEquals("请输入正确的账号和密码", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next assertion see only the toast raised by the
        // blank-password submit.
        ShadowToast.reset();
        // A password made only of spaces must be rejected just like an empty field.
        submit("sa1", "   ");
        assertEquals("请输入正确的账号和密码", ShadowToast.getTextOfLatestToast());
        // Neither submit reached the server, since sa1's user 2001 is not logged in there.
        assertFalse(DealerServer.get().isLoggedIn("2001"));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        submit("sa1", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
        // Null means no activity was started.
        assertNull(nextStartedActivity());
    }

    @Test
    public void noServerShowsNetworkError() throws Exception {
        String url = System.getProperty("server.url");
        // Port 1 on localhost is expected to refuse connections. The click sends the request
        // before finally puts the old value back, so later tests reach DealerServer again.
        System.setProperty("server.url", "http://127.0.0.1:1/");
        try {
            submit("sa1", "123456");
        } finally {
            System.setProperty("server.url", url);
        }
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.common_network_error),
                ShadowToast.getTextOfLatestToast());
        assertFalse(UserPrefs.getInstance().isLoggedIn());
    }
}
