/*
 * Lists the shop's goods classes and adds new classes by name. onCreateView resolves the goods
 * fragment, binds the views and calls qingqiu(). qingqiu() posts the login token to goods_class
 * and, for status "0", shows the classes through a FeiLeiLieBiaoAdapter that also gets this
 * fragment, the goods fragment and the host activity. Tapping the add row opens a name dialog
 * whose confirm button calls qingqiu(String). A successful add re-runs the class request here and
 * asks the goods fragment to reload its left list, so both screens fetch the classes again. The
 * server address and token come from StaicClass, and the loading dialog is the one held in
 * Alert.dialog.
 */
package com.example.parkerbs.order.shopmanager.shangpinguanli_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.adapter.FeiLeiLieBiaoAdapter;
import com.example.parkerbs.order.shopmanager.ShangPinGuanLiActivity;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.person.shangpinguanli.fenlei.FenLeiLieBiaoRet;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint("ValidFragment")
public class FenLerFragemnt extends Fragment implements View.OnClickListener {


    private ImageView shoushuo;
    private EditText ed;
    private RelativeLayout tianjia;
    private ListView lv;
    private View view;
    /**
     * Last class-list reply with status "0"; data holds its entries, and both are replaced on
     * every successful load.
     */
    private FenLeiLieBiaoRet fenLeiLieBiaoRet;
    private List<FenLeiLieBiaoRet.DataBean> data;
    private BaseAdapter adapter;
    /**
     * Same object as this; kept so the Runnable in qingqiu() can pass the fragment on, since this
     * inside an anonymous class means the Runnable.
     */
    private FenLerFragemnt fenLerFragemnt;
        /**
         * Package-private, unlike the other fields; null until the constructor sets it or
         * onCreateView finds it by tag.
         */
        ShangPinGuanLiFragemnt shangPinGuanLiFragemnt;

    public FenLerFragemnt() {

    }

    /**
     * Sets the goods fragment. It is handed to the adapter and told to reload its left list after a
     * class is added; a fragment re-created through the empty constructor looks it up by its tag.
     */
    public FenLerFragemnt(ShangPinGuanLiFragemnt shangPinGuanLiFragemnt) {
        this.shangPinGuanLiFragemnt = shangPinGuanLiFragemnt;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_fen_ler_fragemnt, container,false);
        // Looks only in this fragment's own fragment manager; if no fragment carries the tag
        // "shop", the field stays null.
        if (shangPinGuanLiFragemnt == null) {
            shangPinGuanLiFragemnt = (ShangPinGuanLiFragemnt) getFragmentManager().findFragmentByTag("shop");
        }
        intiview();
        qingqiu();
        // Set after the request is queued, but the adapter is built in a Runnable posted to the UI
        // thread. That thread is busy inside this method, so the Runnable runs after this line and
        // sees the fragment.
        fenLerFragemnt = this;
        return view;
    }

    public void qingqiu() {

        // A new client is built for every call, so requests share no connection pool or settings.
        OkHttpClient mOkHttpClient = new OkHttpClient();

        // The form is empty; the server gets only the token header.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/goods_manage/goods_class")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // getActivity() is null once the fragment is detached, and the failure is then
                // dropped without a toast.
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on an OkHttp worker thread, so every view change below goes through
                // runOnUiThread; a fragment already detached from its screen skips the reply.
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa", "分类列表" + json1);
                // The host must be a ShangPinGuanLiActivity; any other activity makes this cast
                // throw.
                final ShangPinGuanLiActivity activity=(ShangPinGuanLiActivity) getActivity();
                if (activity == null) return;
                // The body is parsed twice: first into Ret to read the status, then, only for "0",
                // into the full list type. Any other status shows the server's msg instead.
                Ret ret = g.fromJson(json1, Ret.class);
                if (ret.getRet().equals("0")) {
                    fenLeiLieBiaoRet = g.fromJson(json1, FenLeiLieBiaoRet.class);
                    data = fenLeiLieBiaoRet.getData();



                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter = new FeiLeiLieBiaoAdapter(activity,data,fenLerFragemnt,shangPinGuanLiFragemnt,activity);
                                lv.setAdapter(adapter);
                            }
                        });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,ret.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }

    private void intiview() {
        shoushuo = view.findViewById(R.id.fragment_fenlei_shoushuo);
        ed = view.findViewById(R.id.fragment_fenlei_ed);
        tianjia = view.findViewById(R.id.fragment_fenlei_tianjia);
        lv = view.findViewById(R.id.fragment_fenlei_lv);

        // Both views share this fragment as listener, and onClick tells them apart by view id.
        tianjia.setOnClickListener(this);
        shoushuo.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_fenlei_tianjia:
                diglog();
                break;
            default:
                break;
        }
    }

    private void diglog() {

        final EditText name_ed = new EditText(getActivity());

        new AlertDialog.Builder(getActivity())
                .setTitle("请输入分类名称")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(name_ed)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The text is sent as typed with no check, so an empty or blank name still
                        // reaches goods_class_add and the server's ret and msg decide the outcome.
                        String edstr = name_ed.getText().toString();

                        qingqiu(edstr);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Adds a class by name. The loading dialog shown here is hidden when a response arrives,
     * whatever its status, or when the request fails.
     */
    private void qingqiu(String edstr) {
        Alert.customDialog(getActivity(), "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The class name is the only form field; the token travels in a header.
        builder.add("name", edstr);

        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/goods_manage/goods_class_add")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa", "添加分类" + json1);
                progresssDialogHide();
                Ret ret = g.fromJson(json1, Ret.class);
                if (ret.getRet().equals("0")) {
                   // Both calls only queue new requests, and their own callbacks move view changes
                   // onto the UI thread.
                   qingqiu();
                    shangPinGuanLiFragemnt.shuaxin_left();
                } else {
                    final Activity activity = getActivity();
                    if (activity == null) return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, ret.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });
                }

            }
        });
    }

    /**
     * Reload hook for other code: re-runs the class request, which builds a fresh adapter instead
     * of updating the old one.
     */
    public void shuaxin() {
        qingqiu();
    }

    /**
     * Alert.dialog is a static field, so this dismisses whatever dialog Alert last stored, not one
     * owned by this fragment; with none stored it does nothing.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }
}
