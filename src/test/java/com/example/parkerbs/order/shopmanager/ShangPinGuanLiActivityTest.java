/*
 * Tests the goods-management screen, which holds two panes in one frame. The goods pane has a
 * class list on the left and that class's goods on the right; the class pane adds and deletes
 * classes. Tests switch panes with the tab buttons, act through prompts and row buttons, and
 * compare laid-out rows with the server's classes and goods, so a change in one pane must appear
 * in the other when it is reopened. Other tests stop the server to check that failures toast and
 * close Alert.dialog. They also recreate the activity to check panes are not duplicated, and
 * destroy it before responses arrive to check that nothing crashes.
 */
package com.example.parkerbs.order.shopmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;
import com.example.parkerbs.untils.Alert;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class ShangPinGuanLiActivityTest extends AppTestBase {
    /**
     * Background of unselected class rows; the selected row is white.
     */
    private static final int GREY = Color.rgb(229, 229, 229);

    @Test
    public void goodsPaneShowsClassesAndGoodsAndDeletesGoods() throws Exception {
        ShangPinGuanLiActivity goods = openGoods();
        ListView left = goods.findViewById(R.id.fragment_shangpinguanli_left_lv);
        ListView right = goods.findViewById(R.id.fragment_shangpinguanli_right_lv);
        // Three goods rows mark that the first class is loaded and selected.
        waitFor("the first class's goods", () -> right.getChildCount() == 3);
        assertEquals(List.of("主食", "小吃", "饮品"), rows(left, R.id.item_shangpinguanli_left_name));
        // Only the first class row is white.
        assertEquals(List.of(Color.WHITE, GREY, GREY), colours(left));
        assertEquals(List.of("黄焖鸡米饭", "卤肉饭", "牛肉面"), rows(right, R.id.item_shangpinguanli_title));
        // Prices get a ￥ prefix and two decimals.
        assertEquals("￥18.00", rows(right, R.id.item_shangpinguanli_jiege).get(0));
        assertEquals("月销量:128单", rows(right, R.id.item_shangpinguanli_xiaoliang).get(0));
        ImageView image = right.getChildAt(0).findViewById(R.id.item_shangpinguanli_im);
        // A BitmapDrawable means the picture from the server has been set on the row.
        waitFor("the goods picture from the server", () -> image.getDrawable() instanceof BitmapDrawable);

        right.getChildAt(0).findViewById(R.id.item_shangpinguanli_shanchu).performClick();
        waitFor("the goods list without it", () -> rows(right, R.id.item_shangpinguanli_title).equals(List.of("卤肉饭", "牛肉面")));
        // The remaining ids on the server show that gid 1 was the one deleted.
        assertEquals(List.of("2", "3"), server.goods("1").stream().map(g -> g.gid).collect(Collectors.toList()));

        // Selecting row 1 moves the white background to it and loads that class's goods.
        left.performItemClick(left.getChildAt(1), 1, 1);
        assertEquals(List.of(GREY, Color.WHITE, GREY), colours(left));
        waitFor("the second class's goods", () -> rows(right, R.id.item_shangpinguanli_title).equals(List.of("炸鸡翅", "薯条")));
    }

    @Test
    public void classPaneAddsAndDeletesClasses() throws Exception {
        ShangPinGuanLiActivity goods = openGoods();
        click(goods, R.id.activity_shop_manager_fenlei);
        ListView classes = goods.findViewById(R.id.fragment_fenlei_lv);
        // The class pane loads its own list from the server.
        waitFor("the class list", () -> rows(classes, R.id.item_fenleiliebiao_name).equals(List.of("主食", "小吃", "饮品")));

        // answer taps the add button and replies to its name prompt.
        answer(goods, R.id.fragment_fenlei_tianjia, "套餐");
        waitFor("the new class", () -> rows(classes, R.id.item_fenleiliebiao_name).equals(List.of("主食", "小吃", "饮品", "套餐")));
        assertEquals(List.of("主食", "小吃", "饮品", "套餐"), classNames());

        classes.getChildAt(0).findViewById(R.id.item_fenleiliebiao_shanchu).performClick();
        waitFor("the list without it", () -> rows(classes, R.id.item_fenleiliebiao_name).equals(List.of("小吃", "饮品", "套餐")));
        assertEquals(List.of("小吃", "饮品", "套餐"), classNames());
        // Deleting the first class also leaves server.goods("1") empty.
        assertTrue(server.goods("1").isEmpty());

        // Switching back must reload the goods pane, so it drops the deleted class and shows the
        // goods of the new first class.
        click(goods, R.id.activity_shop_manager_shangpin);
        ListView left = goods.findViewById(R.id.fragment_shangpinguanli_left_lv);
        ListView right = goods.findViewById(R.id.fragment_shangpinguanli_right_lv);
        waitFor("the goods pane reloaded", () -> rows(left, R.id.item_shangpinguanli_left_name).equals(List.of("小吃", "饮品", "套餐"))
                && rows(right, R.id.item_shangpinguanli_title).equals(List.of("炸鸡翅", "薯条")));
    }

    @Test
    public void addingAClassWithoutANameToastsTheServersMsg() throws Exception {
        ShangPinGuanLiActivity goods = openGoods();
        click(goods, R.id.activity_shop_manager_fenlei);
        answer(goods, R.id.fragment_fenlei_tianjia, "");
        // The toast text comes from the server's reply, and the class list stays as seeded.
        waitFor("the toast", () -> "请输入分类名称".equals(toast()));
        assertEquals(List.of("主食", "小吃", "饮品"), classNames());
    }

    @Test
    public void failedDeletesAndAddsToastAndCloseTheLoadingDialog() throws Exception {
        ShangPinGuanLiActivity goods = openGoods();
        ListView right = goods.findViewById(R.id.fragment_shangpinguanli_right_lv);
        ListView classes = goods.findViewById(R.id.fragment_fenlei_lv);
        waitFor("the goods", () -> right.getChildCount() == 3);
        click(goods, R.id.activity_shop_manager_fenlei);
        waitFor("the class list", () -> classes.getChildCount() == 3);
        // With the server stopped, each action below must fail; failed() waits for the toast and
        // for the loading dialog to close.
        server.stop();
        classes.getChildAt(0).findViewById(R.id.item_fenleiliebiao_shanchu).performClick();
        failed();
        answer(goods, R.id.fragment_fenlei_tianjia, "套餐");
        failed();
        // Goods row 0 is still laid out from before the stop, so its delete button can still be
        // clicked.
        click(goods, R.id.activity_shop_manager_shangpin);
        right.getChildAt(0).findViewById(R.id.item_shangpinguanli_shanchu).performClick();
        failed();
    }

    @Test
    public void aRecreatedScreenKeepsOnePaneEachAndItsClassesInStep() throws Exception {
        // The controller is built from the intent MainActivity started, so the test can drive
        // recreate itself.
        ActivityController<ShangPinGuanLiActivity> screen = goodsScreen().setup();
        ListView first = screen.get().findViewById(R.id.fragment_shangpinguanli_right_lv);
        waitFor("the goods", () -> first.getChildCount() == 3);
        // recreate() tears the activity down and rebuilds it. Afterwards the frame must hold
        // exactly two children, one per pane, with no extra copies.
        ShangPinGuanLiActivity goods = screen.recreate().get();
        ListView left = goods.findViewById(R.id.fragment_shangpinguanli_left_lv);
        waitFor("the classes again", () -> left.getChildCount() == 3);
        assertEquals(2, ((ViewGroup) goods.findViewById(R.id.activity_shop_manager_fm)).getChildCount());

        // A class added after the recreate must reach the goods pane's class list when switching
        // back.
        click(goods, R.id.activity_shop_manager_fenlei);
        answer(goods, R.id.fragment_fenlei_tianjia, "套餐");
        click(goods, R.id.activity_shop_manager_shangpin);
        waitFor("the new class in the goods pane", () -> rows(left, R.id.item_shangpinguanli_left_name).contains("套餐"));
    }

    @Test
    public void leavingBeforeTheListsArriveDoesNotCrash() throws Exception {
        ActivityController<ShangPinGuanLiActivity> screen = goodsScreen();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions thrown on any thread go into crashes instead of ending the run; the previous
        // handler is restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            // the stand-in answers only once the screen is gone
            synchronized (server) {
                screen.setup().pause().stop().destroy();
            }
            // The pause gives the held responses time to reach the destroyed screen's callbacks
            // before crashes is checked.
            Thread.sleep(1000);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashes);
    }

    private void failed() {
        // The toast alone is not enough; Alert.dialog must also be dismissed.
        waitFor("the failure toast", () -> "请求失败".equals(toast()) && !Alert.dialog.isShowing());
        // Clearing toasts keeps the next failed() call from matching this toast.
        ShadowToast.reset();
    }

    private ActivityController<ShangPinGuanLiActivity> goodsScreen() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.first_dingdan);
        click(main, R.id.fragment_store_guanli);
        // The started intent is turned into a controller instead of being opened, so callers
        // control the lifecycle.
        return Robolectric.buildActivity(ShangPinGuanLiActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private ShangPinGuanLiActivity openGoods() throws Exception {
        // Logs in, opens the store tab and the goods tile, and returns the opened screen.
        return storeTile("13800000001", "123456", R.id.fragment_store_guanli);
    }

    /**
     * Class names in the server's order.
     */
    private List<String> classNames() {
        return server.classes("1").stream().map(c -> c.name).collect(Collectors.toList());
    }

    /** The texts of the given view in the list's laid-out rows. */
    private static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<Integer> colours(ListView list) {
        List<Integer> colours = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's background must be a ColorDrawable, or the cast fails.
            colours.add(((ColorDrawable) list.getChildAt(i).getBackground()).getColor());
        }
        return colours;
    }
}
