/*
 * Lets a shop view and edit three delivery settings. On start, request posts to shopCharge and
 * fills the three labels tezuidi, temeidan and tepaisongyuan from the reply. Tapping a row opens
 * search with type 1, 2 or 3. Its confirm button writes the typed value into the matching label
 * and calls qingqiu, which reads that label back and posts the one changed field to
 * updateshopCharge. A rejected update calls request again, so the labels fall back to what the
 * server holds. Both requests show Alert.customDialog and close it through progresssDialogHide.
 */
package com.example.parkerbs.modle.evaluateactivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.person.evalaute.DisriburionRetRet;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * description:配送设置
 */
public class DistributionActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView imback;
    private TextView tezuidi;
    private TextView temeidan;
    private TextView tepaisongyuan;
    private RelativeLayout rlzuidi;
    private RelativeLayout rlmeidan;
    private RelativeLayout rlpaisongyuan;
    private String shop_qisong_money;
    private String shop_dispatch_money;
    private String shop_charge;
    private EditText et_search;
    private TextView liu;
    /**
     * The type form value, set in qingqiu from requesttype. It is a field, so the log line and
     * builder.add read the same string.
     */
    private String rstype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution);
        // request runs before initview. Its callback reaches the labels only through
        // runOnUiThread, and that posted runnable cannot run until onCreate has returned, by which
        // time initview has bound them.
        request();
        initview();
    }

//配送设置
    private void request() {
        // The loading dialog stays up until a reply or failure calls progresssDialogHide.
        Alert.customDialog(this,"正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        final Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/shopManage/shopCharge")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("applog","请求失败！");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progresssDialogHide();
                                Toast.makeText(DistributionActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String json=response.body().string();
                        Gson g=new Gson();
                        Log.i("applog","获取送价返回"+json);

                        // The dialog is closed before parsing, so it goes away even if the reply
                        // cannot be parsed.
                        progresssDialogHide();
                        final DisriburionRetRet ret= g.fromJson(json,DisriburionRetRet.class);
                        // Only a reg of "0" fills the labels. Any other value leaves them as the
                        // layout set them.
                        if (ret.getReg().equals("0")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // All three values arrive in one reply, so all three labels
                                    // refresh together. qingqiu later reads these same labels back
                                    // as the values it sends.
                                    tezuidi.setText(ret.getData().getShop_qisong_money());
                                    temeidan.setText(ret.getData().getShop_dispatch_money());
                                    tepaisongyuan.setText(ret.getData().getShop_charge());
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                        }



                    }
                });

    }
    /**
     * Binds the three row layouts and their labels. Each row and the back arrow route clicks to
     * onClick, which picks the search type.
     */
    private void initview() {
        rlpaisongyuan= findViewById(R.id.rl_paisongyuan);
        tepaisongyuan= findViewById(R.id.te_paisongyuan);
        rlmeidan= findViewById(R.id.rl_meidan);
        temeidan= findViewById(R.id.te_meidan);
        rlzuidi = findViewById(R.id.rl_zuidi);
        tezuidi= findViewById(R.id.te_zuidi);
        imback= findViewById(R.id.im_back);


        rlpaisongyuan.setOnClickListener(this);
        rlzuidi.setOnClickListener(this);
        rlmeidan.setOnClickListener(this);
        imback.setOnClickListener(this);
    }

    //输入对话框
    public void search(final int type) {
        // A new dialog and layout are built on every tap. et_search and liu are overwritten each
        // time, and the confirm listener reads them.
        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_item,null);
        dialog.setView(layout);
        et_search = layout.findViewById(R.id.searchC);
        liu= layout.findViewById(R.id.liu);
        // Types 1 and 2 hide liu. Type 3 leaves it as the layout defines it.
        if (type==1){
            liu.setVisibility(View.GONE);
        }
        if (type==2){
            liu.setVisibility(View.GONE);
        }

        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type==1){
                    // Types 1 and 2 pass the typed text unchecked. Whatever is in the field, empty
                    // included, goes into the label, and qingqiu then posts it as the form value.
                    tezuidi.setText(et_search.getText().toString());
                    qingqiu(1);
                }
                else if (type==2){
                    temeidan.setText(et_search.getText().toString());
                    liu.setVisibility(View.GONE);
                    qingqiu(2);
                }else if (type==3){
                    // Only type 3 parses its input, because it must add to it as a number.
                    liu.setVisibility(View.VISIBLE);
                    int charge;
                    try {
                        charge= Integer.parseInt(et_search.getText().toString());
                    } catch (NumberFormatException e) {
                        // 输入为空或不是数字时不提交
                        return;
                    }
                    // Adds 6 before the value is shown and sent. Typing 10 shows "16", and
                    // qingqiu(3) posts shop_charge=16.
                    charge=charge+6;
                    tepaisongyuan.setText(charge+"");
                    qingqiu(3);
                }
            }
        });
        // Cancel only dismisses the dialog. Labels and server values are left untouched.
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * search only passes 1, 2 or 3, so each call adds exactly one settings field plus type. For
     * example, qingqiu(2) posts shop_dispatch_money with the temeidan text and type=2.
     */
    private void qingqiu(int requesttype) {
        Alert.customDialog(this,"正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();

        // Each value is read from its label, not from the dialog, so the label must be written
        // before this call, as search does.
        if (requesttype==1){
            builder.add("shop_qisong_money",tezuidi.getText().toString());
            rstype="1";
        }
        if (requesttype==2){
            builder.add("shop_dispatch_money",temeidan.getText().toString());
            rstype="2";
        }
        if (requesttype==3){
            builder.add("shop_charge",tepaisongyuan.getText().toString());
            rstype="3";
        }
        Log.i("applog","起送: "+tezuidi.getText().toString());
        Log.i("applog","每单: "+temeidan.getText().toString());
        Log.i("applog","佣金: "+tepaisongyuan.getText().toString());
        Log.i("applog","type: "+rstype);
        builder.add("type",rstype);



        // Same token precondition as request: StaicClass.loginRet must be set.
        final Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/shopManage/updateshopCharge")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("applog","请求失败！");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progresssDialogHide();
                                Toast.makeText(DistributionActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String json=response.body().string();
                        Gson g=new Gson();
                        Log.i("applog","配送设置返回"+json);

                        // As in request, the dialog is closed before the reply is parsed.
                        progresssDialogHide();

                        final Ret ret= g.fromJson(json,Ret.class);
                        // Both outcomes toast the server message. The text view has already been
                        // changed, so a rejected update reloads the saved values.
                        if (ret.getRet().equals("0")){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DistributionActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DistributionActivity.this, ret.getMsg(), Toast.LENGTH_SHORT).show();
                                    request();
                                }
                            });

                        }



                    }
                });

    }

    /**
     * Maps rows to search types: rl_zuidi to 1 (tezuidi, shop_qisong_money), rl_meidan to 2
     * (temeidan, shop_dispatch_money), and rl_paisongyuan to 3 (tepaisongyuan, shop_charge).
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.im_back:
                finish();
                break;

            case R.id.rl_zuidi:
              search(1);
                break;
            case R.id.rl_meidan:
                search(2);
                break;
            case R.id.rl_paisongyuan:
                search(3);
                break;


        }

    }
    /**
     * Closes whatever the static Alert.dialog holds. Both callbacks of both requests call this,
     * and the null check makes it a no-op when no dialog exists.
     */
    public void progresssDialogHide(){

        if (Alert.dialog!=null){
            Alert.dialog.dismiss();
        }
    }

}
