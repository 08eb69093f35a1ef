/*
 * Tests the withdrawal screen, opened from finances in the store tab with shop 1's balance of
 * 500.00. A full withdrawal must empty the balance and add a record holding the amount and card.
 * It must also keep the card number out of the log. Each missing field must produce a toast
 * without sending anything. The withdrawal list starts with one record, so a successful request
 * makes two.
 */
package com.example.parkerbs.modle.ticashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;
import com.example.parkerbs.modle.financeactivity.FinanceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import shopapi.ShopApiServer;

public class TiCashActivityTest extends AppTestBase {

    @Test
    public void withdrawsTheWholeBalance() throws Exception {
        Activity a = openWithdraw();
        // The withdraw-all button copies the whole balance into the amount field, with two
        // decimals.
        click(a, R.id.tv_all_tixian);
        assertEquals("500.00", text(a, R.id.et_money));
        type(a, R.id.et_bank_card, "6222020000000000002");
        type(a, R.id.et_bank_name, "王大明");
        type(a, R.id.et_bank_number, "13800000001");
        click(a, R.id.tv_submit_money);
        waitFor("the screen to close", a::isFinishing);

        assertEquals("提现申请成功", toast());
        assertEquals("0.00", server.shop("1").shop_balance);
        List<ShopApiServer.Withdrawal> all = server.withdrawals("1");
        // One seeded record plus this request, with the new one last.
        assertEquals(2, all.size());
        assertEquals("500.00", all.get(1).money);
        assertEquals("6222020000000000002", all.get(1).bank_num);
        // Scans every captured log message for the card number.
        assertTrue("the card stays out of the log", ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("6222020000000000002")));
    }

    @Test
    public void theFirstEmptyFieldToastsAndNothingIsSent() throws Exception {
        Activity a = openWithdraw();
        // Fields are checked in the order card, name, phone, amount, so each toast shows only once
        // the fields before it are filled.
        click(a, R.id.tv_submit_money);
        assertEquals("银行卡号不能为空", toast());
        type(a, R.id.et_bank_card, "6222020000000000002");
        click(a, R.id.tv_submit_money);
        assertEquals("姓名不能为空", toast());
        type(a, R.id.et_bank_name, "王大明");
        // The amount is filled here so the next submit stops at the phone check; it is cleared
        // again below to reach the amount check.
        type(a, R.id.et_money, "100");
        click(a, R.id.tv_submit_money);
        assertEquals("手机号不能为空", toast());
        type(a, R.id.et_bank_number, "13800000001");
        type(a, R.id.et_money, "");
        click(a, R.id.tv_submit_money);
        assertEquals("提现金额不能为空", toast());

        assertFalse(a.isFinishing());
        assertEquals("500.00", server.shop("1").shop_balance);
        // Balance and record count are both unchanged.
        assertEquals(1, server.withdrawals("1").size());
    }

    /** Store tab -> finances -> withdraw, with the balance shown. */
    private Activity openWithdraw() throws Exception {
        Activity finance = storeTile("13800000001", "123456", R.id.fragment_store_duizhang);
        // The finance tile opens FinanceActivity, which finishes as it starts the withdrawal
        // screen.
        assertEquals(FinanceActivity.class, finance.getClass());
        click(finance, R.id.tv_cash_getmoney);
        Activity a = next(finance);
        assertEquals(TiCashActivity.class, a.getClass());
        assertTrue(finance.isFinishing());
        // The balance label carries the 元 suffix; waiting on it means the screen's load has
        // finished.
        waitFor("the balance", () -> text(a, R.id.tv_all_ticash).equals("500.00元"));
        return a;
    }
}
