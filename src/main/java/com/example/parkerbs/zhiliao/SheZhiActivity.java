/*
 * Password-change screen: it takes the value stored under "name" in the "submit" preferences as
 * the phone number, lets the user request a verification code for it, and submits that code with
 * two password entries. Both requests go through OkHttp asynchronously to paths under
 * StaicClass.url; each shows Alert's loading dialog first, and the callbacks hide it through
 * progresssDialogHide. Responses are parsed with Gson into RegisterRet, and only a ret of "0" on
 * the password update produces a confirmation dialog whose button closes the activity; every other
 * outcome shows a toast.
 */
package com.example.parkerbs.zhiliao;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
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

public class SheZhiActivity extends AppCompatActivity {
    private EditText yanzhengma_ed, mima, xinmima;
    private TextView yanzhengma, tijiao;
    /**
     * Read from preferences in onCreate and sent by both requests; it is empty when nothing was
     * stored under that key.
     */
    private String phonestr_sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_zhi);
        findViewById(R.id.activity_zhanghao_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing key yields an empty string, which is then sent as-is because neither request
        // checks it.
        SharedPreferences setting = getSharedPreferences("submit", MODE_PRIVATE);
        phonestr_sp = setting.getString("name", "");
        setting.getString("pass", "");
        yanzhengma = findViewById(R.id.yanzhengma);
        yanzhengma_ed = findViewById(R.id.she_yanzhengma);
        mima = findViewById(R.id.she_mima);
        xinmima = findViewById(R.id.she_xin_mima);
        tijiao = findViewById(R.id.she_tijiao);
        tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String yanzhengma_str = yanzhengma_ed.getText().toString();
                String mimastr = mima.getText().toString();
                String xinmimastr = xinmima.getText().toString();
                // Checks run in field order and stop at the first empty one, so only one toast
                // appears per tap; text is not trimmed, so a field holding only spaces passes.
                if (yanzhengma_str.length() == 0) {
                    Toast.makeText(SheZhiActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (mimastr.length() == 0) {
                    Toast.makeText(SheZhiActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else if (xinmimastr.length() == 0) {
                    Toast.makeText(SheZhiActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
                } else {
                    qingqiu(yanzhengma_str, mimastr, xinmimastr);
                }
            }
        });
        yanzhengma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                huoquyanzhengma();
            }
        });
    }

    /**
     * The call is enqueued, so this returns at once while the loading dialog stays up until a
     * callback hides it.
     */
    private void huoquyanzhengma() {
        Alert.customDialog(SheZhiActivity.this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The code endpoint takes the number under phone_num, while the password endpoint below
        // uses phone for the same value.
        builder.add("phone_num", phonestr_sp);
        Request request = new Request.Builder()
                .url(StaicClass.url+"/api/user/get_phone_code")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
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
                // An OkHttp response body can be read only once, so the text is kept in json and
                // reused for both logging and parsing.
                String json = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaa", "验证码"+json);
                progresssDialogHide();
                final RegisterRet ret = g.fromJson(json, RegisterRet.class);
                // ret is compared with "0" as a string; either way the server's msg is shown as a
                // toast, so the user sees the server's wording for success and failure alike.
                if (ret.getRet().equals("0")) {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplication(),ret.getMsg(),Toast.LENGTH_SHORT).show();

                        }
                    });

                } else {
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
     * Reached only after all three input fields are non-empty; the current and new password
     * entries go out as passwd and passwd2.
     */
    private void qingqiu(String yanzhengma_str, String mimastr, String xinmimastr) {
        Alert.customDialog(SheZhiActivity.this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("phone", phonestr_sp);
        builder.add("code", yanzhengma_str);
        builder.add("passwd", mimastr);
        builder.add("passwd2", xinmimastr);
        // Adds the stored session token as a header, or an empty one when StaicClass holds no
        // login result.
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet == null ? "" : StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/setting/update_passwd")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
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
                String json = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa", "修改密码"+json);
                // The dialog is hidden before parsing, so it disappears even if the JSON cannot be
                // parsed.
                progresssDialogHide();
                final RegisterRet ret = g.fromJson(json, RegisterRet.class);
                // Only a ret of "0" shows the confirmation dialog; any other value shows msg and
                // leaves the screen open so the user can retry.
                if (ret.getRet().equals("0")) {

                    // The callback runs off the main thread; dialogs must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SheZhiActivity.this);
                            builder.setMessage("密码修改成功");
                            builder.setTitle("提示");
                            builder.setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                           // The activity finishes only once the user confirms,
                                           // not when the response arrives.
                                           finish();
                                        }
                                    });

                            builder.create().show();
                        }
                    });
                } else {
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
     * Dismisses the shared Alert.dialog if one exists; both callbacks of each request call it, in
     * onFailure and onResponse alike, so the loading dialog shown before the request is removed.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
}
