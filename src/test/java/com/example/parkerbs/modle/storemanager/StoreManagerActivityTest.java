/*
 * Drives the shop-details screen through its UI against the test server. Each test logs in, opens
 * the store tab and the details tile, and reads the loaded details. It edits notice, phone and
 * address through input prompts, and sets hours on the time screen, whose result is fed back by
 * hand. details() keeps the logged-in main activity in a field, so a second call in the same test
 * reopens the tile without logging in again. Assertions check both the screen text and the shop
 * record on the server. Empty or incomplete input must leave that record unchanged.
 */
package com.example.parkerbs.modle.storemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TimePicker;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class StoreManagerActivityTest extends AppTestBase {

    /**
     * Set by the first details() call and reused by later calls in the same test. JUnit builds a
     * new instance per test method, so each test logs in once.
     */
    private MainActivity main;

    /** Store tab, then the shop-details tile, as the user taps them; waits for the details. */
    private StoreManagerActivity details() throws Exception {
        // Only the first call logs in and switches to the store tab; later calls are already
        // there.
        if (main == null) {
            main = login("13800000001", "123456");
            click(main, R.id.first_dingdan);
        }
        // The tile is reached through the fragment held in MainActivity.storeManagerFragment and
        // clicked directly on its view.
        MainActivity.storeManagerFragment.getView().findViewById(R.id.fragment_store_xinxi).performClick();
        StoreManagerActivity details = next(main);
        // The hours field filling in marks that the details have arrived from the server.
        waitFor("the shop details", () -> text(details, R.id.tv_yingyeshijian).length() > 0);
        return details;
    }

    @Test
    public void detailsLoadAndEditsAreKept() throws Exception {
        // hours over the whole day, so the shop is open whatever the clock says
        server.shop("1").shop_delivery_starttime = "0:0";
        server.shop("1").shop_delivery_endtime = "23:59";
        StoreManagerActivity details = details();
        // These values are read after the server record was altered above, so the screen shows
        // server state as of load time.
        assertEquals("正在营业", text(details, R.id.tv_yingyezhuangtai));
        assertEquals("010-88886666", text(details, R.id.tv_cantingdianhua));
        assertEquals("幸福路88号", text(details, R.id.tv_address));
        assertEquals("满50减5，欢迎光临", text(details, R.id.tv_cantinggonggao));
        // Hours show as start-end exactly as stored, with unpadded minutes such as 0:0.
        assertEquals("0:0-23:59", text(details, R.id.tv_yingyeshijian));

        // Each answer taps a row and replies to its prompt. The saves finish asynchronously, hence
        // the wait on all three server fields below.
        answer(details, R.id.rl_cantinggonggao, "今日八折");
        answer(details, R.id.rl_cantingdianhua, "010-12345678");
        answer(details, R.id.rl_cantingdizhi, "幸福路99号");
        waitFor("the edits on the server", () -> server.shop("1").shop_address.equals("幸福路99号")
                && server.shop("1").shop_notice.equals("今日八折")
                && server.shop("1").shop_bd_mobile.equals("010-12345678"));

        // Reopening the tile loads fresh details, which shows the edits were stored and not just
        // displayed.
        StoreManagerActivity again = details();
        assertEquals("今日八折", text(again, R.id.tv_cantinggonggao));
        assertEquals("010-12345678", text(again, R.id.tv_cantingdianhua));
        assertEquals("幸福路99号", text(again, R.id.tv_address));
    }

    @Test
    public void emptyEntrySendsNothing() throws Exception {
        StoreManagerActivity details = details();
        // An empty reply to a prompt must neither change the row's text nor reach the server; the
        // shop keeps its seeded notice and address.
        answer(details, R.id.rl_cantinggonggao, "");
        answer(details, R.id.rl_cantingdizhi, "");
        assertEquals("满50减5，欢迎光临", text(details, R.id.tv_cantinggonggao));
        assertEquals("幸福路88号", text(details, R.id.tv_address));
        assertEquals("满50减5，欢迎光临", server.shop("1").shop_notice);
        assertEquals("幸福路88号", server.shop("1").shop_address);
    }

    /** Turns the popup's picker to the time; the picker reports a change only when its value moves. */
    private void pick(StoreManagerTimeActivity time, int row, int hour, int minute) {
        // Tapping the row opens a popup, and the picker is the TimePicker found in the latest
        // popup window.
        click(time, row);
        TimePicker picker = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                TimePicker.class);
        // Stepping to the next hour first forces a change even when the picker already shows the
        // target hour. For 23 it goes to 0 and back to 23; for 0 it goes to 1 and back to 0.
        picker.setHour((hour + 1) % 24);
        picker.setHour(hour);
        picker.setMinute(minute);
    }

    @Test
    public void pickedHoursAreShownAndKept() throws Exception {
        StoreManagerActivity details = details();
        click(details, R.id.rl_yingyeshijian);
        // The time screen is started for a result, so its intent is captured to deliver that
        // result back later.
        ShadowActivity.IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
        StoreManagerTimeActivity time = (StoreManagerTimeActivity) open(started.intent);
        // the whole day: open whatever the clock says
        pick(time, R.id.service_start_time_re, 0, 0);
        pick(time, R.id.service_stop_time_re, 23, 59);
        click(time, R.id.service_stop_tijiao);
        assertTrue(time.isFinishing());
        // The time screen reports success with result code 1, not RESULT_OK.
        assertEquals(1, shadowOf(time).getResultCode());

        // Robolectric does not route results between activities on its own, so the details screen
        // is handed the time screen's code and intent here.
        shadowOf(details).receiveResult(started.intent, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
        assertEquals("0:0-23:59", text(details, R.id.tv_yingyeshijian));
        assertEquals("正在营业", text(details, R.id.tv_yingyezhuangtai));
        // The end time is awaited because the save is asynchronous; the start time is checked once
        // the end time has arrived.
        waitFor("the hours on the server", () -> server.shop("1").shop_delivery_endtime.equals("23:59"));
        assertEquals("0:0", server.shop("1").shop_delivery_starttime);
    }

    @Test
    public void hoursNeedAStartAndAStopTime() throws Exception {
        StoreManagerActivity details = details();
        click(details, R.id.rl_yingyeshijian);
        StoreManagerTimeActivity time = next(details);
        // Submitting with nothing picked, and then with only a start picked, each gives a toast
        // for the missing time.
        click(time, R.id.service_stop_tijiao);
        assertEquals("请选择开始接单时间", toast());
        pick(time, R.id.service_start_time_re, 9, 30);
        click(time, R.id.service_stop_tijiao);
        assertEquals("请选择停止接单时间", toast());
        // The screen stays open and the server keeps its seeded start of 8:0, so the picked 9:30
        // was never sent.
        assertFalse(time.isFinishing());
        assertEquals("8:0", server.shop("1").shop_delivery_starttime);
    }
}
