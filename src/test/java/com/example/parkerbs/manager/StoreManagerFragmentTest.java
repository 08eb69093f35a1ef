/*
 * Tests the store tab's summary for shop 1: the name, the star image, the turnover, the count of
 * valid orders and the logo. A second test destroys the main screen before the summary reply
 * arrives, and fails only if an uncaught exception whose top stack frame belongs to
 * StoreManagerFragment reaches the default handler.
 */
package com.example.parkerbs.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StoreManagerFragmentTest extends AppTestBase {

    @Test
    public void storeTabShowsTheShopSummary() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.first_dingdan);
        // The summary pane is read through MainActivity's static storeManagerFragment field.
        View store = MainActivity.storeManagerFragment.getView();
        TextView title = store.findViewById(R.id.fragment_store_title);
        // A non-empty title is taken as the sign that the summary has been bound.
        waitFor("the summary", () -> title.getText().length() > 0);

        assertEquals(server.shop("1").shop_name, title.getText().toString());
        ImageView star = store.findViewById(R.id.fragment_store_xing);
        // reviews of 5, 4.5, 4, 3.5 and 3 stars: "4"
        assertEquals(R.mipmap.a4, shadowOf(star.getDrawable()).getCreatedFromResId());
        // the seed's orders of today that count: 1003 and 1004 delivering, 1005 finished (37 + 38 + 57)
        assertEquals("132.00元", ((TextView) store.findViewById(R.id.fragment_store_yingyee)).getText().toString());
        // 3 valid orders, the same three that make up the turnover above.
        assertEquals("3", ((TextView) store.findViewById(R.id.fragment_store_youxiaodingdan)).getText().toString());

        ImageView logo = store.findViewById(R.id.fragment_store_im);
        // The logo is awaited on its own after the summary, because its drawable can arrive later.
        waitFor("the logo", () -> logo.getDrawable() != null);
    }

    @Test
    public void leavingBeforeTheSummaryArrivesDoesNotCrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions that escape any thread. The previous handler is put back in the
        // finally block, even when the test fails.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Activity login = launcher();
            type(login, R.id.et_login_phone, "13800000001");
            type(login, R.id.et_login_pass, "123456");
            click(login, R.id.te_login);
            // Peeks rather than takes the started intent, so it is still there for
            // getNextStartedActivity below.
            waitFor("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
            // the stand-in answers only when the test lets go of it: the main screen is gone by then
            synchronized (server) {
                Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().destroy();
            }
            // A log entry under the tag "aaaaaaa" that begins with "店铺首页" marks that the reply
            // reached the app after the screen was destroyed.
            waitFor("the summary", () -> ShadowLog.getLogsForTag("aaaaaaa").stream().anyMatch(l -> l.msg.startsWith("店铺首页")));
            Thread.sleep(500);
            // A class-name prefix check also counts nested and anonymous classes such as
            // StoreManagerFragment$1.
            assertTrue(crashes.stream().noneMatch(e -> e.getStackTrace()[0].getClassName().startsWith(StoreManagerFragment.class.getName())));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
