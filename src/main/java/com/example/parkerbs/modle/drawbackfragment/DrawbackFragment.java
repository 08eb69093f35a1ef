/*
 * Shows two panes, one for refunds still pending and one for the refund record, in drawback_fm of
 * its child fragment manager, one at a time under two tab rows. onCreateView builds views and
 * fresh panes through initview, adds the panes or takes back the ones held, and opens on the
 * pending pane. Clicks on the rows call switchFragment, which swaps the tab colours and shows one
 * pane while hiding the other. switchFragment needs manager, which onCreateView assigns.
 */
package com.example.parkerbs.modle.drawbackfragment;

import android.annotation.SuppressLint;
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
import com.example.parkerbs.modle.drawbackfragment.drawback.DrawbackRecordFragment;
import com.example.parkerbs.modle.drawbackfragment.drawback.StayDrawbackFragment;

@SuppressLint("ValidFragment")
public class DrawbackFragment extends Fragment implements View.OnClickListener{
    private RelativeLayout daituikuan,tuikuanjilu;
    private FragmentManager manager;
    private StayDrawbackFragment stayDrawbackFragment;
    private DrawbackRecordFragment drawbackRecordFragment;
    private TextView te_daitui,te_tuikuan;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_drawback,container,false);
        initview(view);
        // The panes belong to this fragment's child manager, in drawback_fm. Once it holds them (a
        // view made again, or a recreation), they are taken back by tag, not added again.
        manager=getChildFragmentManager();
        if (manager.findFragmentByTag("stroll")!=null){
            stayDrawbackFragment=(StayDrawbackFragment)manager.findFragmentByTag("stroll");
            drawbackRecordFragment=(DrawbackRecordFragment)manager.findFragmentByTag("shop");
        }else {
            FragmentTransaction transaction=manager.beginTransaction();
            // Both panes sit in one container and overlap, so only show and hide decide which is
            // seen.
            transaction.add(R.id.drawback_fm,stayDrawbackFragment,"stroll");
            transaction.add(R.id.drawback_fm,drawbackRecordFragment,"shop");
            transaction.commit();
        }
        // A new view always opens on the pending pane; the tab last chosen is not kept.
        switchFragment("stroll");

        return view;
    }

    private void initview(View view) {
        daituikuan= view.findViewById(R.id.rl_daituikuan);
        tuikuanjilu= view.findViewById(R.id.rl_tuikuanjilu);
        te_daitui= view.findViewById(R.id.te_daituikuan);
        te_tuikuan= view.findViewById(R.id.te_tuikuanjilu);
        daituikuan.setOnClickListener(this);
        tuikuanjilu.setOnClickListener(this);
        // Made anew on every call; onCreateView swaps them for the found panes when the manager
        // already holds some.
        stayDrawbackFragment=new StayDrawbackFragment();
        drawbackRecordFragment=new DrawbackRecordFragment();

    }

    /**
     * "stroll" shows the pending pane and "shop" the record pane in one committed transaction; any
     * other tag commits an empty transaction and leaves colours and panes as they were.
     */
    public void switchFragment(String tag) {
        //开始一个事务
        FragmentTransaction tranend=manager.beginTransaction();
        if("stroll".equals(tag)){
            // The active tab gets white text on a rgb(47,126,216) background, and the other the
            // reverse, blue text on white.
            te_daitui.setTextColor(Color.rgb(255,255,255));
            te_tuikuan.setTextColor(Color.rgb(47,126,216));
            daituikuan.setBackgroundColor(Color.rgb(47,126,216));
            tuikuanjilu.setBackgroundColor(Color.rgb(255,255,255));
            tranend.show(stayDrawbackFragment);
            tranend.hide(drawbackRecordFragment);
        }else if("shop".equals(tag)){
            te_tuikuan.setTextColor(Color.rgb(255,255,255));
            te_daitui.setTextColor(Color.rgb(47,126,216));
            tuikuanjilu.setBackgroundColor(Color.rgb(47,126,216));
            daituikuan.setBackgroundColor(Color.rgb(255,255,255));
            // Hide and show touch different panes, so their order here does not change the result.
            tranend.hide(stayDrawbackFragment);
            tranend.show(drawbackRecordFragment);
        }
        //完成事务的提交
        tranend.commit();
    }

    @Override
    public void onClick(View v) {
        // The ids match the two rows given this listener in initview.
        switch (v.getId()){
            case R.id.rl_daituikuan:
                switchFragment("stroll");
                break;
            case R.id.rl_tuikuanjilu:
                switchFragment("shop");
                break;
            default:
                break;
        }
    }
}
