/*
 * Hosts three order-list child fragments in one container and switches among them with three tabs.
 * The fragments are created with this parent and added once to the child fragment manager under
 * the tags "stroll", "shop" and "call". After that they are only shown or hidden, so each keeps
 * its state while hidden. switchFragment restyles the tabs and, for a known tag, shows one
 * fragment and hides the other two.
 */
package com.example.parkerbs.modle.orderfragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.parkerbs.R;
import com.example.parkerbs.modle.orderfragment.order.AccomplishFragment;
import com.example.parkerbs.modle.orderfragment.order.NewOrderFragment;
import com.example.parkerbs.modle.orderfragment.order.SendingFragment;

public class OrderFragment extends Fragment implements View.OnClickListener {
    private  TextView te_xindan,te_paisong,te_wancheng;
    private AccomplishFragment accomplishFragment;
    private NewOrderFragment newOrderFragment;
    private SendingFragment sendingFragment;
    private  RelativeLayout xindan,paisong,wancheng;
    /**
     * Child fragment manager, set in onCreateView; switchFragment uses it, so it may be called
     * only after onCreateView has run.
     */
    private FragmentManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_order,container,false);
        initview(view);
        // The lists belong to this fragment's child manager. Once it holds them (a view made again,
        // or a recreation), they are taken back by tag, not added again.
        manager=getChildFragmentManager();
        // Only the stroll tag is checked, on the basis that shop and call were added in the same
        // transaction, as the else branch does. On this path the instances just built by initview
        // are replaced by the ones found.
        if (manager.findFragmentByTag("stroll")!=null){
            accomplishFragment=(AccomplishFragment)manager.findFragmentByTag("stroll");
            newOrderFragment=(NewOrderFragment)manager.findFragmentByTag("shop");
            sendingFragment=(SendingFragment)manager.findFragmentByTag("call");
        }else {
            // The three adds share one transaction, so they attach together. The show/hide
            // transaction that switchFragment queues below commits after this one.
            FragmentTransaction transaction=manager.beginTransaction();
            transaction.add(R.id.order_fm,accomplishFragment,"stroll");
            transaction.add(R.id.order_fm,newOrderFragment,"shop");
            transaction.add(R.id.order_fm,sendingFragment,"call");
            transaction.commit();
        }
        // The screen always opens on the xindan tab.
        switchFragment("stroll");
        return view;
    }

    /*
    * 界面组件的管理
    * */
    private  void initview(View view){
        xindan= view.findViewById(R.id.rl_xindan);
        paisong= view.findViewById(R.id.rl_paisong);
        wancheng= view.findViewById(R.id.rl_wancheng);
        te_xindan= view.findViewById(R.id.te_xindan);
        te_paisong= view.findViewById(R.id.te_paisong);
        te_wancheng= view.findViewById(R.id.te_wancheng);

        xindan.setOnClickListener(this);
        paisong.setOnClickListener(this);
        wancheng.setOnClickListener(this);

        // New instances are built on every view creation; onCreateView keeps them only when the
        // manager holds none yet.
        accomplishFragment=new AccomplishFragment(this);
        newOrderFragment=new NewOrderFragment(this);
        sendingFragment=new SendingFragment(this);

    }
    /*
    * fragment管理
    * */
    public void switchFragment(String tag){
        // The tag names a tab, not the fragment with that manager tag. "stroll" selects xindan and
        // shows newOrderFragment, "shop" selects paisong and shows sendingFragment, and "call"
        // selects wancheng and shows accomplishFragment. Any other tag changes no style and
        // commits an empty transaction.
        FragmentTransaction tranend=manager.beginTransaction();
        if ("stroll".equals(tag)){
            // The selected tab gets white text on blue; the other two get blue text on white.
            te_xindan.setTextColor(Color.rgb(255,255,255));
            te_paisong.setTextColor(Color.rgb(47,126,216));
            te_wancheng.setTextColor(Color.rgb(47,126,216));
            xindan.setBackgroundColor(Color.rgb(47,126,216));
            paisong.setBackgroundColor(Color.rgb(255,255,255));
            wancheng.setBackgroundColor(Color.rgb(255,255,255));
            tranend.show(newOrderFragment);
            tranend.hide(sendingFragment);
            tranend.hide(accomplishFragment);
        }else if ("shop".equals(tag)){
            te_paisong.setTextColor(Color.rgb(255,255,255));
            te_xindan.setTextColor(Color.rgb(47,126,216));
            te_wancheng.setTextColor(Color.rgb(47,126,216));
            paisong.setBackgroundColor(Color.rgb(47,126,216));
            xindan.setBackgroundColor(Color.rgb(255,255,255));
            wancheng.setBackgroundColor(Color.rgb(255,255,255));
            tranend.hide(newOrderFragment);
            tranend.show(sendingFragment);
            tranend.hide(accomplishFragment);
        }else if ("call".equals(tag)){
            wancheng.setBackgroundColor(Color.rgb(47,126,216));
            xindan.setBackgroundColor(Color.rgb(255,255,255));
            paisong.setBackgroundColor(Color.rgb(255,255,255));
            te_wancheng.setTextColor(Color.rgb(255,255,255));
            te_xindan.setTextColor(Color.rgb(47,126,216));
            te_paisong.setTextColor(Color.rgb(47,126,216));
            tranend.hide(newOrderFragment);
            tranend.hide(sendingFragment);
            tranend.show(accomplishFragment);
        }
        tranend.commit();


    }

    @Override
    public void onClick(View v) {
        // Each tab row maps to one switchFragment tag.
        switch (v.getId()){
            case R.id.rl_xindan:
                switchFragment("stroll");
                break;
            case R.id.rl_paisong:
                switchFragment("shop");
                break;
            case R.id.rl_wancheng:
                switchFragment("call");
                break;
        }

    }

}
