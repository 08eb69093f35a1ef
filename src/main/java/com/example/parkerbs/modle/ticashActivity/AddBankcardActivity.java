/*
 * Shows the add-bank-card layout and closes itself when the submit view is tapped. Nothing typed
 * on the screen is read or sent, so submit only returns to whatever activity is below it in the
 * back stack.
 */
package com.example.parkerbs.modle.ticashActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.parkerbs.R;

public class AddBankcardActivity extends AppCompatActivity implements View.OnClickListener {
TextView tvsubmit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbackcard);
        initView();
    }
    private void initView() {
        tvsubmit= findViewById(R.id.tv_submit_bank);
        tvsubmit.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Only the submit view is registered with this listener, so no other id reaches the
        // switch.
        switch (view.getId()) {
            case R.id.tv_submit_bank:
                finish();
                break;
        }
    }
}
