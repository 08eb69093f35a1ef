/*
 * Shows a shop's finance summary and lets the user pick which period it covers: the today tab, a
 * date chosen in a picker, or the all tab. Each choice restyles the three tabs, then posts a type
 * code (and, for a date, a time string) with the login token to the /api/shop_homepage/fs
 * endpoint. The response is parsed with Gson into FinanceRet on OkHttp's worker thread, and when
 * ret is "0" the seven amount views are filled on the UI thread. The tixian view opens
 * TiCashActivity, and the back image closes the screen.
 */
package com.example.parkerbs.modle.financeactivity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.modle.ticashActivity.TiCashActivity;
import com.example.parkerbs.person.storemanager.FinanceRet;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Calendar;

public class FinanceActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView tixian,today,time,all,zonge,butie,dingdan,tuidan,jinzhang,shouru,zhichu;
    /**
     * Last requested type code: "1" for the today tab, "2" after a date is picked, "3" for the all
     * tab. It starts at "1" to match the today tab that intiview highlights.
     */
    private String types="1";
    /**
     * Date chosen in the picker, formatted as a string and sent as the time field; it is set only
     * in the date callback.
     */
    private String timegeshi;
    private LinearLayout lltoday;
    private LinearLayout lltime;
    private LinearLayout llall;
    private ImageView iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance);
        // Views must be bound before the first request, since its callback writes into them.
        intiview();
        financeData(types);
    }
    private void intiview(){
        tixian =findViewById(R.id.tv_cash_getmoney);
        today =findViewById(R.id.today);
        time =findViewById(R.id.time);
        all =findViewById(R.id.all);
        zonge =findViewById(R.id.zonge);//总额
        butie =findViewById(R.id.butie);//补贴
        dingdan =findViewById(R.id.dingdan);//订单总数
        tuidan =findViewById(R.id.tuidan);//退单总数
        jinzhang =findViewById(R.id.jinzhang);//进账
        shouru =findViewById(R.id.shouruyuan);//收入
        zhichu =findViewById(R.id.zhichuyuan);//支出
        lltoday =findViewById(R.id.lltoday);//点击今天的控制
        // The today tab starts selected with a blue background and white text, the same style the
        // today click applies.
        lltoday.setBackgroundColor(Color.rgb(47, 126, 216));
        today.setTextColor(Color.rgb(255, 255, 255));
        lltime =findViewById(R.id.llshijian);
        llall =findViewById(R.id.llall);
        iv =findViewById(R.id.activity_fiance_back);
        tixian.setOnClickListener(this);
        today.setOnClickListener(this);
        time.setOnClickListener(this);
        all.setOnClickListener(this);

        iv.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_fiance_back:
                finish();
                break;
            case R.id.tv_cash_getmoney:
                //提现
                Intent intent=new Intent(this,TiCashActivity.class);
                startActivity(intent);
                // Because this activity finishes, pressing back on the cash screen does not return
                // here.
                finish();
                break;
            case R.id.today:
                //查看今天的数据
                lltoday.setBackgroundColor(Color.rgb(47, 126, 216));
                lltime.setBackgroundColor(Color.rgb(255,255,255));
                llall.setBackgroundColor(Color.rgb(255,255,255));
                today.setTextColor(Color.rgb(255, 255, 255));
                time.setTextColor(Color.rgb(47, 126, 216));
                all.setTextColor(Color.rgb(47, 126, 216));
                types="1";
                financeData(types);
                break;
            case R.id.time:
                // The date tab is restyled as selected as soon as it is tapped. If the picker is
                // dismissed without a date, the style stays, no request is sent, and the figures
                // from the previous type remain.
                lltoday.setBackgroundColor(Color.rgb(255,255,255));
                lltime.setBackgroundColor(Color.rgb(47, 126, 216));
                llall.setBackgroundColor(Color.rgb(255,255,255));
                today.setTextColor(Color.rgb(47, 126, 216));
                time.setTextColor(Color.rgb(255, 255, 255));
                all.setTextColor(Color.rgb(47, 126, 216));
                // Holds today's date so the picker opens on it; the callback later overwrites it
                // with the chosen date.
                final Calendar c1 = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(FinanceActivity.this,new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // DatePicker reports the month zero-based, as Calendar.set expects, so it
                        // is passed unchanged: the fourth month arrives as 3 and is set as 3.
                        c1.set(year, monthOfYear, dayOfMonth);
                        timegeshi = (String) DateFormat.format("yyy-MM-dd", c1);
                        Log.i("shijian", "财务统计shijian2" + timegeshi);
                        // types becomes "2" only here, so the date request always carries both
                        // type and time.
                        if (timegeshi != null) {
                            types = "2";
                            financeData(types,timegeshi);
                        }

                    }
                }, c1.get(Calendar.YEAR), c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
                dialog.show();
                break;
            case R.id.all:
                lltoday.setBackgroundColor(Color.rgb(255,255,255));
                lltime.setBackgroundColor(Color.rgb(255, 255, 255));
                llall.setBackgroundColor(Color.rgb(47,126,216));
                today.setTextColor(Color.rgb(47, 126, 216));
                time.setTextColor(Color.rgb(47, 126, 216));
                all.setTextColor(Color.rgb(255, 255, 255));
                //查看全部
                types="3";
                financeData(types);
                break;

        }

    }
    /**
     * Posts type and time as form fields to the same endpoint as the one-argument overload. A new
     * OkHttpClient is built for each call. When requests overlap, the views are filled in the
     * order the responses arrive, so the last reply wins.
     */
    private void financeData(String types,final String timegeshi){
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder=new FormEncodingBuilder();
        builder.add("type",types);
        builder.add("time",timegeshi);
        Request request=new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/shop_homepage/fs")
                .post(builder.build())
                .build();
        // enqueue returns at once and both callbacks run off the UI thread, so each view or toast
        // update is wrapped in runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                //回调失败
                Log.i("canwutongji", "财务统计");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FinanceActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                //得到json数据
                String json1 = response.body().string();
                final Gson g = new Gson();
                Log.i("canwutongji", "财务统计1" + json1);
                Log.i("canwutongji12", "财务统计");
                final FinanceRet finance = g.fromJson(json1,FinanceRet.class);
                // Only a ret of "0" updates the views; any other value leaves the previous figures
                // on screen with no message.
                if (finance.getRet().equals("0")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Amount fields get a ￥ prefix and jinzhang gets a 元 suffix; the two
                            // order counts are set as returned.
                            zonge.setText("￥" + finance.getData().getTotal_money());
                            butie.setText("￥" + finance.getData().getShop_subsidy());
                            dingdan.setText(finance.getData().getS_order_count());
                            tuidan.setText(finance.getData().getT_order_count());
                            jinzhang.setText(finance.getData().getIncome() + "元");
                            shouru.setText("￥" + finance.getData().getTakein());
                            zhichu.setText("￥" + finance.getData().getExpenditure());

                        }
                    });

                }
            }
        });
    }
    /**
     * Sends the same request as the two-argument overload but without the time field. It is used
     * on first load and for the today and all tabs.
     */
    private void financeData(String types){
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder=new FormEncodingBuilder();
        builder.add("type",types);
        Request request=new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/shop_homepage/fs")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                //回调失败
                Log.i("canwutongji", "财务统计");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FinanceActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Response response) throws IOException {
                //得到json数据
                String json1 = response.body().string();
                final Gson g = new Gson();
                Log.i("canwutongji", "财务统计1" + json1);
                Log.i("canwutongji12", "财务统计");
                final FinanceRet  finance = g.fromJson(json1,FinanceRet.class);
                if (finance.getRet().equals("0")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            zonge.setText("￥" + finance.getData().getTotal_money());
                            butie.setText("￥" + finance.getData().getShop_subsidy());
                            dingdan.setText(finance.getData().getS_order_count());
                            tuidan.setText(finance.getData().getT_order_count());
                            jinzhang.setText(finance.getData().getIncome() + "元");
                            shouru.setText("￥" + finance.getData().getTakein());
                            zhichu.setText("￥" + finance.getData().getExpenditure());

                        }
                    });

                }
            }
        });
    }
}
