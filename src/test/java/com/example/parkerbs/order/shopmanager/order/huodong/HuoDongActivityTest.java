/*
 * Tests the promotions screen, which loads four promotion switches and eight amount fields for
 * shop 1 and saves them back in one request. TOGGLES and FIELDS list the views in a fixed order.
 * toggles() reads each switch from the resource its background was made from, and fields() joins
 * the field texts. A save maps the fields onto the shop record as a first-order discount, one
 * full-reduction pair and two voucher pairs. The last field goes into shop_is_mmpsf: 35 when its
 * switch was on, "0" when it was off. Empty amounts under an enabled switch, and network failures,
 * must send nothing and leave the screen open.
 */
package com.example.parkerbs.order.shopmanager.order.huodong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;
import com.example.parkerbs.untils.Alert;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

import shopapi.ShopApiServer;

public class HuoDongActivityTest extends AppTestBase {
    /**
     * Switch views, in the order their states appear in toggles().
     */
    private static final int[] TOGGLES = {R.id.shoudan_im, R.id.manjian_im, R.id.jindian_im, R.id.mianpeisong_im};
    /**
     * Amount fields, in the order fields() joins them and the tests type into them.
     */
    private static final int[] FIELDS = {R.id.shoudan_ed, R.id.manjian_ed1, R.id.manjian_ed2, R.id.jindian_ed1,
            R.id.jindian_ed2, R.id.jindian_ed3, R.id.jindian_ed4, R.id.mianpeisong_ed};

    @Test
    public void loadsAndSavesThePromotions() throws Exception {
        Activity a = openPromotions();
        // As seeded, the last switch is off and its field empty, hence the trailing space in the
        // joined fields.
        assertEquals("on on on off", toggles(a));
        assertEquals("5 50 5 3 30 8 60 ", fields(a));

        // Each click flips one switch.
        for (int toggle : TOGGLES) {
            click(a, toggle);
        }
        assertEquals("off off off on", toggles(a));
        for (int i = 0; i < 3; i++) {
            click(a, TOGGLES[i]);
        }
        assertEquals("on on on on", toggles(a));
        // Typed into FIELDS in order, so 100/12 form the full-reduction pair, 4/40 and 10/90 the
        // two voucher pairs, and 35 the last amount.
        String[] typed = {"6", "100", "12", "4", "40", "10", "90", "35"};
        for (int i = 0; i < FIELDS.length; i++) {
            type(a, FIELDS[i], typed[i]);
        }
        click(a, R.id.queding);
        waitFor("the success dialog", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        AlertDialog done = (AlertDialog) dialog();
        assertEquals("修改成功", ((TextView) done.findViewById(android.R.id.message)).getText().toString());

        ShopApiServer.Shop shop = server.shop("1");
        // The first discount, the last amount, then 1 for each of the two list promotions.
        assertEquals("6 35 1 1", shop.shop_first_discount + " " + shop.shop_is_mmpsf + " " + shop.shop_is_fullcat + " " + shop.shop_is_voucher);
        Gson gson = new Gson();
        // Gson serialises the stored lists, so both the field names and the string values are
        // checked.
        assertEquals("[{\"order_money\":\"100\",\"relief_money\":\"12\"}]", gson.toJson(shop.shop_is_fullcat_2));
        assertEquals("[{\"sv_money\":\"4\",\"sv_satisfied_money\":\"40\"},{\"sv_money\":\"10\",\"sv_satisfied_money\":\"90\"}]",
                gson.toJson(shop.shop_is_voucher_2));

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the button's dismiss and the finish run.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!done.isShowing() && a.isFinishing());
    }

    @Test
    public void oneChangedAmountKeepsTheLoadedPromotions() throws Exception {
        Activity a = openPromotions();
        type(a, R.id.shoudan_ed, "7");
        click(a, R.id.queding);
        waitFor("the success dialog", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        ShopApiServer.Shop shop = server.shop("1");
        // Only the first amount changed: the lists keep their loaded values, and with the last
        // switch still off shop_is_mmpsf is "0".
        assertEquals("7 0 1 1", shop.shop_first_discount + " " + shop.shop_is_mmpsf + " " + shop.shop_is_fullcat + " " + shop.shop_is_voucher);
        Gson gson = new Gson();
        assertEquals("[{\"order_money\":\"50\",\"relief_money\":\"5\"}]", gson.toJson(shop.shop_is_fullcat_2));
        assertEquals("[{\"sv_money\":\"3\",\"sv_satisfied_money\":\"30\"},{\"sv_money\":\"8\",\"sv_satisfied_money\":\"60\"}]",
                gson.toJson(shop.shop_is_voucher_2));
    }

    @Test
    public void anEnabledPromotionWithAnEmptyAmountSendsNothing() throws Exception {
        Activity a = openPromotions();
        // Recorded so the end can check that no later dialog replaced it.
        Dialog loading = dialog();
        // Switching the last promotion on makes its empty field subject to the check.
        click(a, R.id.mianpeisong_im);
        Object[][] cases = {
                {R.id.shoudan_ed, "请填写首单金额"},
                {R.id.jindian_ed3, "请填进店领卷减免金额"},
                {R.id.manjian_ed2, "请填写满减金额"},
                {R.id.mianpeisong_ed, "请填写免配送金额"}};
        for (Object[] c : cases) {
            // Each field is emptied on its own, submitted, then refilled with "1", so only one
            // check fails per round.
            type(a, (Integer) c[0], "");
            click(a, R.id.queding);
            assertEquals(c[1], toast());
            type(a, (Integer) c[0], "1");
        }
        // Getting the same dialog as after loading means no save showed a loading dialog.
        assertSame("no request started", loading, dialog());
        ShopApiServer.Shop shop = server.shop("1");
        // The server keeps its seeded values.
        assertEquals("5", shop.shop_first_discount);
        assertEquals("0", shop.shop_is_mmpsf);
        assertEquals("8", shop.shop_is_voucher_2.get(1).sv_money);
    }

    @Test
    public void aNetworkFailureClosesTheLoadingDialogAndToasts() throws Exception {
        Activity main = login("13800000001", "123456");
        click(main, R.id.first_dingdan);
        // Stopping the server before the tile is clicked makes the promotions load fail.
        server.stop();
        click(main, R.id.fragment_store_huodong);
        Activity a = next(main);
        waitFor("the load failure toast", () -> "请求失败".equals(toast()));
        // The loading dialog is closed even on failure.
        assertFalse(Alert.dialog.isShowing());

        ShadowToast.reset();
        click(a, R.id.queding);
        waitFor("the save failure toast", () -> "请求失败".equals(toast()));
        assertFalse(Alert.dialog.isShowing());
    }

    private Activity openPromotions() throws Exception {
        Activity a = storeTile("13800000001", "123456", R.id.fragment_store_huodong);
        assertEquals(HuoDongActivity.class, a.getClass());
        // The first field showing 5 marks that the load has arrived.
        waitFor("the promotions", () -> text(a, R.id.shoudan_ed).equals("5"));
        return a;
    }

    private static String toggles(Activity a) {
        // A switch counts as on when its background was created from R.mipmap.on.
        return Arrays.stream(TOGGLES).mapToObj(id -> shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId() == R.mipmap.on ? "on" : "off")
                .collect(Collectors.joining(" "));
    }

    private String fields(Activity a) {
        return Arrays.stream(FIELDS).mapToObj(id -> text(a, id)).collect(Collectors.joining(" "));
    }
}
