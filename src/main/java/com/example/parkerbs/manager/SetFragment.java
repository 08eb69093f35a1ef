/*
 * Settings tab. It inflates its layout, registers itself as the password row's click listener, and
 * on that click starts SheZhiActivity from the host activity.
 */
package com.example.parkerbs.manager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.parkerbs.R;
import com.example.parkerbs.zhiliao.SheZhiActivity;

/**
 * The settings tab: it opens the screen that changes the password.
 */
public class SetFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set, container, false);
        view.findViewById(R.id.fragment_set_mima).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the password row is given this listener, so any other id falls through the switch
        // and nothing happens.
        switch (v.getId()) {
            case R.id.fragment_set_mima:
                Intent intent = new Intent(getActivity(), SheZhiActivity.class);
                startActivity(intent);
                break;
        }
    }
}
