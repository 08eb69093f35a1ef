/*
 * Shows a shop's details and lets the user edit them. On create it reads the shop id saved under
 * "usid"/"spid", posts it to the detail endpoint, and fills the status, phone, address, notice and
 * hours views when the reply's reg is "0". Tapping the notice, phone or address row opens a text
 * dialog. A non-empty entry is shown at once and then posted to the update endpoint with a type
 * code (4 notice, 2 phone, 5 address) and the login token. The hours row opens
 * StoreManagerTimeActivity; when that returns result 1, the picked times are read back from the
 * "timeselect" preferences, the open/closed label is computed against the device clock, and the
 * times are posted with type 3. OkHttp callbacks run off the main thread, so every view change and
 * toast they cause goes through runOnUiThread.
 */
package com.example.parkerbs.modle.storemanager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.person.storemanager.StorChangeRet;
import com.example.parkerbs.person.storemanager.StoreManaRet;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Calendar;

/**
 * Acts as the click listener for the back icon and every row, dispatching on view id in onClick.
 */
public class StoreManagerActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout rlzhuangtai,rldianhua,rlgonggao,rldizhi,rlshijian,rlzizhi,rlziliao,rlpeifu;
    private ImageView ivBack;
    private TextView tvzhuangtai,tvdizhi,tvgonggao,tvdianhua,tvshijian;
    /**
     * st and et hold the start and end times read back in onActivityResult, and set holds their
     * "start-end" join. body holds the latest confirmed dialog entry and is overwritten by each
     * dialog.
     */
    String et,st,set,body;
    private String sid;
    /**
     * The last parsed detail reply. It is written on the OkHttp thread and read later by the
     * runnables that requestData posts to the UI thread.
     */
    private StoreManaRet store;
    /**
     * Type code of the latest update request (2 phone, 3 hours, 4 notice, 5 address). Each request
     * method also receives this code as a parameter.
     */
    private String typeid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_mananger);
        // When no id is saved, sid is the empty string, and it is still sent as shop_id.
        SharedPreferences pp = this.getSharedPreferences("usid", MODE_PRIVATE);
        sid = pp.getString("spid", "");
        Log.i("门店管理信息", "====0====="+sid);
        intiview();
        // Called after intiview so the views are assigned before any load callback tries to fill
        // them.
        requestData(sid);

    }
    private void intiview() {
        RelativeLayout fenlei = findViewById(R.id.rl_fenlei);
        fenlei.setOnClickListener(this);
        rlzhuangtai = findViewById(R.id.rl_yingyezhuan);
        rlgonggao = findViewById(R.id.rl_cantinggonggao);
        rldianhua = findViewById(R.id.rl_cantingdianhua);
        rldizhi = findViewById(R.id.rl_cantingdizhi);
        rlshijian = findViewById(R.id.rl_yingyeshijian);
        rlzizhi = findViewById(R.id.rl_yingyezizhi);
        rlziliao = findViewById(R.id.rl_yingyeziliao);
        ivBack = findViewById(R.id.activity_store_manager_back);
        tvzhuangtai = findViewById(R.id.tv_yingyezhuangtai);
        tvdianhua = findViewById(R.id.tv_cantingdianhua);
        tvdizhi = findViewById(R.id.tv_address);
        tvgonggao = findViewById(R.id.tv_cantinggonggao);
        tvshijian = findViewById(R.id.tv_yingyeshijian);
        ivBack.setOnClickListener(this);
        rlzhuangtai.setOnClickListener(this);
        rlgonggao.setOnClickListener(this);
        rldianhua.setOnClickListener(this);
        rldizhi.setOnClickListener(this);
        rlshijian.setOnClickListener(this);
        rlzizhi.setOnClickListener(this);
        rlziliao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_store_manager_back:
                finish();
                break;
            case R.id.rl_cantinggonggao:
                // The notice dialog starts empty, while the phone and address dialogs are
                // prefilled with the shown text.
                final EditText editNotice = new EditText(this);
                AlertDialog.Builder noticeDialog = new AlertDialog.Builder(this);
                noticeDialog.setTitle("请输入公告信息").setIcon(android.R.drawable.ic_dialog_info).setView(editNotice)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                body = editNotice.getText().toString();
                                // An empty entry sends nothing. Otherwise the view is updated
                                // before the request, so a failed or refused update still leaves
                                // the new text on screen until the next load.
                                if(!body.equals("")){
                                    tvgonggao.setText(body);
                                    typeid = "4";
                                    requestNotice(body, typeid);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.rl_cantingdianhua:
                final EditText editPhone = new EditText(this);
                // Prefilled with the current number, so confirming without edits resends the same
                // value.
                editPhone.setText(tvdianhua.getText().toString());
                AlertDialog.Builder phoneDialog = new AlertDialog.Builder(this);
                phoneDialog.setTitle("请输入电话号码").setIcon(android.R.drawable.ic_dialog_info).setView(editPhone)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                body = editPhone.getText().toString();
                                if(!body.equals("")){
                                    tvdianhua.setText(body);
                                    // Lets the label scroll when the value is longer than its
                                    // bounds.
                                    tvdianhua.setMovementMethod(ScrollingMovementMethod.getInstance());
                                    typeid = "2";
                                    requestPhone(body, typeid);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.rl_cantingdizhi:
                // Same dialog flow as the phone dialog, with the address view and type 5.
                final EditText editAddress = new EditText(this);
                editAddress.setText(tvdizhi.getText().toString());
                AlertDialog.Builder addressDialog = new AlertDialog.Builder(this);
                addressDialog.setTitle("请输入最新的地址").setIcon(android.R.drawable.ic_dialog_info).setView(editAddress)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                body = editAddress.getText().toString();
                                if(!body.equals("")){
                                    tvdizhi.setText(body);
                                    tvdizhi.setMovementMethod(ScrollingMovementMethod.getInstance());
                                    typeid = "5";
                                    requestAddress(body, typeid);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
                break;
            case R.id.rl_yingyeshijian:
                // The request code 1 is not checked in onActivityResult; only the result code 1
                // that the picker sets on submit matters.
                Intent intent = new Intent(this,StoreManagerTimeActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_fenlei:
                Intent fenintent = new Intent(this,DianPuFenLeiActivity.class);
                startActivity(fenintent);
                break;

            case R.id.rl_yingyezizhi:
                Intent inzizhi = new Intent(this, StoreZizhiActivity.class);
                startActivity(inzizhi);
                break;

            case R.id.rl_yingyeziliao:
                Intent liaointent = new Intent(this,DianPuZiLiaoActivity.class);
                startActivity(liaointent);
                break;
        }
    }

    private void requestAddress(String body, String typeid) {
        // Builds a fresh client per request. The form carries shop_address and type 5, and the
        // token header needs StaicClass.loginRet to be set before this screen is used.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("shop_address", body);
        builder.add("type", typeid);
        Request request = new Request.Builder()
                .addHeader("token",StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/shopManage/NewShopDetailUpdate")
                .post( builder.build())
                .build();
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, hence
        // runOnUiThread for the toasts.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("mendian","门店管理");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StoreManagerActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // string() reads the whole body once; parseChange turns a non-JSON body into null.
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("mendian", "门店修改地址"+json1);

                   StorChangeRet changeRet = parseChange(g, json1);

                    // Only ret "0" counts as success, and the screen already shows the entry. Any
                    // other ret, or a null parse, toasts 修改失败.
                    if (changeRet != null && "0".equals(changeRet.getRet())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StoreManagerActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

            }
        });
    }

    private void requestPhone(String body, String typeid) {
        // Same flow as requestAddress, but with shop_mobile and type 2.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("shop_mobile", body);
        builder.add("type", typeid);
        Log.i("mendian", "门店修改电话"+body+"==="+typeid);
        Request request = new Request.Builder()
                .addHeader("token",StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/shopManage/NewShopDetailUpdate")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("mendian","门店管理");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StoreManagerActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("mendian", "门店修改电话"+json1);

                StorChangeRet changeRet = parseChange(g, json1);

                if (changeRet != null && "0".equals(changeRet.getRet())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StoreManagerActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }

    private void requestNotice(String body, String typeid) {
        // Same flow as requestAddress, but with shop_notice and type 4.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("shop_notice", body);
        builder.add("type", typeid);
        Request request = new Request.Builder()
                .addHeader("token",StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/shopManage/NewShopDetailUpdate")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("mendian","门店管理");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StoreManagerActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("mendian", "门店修改公告"+json1);

                   StorChangeRet changeRet = parseChange(g, json1);

                    if (changeRet != null && "0".equals(changeRet.getRet())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StoreManagerActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

            }
        });
    }

    private void requestData(String sid) {
        // Unlike the update calls, this request carries no token header, only shop_id.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("shop_id", sid);
        Request request = new Request.Builder()
                .url(StaicClass.url+"/api/shopManage/shopDetainShowlsit")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                // A failed load only logs. No toast is shown and the views keep their layout
                // defaults.
                Log.i("mendian","门店管理");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aa111aa", "门店管理"+json1);

                    // Kept in the field, and the runnables below read it when they run on the UI
                    // thread. A body that is not JSON leaves the screen as it is.
                    try {
                        store = g.fromJson(json1, StoreManaRet.class);
                    } catch (JsonSyntaxException e) {
                        return;
                    }

                    // Views are filled only when reg is "0"; otherwise (an empty body too) the
                    // screen keeps its layout defaults.
                    if (store != null && "0".equals(store.getReg())) {
                        //        shop_is_receive 1营业  0未营业
                        if(store.getData().getShop_is_receive().equals("1")){
                            // Any shop_is_receive value other than "1" or "0" leaves the status
                            // label untouched.
                            runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvzhuangtai.setText("正在营业");
                            }
                             });
                        }else if(store.getData().getShop_is_receive().equals("0")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvzhuangtai.setText("已停止营业");
                                }
                            });
                        }
                        // Phone, address, notice and hours are set together in one runnable,
                        // straight from the fields of store.data.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvdianhua.setText(store.getData().getShop_bd_mobile());
                                tvdizhi.setText(store.getData().getShop_address());
                                tvgonggao.setText(store.getData().getShop_notice());
                                tvshijian.setText(store.getData().getYytime());
                            }
                        });
                    }
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 is handled. The picker sets it after saving both times, and backing
        // out gives a cancelled result, so nothing is read or sent.
        if (resultCode == 1) {
            // The times arrive through the "timeselect" preferences, not the Intent, as "H:M"
            // strings without zero padding, e.g. "9:5" for 09:05.
            SharedPreferences setti = this.getSharedPreferences("timeselect", MODE_PRIVATE);
            st = setti.getString("stime", "");
            et = setti.getString("etime", "");
            Log.i("门店管理", "====0====="+et);
            Log.i("门店管理信息", "====0====="+st);
            Log.i("mendian1233", "门店时间"+set);
            // The hours label shows the raw strings joined by a dash, e.g. "9:30-18:0".
            set=st+"-"+et;
            tvshijian.setText(set);
            // Each string is split at its first colon. Both must contain one, which holds because
            // the picker returns result 1 only after both times are chosen.
            String startHourStr = st.substring(0, st.indexOf(":"));
            String startMinuteStr = st.substring(st.indexOf(":")+1);
            String endHourStr = et.substring(0, et.indexOf(":"));
            String endMinuteStr = et.substring(et.indexOf(":")+1);
            int startHour = Integer.parseInt(startHourStr);
            int startMinute = Integer.parseInt(startMinuteStr);
            int endMinute = Integer.parseInt(endMinuteStr);
            int endHour = Integer.parseInt(endHourStr);
            //获取系统当前时间
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            // Times become minutes since midnight. With st "9:30" and et "18:0", start is 570 and
            // end is 1080, so at 14:15 (855) the label reads 正在营业.
            int nowMinutes = hour*60+minute;
            int startMinutes = startHour*60+startMinute;
            int endMinutes = endHour*60+endMinute;
            // A range that crosses midnight, e.g. 22:0-2:0 (1320 to 120), is open from its start on
            // or up to its end.
            if(startMinutes<=endMinutes ? nowMinutes>=startMinutes && nowMinutes<=endMinutes : nowMinutes>=startMinutes || nowMinutes<=endMinutes){
                // The label comes from the device clock alone, not from any server reply.
                tvzhuangtai.setText("正在营业");
            }else{
                tvzhuangtai.setText("已停止营业");
            }

            typeid = "3";

            // The update is sent after both labels are set, so a refusal toasts but reverts
            // neither the status nor the hours text.
            requestTime(st,et,typeid);
        }
    }

    /**
     * Sends the new start and end times with type 3. A failed or refused update is toasted; the
     * screen keeps the picked hours.
     */
    private void requestTime(String st, String et, String typeid) {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Both times go in as the unpadded "H:M" strings taken from the picker.
        builder.add("shop_delivery_endtime", et);
        builder.add("shop_delivery_starttime", st);
        builder.add("type", typeid);
        Log.i("mendian", "门店修改时间"+set);
        Request request = new Request.Builder()
                .url(StaicClass.url+"/api/shopManage/NewShopDetailUpdate")
                .addHeader("token",StaicClass.loginRet.getToken())
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("mendian","门店管理");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StoreManagerActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aa111aa", "门店管理时间修改"+json1);
                StorChangeRet changeRet = parseChange(g, json1);
                // Only the refusal branch posts to the UI thread; a successful reply changes
                // nothing on screen.
                if (changeRet == null || !"0".equals(changeRet.getRet())) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StoreManagerActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

        });
    }

    /**
     * The reply to an edit or hours update; null when the body is not JSON, which counts as a
     * refusal.
     */
    private StorChangeRet parseChange(Gson g, String json1) {
        // JsonSyntaxException is the only exception caught here; any other exception from Gson
        // propagates to the caller.
        try {
            return g.fromJson(json1, StorChangeRet.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
