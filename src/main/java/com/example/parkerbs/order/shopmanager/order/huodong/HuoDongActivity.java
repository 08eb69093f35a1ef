/*
 * Lets a shop manager view and change four shop settings, sent as shop_first_discount,
 * shop_is_fullcat, shop_is_voucher and shop_is_mmpsf. onCreate binds the views, then posts the
 * shop id to the show-list endpoint. The reply sets each on/off image, its boolean flag and its
 * edit fields. Tapping an image flips its flag and picture. Tapping the confirm view checks the
 * fields of every enabled setting and posts them, with the login token, to the update endpoint.
 * Both requests finish on OkHttp's background thread and change views through runOnUiThread; a reg
 * of "0" ends in a dialog that closes the screen.
 */
package com.example.parkerbs.order.shopmanager.order.huodong;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.person.Reg;
import com.example.parkerbs.person.huodong.HuoDongRet;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Holds the four toggle images, their edit fields and the loaded reply. The views are only usable
 * after intiview has run in onCreate.
 */
public class HuoDongActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView shoudan_im;
    private ImageView manjian_im;
    private ImageView jindian_im;
    private ImageView mianpeisong_im;
    private EditText shoudan_ed;
    private EditText manjian_ed1;
    private EditText manjian_ed2;
    private EditText jindian_ed1;
    private EditText jindian_ed2;
    private EditText jindian_ed3;
    private EditText jindian_ed4;

    private EditText mianpeisong_ed;
    private TextView queding;

    /**
     * These four flags, not the on/off images, decide which activities are checked and sent on
     * submit. All start false; the load sets each one that it shows on.
     */
    private boolean shoudan = false;
    private boolean manjian = false;
    private boolean jindian = false;
    private boolean mianpeisong = false;
    /**
     * errorCount starts at 1 and goes up by one on each submit that fails a field check.
     */
    private int errorCount = 1;
    private int submitCount = 1;
    /**
     * Reply payload from qingqiu. It is set on the OkHttp callback thread and read inside the
     * runnable posted to the UI thread. It stays null until a load returns data.
     */
    private HuoDongRet.DataBean data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_dong);
        // intiview must run before qingqiu, because the load callback writes into the views that
        // intiview looks up.
        intiview();
        qingqiu();
    }

    private void qingqiu() {
        // Opens the loading dialog that progresssDialogHide later dismisses on success or failure.
        Alert.customDialog(this, "正在加载网络");
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The shop id comes from the stored login reply, so this screen needs a logged-in user.
        // Unlike the update, this request carries no token header.
        builder.add("shop_id", StaicClass.loginRet.getUser().getShop_id());
        Log.i("aaaaa","shopid"+StaicClass.loginRet.getUser().getShop_id());

        final Request request = new Request.Builder()
                .url(StaicClass.url + "/api/shopManage/shopActionShowlist")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // every view change below is wrapped in runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(HuoDongActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // body().string() reads the whole reply into memory and can be called only once
                // per response.
                String json1 = response.body().string();
                final Gson g = new Gson();
                Log.i("aaaaa","展示商家活动"+json1);
                progresssDialogHide();
                final HuoDongRet huoDongRet = g.fromJson(json1, HuoDongRet.class);
                // When the reply holds no data, the views keep their layout defaults and all four
                // flags stay false.
                data = huoDongRet.getData();
                if(data!=null){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // "0" means off. Any other value counts as on and is also the amount
                            // shown: for example "5" turns the image on and puts 5 in the field.
                            if(data.getShop_first_discount().equals("0")){
                                shoudan_im.setBackgroundResource(R.mipmap.off);
                            }else {
                                shoudan_im.setBackgroundResource(R.mipmap.on);
                                shoudan = true;
                                shoudan_ed.setText(data.getShop_first_discount());
                            }
                            // Only "0" and "1" are recognised here; any other value leaves the
                            // image as laid out and the flag false. Only the first list entry
                            // fills the two fields.
                            if(data.getShop_is_fullcat().equals("0")){
                                manjian_im.setBackgroundResource(R.mipmap.off);
                            }else if(data.getShop_is_fullcat().equals("1")){
                                manjian_im.setBackgroundResource(R.mipmap.on);
                                manjian = true;
                                if(data.getShop_is_fullcat_2().size()!=0){
                                    manjian_ed1.setText(data.getShop_is_fullcat_2().get(0).getOrder_money());
                                    manjian_ed2.setText(data.getShop_is_fullcat_2().get(0).getRelief_money());
                                }
                            }
                            if(data.getShop_is_voucher().equals("0")){
                                jindian_im.setBackgroundResource(R.mipmap.off);
                            }else if(data.getShop_is_voucher().equals("1")){
                                jindian_im.setBackgroundResource(R.mipmap.on);
                                jindian = true;
                                // A non-empty list is read as two entries: index 0 fills the first
                                // pair of fields and index 1 fills the second.
                                if(data.getShop_is_voucher_2().size()!=0){
                                        jindian_ed1.setText(data.getShop_is_voucher_2().get(0).getSv_money());
                                        jindian_ed2.setText(data.getShop_is_voucher_2().get(0).getSv_satisfied_money());
                                        jindian_ed3.setText(data.getShop_is_voucher_2().get(1).getSv_money());
                                        jindian_ed4.setText(data.getShop_is_voucher_2().get(1).getSv_satisfied_money());
                                }
                            }
                            // Same rule as the first-order value: "0" is off, and anything else is
                            // both the on state and the text put into the field.
                            if(data.getShop_is_mmpsf().equals("0")){
                                mianpeisong_im.setBackgroundResource(R.mipmap.off);
                            }else {
                                mianpeisong_im.setBackgroundResource(R.mipmap.on);
                                mianpeisong = true;
                                mianpeisong_ed.setText(data.getShop_is_mmpsf());

                            }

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
     * Looks up every view from activity_huo_dong and routes clicks on the four images and the
     * confirm view to onClick. The edit fields get no listener, so their text is read only on
     * submit.
     */
    private void intiview() {
        shoudan_im = findViewById(R.id.shoudan_im);
        manjian_im = findViewById(R.id.manjian_im);
        jindian_im = findViewById(R.id.jindian_im);
        mianpeisong_im = findViewById(R.id.mianpeisong_im);

        shoudan_ed = findViewById(R.id.shoudan_ed);
        manjian_ed1 = findViewById(R.id.manjian_ed1);
        manjian_ed2 = findViewById(R.id.manjian_ed2);
        jindian_ed1 = findViewById(R.id.jindian_ed1);
        jindian_ed2 = findViewById(R.id.jindian_ed2);
        jindian_ed3 = findViewById(R.id.jindian_ed3);
        jindian_ed4 = findViewById(R.id.jindian_ed4);
        mianpeisong_ed = findViewById(R.id.mianpeisong_ed);

        queding = findViewById(R.id.queding);

        shoudan_im.setOnClickListener(this);
        manjian_im.setOnClickListener(this);
        jindian_im.setOnClickListener(this);
        mianpeisong_im.setOnClickListener(this);
        queding.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four image cases only flip local state. Only the queding case validates input and
        // talks to the server.
        switch (v.getId()) {
            case R.id.shoudan_im:
                // Each image toggles its own flag and swaps between the on and off pictures. The
                // typed text is kept, so switching back on restores it.
                if (shoudan) {
                    shoudan_im.setBackgroundResource(R.mipmap.off);
                    shoudan = false;
                } else {
                    shoudan_im.setBackgroundResource(R.mipmap.on);
                    shoudan = true;
                }
                break;
            case R.id.manjian_im:
                if (manjian) {
                    manjian_im.setBackgroundResource(R.mipmap.off);
                    manjian = false;
                } else {
                    manjian_im.setBackgroundResource(R.mipmap.on);
                    manjian = true;
                }
                break;
            case R.id.jindian_im:
                if (jindian) {
                    jindian_im.setBackgroundResource(R.mipmap.off);
                    jindian = false;
                } else {
                    jindian_im.setBackgroundResource(R.mipmap.on);
                    jindian = true;
                }
                break;
            case R.id.mianpeisong_im:
                if (mianpeisong) {
                    mianpeisong_im.setBackgroundResource(R.mipmap.off);
                    mianpeisong = false;
                } else {
                    mianpeisong_im.setBackgroundResource(R.mipmap.on);
                    mianpeisong = true;
                }
                break;
            case R.id.queding:
                // All eight fields are read even when their setting is off. Disabled ones are
                // simply not checked or sent.
                String shoudan_ed_str = shoudan_ed.getText().toString();
                String manjian_ed_str1 = manjian_ed1.getText().toString();
                String manjian_ed_str2 = manjian_ed2.getText().toString();
                String jindian_ed_str1 = jindian_ed1.getText().toString();
                String jindian_ed_str2 = jindian_ed2.getText().toString();
                String jindian_ed_str3 = jindian_ed3.getText().toString();
                String jindian_ed_str4 = jindian_ed4.getText().toString();
                String mianpeisong_ed_str1 = mianpeisong_ed.getText().toString();
                // Checks run in this order: first-order, voucher, full-reduction, free delivery.
                // The first empty field of an enabled setting shows a toast and returns before any
                // request is built. Only length is tested, so a single space passes.
                if (shoudan) {
                    if (shoudan_ed_str.length() == 0) {
                        errorCount++;
                        Toast.makeText(this, "请填写首单金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (jindian) {
                    // All four voucher fields are required when the voucher is on, and they share
                    // one message.
                    if (jindian_ed_str1.length() == 0) {
                        errorCount++;
                        Toast.makeText(this, "请填进店领卷减免金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (jindian_ed_str2.length() == 0) {
                        errorCount++;
                        Toast.makeText(this, "请填进店领卷减免金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (jindian_ed_str3.length() == 0) {
                        errorCount++;
                        Toast.makeText(this, "请填进店领卷减免金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (jindian_ed_str4.length() == 0) {
                        errorCount++;
                        Toast.makeText(this, "请填进店领卷减免金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (manjian) {
                    // Both the order amount and the relief amount must be filled.
                    if (manjian_ed_str1.length() == 0) {
                        errorCount++;
                        Toast.makeText(this, "请填写满减金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (manjian_ed_str2.length() == 0) {
                        errorCount++;
                        Toast.makeText(this, "请填写满减金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (mianpeisong) {
                    if (mianpeisong_ed_str1.length() == 0) {
                        errorCount++;
                        Toast.makeText(this, "请填写免配送金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reached only when every enabled setting has its fields filled. The dialog shown
                // here is dismissed in either callback below.
                Alert.customDialog(this, "正在加载网络");
                final OkHttpClient mOkHttpClient = new OkHttpClient();
                FormEncodingBuilder builder = new FormEncodingBuilder();
                builder.add("shop_id", StaicClass.loginRet.getUser().getShop_id());

                // A disabled first-order or free-delivery setting is sent as "0", which matches
                // the load rule where "0" means off.
                if (shoudan) {
                    builder.add("shop_first_discount", shoudan_ed_str);
                } else {
                    builder.add("shop_first_discount", "0");
                }

                if (mianpeisong) {
                    builder.add("shop_is_mmpsf", mianpeisong_ed_str1);
                } else {
                    builder.add("shop_is_mmpsf", "0");
                }
                // The on/off flag and the JSON list are separate form fields. json_fullcat is left
                // out entirely when full-reduction is off.
                if (manjian) {
                    builder.add("shop_is_fullcat", "1");
                } else {
                    builder.add("shop_is_fullcat", "0");
                }
                if (manjian) {
                    // The list is built by string concatenation. With 50 and 10 typed, it becomes
                    // [{"order_money":"50","relief_money":"10"}].
                    String manjianstr1 = "[{\"order_money\":\"" +manjian_ed_str1 + "\",\"relief_money\":\"" + manjian_ed_str2 + "\"}]";
                    Log.i("aaaaa","免检拼接"+manjianstr1);
                    builder.add("json_fullcat", manjianstr1);
                }
                // Same split as full-reduction: shop_is_voucher is always sent, and json_voucher
                // only when the flag is on.
                if (jindian) {
                    builder.add("shop_is_voucher", "1");
                } else {
                    builder.add("shop_is_voucher", "0");
                }
                if (jindian) {
                    // Two tiers in field order: ed1/ed2 form the first object and ed3/ed4 the
                    // second. For example, 5, 30, 10 and 60 give
                    // [{"sv_money":"5","sv_satisfied_money":"30"},{"sv_money":"10","sv_satisfied_money":"60"}].
                    String jindianstr1 = "[{\"sv_money\":\"" + jindian_ed_str1 + "\",\"sv_satisfied_money\":\"" + jindian_ed_str2 + "\"},{\"sv_money\":\"" +jindian_ed_str3 + "\",\"sv_satisfied_money\":\"" + jindian_ed_str4 +  "\"}]";
                    builder.add("json_voucher", jindianstr1);
                    Log.i("aaaaa","进店拼接"+jindianstr1);

                }

                // The update sends the login token as a "token" header, unlike the load request.
                final Request request = new Request.Builder()
                        .addHeader("token", StaicClass.loginRet.getToken())
                        .url(StaicClass.url + "/api/shopManage/shopActionUpdate")
                        .post(builder.build())
                        .build();
                Call call = mOkHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progresssDialogHide();
                                Toast.makeText(HuoDongActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String json1 = response.body().string();
                        final Gson g = new Gson();
                        Log.i("aaaaaaa", "修改活动" + json1);
                        progresssDialogHide();
                        final Reg reg = g.fromJson(json1, Reg.class);
                        // A reg value of "0" counts as success. Any other value shows the server's
                        // msg text in a long toast and keeps the screen open.
                        if (reg.getReg().equals("0")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HuoDongActivity.this);
                                    builder.setMessage("修改成功");

                                    builder.setTitle("提示");

                                    // Confirming the dialog dismisses it and finishes this
                                    // activity.
                                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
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
                                    Toast.makeText(HuoDongActivity.this, reg.getMsg(), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses the loading dialog held in the static Alert.dialog, if there is one. Both requests
     * open it with Alert.customDialog before sending, and each of their callbacks calls this
     * method.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
}
