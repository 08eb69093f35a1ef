/*
 * Loads shop categories from the server when the screen is created and shows them in a grid.
 * Tapping a grid item highlights it through the adapter and opens a confirmation dialog;
 * confirming posts that category's id back to the server. The screen closes when the server
 * returns ret code "0", and otherwise shows the server's message. Both requests send the token
 * from StaicClass.loginRet and finish on an OkHttp background thread, so all view and Toast work
 * is posted through runOnUiThread. The shared field list is filled by the load response and read
 * by the grid's click handler.
 */
package com.example.parkerbs.modle.storemanager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.adapter.FenLeiAdapter;
import com.example.parkerbs.person.DianFenLeiRet;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// 店铺分类
public class DianPuFenLeiActivity extends AppCompatActivity implements View.OnClickListener {
    private GridView gv;
    /**
     * Holds the category rows from the load response, in the same order the adapter receives them,
     * so a grid position indexes straight into it.
     */
    private List<DianFenLeiRet.InfoBean> list;
    private FenLeiAdapter adapter;

    private List<DianFenLeiRet.InfoBean> info;
    private TextView tijiao;
    private String tijiao_str = "";
    private int selectedIndex = 0;

    private List<CheckBox> chenk_list = new ArrayList<>();

    /**
     * 初始化ActionBar
     */
    public void initActionBar() {
        Toolbar toolbar = this.findViewById(R.id.activity_main_toolbar);

        setSupportActionBar(toolbar);
        // Clears the title, so the toolbar shows the navigation icon without the activity label.
        setTitle("");

        toolbar.setNavigationIcon(R.mipmap.back_write); //设置导航图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DianPuFenLeiActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before the view lookups, and intiview must bind gv before
        // qingqiu's response can set an adapter on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dian_pu_fen_lei);
        initActionBar();
        intiview();
        qingqiu();
    }

    private void intiview() {
        gv = findViewById(R.id.xuanzhe_gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is given the tapped position, and notifyDataSetChanged then redraws
                // the grid so that change shows before the dialog opens.
                adapter.huidiao(position);
                adapter.notifyDataSetChanged();

                // The click reads list, which the adapter was built from, so the name and id here
                // match the tapped cell.
                dialog(list.get(position).getCat_name(),list.get(position).getCat_id() );




            }
        });

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    // 提交请求
    private void tijiaoqingqiu(String cat_id) {
        // A new client is built for each call, so nothing is shared between the two requests.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The request body carries only the chosen category id, under the form key type_id.
        builder.add("type_id", cat_id);
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/shopManage/UpdateShopClass")
                .post(builder.build())
                .build();

        Call mcall = mOkHttpClient.newCall(request);
        mcall.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is logged and toasted; the user stays on this screen.
                Log.i("aaaaa", "门店管理");
                DianPuFenLeiActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DianPuFenLeiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The response body can be read only once, so it is kept as a string before
                // parsing.
                final String json1 = response.body().string();
                Gson g = new Gson();


                Log.i("aaaaaaa", "提交返回" + json1);

                final Ret ret = g.fromJson(json1, Ret.class);
                // Only ret "0" counts as success; any other value shows the server's msg and keeps
                // the screen open.
                if (ret.getRet().equals("0")) {

                    DianPuFenLeiActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // finish runs on the UI thread, so the activity closes only after a
                            // successful update.
                            finish();
                        }
                    });
                }else{
                    DianPuFenLeiActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DianPuFenLeiActivity.this,ret.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }



    /**
     * The dialog has only a confirm button, so dismissing it any other way sends no request and
     * leaves the highlighted cell as it is.
     */
    protected void dialog(String catName,final String cat_id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("店铺类型确定修改成" + catName + "么");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

               tijiaoqingqiu(cat_id);
            }
        });

        builder.create().show();


    }

    // 第一个请求：门店分类
    private void qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The builder gets no fields, so the POST carries an empty form and the token header.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/shopManage/ShowShopClassList")
                .post(builder.build())
                .build();
        Call mcall = mOkHttpClient.newCall(request);

        mcall.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("aaaaa", "门店管理");
                DianPuFenLeiActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DianPuFenLeiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json1 = response.body().string();
                Gson g = new Gson();


                Log.i("aaaaaaa", "店铺类型" + json1);

                // The body is parsed first as a plain Ret to check the code, then parsed again as
                // DianFenLeiRet to get the info list.
                Ret ret = g.fromJson(json1, Ret.class);
                if (ret.getRet().equals("0")) {
                    DianFenLeiRet dianFenLeiRet = g.fromJson(json1, DianFenLeiRet.class);
                    // list is assigned on the network thread before the UI runnable is posted, so
                    // the adapter is built from the filled list. A non-"0" code leaves the grid
                    // empty and shows no message.
                    list = dianFenLeiRet.getInfo();
                    DianPuFenLeiActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is created and attached on the UI thread because it
                            // drives the GridView.
                            adapter = new FenLeiAdapter(DianPuFenLeiActivity.this, list);
                            gv.setAdapter(adapter);
                        }
                    });
                }
            }
        });
    }
    public void progresssDialogHide() {


        // Alert.dialog is shared through a static field, so the null check covers the case where
        // no progress dialog was ever shown.
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }



    }


}
