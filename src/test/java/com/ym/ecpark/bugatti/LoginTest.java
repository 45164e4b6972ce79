package com.ym.ecpark.bugatti;

import android.content.Intent;
import android.widget.EditText;

import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.stub.DealerServer;
import com.ym.ecpark.bugatti.view.LoginActivity;
import com.ym.ecpark.bugatti.view.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestBase {

    @Test
    public void loginSavesUserRegistersPushAndOpensHome() throws Exception {
        LoginActivity activity = login("sa1");
        assertEquals("2001", UserPrefs.getInstance().getUserId());
        assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        waitFor(() -> DealerServer.get().pushToken("2001") != null);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        LoginActivity activity = start(LoginActivity.class, new Intent());
        ((EditText) activity.findViewById(R.id.act_login_et_account)).setText("sa1");
        ((EditText) activity.findViewById(R.id.act_login_et_password)).setText("wrong");
        click(activity.findViewById(R.id.act_login_btn_login));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(!UserPrefs.getInstance().isLoggedIn());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
