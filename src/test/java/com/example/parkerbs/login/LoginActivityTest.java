package com.example.parkerbs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
        assertEquals("1", StaicClass.loginRet.getUser().getShop_id());
        assertEquals("1", StaicClass.ischeck);
    }
}
