package com.example.parkerbs.modle.storemanager;

import static org.junit.Assert.assertEquals;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;

import org.junit.Test;

import shopapi.ShopApiServer;

public class DianPuZiLiaoActivityTest extends AppTestBase {

    @Test
    public void profileShowsTheShopsOwnRecord() throws Exception {
        MainActivity main = login("13800000002", "654321");
        click(main, R.id.first_dingdan);
        MainActivity.storeManagerFragment.getView().findViewById(R.id.fragment_store_xinxi).performClick();
        StoreManagerActivity details = next(main);
        click(details, R.id.rl_yingyeziliao);
        DianPuZiLiaoActivity profile = next(details);

        ShopApiServer.Shop shop = server.shop("2");
        assertEquals(shop.shop_name, text(profile, R.id.ziliao_name));
        assertEquals(shop.shop_address, text(profile, R.id.ziliao_address));
        assertEquals(shop.shop_mobile, text(profile, R.id.ziliao_phone));
        assertEquals(shop.shop_detail, text(profile, R.id.ziliao_detail));
    }
}
