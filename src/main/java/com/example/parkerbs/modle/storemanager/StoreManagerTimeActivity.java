/*
 * Lets the user pick a start and an end time for taking orders and hands them back to
 * StoreManagerActivity. Each row opens a popup TimePicker over a dimmed window, and moving the
 * picker writes the time as an unpadded "H:M" string into the matching field and labels.
 * Submitting checks that both times were set, saves them to the "timeselect" preferences under
 * stime and etime, sets result code 1 and finishes, which is the signal the caller acts on.
 */
package com.example.parkerbs.modle.storemanager;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.example.parkerbs.R;

public class StoreManagerTimeActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout start_re,stop_re;
    private TextView start_te,stop_te,zong_start,zong_stop;
    private Button tijiao;

    /**
     * Both times stay empty until the picker is moved, and submit refuses while either is empty.
     */
    private String statrtime="";
    private String stoptime="";
    /**
     * The open time picker, if any; dismissed when the screen is destroyed.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storemanager_time);
        initActionBar();
        intiview();
    }

    private void intiview() {
        start_re= findViewById(R.id.service_start_time_re);
        stop_re= findViewById(R.id.service_stop_time_re);

        start_te= findViewById(R.id.service_start_time_te);
        stop_te= findViewById(R.id.service_stop_time_te);

        zong_start= findViewById(R.id.service_zong_start);
        zong_stop= findViewById(R.id.service_zong_stop);

        tijiao= findViewById(R.id.service_stop_tijiao);
        tijiao.setOnClickListener(this);

        start_re.setOnClickListener(this);
        stop_re.setOnClickListener(this);
    }


    public void initActionBar() {
        Toolbar toolbar = findViewById(R.id.activity_main_toolbar);
        setSupportActionBar(toolbar);
        setTitle("");
        //设置toolbar上的返回键及其监听器
        toolbar.setNavigationIcon(R.mipmap.back_write);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.service_start_time_re:
                // "1" routes picker changes to the start time, "2" to the stop time.
                xiangmuPopupWindow("1");
                break;
            case R.id.service_stop_time_re:
                xiangmuPopupWindow("2");
                break;
            case R.id.service_stop_tijiao:

                if(statrtime.length()==0){
                    Toast.makeText(StoreManagerTimeActivity.this,"请选择开始接单时间",Toast.LENGTH_SHORT).show();
                    break;
                }
                if(stoptime.length()==0){
                    Toast.makeText(StoreManagerTimeActivity.this,"请选择停止接单时间",Toast.LENGTH_SHORT).show();
                    break;
                }
                SharedPreferences setting = this.getSharedPreferences("timeselect", MODE_PRIVATE);
                Log.i("mendian2", "门店时间23"+statrtime);
                Log.i("mendian3", "门店时间24"+stoptime);
                // commit writes synchronously, so both values are in place when the caller's
                // onActivityResult reads them after finish.
                setting.edit().putString("stime", statrtime).commit();
                setting.edit().putString("etime", stoptime).commit();
                // Result 1 is the only code the caller acts on; the toolbar back arrow finishes
                // without setting it.
                setResult(1);
                finish();
                break;
        }
    }

    private void xiangmuPopupWindow(final String type) {
        View inflate=View.inflate(this,R.layout.paopao_shijianxuanzhe,null);
        TimePicker  timepicker= inflate.findViewById(R.id.timepicker);

        // 获取WindowManager
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Each tap creates a new popup and replaces the field, so onDestroy dismisses only the
        // latest one.
        popupWindow=new PopupWindow(inflate,wm.getDefaultDisplay()
                .getWidth(), ActionBar.LayoutParams.WRAP_CONTENT);
        // Dims the window while the popup shows; poponDismissListener restores full alpha when it
        // closes.
        backgroundAlpha(0.7f);
        popupWindow.setOnDismissListener(new poponDismissListener());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable, together with outside-touchable, lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置好参数之后再show
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,0);

        timepicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                // Only changes are recorded, so opening the picker and leaving it untouched sets
                // nothing. Minutes are not padded: 9:05 becomes "9:5".
                if (type.equals("1")){
                    statrtime=hourOfDay+":"+minute;
                    start_te.setText(hourOfDay+":"+minute);
                    // zong_start gets a trailing dash so that the two summary labels read as one
                    // range.
                    zong_start.setText(hourOfDay+":"+minute+"-");

                } else if (type.equals("2")){
                    stoptime=hourOfDay+":"+minute;
                    stop_te.setText(hourOfDay+":"+minute);
                    zong_stop.setText(hourOfDay+":"+minute);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (popupWindow != null) popupWindow.dismiss();
        super.onDestroy();
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
}
