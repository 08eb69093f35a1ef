/*
 * Tests the fees screen opened from the store tile fragment_store_peisong. Each of the three fees
 * is edited and checked on both the server's shop 1 and the screen. A courier pay that is empty or
 * a decimal must send no request. A stopped server must close Alert's loading dialog and show a
 * toast, both on load and on save.
 */
package com.example.parkerbs.modle.evaluateactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;
import com.example.parkerbs.untils.Alert;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DistributionActivityTest extends AppTestBase {

    @Test
    public void editsTheThreeFees() throws Exception {
        Activity a = openFees();
        assertEquals("5", text(a, R.id.te_meidan));
        assertEquals("8", text(a, R.id.te_paisongyuan));

        answer(a, R.id.rl_zuidi, "25");
        waitFor("the minimum order", () -> server.shop("1").shop_qisong_money.equals("25"));
        answer(a, R.id.rl_meidan, "6");
        waitFor("the fee per order", () -> server.shop("1").shop_dispatch_money.equals("6"));
        answer(a, R.id.rl_paisongyuan, "10");
        // After the per-order fee became 6, entering 10 for the courier pay is expected as "16" in
        // shop_charge and in te_paisongyuan.
        waitFor("the courier pay", () -> server.shop("1").shop_charge.equals("16"));
        waitFor("the reply toast", () -> "修改成功".equals(toast()));
        assertEquals("25", text(a, R.id.te_zuidi));
        assertEquals("6", text(a, R.id.te_meidan));
        assertEquals("16", text(a, R.id.te_paisongyuan));
    }

    @Test
    public void aCourierPayThatIsNotANumberSendsNothing() throws Exception {
        Activity a = openFees();
        Dialog entry = answer(a, R.id.rl_paisongyuan, "");
        // The entry dialog is still the current dialog, which means no loading dialog replaced it
        // and no request was made.
        assertSame("no request started", entry, dialog());
        entry = answer(a, R.id.rl_paisongyuan, "7.5");
        assertSame("no request started", entry, dialog());
        assertEquals("8", text(a, R.id.te_paisongyuan));
        assertEquals("8", server.shop("1").shop_charge);
    }

    @Test
    public void aNetworkFailureClosesTheLoadingDialogAndToasts() throws Exception {
        Activity main = login("13800000001", "123456");
        click(main, R.id.first_dingdan);
        // The server is stopped before the fees screen opens, so both the initial load and the
        // later save fail.
        server.stop();
        click(main, R.id.fragment_store_peisong);
        Activity a = next(main);
        waitFor("the load failure toast", () -> "请求失败".equals(toast()));
        assertFalse(Alert.dialog.isShowing());

        // Clears the load failure toast, so the next wait can only be satisfied by the save
        // failure.
        ShadowToast.reset();
        answer(a, R.id.rl_zuidi, "25");
        waitFor("the save failure toast", () -> "请求失败".equals(toast()));
        assertFalse(Alert.dialog.isShowing());
    }

    private Activity openFees() throws Exception {
        Activity a = storeTile("13800000001", "123456", R.id.fragment_store_peisong);
        assertEquals(DistributionActivity.class, a.getClass());
        // Waits for the seeded minimum order of "20" so that edits start from the loaded values.
        waitFor("the fees", () -> text(a, R.id.te_zuidi).equals("20"));
        return a;
    }
}
