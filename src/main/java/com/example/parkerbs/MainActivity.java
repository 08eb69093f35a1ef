/*
 * Hosts three fragments in one container and switches between them from a bottom bar of three
 * tabs. onCreate binds the views and builds fresh fragments in intiview. It then either adds all
 * three fragments under the tags "stroll", "shop" and "call", or, after a recreation, takes the
 * restored ones back by tag. Each tab click maps to one tag, and switchFragment shows that
 * fragment, hides the other two and recolours the tab bar in one transaction. The fragments stay
 * added the whole time and only their visibility changes, so each keeps its view state between
 * switches.
 */
package com.example.parkerbs;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.parkerbs.manager.OrderManagerFrafment;
import com.example.parkerbs.manager.SetFragment;
import com.example.parkerbs.manager.StoreManagerFragment;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout shouye_lin,dingdan_lin,huiyuan_lin;
    private ImageView shouye_im,dingdan_im,huiyuan_im;
    private TextView shouye_te,dingdan_te,huiyuan_te;
    private OrderManagerFrafment orderManagerFrafment;
    /**
     * Public static, so other classes reach this instance directly. Every onCreate sets it: a new
     * instance, or after a recreation the one the manager restored.
     */
    public static StoreManagerFragment storeManagerFragment;
    private SetFragment setFragment;
    private FragmentManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the add transaction, because it creates the three instances added below;
        // on a recreation those new instances are discarded in favour of the restored ones.
        intiview();
        manager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Recreated: the manager has restored the three fragments, so they are taken back by
            // tag rather than added again on top.
            orderManagerFrafment = (OrderManagerFrafment) manager.findFragmentByTag("stroll");
            storeManagerFragment = (StoreManagerFragment) manager.findFragmentByTag("shop");
            setFragment = (SetFragment) manager.findFragmentByTag("call");
        } else {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.main_fm, orderManagerFrafment, "stroll");
            transaction.add(R.id.main_fm, storeManagerFragment, "shop");
            transaction.add(R.id.main_fm, setFragment, "call");
            transaction.commit();
        }
        // Runs on both paths, so after a recreation such as a rotation the first tab is shown
        // again, whichever tab was open before.
        switchFragment("stroll");
    }

    /**
     * Binds the three tab layouts, their icons and their labels, and registers this activity as
     * the click listener of each layout.
     */
    private void intiview(){
        //父布局
        shouye_lin = findViewById(R.id.first_shouye);
        dingdan_lin = findViewById(R.id.first_dingdan);
        huiyuan_lin = findViewById(R.id.first_huiyuan);
        //小图标
        shouye_im = findViewById(R.id.first_shouye_im);
        dingdan_im = findViewById(R.id.first_dingdan_im);
        huiyuan_im = findViewById(R.id.first_huiyuan_im);
        //子标题
        shouye_te = findViewById(R.id.first_shouye_te);
        dingdan_te = findViewById(R.id.first_dingdan_te);
        huiyuan_te = findViewById(R.id.first_huiyuan_te);
        //注册点击事件
        shouye_lin.setOnClickListener(this);
        dingdan_lin.setOnClickListener(this);
        huiyuan_lin.setOnClickListener(this);

        // New instances are built on every call, even when onCreate then replaces them with
        // restored fragments.
        orderManagerFrafment = new OrderManagerFrafment();
        storeManagerFragment = new StoreManagerFragment();
        setFragment = new SetFragment();
    }
    @Override
    public void onClick(View v) {

        // A click on any other view matches no case and leaves the current tab as it is.
        switch (v.getId()){ //判断点击的是哪一个
            case R.id.first_shouye:
                switchFragment ("stroll");
                break;
            case R.id.first_dingdan:
                switchFragment ("shop");
                break;
            case R.id.first_huiyuan:
                switchFragment ("call");
                break;
        }

    }

    /**
     * An unknown tag matches no branch, so an empty transaction is committed and the tab bar stays
     * unchanged.
     */
    public void switchFragment(String tag){
        FragmentTransaction tranend = manager.beginTransaction();
        if ("stroll".equals(tag)){
            // The selected label gets Color.rgb(0x2f,0x7e,0xd8) and the other two get 0x666666.
            // Icons switch between numbered mipmaps: the first two tabs use variant 1 when
            // selected, but the third uses shezhi2 when selected and shezhi1 otherwise.
            shouye_te.setTextColor(Color.rgb(0x2f,0x7e,0xd8));
            dingdan_te.setTextColor(Color.rgb(0x66,0x66,0x66));
            huiyuan_te.setTextColor(Color.rgb(0x66,0x66,0x66));
            shouye_im.setImageResource(R.mipmap.dingdan1);
            dingdan_im.setImageResource(R.mipmap.mendian2);
            huiyuan_im.setImageResource(R.mipmap.shezhi1);

            tranend.show (orderManagerFrafment);

            tranend.hide (storeManagerFragment);
            tranend.hide (setFragment);
        } else if ("shop".equals(tag)){
            dingdan_te.setTextColor(Color.rgb(0x2f,0x7e,0xd8));
            shouye_te.setTextColor(Color.rgb(0x66,0x66,0x66));
            huiyuan_te.setTextColor(Color.rgb(0x66,0x66,0x66));
            dingdan_im.setImageResource(R.mipmap.mendian1);
            shouye_im.setImageResource(R.mipmap.dingdan2);
            huiyuan_im.setImageResource(R.mipmap.shezhi1);
            tranend.hide (orderManagerFrafment);
            tranend.show (storeManagerFragment);
            tranend.hide (setFragment);
        } else if ("call".equals(tag)){
            huiyuan_te.setTextColor(Color.rgb(0x2f,0x7e,0xd8));
            shouye_te.setTextColor(Color.rgb(0x66,0x66,0x66));
            dingdan_te.setTextColor(Color.rgb(0x66,0x66,0x66));

            huiyuan_im.setImageResource(R.mipmap.shezhi2);
            shouye_im.setImageResource(R.mipmap.dingdan2);
            dingdan_im.setImageResource(R.mipmap.mendian2);

            tranend.hide (orderManagerFrafment);
            tranend.hide (storeManagerFragment);
            tranend.show (setFragment);
        }
        // One commit applies the show and both hides together, so two fragments are never visible
        // at once.
        tranend.commit();
    }
}
