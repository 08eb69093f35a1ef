package com.example.parkerbs.order.shopmanager.order.huodong;

import static org.junit.Assert.assertEquals;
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
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;

import org.junit.Test;

import shopapi.ShopApiServer;

public class HuoDongActivityTest extends AppTestBase {

    @Test
    public void loadsAndSavesThePromotions() throws Exception {
        Activity a = openPromotions();
        assertEquals(R.mipmap.on, image(a, R.id.shoudan_im));
        assertEquals(R.mipmap.on, image(a, R.id.manjian_im));
        assertEquals(R.mipmap.on, image(a, R.id.jindian_im));
        assertEquals(R.mipmap.off, image(a, R.id.mianpeisong_im));
        assertEquals("50", text(a, R.id.manjian_ed1));
        assertEquals("5", text(a, R.id.manjian_ed2));
        assertEquals("3/30/8/60", text(a, R.id.jindian_ed1) + "/" + text(a, R.id.jindian_ed2) + "/"
                + text(a, R.id.jindian_ed3) + "/" + text(a, R.id.jindian_ed4));
        assertEquals("", text(a, R.id.mianpeisong_ed));

        for (int toggle : new int[] {R.id.shoudan_im, R.id.manjian_im, R.id.jindian_im, R.id.mianpeisong_im}) {
            click(a, toggle);
            assertEquals(R.mipmap.on, image(a, toggle));
        }
        type(a, R.id.shoudan_ed, "6");
        type(a, R.id.manjian_ed1, "100");
        type(a, R.id.manjian_ed2, "12");
        type(a, R.id.jindian_ed1, "4");
        type(a, R.id.jindian_ed2, "40");
        type(a, R.id.jindian_ed3, "10");
        type(a, R.id.jindian_ed4, "90");
        type(a, R.id.mianpeisong_ed, "35");
        click(a, R.id.queding);
        waitFor("the success dialog", () -> dialog() instanceof AlertDialog && dialog().isShowing());
        AlertDialog done = (AlertDialog) dialog();
        assertEquals("修改成功", ((TextView) done.findViewById(android.R.id.message)).getText().toString());

        ShopApiServer.Shop shop = server.shop("1");
        assertEquals("6", shop.shop_first_discount);
        assertEquals("35", shop.shop_is_mmpsf);
        assertEquals("1", shop.shop_is_fullcat);
        assertEquals(1, shop.shop_is_fullcat_2.size());
        assertEquals("100", shop.shop_is_fullcat_2.get(0).order_money);
        assertEquals("12", shop.shop_is_fullcat_2.get(0).relief_money);
        assertEquals("1", shop.shop_is_voucher);
        assertEquals(2, shop.shop_is_voucher_2.size());
        assertEquals("4", shop.shop_is_voucher_2.get(0).sv_money);
        assertEquals("40", shop.shop_is_voucher_2.get(0).sv_satisfied_money);
        assertEquals("10", shop.shop_is_voucher_2.get(1).sv_money);
        assertEquals("90", shop.shop_is_voucher_2.get(1).sv_satisfied_money);

        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!done.isShowing() && a.isFinishing());
    }

    @Test
    public void anEnabledPromotionWithAnEmptyAmountSendsNothing() throws Exception {
        Activity a = openPromotions();
        Dialog loading = dialog();
        Object[][] cases = {
                {R.id.shoudan_im, R.id.shoudan_ed, "请填写首单金额"},
                {R.id.jindian_im, R.id.jindian_ed3, "请填进店领卷减免金额"},
                {R.id.manjian_im, R.id.manjian_ed2, "请填写满减金额"},
                {R.id.mianpeisong_im, R.id.mianpeisong_ed, "请填写免配送金额"}};
        for (Object[] c : cases) {
            click(a, (Integer) c[0]);
            String kept = text(a, (Integer) c[1]);
            type(a, (Integer) c[1], "");
            click(a, R.id.queding);
            assertEquals(c[2], toast());
            type(a, (Integer) c[1], kept.isEmpty() ? "20" : kept);
        }
        assertSame("no request started", loading, dialog());
        ShopApiServer.Shop shop = server.shop("1");
        assertEquals("5", shop.shop_first_discount);
        assertEquals("0", shop.shop_is_mmpsf);
        assertEquals("8", shop.shop_is_voucher_2.get(1).sv_money);
    }

    private Activity openPromotions() throws Exception {
        MainActivity main = login("13800000001", "123456");
        click(main, R.id.first_dingdan);
        MainActivity.storeManagerFragment.getView().findViewById(R.id.fragment_store_huodong).performClick();
        Activity a = next(main);
        assertEquals(HuoDongActivity.class, a.getClass());
        waitFor("the promotions", () -> text(a, R.id.shoudan_ed).equals("5"));
        return a;
    }

    private static int image(Activity a, int id) {
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
