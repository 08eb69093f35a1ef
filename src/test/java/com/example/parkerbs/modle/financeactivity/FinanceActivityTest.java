package com.example.parkerbs.modle.financeactivity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;

import org.junit.Test;

import java.math.BigDecimal;
import java.time.LocalDate;

import shopapi.ShopApiServer;

public class FinanceActivityTest extends AppTestBase {

    @Test
    public void showsTheFiguresForTodayAllAndAPickedDate() throws Exception {
        Activity a = storeTile("13800000001", "123456", R.id.fragment_store_duizhang);
        assertEquals(FinanceActivity.class, a.getClass());
        String today = expected(LocalDate.now().toString());
        waitFor("today's figures", () -> shown(a).equals(today));

        click(a, R.id.all);
        // the whole seed: 8 kept orders paying 280 with 16 of discounts, 1 refunded (22), 100 withdrawn
        waitFor("all figures", () -> shown(a).equals("￥296.00 ￥16.00 8 1 158.00元 ￥280.00 ￥122.00"));

        // order 1006 is the only order of its day
        String day = server.order("1006").order_createtime.substring(0, 10);
        LocalDate date = LocalDate.parse(day);
        click(a, R.id.time);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the picked day's figures", () -> shown(a).equals("￥24.00 ￥0.00 1 0 24.00元 ￥24.00 ￥0.00"));
    }

    /** The seven figures as the screen shows them. */
    private String shown(Activity a) {
        return String.join(" ", text(a, R.id.zonge), text(a, R.id.butie), text(a, R.id.dingdan), text(a, R.id.tuidan),
                text(a, R.id.jinzhang), text(a, R.id.shouruyuan), text(a, R.id.zhichuyuan));
    }

    /** The figures the server's state gives for shop 1's orders and withdrawals of that day. */
    private String expected(String day) {
        BigDecimal takein = BigDecimal.ZERO, subsidy = BigDecimal.ZERO, out = BigDecimal.ZERO;
        int kept = 0, refunded = 0;
        for (int id = 1001; id <= 1009; id++) {
            ShopApiServer.Order o = server.order(String.valueOf(id));
            if (!o.order_createtime.startsWith(day)) continue;
            if (o.status.equals("refunded")) {
                refunded++;
                out = out.add(new BigDecimal(o.order_real_pay));
            } else {
                kept++;
                takein = takein.add(new BigDecimal(o.order_real_pay));
                subsidy = subsidy.add(new BigDecimal(o.order_discount_m)).add(new BigDecimal(o.money_voucher));
            }
        }
        for (ShopApiServer.Withdrawal w : server.withdrawals("1")) {
            if (w.date.startsWith(day)) out = out.add(new BigDecimal(w.money));
        }
        return "￥" + money(takein.add(subsidy)) + " ￥" + money(subsidy) + " " + kept + " " + refunded + " "
                + money(takein.subtract(out)) + "元 ￥" + money(takein) + " ￥" + money(out);
    }

    private static String money(BigDecimal d) {
        return d.setScale(2).toPlainString();
    }
}
