/*
 * Signs a shop user in, either automatically from credentials saved in the "submit" preferences or
 * from the phone and password fields. Both paths go through qingqiu, which posts the pair to the
 * ShopLogin endpoint with OkHttp and parses the JSON reply into LoginRet with Gson. A reply whose
 * ret is "0" fills StaicClass.loginRet and StaicClass.ischeck, writes the shop id and the
 * credentials back to preferences, and opens MainActivity in place of this screen. Any other reply
 * shows the server message.
 */
package com.example.parkerbs.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;
import com.example.parkerbs.person.loginret.LoginRet;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView shengqin,login;
    private EditText phone,pass;
    /**
     * Kept as a field rather than a local so the error Runnable posted to the UI thread can read
     * its message.
     */
    private LoginRet ret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initview();
        SharedPreferences setting = getSharedPreferences("submit", MODE_PRIVATE);
        String phonestr_sp =setting.getString("name","");
        String passwordstr_sp = setting.getString("pass","");
        // Auto-login runs only when an earlier successful login saved a phone. The empty default
        // keeps the form on screen, and a saved empty password is still sent.
        if(phonestr_sp.length() != 0){
            qingqiu(phonestr_sp,passwordstr_sp);
        }
    }

    /**
     * OkHttp runs the callbacks on a worker thread, so each Toast is posted through runOnUiThread.
     * The parameters are final so the callback saves exactly the values that were sent.
     */
    private void qingqiu(final String phonestr,final String passstr) {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("phone", phonestr);
        builder.add("password", passstr);
        Request request = new Request.Builder()
                .url(StaicClass.url + "/api/user/ShopLogin")
                .post(builder.build())
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                // The dialog opened by Alert.customDialog is dismissed on both outcomes: this
                // failure and any HTTP response below.
                progresssDialogHide();
                Log.i("aaaaaaa", "登陆返回666");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa", "登陆返回" + json1);
                progresssDialogHide();
                 ret = g.fromJson(json1, LoginRet.class);
                // Only a ret of "0" counts as success. Any other value, for example "1", just
                // shows getMsg().
                if (ret.getRet().equals("0")) {
                    final LoginRet loginRet = g.fromJson(json1, LoginRet.class);
                    StaicClass.loginRet = loginRet;
                    StaicClass.ischeck=ret.getUser().getIs_check();
                    String usId=loginRet.getUser().getShop_id();
                    // The shop id goes to the "usid" file under "spid", separate from the "submit"
                    // file whose keys onCreate reads for the next auto-login.
                    SharedPreferences setting = getSharedPreferences("usid",MODE_PRIVATE);
                    setting.edit().putString("spid",usId).commit();
                    SharedPreferences submit = getSharedPreferences("submit",MODE_PRIVATE);
                    submit.edit().putString("name",phonestr).commit();
                    submit.edit().putString("pass",passstr).commit();
                    Log.i("门店管理信息","==="+usId);
                    Log.i("aa111aa", "登陆返回" + StaicClass.loginStatus);
                    Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),ret.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    });

                }

            }
        });
    }

    /**
     * Wires the forget-password, login and shengqin texts to onClick.
     */
    private void initview() {
        TextView wang=findViewById(R.id.te_login_forget_pass);
        wang.setOnClickListener(this);

        phone=findViewById(R.id.et_login_phone);
        pass=findViewById(R.id.et_login_pass);
        login=findViewById(R.id.te_login);
        shengqin=findViewById(R.id.te_login_shenqing);
        login.setOnClickListener(this);
        shengqin.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.te_login_shenqing:
                Intent intent_register=new Intent(this, RegisterActivity.class);
                startActivity(intent_register);
                break;
            case R.id.te_login:
                // No emptiness check here. Whatever is typed, even empty strings, goes straight to
                // qingqiu.
                String phonestr=phone.getText().toString();
                String passstr=pass.getText().toString();
                qingqiu(phonestr,passstr);
                break;
            case R.id.te_login_forget_pass:
                Intent intent=new Intent(this,RePassActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * Alert.dialog is accessed statically, and the null check covers the case where none was
     * created.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
}
