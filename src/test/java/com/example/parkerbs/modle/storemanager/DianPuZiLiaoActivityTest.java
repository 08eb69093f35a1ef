/*
 * Opens the profile screen of shop 2 from its details screen and compares the name, address, phone
 * and detail with that shop's server record.
 */
package com.example.parkerbs.modle.storemanager;

import static org.junit.Assert.assertEquals;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;

import org.junit.Test;

import shopapi.ShopApiServer;

public class DianPuZiLiaoActivityTest extends AppTestBase {

    @Test
    public void profileShowsTheShopsOwnRecord() throws Exception {
        StoreManagerActivity details = storeTile("13800000002", "654321", R.id.fragment_store_xinxi);
        click(details, R.id.rl_yingyeziliao);
        // No wait is used, so the four fields must already be filled when next returns.
        DianPuZiLiaoActivity profile = next(details);

        ShopApiServer.Shop shop = server.shop("2");
        assertEquals(shop.shop_name, text(profile, R.id.ziliao_name));
        assertEquals(shop.shop_address, text(profile, R.id.ziliao_address));
        assertEquals(shop.shop_mobile, text(profile, R.id.ziliao_phone));
        assertEquals(shop.shop_detail, text(profile, R.id.ziliao_detail));
    }
}
