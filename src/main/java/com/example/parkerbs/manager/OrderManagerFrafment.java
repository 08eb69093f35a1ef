/*
 * Hosts an order pane and a refund pane in one container of its child fragment manager and shows
 * one at a time under two tab rows. onCreateView builds the views and fresh pane instances through
 * initview, then adds the panes or takes back the ones already held, and finally calls
 * switchFragment("stroll") so the order pane starts visible. Clicks on the two rows call
 * switchFragment with "stroll" or "shop". switchFragment uses manager, which is only assigned in
 * onCreateView, so it must not be called before that.
 */
package com.example.parkerbs.manager;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.parkerbs.R;
import com.example.parkerbs.modle.drawbackfragment.DrawbackFragment;
import com.example.parkerbs.modle.orderfragment.OrderFragment;

@SuppressLint("ValidFragment")
public class OrderManagerFrafment extends Fragment implements  View.OnClickListener {
    private RelativeLayout dingdan,tuikuan;
    private FrameLayout fm;
    private FragmentManager manager;
    private OrderFragment orderFragment;
    private TextView te_dingdan,te_tuikuan;
    private View v_dingdan,v_tuikuan;
    private DrawbackFragment drawbackFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the caller attaches the returned view to container.
        View view=inflater.inflate(R.layout.fragment_order_manager_frafment,container,false);
        initview(view);
        // The panes go into this fragment's child manager, and their tags are looked up there. Once
        // it holds them (a view made again, or a recreation), they are taken back, not added again.
        manager=getChildFragmentManager();
        if (manager.findFragmentByTag("stroll")!=null){
            orderFragment=(OrderFragment)manager.findFragmentByTag("stroll");
            drawbackFragment=(DrawbackFragment)manager.findFragmentByTag("shop");
        }else {
            FragmentTransaction transaction=manager.beginTransaction();
            // Both panes share one container and overlap, so which one is seen depends only on the
            // show and hide calls in switchFragment.
            transaction.add(R.id.order_manage_fm,orderFragment,"stroll");
            transaction.add(R.id.order_manage_fm,drawbackFragment,"shop");
            transaction.commit();
        }
        // Every new view starts on the order pane, even after a recreation, because the tab last
        // chosen is not saved.
        switchFragment("stroll");

        return view;
    }

    private void initview(View view) {
        dingdan= view.findViewById(R.id.rl_dingdan);
        tuikuan= view.findViewById(R.id.rl_tuikuan);
        fm= view.findViewById(R.id.main_fm);
        te_dingdan= view.findViewById(R.id.te_dingdan);
        te_tuikuan= view.findViewById(R.id.te_tuikuan);
        v_dingdan=view.findViewById(R.id.v_dingdan);
        v_tuikuan=view.findViewById(R.id.v_tuikuan);
        dingdan.setOnClickListener(this);
        tuikuan.setOnClickListener(this);
        // A fresh pair is made on every call; when the child manager already holds the panes,
        // onCreateView replaces these with the found ones.
        orderFragment=new OrderFragment();
        drawbackFragment=new DrawbackFragment();

    }
    /**
     * "stroll" shows the order pane and "shop" shows the refund pane, in one committed
     * transaction; the active label turns rgb(47,126,216), the other rgb(102,102,102), and only
     * the active underline stays visible. Any other tag commits an empty transaction and changes
     * nothing.
     */
    public void switchFragment(String tag) {
        //开始一个事务
        FragmentTransaction tranend=manager.beginTransaction();
        if("stroll".equals(tag)){
            te_dingdan.setTextColor(Color.rgb(47,126,216));
            te_tuikuan.setTextColor(Color.rgb(102,102,102));
            v_dingdan.setVisibility(View.VISIBLE);
            v_tuikuan.setVisibility(View.GONE);
            tranend.show(orderFragment);
            tranend.hide(drawbackFragment);
        }else if("shop".equals(tag)){
            te_tuikuan.setTextColor(Color.rgb(47,126,216));
            te_dingdan.setTextColor(Color.rgb(102,102,102));
            v_tuikuan.setVisibility(View.VISIBLE);
            v_dingdan.setVisibility(View.GONE);
            tranend.show(drawbackFragment);
            tranend.hide(orderFragment);
        }
        //完成事务的提交
        tranend.commit();
    }

    @Override
    public void onClick(View v) {
        // The ids match the two rows given this listener in initview.
        switch (v.getId()){
            case R.id.rl_dingdan:
                switchFragment("stroll");
                break;
            case R.id.rl_tuikuan:
                switchFragment("shop");
                break;
            default:
                break;
        }
    }
}
