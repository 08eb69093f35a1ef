/*
 * Drives the forgotten-password screen opened from the login screen. It requests a code, reads
 * that code back from the test server and sets a new password. The old password must then fail and
 * the new one must log in. The second test stops the server first. Both the code request and the
 * reset must then toast 请求失败, hide the loading dialog and leave the screen open.
 */
package com.example.parkerbs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.StaicClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RePassActivityTest extends AppTestBase {

    @Test
    public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        Activity login = launcher();
        click(login, R.id.te_login_forget_pass);
        RePassActivity rePass = next(login);
        type(rePass, R.id.et_phone, "13800000001");
        click(rePass, R.id.te_send);
        waitFor("the code is sent", () -> "验证码已发送".equals(toast()));
        // The code is read from the server's record of what it sent to this phone, so no real SMS
        // is involved.
        type(rePass, R.id.et_sms, server.smsCode("13800000001"));
        type(rePass, R.id.et_pass, "new888");
        click(rePass, R.id.btn_ok);
        waitFor("the screen closes", rePass::isFinishing);
        assertEquals("密码修改成功", toast());
        // Checks the server's stored shop, so the change is confirmed on the server and not only
        // by the toast.
        assertEquals("new888", server.shopByPhone("13800000001").password);

        // back on the login screen
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_pass, "123456");
        click(login, R.id.te_login);
        // The same login activity is reused here; it stayed open underneath the reset screen while
        // that screen ran.
        waitFor("the old password fails", () -> "账号或密码错误".equals(toast()));
        type(login, R.id.et_login_pass, "new888");
        click(login, R.id.te_login);
        waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, next(login).getClass());
        assertEquals("1", StaicClass.loginRet.getUser().getShop_id());
    }

    @Test
    public void aNetworkFailureHidesTheDialogAndToastsForTheCodeAndTheReset() throws Exception {
        Activity login = launcher();
        click(login, R.id.te_login_forget_pass);
        RePassActivity rePass = next(login);
        // The server is stopped before any request, so both calls fail when connecting.
        server.stop();
        type(rePass, R.id.et_phone, "13800000001");
        click(rePass, R.id.te_send);
        waitFor("the code's failure toast", () -> "请求失败".equals(toast()));
        // Alert.dialog is the shared dialog from the latest request, and it has to be dismissed on
        // failure as well as on a reply.
        assertFalse(Alert.dialog.isShowing());
        type(rePass, R.id.et_sms, "1234");
        type(rePass, R.id.et_pass, "new888");
        click(rePass, R.id.btn_ok);
        // Both failures give the same text, so the second one is recognised by the toast count
        // reaching two rather than by its text.
        waitFor("the reset's failure toast", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("请求失败", toast());
        assertFalse(Alert.dialog.isShowing());
        assertFalse(rePass.isFinishing());
    }
}
