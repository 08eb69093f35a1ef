/*
 * Registers a shop account and then logs it in. The yanzhengma text asks the get_phone_code
 * endpoint to send an SMS code to the typed phone. The OK button checks that the phone, code and
 * password are non-empty and calls qingqiu, which posts them to ShopRegister. When that reply's
 * ret is "0", loginqingqiu sends the same phone and password to ShopLogin. A successful login
 * stores the reply in StaicClass, saves the shop id and credentials to the same preference keys
 * LoginActivity uses, and opens MainActivity. Each reply is parsed with Gson and reported by a
 * Toast on the UI thread.
 */
package com.example.parkerbs.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.person.loginret.LoginRet;
import com.example.parkerbs.person.loginret.RegisterRet;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView yanzhengma;
    private EditText phone,sms,pass;
    private Button ok;
    private CheckBox ck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initvie();
    }
    /**
     * Reads the EditTexts at call time, so it sends what was typed when OK passed validation.
     */
    private void qingqiu() {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("phone", phone.getText().toString());
        builder.add("password", pass.getText().toString());
        builder.add("code", sms.getText().toString());
        Request request = new Request.Builder()
                .url(StaicClass.url + "/api/user/ShopRegister")
                .post(builder.build())
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                Log.i("yuang", "请求失败！");
                progresssDialogHide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplication(), "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                Gson g = new Gson();
                Log.i("yuang", "注册返回" + json);
                progresssDialogHide();
                // Only ret and msg are read from RegisterRet here.
                final RegisterRet ret = g.fromJson(json, RegisterRet.class);
                if (ret.getRet().equals("0")) {
                   // The login is chained from inside the UI-thread Runnable, so loginqingqiu
                   // starts on the main thread and reads the EditTexts there. A failed
                   // registration never reaches it and only shows the server message.
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           Toast.makeText(getApplication(),ret.getMsg(),Toast.LENGTH_SHORT).show();
                          loginqingqiu();
                       }
                   });
                    
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(),ret.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

    /**
     * Only ok and yanzhengma get this activity as their click listener. The phone, sms and pass
     * fields are read later by the request methods.
     */
    private void initvie() {
        yanzhengma=findViewById(R.id.yanzhengma);
        phone=findViewById(R.id.et_register_phone);
        sms=findViewById(R.id.et_register_sms);
        pass=findViewById(R.id.et_register_pass);
        ok=findViewById(R.id.btn_register_ok);
        ck=findViewById(R.id.ck_register_ck);
        ok.setOnClickListener(this);
        yanzhengma.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Checks run phone, code, then password and stop at the first empty one. For example, a
        // filled phone with an empty code gives the code prompt even if the password is also
        // empty.
        switch (v.getId()) {
            case R.id.yanzhengma:
                vcqingqinu();
                break;
            case R.id.btn_register_ok:
                if(phone.getText().toString().length()==0){
                    Toast.makeText(getApplication(),"请输入手机号",Toast.LENGTH_SHORT).show();
                }else if(sms.getText().toString().length()==0) {
                    Toast.makeText(getApplication(),"请输入验证码",Toast.LENGTH_SHORT).show();
                }else if(pass.getText().toString().length()==0) {
                    Toast.makeText(getApplication(),"请输入密码",Toast.LENGTH_SHORT).show();
                }else {
                    qingqiu();
                }
                break;
        }
    }
    /**
     * Posts the same ShopLogin form as LoginActivity.qingqiu, but takes the phone and password
     * from the fields again rather than from parameters.
     */
    private void loginqingqiu() {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("phone", phone.getText().toString());
        builder.add("password", pass.getText().toString());
        Request request = new Request.Builder()
                .url(StaicClass.url + "/api/user/ShopLogin")
                .post(builder.build())
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                progresssDialogHide();
                Log.i("aaaaaaa", "登陆返回666");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplication(), "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa", "登陆返回" + json1);
                progresssDialogHide();
                final LoginRet ret = g.fromJson(json1, LoginRet.class);
                // On ret "0" the reply is stored in StaicClass.loginRet, and its is_check and
                // shop_id are copied out. The shop id goes to "usid"/"spid" and the typed
                // credentials to "submit", where LoginActivity.onCreate finds them for the next
                // auto-login.
                if (ret.getRet().equals("0")) {
                    final LoginRet loginRet = g.fromJson(json1, LoginRet.class);
                    StaicClass.loginRet = loginRet;
                    StaicClass.ischeck=loginRet.getUser().getIs_check();
                    String usId=loginRet.getUser().getShop_id();
                    SharedPreferences setting = getSharedPreferences("usid",MODE_PRIVATE);
                    setting.edit().putString("spid",usId).commit();
                    SharedPreferences submit = getSharedPreferences("submit",MODE_PRIVATE);
                    submit.edit().putString("name",phone.getText().toString()).commit();
                    submit.edit().putString("pass",pass.getText().toString()).commit();

                    Log.i("aa111aa", "登陆返回" + StaicClass.loginStatus);
                    Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                    startActivity(intent);
                    // finish closes the registration screen once MainActivity has been started.
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), ret.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });

                }

            }
        });
    }

    /**
     * An empty phone stops here with a prompt. Otherwise the number is posted as phone_num, and
     * unlike the other requests this one opens no dialog of its own.
     */
    private void vcqingqinu() {
        String phonestr=phone.getText().toString();
        if(phonestr.length()==0){
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
        }else {
            OkHttpClient mOkHttpClient = new OkHttpClient();
            FormEncodingBuilder builder = new FormEncodingBuilder();
            builder.add("phone_num", phonestr);
            Request request = new Request.Builder()
                    .url(StaicClass.url + "/api/user/get_phone_code")
                    .post(builder.build())
                    .build();

            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request arg0, IOException arg1) {
                    Log.i("yuang", "请求失败");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(), "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // The reply body is read on the OkHttp worker thread, and only the Toasts are
                    // moved to the UI thread.
                    final String json = response.body().string();
                    Gson g = new Gson();
                    Log.i("yuang", "验证码返回" + json);
                    progresssDialogHide();
                    final Ret ret = g.fromJson(json, Ret.class);
                    // Success shows a fixed confirmation rather than the server message. Other ret
                    // values show getMsg().
                    if (ret.getRet().equals("0")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "验证码发送成功",Toast.LENGTH_LONG).show();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), ret.getMsg(), Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
            });
        }

    }

    /**
     * Dismisses the static Alert.dialog if one exists. Every response callback in this screen
     * calls it, the code request included.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

}
