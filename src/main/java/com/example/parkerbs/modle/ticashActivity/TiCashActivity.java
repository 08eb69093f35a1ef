/*
 * Lets the user withdraw shop balance to a bank card. On creation it posts to the user-info
 * endpoint and shows the returned shop balance. Tapping the all-balance view copies that balance
 * into the amount field, and submit checks the four inputs before posting them to the cash-out
 * endpoint. Both requests run on OkHttp threads with the login token from StaicClass, and they
 * hand view updates back to the UI thread.
 */
package com.example.parkerbs.modle.ticashActivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.person.YueRet;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class TiCashActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivback;
    private TextView tvmoney, tvtimoney,tvallmoney;
    private EditText etbanknumber, etbnakname, etticash, etbankphone;
    /**
     * Stays null until the balance response has been parsed, so tapping the all-balance view does
     * nothing before then.
     */
    private YueRet ret;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticash);
        initView();
        // The request starts after initView, so tvmoney is already bound when the response
        // callback sets its text.
        ticash_request();
    }

    private void ticash_request() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("type","2");
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/user/get_user_info")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A failed balance request is only logged, which leaves ret null and the balance
                // text as the layout set it.
                Log.i("yuang", "请求失败！");
            }
            @Override
            public void onResponse(Response response) throws IOException {
                String json = response.body().string();
                Gson g = new Gson();
                Log.i("aaaa", "yue返回" + json);
                // ret is assigned on the network thread before the runnable is posted, so the
                // runnable reads the parsed value.
                ret = g.fromJson(json, YueRet.class);
                // views may only be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvmoney.setText(ret.getShop_balance() + "元");
                    }
                });
            }
        });
    }

    private void initView() {
        ivback = findViewById(R.id.activity_ticash_back);
        etbanknumber = findViewById(R.id.et_bank_card);
        etbnakname = findViewById(R.id.et_bank_name);
        etbankphone = findViewById(R.id.et_bank_number);
        etticash = findViewById(R.id.et_money);
        tvmoney = findViewById(R.id.tv_all_ticash);
        tvallmoney= findViewById(R.id.tv_all_tixian);
        tvtimoney = findViewById(R.id.tv_submit_money);
        ivback.setOnClickListener(this);
        tvallmoney.setOnClickListener(this);
        tvtimoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_ticash_back:
                finish();
                break;
            case R.id.tv_all_tixian:
                if (ret != null) {
                    // Appending an empty string turns whatever type getShop_balance returns into
                    // its text form for the amount field.
                    etticash.setText(ret.getShop_balance()+"");
                }
                break;
            case R.id.tv_submit_money:
                // Fields are checked in the order card number, name, phone, amount, and only the
                // first empty one is reported. For example, with name and amount both blank, only
                // the name toast shows and nothing is sent.
                if (etbanknumber.getText().toString().length()==0){
                    Toast.makeText(TiCashActivity.this,"银行卡号不能为空",Toast.LENGTH_SHORT).show();
                }else if (etbnakname.getText().toString().length()==0){
                    Toast.makeText(TiCashActivity.this,"姓名不能为空",Toast.LENGTH_SHORT).show();
                }else if (etbankphone.getText().toString().length()==0){
                    Toast.makeText(TiCashActivity.this,"手机号不能为空",Toast.LENGTH_SHORT).show();
                }else if (etticash.getText().toString().length()==0){
                    Toast.makeText(TiCashActivity.this,"提现金额不能为空",Toast.LENGTH_SHORT).show();
                }else {
                    // Only a form with all four fields non-empty reaches the network, and their
                    // content is not otherwise checked.
                    request();
                }
                break;
        }
    }

    private void request() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The form keys differ from the view ids: the et_bank_number view supplies phone, and
        // et_bank_card supplies bank_num.
        builder.add("phone",etbankphone.getText().toString());
        builder.add("name",etbnakname.getText().toString());
        builder.add("money",etticash.getText().toString());
        builder.add("bank_num",etbanknumber.getText().toString());
        Log.i("aaaa1", "tixian2");

        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/user/ShopCash")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new com.squareup.okhttp.Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.i("canwutongji", "财务提现");
                // A transport failure posts a toast to the UI thread, and the screen stays open.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(TiCashActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json1 = response.body().string();
                Gson g = new Gson();

                Log.i("canwutongji", "财务提现" + json1);

                final Ret finance = g.fromJson(json1, Ret.class);

                // Only a ret value of "0" shows the server message and closes the screen. Any
                // other value leaves the screen open with no message.
                if (finance.getRet().equals("0")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TiCashActivity.this,""+finance.getMsg(),Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });


                }
            }
        });
    }
}
