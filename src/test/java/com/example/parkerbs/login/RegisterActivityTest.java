package com.example.parkerbs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;
import com.example.parkerbs.untils.StaicClass;

import org.junit.Test;

import shopapi.ShopApiServer;

public class RegisterActivityTest extends AppTestBase {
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
        return server.smsCode(PHONE);
    }

    @Test
    public void registerLogsInAndOpensTheMainScreen() throws Exception {
        RegisterActivity register = openRegister();
        type(register, R.id.et_register_sms, askCode(register));
        type(register, R.id.et_register_pass, "abc123");
        click(register, R.id.btn_register_ok);
        waitFor("the main screen", () -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, next(register).getClass());

        ShopApiServer.Shop shop = server.shopByPhone(PHONE);
        assertEquals("abc123", shop.password);
        assertEquals("2", shop.is_check);
        assertEquals(shop.shop_id, StaicClass.loginRet.getUser().getShop_id());
        assertEquals("2", StaicClass.ischeck);
    }

    @Test
    public void anEmptyPhoneOrAWrongCodeToastsAndRegistersNothing() throws Exception {
        RegisterActivity register = openRegister();
        click(register, R.id.yanzhengma);
        assertEquals("请输入手机号", toast());

        String code = askCode(register);
        type(register, R.id.et_register_sms, code.equals("0000") ? "1111" : "0000");
        type(register, R.id.et_register_pass, "abc123");
        click(register, R.id.btn_register_ok);
        waitFor("the server's msg", () -> "验证码错误".equals(toast()));
        assertNull(server.shopByPhone(PHONE));
        assertNull(shadowOf(register).getNextStartedActivity());
        assertNull(StaicClass.loginRet);
    }
}
