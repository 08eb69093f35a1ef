/*
 * Robolectric tests of the orders tab of MainActivity, checked against the shop records kept by
 * `server`. Five list panes are reached by walking every fragment manager depth-first:
 * NewOrderFragment, SendingFragment, AccomplishFragment, StayDrawbackFragment and
 * DrawbackRecordFragment. Each test first sets `main`, usually through openOrdersTab, because
 * every helper looks its panes up from that activity. A test changes an order on the server,
 * presses a row button or pulls a list, and then calls reloaded. reloaded counts a reload as done
 * only once the ListView holds a new adapter instance. assertShows then compares the rows, in
 * order, with the server's records.
 */
package com.example.parkerbs.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;
import com.example.parkerbs.modle.drawbackfragment.drawback.DrawbackRecordFragment;
import com.example.parkerbs.modle.drawbackfragment.drawback.StayDrawbackFragment;
import com.example.parkerbs.modle.orderfragment.OrderFragment;
import com.example.parkerbs.modle.orderfragment.order.AccomplishFragment;
import com.example.parkerbs.modle.orderfragment.order.NewOrderFragment;
import com.example.parkerbs.modle.orderfragment.order.SendingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shopapi.ShopApiServer;

/** The orders tab: the order lists (OrderFragment) and the refunds (DrawbackFragment). */
public class OrderManagerFrafmentTest extends AppTestBase {
    /**
     * The activity every helper searches for panes. It is set by openOrdersTab or by the recreate
     * test, and must be set before any helper is called.
     */
    private MainActivity main;

    /**
     * The tabs clicked by rl_paisong, rl_wancheng and rl_xindan each show one list pane and hide
     * the one shown before.
     */
    @Test
    public void listsShowTheShopsOrdersAndAPullReloads() throws Exception {
        openOrdersTab();
        assertTrue(pane(NewOrderFragment.class).isVisible());
        assertShows(NewOrderFragment.class, "1002", "1001");
        // assertShows already compares te_money with order_real_pay plus "元". This line also pins
        // the seeded value of order 1002.
        assertEquals("32.00元", text(row(NewOrderFragment.class, "1002"), R.id.te_money));

        click(main, R.id.rl_paisong);
        assertTrue(pane(SendingFragment.class).isVisible());
        assertFalse(pane(NewOrderFragment.class).isVisible());
        assertShows(SendingFragment.class, "1004", "1003");

        click(main, R.id.rl_wancheng);
        assertTrue(pane(AccomplishFragment.class).isVisible());
        assertFalse(pane(SendingFragment.class).isVisible());
        assertShows(AccomplishFragment.class, "1005", "1006");

        // 1004 is moved to finished while the test holds the server's monitor. The pull below then
        // brings it into the finished list ahead of 1005 and 1006.
        synchronized (server) {
            server.order("1004").status = "finished";
        }
        pull(AccomplishFragment.class);
        reloaded(AccomplishFragment.class);
        assertShows(AccomplishFragment.class, "1004", "1005", "1006");

        click(main, R.id.rl_xindan);
        assertTrue(pane(NewOrderFragment.class).isVisible());
        assertFalse(pane(AccomplishFragment.class).isVisible());
    }

    /**
     * Dispatching from the new-orders list opens a dialog. Its positive button moves the screen to
     * the sending list, and its negative button keeps the new-orders list and reloads it.
     */
    @Test
    public void dispatchSendsTheOrderOutAndGoesOnOrStays() throws Exception {
        openOrdersTab();
        press(NewOrderFragment.class, "1002", R.id.btn_songchu);
        waitFor("the dispatch dialog", () -> dialog() != null && dialog().isShowing());
        // The server is already changed before the dialog is answered: status "delivering" and
        // phone "13900000001" are set for 1002.
        assertEquals("delivering", server.order("1002").status);
        assertEquals("13900000001", server.order("1002").phone);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted on the main looper before the pane visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pane(SendingFragment.class).isVisible());
        assertFalse(pane(NewOrderFragment.class).isVisible());

        click(main, R.id.rl_xindan);
        // Keeps the earlier dialog, so the wait below can tell the new dialog apart from it.
        final AlertDialog first = (AlertDialog) dialog();
        press(NewOrderFragment.class, "1001", R.id.btn_songchu);
        waitFor("the second dialog", () -> dialog() != first && dialog().isShowing());
        assertEquals("delivering", server.order("1001").status);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        reloaded(NewOrderFragment.class);
        assertTrue(pane(NewOrderFragment.class).isVisible());
        // No ids means the list must be empty, because both seeded new orders have now been
        // dispatched.
        assertShows(NewOrderFragment.class);
    }

    @Test
    public void callingTheCourierDialsHisPhone() throws Exception {
        openOrdersTab();
        click(main, R.id.rl_paisong);
        // The permission is granted before the press. Order 1003 has a courier phone, so the press
        // starts an ACTION_DIAL intent for that number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(SendingFragment.class, "1003", R.id.btn_lianxi);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
    }

    /**
     * Pressing 1003 without CALL_PHONE starts no activity. With the permission, 1004, which has no
     * courier phone, shows a toast and also starts nothing.
     */
    @Test
    public void noCourierPhoneToastsAndNoPermissionDialsNothing() throws Exception {
        openOrdersTab();
        click(main, R.id.rl_paisong);
        press(SendingFragment.class, "1003", R.id.btn_lianxi);
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        press(SendingFragment.class, "1004", R.id.btn_lianxi);
        assertEquals("当前派送员没有设置电话", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * The tab clicked by rl_tuikuan shows the pending refunds 1007 and 1009. The one clicked by
     * rl_tuikuanjilu shows the record with 1008, and rl_daituikuan goes back to the pending
     * refunds.
     */
    @Test
    public void refundsAreAgreedOrRefused() throws Exception {
        openOrdersTab();
        click(main, R.id.rl_tuikuan);
        assertTrue(pane(StayDrawbackFragment.class).isVisible());
        assertShows(StayDrawbackFragment.class, "1007", "1009");
        click(main, R.id.rl_tuikuanjilu);
        assertTrue(pane(DrawbackRecordFragment.class).isVisible());
        assertShows(DrawbackRecordFragment.class, "1008");
        assertEquals("已退款22.00元", text(row(DrawbackRecordFragment.class, "1008"), R.id.btn_yituikuan));
        click(main, R.id.rl_daituikuan);

        press(StayDrawbackFragment.class, "1007", R.id.btn_tuikuan);
        confirm();
        waitFor("the agree reply", () -> "已同意退款".equals(toast()));
        // Agreeing sets 1007 to "refunded" and drops it from the pending list. Refusing 1009 below
        // sets it to "finished" and leaves the pending list empty.
        assertEquals("refunded", server.order("1007").status);
        reloaded(StayDrawbackFragment.class);
        assertShows(StayDrawbackFragment.class, "1009");

        press(StayDrawbackFragment.class, "1009", R.id.btn_jujuetuikuan);
        confirm();
        waitFor("the refuse reply", () -> "已拒绝退款".equals(toast()));
        assertEquals("finished", server.order("1009").status);
        reloaded(StayDrawbackFragment.class);
        assertShows(StayDrawbackFragment.class);

        click(main, R.id.rl_tuikuanjilu);
        pull(DrawbackRecordFragment.class);
        reloaded(DrawbackRecordFragment.class);
        // The record only shows 1007 after a pull, because that list is not reloaded by the agree
        // step.
        assertShows(DrawbackRecordFragment.class, "1007", "1008");
    }

    /**
     * The activity is set up and then recreated. Each fragment is then written as "Parent>Child",
     * using simple class names. The sorted list must match the ten expected entries exactly, so a
     * pane added twice after recreation fails the test.
     */
    @Test
    public void aRecreatedMainScreenHoldsEachPaneOnceInItsParent() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, login("13800000001", "123456").getIntent())
                .setup().recreate().get();
        List<String> panes = new ArrayList<>();
        for (Fragment f : fragments(main.getSupportFragmentManager())) {
            Fragment parent = f.getParentFragment();
            panes.add((parent == null ? "" : parent.getClass().getSimpleName() + ">") + f.getClass().getSimpleName());
        }
        Collections.sort(panes);
        assertEquals(Arrays.asList("DrawbackFragment>DrawbackRecordFragment", "DrawbackFragment>StayDrawbackFragment",
                "OrderFragment>AccomplishFragment", "OrderFragment>NewOrderFragment", "OrderFragment>SendingFragment",
                "OrderManagerFrafment", "OrderManagerFrafment>DrawbackFragment", "OrderManagerFrafment>OrderFragment",
                "SetFragment", "StoreManagerFragment"), panes);

        // After the recreation, tab switching and the dispatch flow must still work on the panes
        // that survived.
        click(main, R.id.rl_tuikuan);
        assertTrue(pane(StayDrawbackFragment.class).isVisible());
        assertFalse(pane(OrderFragment.class).isVisible());
        click(main, R.id.rl_dingdan);
        waitFor("the new orders", () -> adapter(NewOrderFragment.class) != null);
        press(NewOrderFragment.class, "1002", R.id.btn_songchu);
        waitFor("the dispatch dialog", () -> dialog() != null && dialog().isShowing());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pane(SendingFragment.class).isVisible());
        assertFalse(pane(NewOrderFragment.class).isVisible());
    }

    /** The manager's fragments, each followed by those of its child manager. */
    private static List<Fragment> fragments(FragmentManager manager) {
        // The walk is depth-first and pre-order: each fragment comes right before the fragments of
        // its own child manager.
        List<Fragment> all = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            all.add(f);
            all.addAll(fragments(f.getChildFragmentManager()));
        }
        return all;
    }

    /**
     * Logs in (the orders tab shows on start) and waits for every list. The lists that schedule a
     * second load of their own when created get it too, so later reloads come from the test's steps.
     */
    private void openOrdersTab() throws Exception {
        main = login("13800000001", "123456");
        waitFor("the lists", () -> adapter(NewOrderFragment.class) != null && adapter(SendingFragment.class) != null
                && adapter(AccomplishFragment.class) != null && adapter(StayDrawbackFragment.class) != null
                && adapter(DrawbackRecordFragment.class) != null);
        // AccomplishFragment is left out. reloaded waits for a new adapter, so naming a list that
        // gets no second load would never succeed.
        reloaded(NewOrderFragment.class, SendingFragment.class, StayDrawbackFragment.class, DrawbackRecordFragment.class);
    }

    /**
     * Returns the first instance of the type in the depth-first walk, and fails the test if there
     * is none.
     */
    private <T extends Fragment> T pane(Class<T> type) {
        for (Fragment f : fragments(main.getSupportFragmentManager())) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private ListView list(Class<? extends Fragment> type) {
        // Every list pane, the refund panes included, keeps its orders in a ListView with the id
        // lv_neworder.
        return pane(type).getView().findViewById(R.id.lv_neworder);
    }

    private ListAdapter adapter(Class<? extends Fragment> type) {
        return list(type).getAdapter();
    }

    /**
     * Binds each position into a fresh view and returns the first row whose te_dandate text equals
     * orderId. For example, "1002" matches position 0 of the new-orders list.
     */
    private View row(Class<? extends Fragment> type, String orderId) {
        ListView lv = list(type);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (orderId.equals(text(row, R.id.te_dandate))) {
                return row;
            }
        }
        throw new AssertionError(orderId + " is not shown");
    }

    private void press(Class<? extends Fragment> type, String orderId, int button) {
        row(type, orderId).findViewById(button).performClick();
        // Lets the main looper run whatever the click posted, such as a dialog or a tab switch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The positive button of the confirm dialog (a framework AlertDialog). */
    private void confirm() {
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the confirm click posted before the caller waits for the server's reply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull on the list: the SwipeRefreshLayout calls the listener it was given. */
    private void pull(Class<? extends Fragment> type) throws Exception {
        SwipeRefreshLayout swipe = pane(type).getView().findViewById(R.id.swipe_ly);
        // Reads the listener from the private field "mListener" by reflection. If the library
        // names that field differently, getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener onPull = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        assertNotNull("the list listens for a pull", onPull);
        // The listener is called directly on the test thread. The reload it starts is then awaited
        // by reloaded.
        onPull.onRefresh();
    }

    /** Lets the 2 s of the scheduled reloads pass and waits until each list has its new rows. */
    @SafeVarargs
    private final void reloaded(Class<? extends Fragment>... types) {
        // Records the current adapter of each list. A reload is recognized only by a different
        // adapter instance, so a reload that refreshes the same adapter would make the wait time
        // out.
        List<ListAdapter> before = new ArrayList<>();
        for (Class<? extends Fragment> type : types) {
            before.add(adapter(type));
        }
        // Advances the main looper's clock by 2 s, so reloads posted with that delay run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor("the reload", () -> {
            for (int i = 0; i < types.length; i++) {
                if (adapter(types[i]) == before.get(i)) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The list shows these orders in this order, each with the server's fields and goods lines. */
    private void assertShows(Class<? extends Fragment> type, String... ids) {
        ListView lv = list(type);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            shown.add(text(lv.getAdapter().getView(i, null, lv), R.id.te_dandate));
        }
        // The shown ids must equal the given ids exactly and in the same order. Calling this with
        // no ids asserts an empty list.
        assertEquals(Arrays.asList(ids), shown);
        for (String id : ids) {
            View row = row(type, id);
            ShopApiServer.Order o = server.order(id);
            assertEquals(o.order_createtime, text(row, R.id.te_data));
            assertEquals(o.order_mobile, text(row, R.id.te_phone));
            assertEquals(o.order_address, text(row, R.id.te_address));
            assertEquals(o.order_real_pay + "元", text(row, R.id.te_money));
            ListView goods = row.findViewById(R.id.lv_lv);
            assertEquals(o.goods_info.size(), goods.getAdapter().getCount());
            for (int j = 0; j < o.goods_info.size(); j++) {
                View line = goods.getAdapter().getView(j, null, goods);
                ShopApiServer.OrderGoods g = o.goods_info.get(j);
                // Each goods line is compared as name, count and price plus "元", joined by spaces.
                // This compares the whole line at once instead of each field.
                assertEquals(g.go_gname + " " + g.go_gnums + " " + g.go_price + "元",
                        text(line, R.id.te_name) + " " + text(line, R.id.te_fen) + " " + text(line, R.id.te_money));
            }
        }
    }

    private static String text(View root, int id) {
        // A missing id makes findViewById return null, and the call then throws
        // NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Rows and goods lines are bound into the view another position produced, as a scrolling ListView does. */
    @Test
    public void recycledRowsShowTheirOwnOrdersGoods() throws Exception {
        openOrdersTab();
        synchronized (server) {
            // With 1007 refunded and the record list pulled, the record shows 1007 and 1008. Every
            // list then has a position 1 for the loop below.
            server.order("1007").status = "refunded";
        }
        click(main, R.id.rl_tuikuan);
        click(main, R.id.rl_tuikuanjilu);
        pull(DrawbackRecordFragment.class);
        reloaded(DrawbackRecordFragment.class);
        for (Class<? extends Fragment> type : Arrays.asList(NewOrderFragment.class, SendingFragment.class,
                AccomplishFragment.class, StayDrawbackFragment.class, DrawbackRecordFragment.class)) {
            ListView lv = list(type);
            // The view for position 0 is passed back in as the convertView for position 1. A row
            // that kept any of 0's goods would fail the count or the line comparison.
            View row = lv.getAdapter().getView(1, lv.getAdapter().getView(0, null, lv), lv);
            ShopApiServer.Order o = server.order(text(row, R.id.te_dandate));
            ListView goods = row.findViewById(R.id.lv_lv);
            assertEquals(type.getSimpleName(), o.goods_info.size(), goods.getAdapter().getCount());
            View line = null;
            for (int j = 0; j < o.goods_info.size(); j++) {
                // Each goods line is also bound into the view of the previous line.
                line = goods.getAdapter().getView(j, line, goods);
                ShopApiServer.OrderGoods g = o.goods_info.get(j);
                assertEquals(g.go_gname + " " + g.go_gnums + " " + g.go_price + "元",
                        text(line, R.id.te_name) + " " + text(line, R.id.te_fen) + " " + text(line, R.id.te_money));
            }
        }
    }
}
