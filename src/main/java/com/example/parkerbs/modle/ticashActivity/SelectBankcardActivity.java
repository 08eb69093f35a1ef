/*
 * Shows the bank-card selection layout, where tapping the add-card image opens
 * AddBankcardActivity. This screen finishes right after launching it, so closing
 * AddBankcardActivity returns past this screen rather than back to it.
 */
package com.example.parkerbs.modle.ticashActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.parkerbs.R;

public class SelectBankcardActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView ivbank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectbackcard);
        initView();
    }

    private void initView() {
        ivbank= findViewById(R.id.iv_add_backcard);
        ivbank.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_backcard:
                // The explicit intent targets the add screen directly and carries no extras.
                Intent intent =new Intent(this,AddBankcardActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
