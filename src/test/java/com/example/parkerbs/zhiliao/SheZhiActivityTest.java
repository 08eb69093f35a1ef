/*
 * Robolectric tests for SheZhiActivity, the password-change screen reached from the main screen's
 * settings tab. Each test reaches the screen either by logging in or by seeding the "submit"
 * preferences and opening it directly. It then clicks and types into the screen's views and polls
 * with waitFor until a toast or dialog appears. Results are checked both on the UI and in the
 * server's in-memory state through server.smsCode and server.shop. The cases cover a successful
 * change followed by a fresh login, a stopped server, and a screen with a saved phone but no
 * login.
 */
package com.example.parkerbs.zhiliao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;
import com.example.parkerbs.manager.SetFragment;
import com.example.parkerbs.untils.Alert;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SheZhiActivityTest extends AppTestBase {

    @Test
    public void changeThePasswordFromTheSettingsTab() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.first_huiyuan);
        // get() throws if no SetFragment is attached yet, so this only works once the settings tab
        // has added it.
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SetFragment)
                .findFirst().get().getView().findViewById(R.id.fragment_set_mima).performClick();
        SheZhiActivity sheZhi = next(main);

        click(sheZhi, R.id.yanzhengma);
        // The code must be sent before it is read, because server.smsCode gives null for a phone
        // that has no code yet.
        waitFor("the code is sent", () -> "验证码已发送".equals(toast()));
        type(sheZhi, R.id.she_yanzhengma, server.smsCode("13800000001"));
        type(sheZhi, R.id.she_mima, "123456");
        type(sheZhi, R.id.she_xin_mima, "new777");
        click(sheZhi, R.id.she_tijiao);
        waitFor("the success dialog", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        assertEquals("密码修改成功", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // The test relies on shop "1" being the account logged in as 13800000001.
        assertEquals("new777", server.shop("1").password);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the screen closes", sheZhi::isFinishing);

        // a start without the saved credentials (they still hold the old password), then the new one
        context().getSharedPreferences("submit", 0).edit().clear().commit();
        assertEquals(MainActivity.class, login("13800000001", "new777").getClass());
    }

    @Test
    public void aNetworkFailureHidesTheDialogAndToastsForTheCodeAndTheChange() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.first_huiyuan);
        click(main, R.id.fragment_set_mima);
        SheZhiActivity sheZhi = next(main);
        // From here on, every request from the screen fails.
        server.stop();
        click(sheZhi, R.id.yanzhengma);
        waitFor("the code's failure toast", () -> "请求失败".equals(toast()));
        assertFalse(Alert.dialog.isShowing());
        // Any code will do, because the request never reaches the server.
        type(sheZhi, R.id.she_yanzhengma, "1234");
        type(sheZhi, R.id.she_mima, "123456");
        type(sheZhi, R.id.she_xin_mima, "new777");
        click(sheZhi, R.id.she_tijiao);
        // The test counts toasts instead of matching text, because the change fails with the same
        // text as the code request. A text match would pass at once on the first toast.
        waitFor("the change's failure toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("请求失败", toast());
        assertFalse(Alert.dialog.isShowing());
    }

    @Test
    public void aScreenRestoredWithoutTheLoginAsksToLogInOnSubmit() throws Exception {
        // the system restarted the process: the saved phone is there, the static login result is not
        context().getSharedPreferences("submit", 0).edit().putString("name", "13800000001").commit();
        // The screen is opened on its own, not through next(main), so no login happens in this
        // process.
        SheZhiActivity sheZhi = (SheZhiActivity) open(new Intent(context(), SheZhiActivity.class));
        type(sheZhi, R.id.she_yanzhengma, "1234");
        type(sheZhi, R.id.she_mima, "123456");
        type(sheZhi, R.id.she_xin_mima, "new777");
        click(sheZhi, R.id.she_tijiao);
        waitFor("the server's msg", () -> "请先登录".equals(toast()));
        // The rejected submit must leave the stored password unchanged.
        assertEquals("123456", server.shop("1").password);
    }
}
