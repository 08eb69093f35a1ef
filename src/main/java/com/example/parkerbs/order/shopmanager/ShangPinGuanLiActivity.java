/*
 * Hosts two fragments in one container and switches between them with two tab views, hiding one
 * and showing the other rather than replacing them. The fragments are added once under the tags
 * stroll and shop, or recovered by tag on re-creation, and switchFragment recolours the tabs to
 * match. When a launched activity returns result code 1, both fragments have qingqiu called.
 */
package com.example.parkerbs.order.shopmanager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.parkerbs.R;
import com.example.parkerbs.order.shopmanager.shangpinguanli_fragment.FenLerFragemnt;
import com.example.parkerbs.order.shopmanager.shangpinguanli_fragment.ShangPinGuanLiFragemnt;

public class ShangPinGuanLiActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView fanhui;
    private TextView shangpin,fenlei;
    private ShangPinGuanLiFragemnt shangPinGuanLiFragemnt;
    private FenLerFragemnt fenLerFragemnt;
    private FragmentManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_pin_guan_li);
        intiview();
    }
    //初始化控件
    private void intiview() {
        fanhui= findViewById(R.id.activity_shop_manager_fanhui);
        shangpin= findViewById(R.id.activity_shop_manager_shangpin);
        fenlei= findViewById(R.id.activity_shop_manager_fenlei);
        fanhui.setOnClickListener(this);
        shangpin.setOnClickListener(this);
        fenlei.setOnClickListener(this);
        manager=getSupportFragmentManager();
        // A re-created screen gets its fragments back from the manager; they are added only once.
        shangPinGuanLiFragemnt=(ShangPinGuanLiFragemnt) manager.findFragmentByTag("shop");
        fenLerFragemnt=(FenLerFragemnt) manager.findFragmentByTag("stroll");
        if (shangPinGuanLiFragemnt==null) {
            shangPinGuanLiFragemnt=new ShangPinGuanLiFragemnt();
            // FenLerFragemnt is handed the other fragment at construction, so the two are created
            // together in this branch.
            fenLerFragemnt=new FenLerFragemnt(shangPinGuanLiFragemnt);
            FragmentTransaction transaction=manager.beginTransaction();
            // Both fragments go into the same container in one transaction, so they overlap until
            // switchFragment hides one.
            transaction.add(R.id.activity_shop_manager_fm,fenLerFragemnt, "stroll");
            transaction.add(R.id.activity_shop_manager_fm, shangPinGuanLiFragemnt, "shop");
            transaction.commit();
        }
        // Runs on every creation, including re-creation, so the screen starts with
        // ShangPinGuanLiFragemnt shown, FenLerFragemnt hidden and the shangpin tab highlighted.
        switchFragment("stroll");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_shop_manager_fanhui:
                finish();
                break;
            case R.id.activity_shop_manager_shangpin:

                // The shangpin tab passes tag stroll, which in switchFragment shows
                // ShangPinGuanLiFragemnt; the tag selects the case, not the fragment stored under
                // that tag.
                switchFragment("stroll");
                break;
            case R.id.activity_shop_manager_fenlei:
                switchFragment("shop");
                break;
            default:
                break;

        }
    }
    //切换fragment
    public void switchFragment(String tag) {
        // A fresh transaction is used for each call; a tag matching neither case commits an empty
        // transaction and leaves the colours unchanged.
        FragmentTransaction tranend = manager.beginTransaction();
        if ("stroll".equals(tag)) {
            // The selected tab gets white text on the rgb(101,147,203) background and the other
            // tab the reverse, so exactly one tab appears highlighted.
            shangpin.setTextColor(Color.WHITE);
            fenlei.setTextColor(Color.rgb(101, 147, 203));
            shangpin.setBackgroundColor(Color.rgb(101, 147, 203));
            fenlei.setBackgroundColor(Color.WHITE);
            tranend.show(shangPinGuanLiFragemnt);
            tranend.hide(fenLerFragemnt);
        } else if ("shop".equals(tag)) {
            shangpin.setTextColor(Color.rgb(101, 147, 203));
            fenlei.setTextColor(Color.WHITE);
            shangpin.setBackgroundColor(Color.WHITE);
            fenlei.setBackgroundColor(Color.rgb(101, 147, 203));
            tranend.hide(shangPinGuanLiFragemnt);
            tranend.show(fenLerFragemnt);
        }
        tranend.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Any other result code, including a cancelled child activity's 0, leaves both fragments
       // untouched.
       if(resultCode==1){
           fenLerFragemnt.qingqiu();
           shangPinGuanLiFragemnt.qingqiu();
       }
    }
}
