/*
 * Tests the login screen against the seeded shop API. The launcher must be LoginActivity with its
 * fields. A correct login opens MainActivity and stores the shop in StaicClass and in preferences.
 * A wrong password keeps the screen, toasts the server's message and saves nothing. Saved
 * credentials log in by themselves on the next start.
 */
package com.example.parkerbs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;
import com.example.parkerbs.untils.StaicClass;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void launcherShowsTheLoginFields() throws Exception {
        Activity activity = launcher();
        assertEquals(LoginActivity.class, activity.getClass());
        assertNotNull(activity.findViewById(R.id.et_login_phone));
        assertNotNull(activity.findViewById(R.id.et_login_pass));
        assertNotNull(activity.findViewById(R.id.te_login));
    }

    @Test
    public void loginOpensTheMainScreen() throws Exception {
        MainActivity main = login("13800000001", "123456");
        assertNotNull(main);
        // The seed gives this phone shop id 1. After login that id is both in the reply and in the
        // usid preference's spid, and ischeck is "1".
        assertEquals("1", StaicClass.loginRet.getUser().getShop_id());
        assertEquals("1", StaicClass.ischeck);
        assertEquals("1", context().getSharedPreferences("usid", 0).getString("spid", ""));
    }

    @Test
    public void wrongPasswordStaysOnTheScreenAndToastsTheServersMsg() throws Exception {
        Activity login = launcher();
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_pass, "000000");
        click(login, R.id.te_login);
        waitFor("the server's msg", () -> "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(StaicClass.loginRet);
        assertFalse("a refused password is not kept", context().getSharedPreferences("submit", 0).contains("pass"));
    }

    @Test
    public void savedCredentialsLogInAgainOnTheNextStart() throws Exception {
        login("13800000001", "123456");
        // Clearing the reply shows that the second start logs in again from the saved preferences
        // and does not reuse the first login.
        StaicClass.loginRet = null;
        Activity again = launcher();
        // The automatic login goes over the network, so the test waits until the launcher has
        // started another screen.
        waitFor("the main screen", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, next(again).getClass());
        assertEquals("1", StaicClass.loginRet.getUser().getShop_id());
    }
}
