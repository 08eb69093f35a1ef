/*
 * Resets a shop account password with an SMS code. The send text asks smsrequest to request a code
 * for the typed phone. Once all three fields are non-empty, the OK button calls requset to post
 * the phone, the new password and the code to the ShopBackPassword endpoint. Both requests call
 * Alert.customDialog first, parse the JSON reply into Ret with Gson, dismiss the dialog and toast
 * the server message on the UI thread. Only a successful reset closes the screen.
 */
package com.example.parkerbs.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

public class RePassActivity extends AppCompatActivity{
    private EditText etpass,etsms,etphone;
    private Button btnok;
    private TextView send;
    private ImageView imback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_pass);
        initview();
    }
    private void initview() {
        btnok=findViewById(R.id.btn_ok);
        // The listener is attached before etpass, etphone and etsms are assigned below. That works
        // because it reads them only on click, after initview has returned.
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (password, phone, then code) and report only the
                // first empty field. For example, with the password filled and the phone and code
                // empty, only the phone prompt appears.
                if (etpass.getText().length()==0){
                    Toast.makeText(RePassActivity.this,"请输入密码!",Toast.LENGTH_SHORT).show();
                } else if (etphone.getText().length()==0) {
                    Toast.makeText(RePassActivity.this,"请输入手机号!",Toast.LENGTH_SHORT).show();
                }else if (etsms.getText().length()==0) {
                    Toast.makeText(RePassActivity.this,"请输入验证码!",Toast.LENGTH_SHORT).show();
                } else {
                    requset();
                }
            }
        });

        etpass=findViewById(R.id.et_pass);
        etsms=findViewById(R.id.et_sms);
        etphone=findViewById(R.id.et_phone);
        imback=findViewById(R.id.im_back);
        send=findViewById(R.id.te_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code can be requested only after a phone is typed. The number itself is not
                // checked locally.
                if (etphone.getText().length()==0) {
                    Toast.makeText(RePassActivity.this,"请输入手机号!",Toast.LENGTH_SHORT).show();
                }else{
                    smsrequest();
                }
            }
        });
        imback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void requset() {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Only the phone is logged in clear; the password and code lines are masked.
        Log.i("yuang", "phone: " + etphone.getText().toString());
        Log.i("yuang", "password: ***");
        Log.i("yuang", "code: ***");
        builder.add("phone", etphone.getText().toString());
        builder.add("password", etpass.getText().toString());
        builder.add("code", etsms.getText().toString());
        Request request = new Request.Builder()
                .url(StaicClass.url + "/api/user/ShopBackPassword")
                .post(builder.build())
                .build();

        // OkHttp delivers these callbacks on a worker thread, hence runOnUiThread for each Toast
        // and for finish.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request arg0, IOException arg1) {
                Log.i("yuang", "请求失败！");
                progresssDialogHide();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RePassActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                Gson g = new Gson();
                Log.i("yuang", "修改密码返回" + json);
                progresssDialogHide();
                final Ret ret = g.fromJson(json, Ret.class);
                // ret "0" means the password was changed. The message is shown and finish returns
                // the user to whichever screen opened this one.
                if (ret.getRet().equals("0")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RePassActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RePassActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }
    private void smsrequest(){
        Alert.customDialog(this,"正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // This endpoint takes the number under phone_num, while the reset call uses phone.
        builder.add("phone_num", etphone.getText().toString());
        Request request = new Request.Builder()
                .url(StaicClass.url + "/api/user/get_phone_code")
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
                        Toast.makeText(RePassActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                final String json = response.body().string();
                Gson g = new Gson();
                Log.i("yuang", "短信验证码返回" + json);
                progresssDialogHide();
                final Ret ret = g.fromJson(json, Ret.class);
                // Both branches show the server message the same way. Nothing is recorded on
                // success, so the send text can request another code at once.
                if (ret.getRet().equals("0")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RePassActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RePassActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

    /**
     * Dismisses the static Alert.dialog when one exists. Both request paths call it from the
     * callback thread, before their Toasts are posted.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

}
