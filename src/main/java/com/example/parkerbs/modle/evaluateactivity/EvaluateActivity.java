/*
 * Lists the shop's user comments. onCreate binds the back button, list and empty-state text, then
 * requestData sends a GET to ShopUserComment with the login token. The reply body is parsed twice:
 * first as Ret to read its code, then, on "0", as PingLunRet, whose info list feeds a
 * QuanBuPingJiaAdapter on the UI thread. A code of "1" hides the list and shows zanwupingjia
 * instead.
 */
package com.example.parkerbs.modle.evaluateactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.person.evalaute.PingLunRet;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class EvaluateActivity extends AppCompatActivity {
    private TextView zanwupingjia;
    private ListView lv;
    /**
     * Written on OkHttp's background thread and read in the posted runnable. It holds the most
     * recent comment list handed to the adapter.
     */
    List<PingLunRet.InfoBean> data;
    private  ImageView fanhui;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        // The views must be bound before requestData, because the callback writes to lv and
        // zanwupingjia.
        intiview();
        requestData();
    }
    private void intiview() {
        findViewById(R.id.activity_quanbupingjia_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        zanwupingjia= findViewById(R.id.activity_quanbupingjia);
        lv= findViewById(R.id.activity_quanbupingjia_lv);

    }


    /**
     * 请求数据
     */
    private void requestData() {
        // No body is attached, so OkHttp sends this as a GET. The token still requires
        // StaicClass.loginRet to be set.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/shop_homepage/ShopUserComment")
                .build();

         mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("aaaaaaa","用户评价");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(EvaluateActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String json1=response.body().string();
                        Gson g=new Gson();
                        Log.i("ayonghu","用户评价"+json1);
                        // The first parse only reads ret. The same string is parsed again below as
                        // the full type once the code is known.
                        Ret ret=g.fromJson(json1,Ret.class);
                        if (ret.getRet().equals("0")) {
                            // On "0" the comment list is taken from info and passed to the adapter
                            // unchanged.
                            final PingLunRet pingRet = g.fromJson(json1, PingLunRet.class);
                            data = pingRet.getInfo();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    QuanBuPingJiaAdapter adapter = new QuanBuPingJiaAdapter(EvaluateActivity.this, data);
                                    lv.setAdapter(adapter);

                                }
                            });
                        }else if (ret.getRet().equals("1")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    zanwupingjia.setVisibility(View.VISIBLE);
                                    lv.setVisibility(View.GONE);

                                }
                            });

                        }
                    }
                });
    }

}
