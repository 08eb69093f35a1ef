package com.example.parkerbs.modle.financeactivity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;

import org.junit.Test;

import java.time.LocalDate;

public class FinanceActivityTest extends AppTestBase {

    @Test
    public void showsTheFiguresForTodayAllAndAPickedDate() throws Exception {
        Activity a = storeTile("13800000001", "123456", R.id.fragment_store_duizhang);
        assertEquals(FinanceActivity.class, a.getClass());
        // today's seeded orders: 5 kept paying 194 with 13 of discounts, none refunded, nothing withdrawn
        waitFor("today's figures", () -> shown(a).equals("￥207.00 ￥13.00 5 0 194.00元 ￥194.00 ￥0.00"));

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
}
