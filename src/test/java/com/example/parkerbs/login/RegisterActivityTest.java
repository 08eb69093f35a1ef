/*
 * Tests registration, started from the login screen, for a phone the seed has no shop for. A
 * successful sign-up logs the new shop in, opens the main screen, shows that shop's details, and
 * sends the password-change code to its phone. An empty phone or a wrong code toasts and creates
 * nothing. A stopped server hides the dialog and toasts. askCode requests a code and reads it back
 * from the server.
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
import com.example.parkerbs.modle.storemanager.StoreManagerActivity;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.StaicClass;
import com.example.parkerbs.zhiliao.SheZhiActivity;

import org.junit.Test;

import shopapi.ShopApiServer;

public class RegisterActivityTest extends AppTestBase {
    /**
     * This phone differs from the seeded shop's, so a successful registration creates a new shop.
     */
    private static final String PHONE = "13800000009";

    private RegisterActivity openRegister() throws Exception {
        Activity login = launcher();
        click(login, R.id.te_login_shenqing);
        return next(login);
    }

    private String askCode(RegisterActivity register) {
        type(register, R.id.et_register_phone, PHONE);
        click(register, R.id.yanzhengma);
        waitFor("the code is sent", () -> "验证码发送成功".equals(toast()));
        // The code is read only after the success toast, so by then the server has recorded it for
        // PHONE.
        return server.smsCode(PHONE);
    }

    @Test
    public void registerLogsInAndOpensTheMainScreen() throws Exception {
        // shop 1 logged in on this phone before; its saved password is stale, so the start stays on the login screen
        context().getSharedPreferences("usid", 0).edit().putString("spid", "1").commit();
        context().getSharedPreferences("submit", 0).edit().putString("name", "13800000001").putString("pass", "stale").commit();
        RegisterActivity register = openRegister();
        // Waiting for the failed automatic login lets it finish before registering, so the later
        // checks on StaicClass only see the registration's result.
        waitFor("the stale login fails", () -> "账号或密码错误".equals(toast()));
        type(register, R.id.et_register_sms, askCode(register));
        type(register, R.id.et_register_pass, "abc123");
        click(register, R.id.btn_register_ok);
        waitFor("the main screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        MainActivity main = next(register);

        ShopApiServer.Shop shop = server.shopByPhone(PHONE);
        assertEquals("abc123", shop.password);
        // On the server a newly registered shop has is_check "2", and the app copies that value
        // into StaicClass.ischeck.
        assertEquals("2", shop.is_check);
        assertEquals(shop.shop_id, StaicClass.loginRet.getUser().getShop_id());
        assertEquals("2", StaicClass.ischeck);

        // the new shop's details, and the change password code to its phone
        click(main, R.id.first_dingdan);
        click(main, R.id.fragment_store_xinxi);
        StoreManagerActivity details = next(main);
        // The details load over the network, and a non-empty tv_yingyeshijian shows that the reply
        // has arrived.
        waitFor("the shop details", () -> text(details, R.id.tv_yingyeshijian).length() > 0);
        // The phone shown is the registration phone, which confirms the details belong to the new
        // shop.
        assertEquals(PHONE, text(details, R.id.tv_cantingdianhua));
        click(main, R.id.first_huiyuan);
        click(main, R.id.fragment_set_mima);
        SheZhiActivity sheZhi = next(main);
        click(sheZhi, R.id.yanzhengma);
        waitFor("the code is sent", () -> "验证码已发送".equals(toast()));
        assertNotNull(server.smsCode(PHONE));
    }

    @Test
    public void anEmptyPhoneOrAWrongCodeToastsAndRegistersNothing() throws Exception {
        RegisterActivity register = openRegister();
        // With no phone typed, the check happens in the app, so the toast is already there after
        // the click and no wait is needed.
        click(register, R.id.yanzhengma);
        assertEquals("请输入手机号", toast());

        String code = askCode(register);
        // Takes whichever of 0000 and 1111 differs from the real code, so the typed code is always
        // wrong.
        type(register, R.id.et_register_sms, code.equals("0000") ? "1111" : "0000");
        type(register, R.id.et_register_pass, "abc123");
        click(register, R.id.btn_register_ok);
        waitFor("the server's msg", () -> "验证码错误".equals(toast()));
        // The server has no shop for PHONE afterwards, so the failed attempt created nothing.
        assertNull(server.shopByPhone(PHONE));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(StaicClass.loginRet);
    }

    @Test
    public void aNetworkFailureWhileRegisteringHidesTheDialogAndToasts() throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.et_register_sms, askCode(register));
        type(register, R.id.et_register_pass, "abc123");
        // The code was fetched before the server stopped, so only the registration request fails.
        server.stop();
        click(register, R.id.btn_register_ok);
        waitFor("the failure toast", () -> "请求失败".equals(toast()));
        assertFalse(Alert.dialog.isShowing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
