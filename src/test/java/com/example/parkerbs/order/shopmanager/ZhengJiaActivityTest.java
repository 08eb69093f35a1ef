/*
 * Tests the add-goods screen, which the goods pane starts for a result. The main path picks a
 * class from a popup, uploads a photo, fills name, price and description, and saves. It then hands
 * the result back so the goods pane reloads and shows the new fourth row. The other test walks the
 * form's local checks in order, then a refusal that comes from the server when no class is chosen.
 * It finishes with network failures for both the class popup and the save, and the back button.
 */
package com.example.parkerbs.order.shopmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;
import com.example.parkerbs.untils.Alert;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import shopapi.ShopApiServer;

public class ZhengJiaActivityTest extends AppTestBase {
    @Test
    public void addGoodsWithAPhotoShowsItInTheGoodsPane() throws Exception {
        ShangPinGuanLiActivity goods = openGoods();
        click(goods, R.id.fragment_shangpinguanli_zhengjia);
        ShadowActivity.IntentForResult started = shadowOf(goods).getNextStartedActivityForResult();
        // The intent is kept so the result can be handed back below.
        ZhengJiaActivity add = (ZhengJiaActivity) open(started.intent);

        click(add, R.id.zhengjia_fenlei);
        // The popup may appear before its list is present, so the wait covers both.
        waitFor("the class popup", () -> popup() != null && popup().findViewById(R.id.paopao_zhengjia_lv) != null);
        ListView classes = popup().findViewById(R.id.paopao_zhengjia_lv);
        assertEquals(3, classes.getAdapter().getCount());
        // Picking position 0 sets the class label to the first class.
        classes.performItemClick(classes.getAdapter().getView(0, null, classes), 0, 0);
        assertEquals("主食", text(add, R.id.fenlei_name));

        byte[] png = pickPhoto(add);
        type(add, R.id.zhengjia_name_ed, "鸡腿饭");
        type(add, R.id.zhengjia_jiage_ed, "20");
        type(add, R.id.zhengjia_miaoshu, "大鸡腿");
        click(add, R.id.zhengjia_baochun);
        waitFor("the screen to close", add::isFinishing);
        // Result code 1 tells the goods pane that a save happened.
        assertEquals(1, shadowOf(add).getResultCode());
        // The new goods is appended after the three seeded ones, and the price "20" is stored as
        // "20.00".
        ShopApiServer.Goods saved = server.goods("1").get(3);
        assertEquals(List.of("鸡腿饭", "20.00", "大鸡腿"), List.of(saved.name, saved.price, saved.remarks));
        // The stored image link serves the same bytes that were picked.
        assertArrayEquals(png, server.file(saved.image));

        // Delivering code 1 makes the goods pane reload its right list.
        shadowOf(goods).receiveResult(started.intent, 1, null);
        ListView right = goods.findViewById(R.id.fragment_shangpinguanli_right_lv);
        waitFor("the new goods in the list", () -> right.getAdapter().getCount() == 4);
        // Row 3 is built from the adapter rather than read from the laid-out children.
        View row = right.getAdapter().getView(3, null, right);
        assertEquals("鸡腿饭", ((TextView) row.findViewById(R.id.item_shangpinguanli_title)).getText().toString());
        assertEquals("￥20.00", ((TextView) row.findViewById(R.id.item_shangpinguanli_jiege)).getText().toString());
    }

    @Test
    public void saveChecksTheFormAndShowsTheServersRefusalAndNetworkFailures() throws Exception {
        ShangPinGuanLiActivity goods = openGoods();
        click(goods, R.id.fragment_shangpinguanli_zhengjia);
        ZhengJiaActivity add = (ZhengJiaActivity) open(shadowOf(goods).getNextStartedActivityForResult().intent);

        // Local checks run name first, then photo, and each stops the save with a toast.
        click(add, R.id.zhengjia_baochun);
        assertEquals("请填写商品名称", toast());
        type(add, R.id.zhengjia_name_ed, "鸡腿饭");
        click(add, R.id.zhengjia_baochun);
        assertEquals("请拍摄一张商品照片", toast());

        pickPhoto(add);
        type(add, R.id.zhengjia_jiage_ed, "20");
        type(add, R.id.zhengjia_miaoshu, "大鸡腿");
        click(add, R.id.zhengjia_baochun);
        // With no class chosen the save reaches the server, and its refusal is shown as a toast;
        // no goods are added and the screen stays open.
        waitFor("the server's refusal", () -> "请选择分类".equals(toast()));
        assertEquals(3, server.goods("1").size());
        assertFalse(add.isFinishing());

        // After the stop, opening the class popup and saving both fail with a toast and a
        // dismissed Alert.dialog.
        server.stop();
        click(add, R.id.zhengjia_fenlei);
        waitFor("the failure toast", () -> "请求失败".equals(toast()) && !Alert.dialog.isShowing());
        // Cleared so the second wait cannot match the first failure's toast.
        ShadowToast.reset();
        click(add, R.id.zhengjia_baochun);
        waitFor("the failure toast", () -> "请求失败".equals(toast()) && !Alert.dialog.isShowing());
        assertFalse(add.isFinishing());

        // The back button finishes the screen without saving.
        click(add, R.id.zhengjia_fanhui);
        assertTrue(add.isFinishing());
    }

    private ShangPinGuanLiActivity openGoods() throws Exception {
        return storeTile("13800000001", "123456", R.id.fragment_store_guanli);
    }

    private View popup() {
        // Null until a popup has been shown.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** Picks a picture in the gallery and waits for its upload and preview; returns its bytes. */
    private byte[] pickPhoto(ZhengJiaActivity add) throws Exception {
        // The photo row opens the gallery pick, and the returned file is what was fed to the
        // screen.
        File file = pickFromGallery(add, R.id.zhengjia_re);
        ImageView preview = add.findViewById(R.id.zhengjia_im);
        waitFor("the uploaded picture's preview", () -> preview.getDrawable() instanceof BitmapDrawable);
        return Files.readAllBytes(file.toPath());
    }
}
