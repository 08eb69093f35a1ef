/*
 * Read-only screen. It fills four text views with the shop's name, address, mobile and detail from
 * the login reply in StaicClass, and closes when the back view is tapped.
 */
package com.example.parkerbs.modle.storemanager;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.parkerbs.R;
import com.example.parkerbs.person.loginret.LoginRet;
import com.example.parkerbs.untils.StaicClass;

/**
 * The shop's profile: the record of the logged-in shop as the login returned it.
 */
public class DianPuZiLiaoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_pu_zi_liao);
        findViewById(R.id.activity_ziliao_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The login reply must be set before this screen opens. The fields are copied once here,
        // so later changes only show once the screen is created again.
        LoginRet.UserBean user = StaicClass.loginRet.getUser();
        ((TextView) findViewById(R.id.ziliao_name)).setText(user.getShop_name());
        ((TextView) findViewById(R.id.ziliao_address)).setText(user.getShop_address());
        ((TextView) findViewById(R.id.ziliao_phone)).setText(user.getShop_mobile());
        ((TextView) findViewById(R.id.ziliao_detail)).setText(user.getShop_detail());
    }
}
