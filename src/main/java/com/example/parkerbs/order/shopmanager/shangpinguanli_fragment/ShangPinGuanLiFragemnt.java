/*
 * Shows goods in two panes: goods classes on the left and the goods of one class on the right.
 * onCreateView binds the views and calls qingqiu(), which posts the token to goods_class and fills
 * the left list. When that list is not empty, qingqiu() calls right_qingtqiu with the first
 * class's cid to fill the right list from goods_list. Tapping a left row colours it white, greys
 * the other visible rows and loads that row's goods the same way. zhuangtai makes only the first
 * goods load mark the first row, shuaxin_left lets other code reload the classes, and the add
 * button starts ZhengJiaActivity for a result.
 */
package com.example.parkerbs.order.shopmanager.shangpinguanli_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.adapter.ShangPinGuanLiLeftAdapter;
import com.example.parkerbs.adapter.ShangPinGuanLiRightAdapter;
import com.example.parkerbs.order.shopmanager.ShangPinGuanLiActivity;
import com.example.parkerbs.order.shopmanager.ZhengJiaActivity;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.person.shangpinguanli.fenlei.FenLeiLieBiaoRet;
import com.example.parkerbs.person.shangpinguanli.shangpin.ShangPinLieBiaoRet;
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
public class ShangPinGuanLiFragemnt extends Fragment {


    private View view;
    /**
     * Classes from the last successful qingqiu(); replaced on each load and read by the Runnable
     * that builds the left adapter.
     */
    private List<FenLeiLieBiaoRet.DataBean> data;
    private ImageView zhengjia;
    private ListView left_lv,right_lv;
    private BaseAdapter adapter_rigeht;
    /**
     * Goods from the last successful right_qingtqiu(), read by the Runnable that builds the right
     * adapter.
     */
    private List<ShangPinLieBiaoRet.DataBean> list;

    /**
     * Same object as this; kept so the Runnable in right_qingtqiu can hand the fragment to the
     * right adapter, where this would mean the Runnable.
     */
    private ShangPinGuanLiFragemnt shangPinGuanLiFragemnt;
    /**
     * Counts goods loads from 1 and rises by one after each. Row 0 is marked only while it is 1,
     * so only on the first load, unless other code sets this public field back to 1.
     */
    public int zhuangtai=1;

    public ShangPinGuanLiFragemnt() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shang_pin_guan_li_fragemnt, container, false);
        shangPinGuanLiFragemnt=this;
        intiview();
        qingqiu();
        return view;
    }

    public void qingqiu() {

        // A new client is built for every call, so requests share no connection pool or settings.
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/goods_manage/goods_class")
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
                        Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Runs on an OkHttp worker thread; views are touched only inside runOnUiThread,
                // and a fragment already detached from its screen skips the reply.
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa", "分类列表" + json1);
                // Null once the fragment is detached, and the reply is then dropped.
                final Activity activity = getActivity();
                if (activity == null) return;
                Ret ret = g.fromJson(json1, Ret.class);
                if (ret.getRet().equals("0")) {
                    // Second parse of the same body, done only for status "0"; any other status
                    // shows the server's msg.
                    FenLeiLieBiaoRet fenLeiLieBiaoRet = g.fromJson(json1, FenLeiLieBiaoRet.class);
                    data = fenLeiLieBiaoRet.getData();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseAdapter adapter=new ShangPinGuanLiLeftAdapter(activity,data);
                            left_lv.setAdapter(adapter);
                            // With no classes, no goods request is made and the right list keeps
                            // whatever adapter it already had.
                            if ( data.size()!=0) {
                                right_qingtqiu(data.get(0).getCid());
                            }

                        }
                    });
                } else {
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

    private void right_qingtqiu(String cid) {

        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder = new FormEncodingBuilder();
        // cid is the only form field and selects which class's goods the server returns.
        builder.add("cid",cid);
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/goods_manage/goods_list")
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
                        Toast.makeText(activity, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa", "商品列表" + json1);
                final Activity activity = getActivity();
                if (activity == null) return;
                Ret ret = g.fromJson(json1, Ret.class);
                if (ret.getRet().equals("0")) {

                    ShangPinLieBiaoRet shangPinLieBiaoRet = g.fromJson(json1, ShangPinLieBiaoRet.class);
                    list = shangPinLieBiaoRet.getData();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Child views exist only for rows on screen, so index 0 is the first
                            // visible row; later loads leave the colouring to the tap handler.
                            if (zhuangtai == 1) {

                                for (int i = 0; i < left_lv.getChildCount(); i++) {
                                    if (i==0){
                                        left_lv.getChildAt(i).setBackgroundColor(Color.rgb(255,255,255));
                                    }else{
                                        left_lv.getChildAt(i).setBackgroundColor(Color.rgb(229,229,229));
                                    }

                                }
                            }
                            // Rises on every successful goods load, whether it came from qingqiu
                            // or from a tap. For example, load 1 runs with 1, marks row 0 and
                            // leaves 2; a tap then runs with 2 and skips the block above.
                            zhuangtai=zhuangtai+1;

                            // The host must be a ShangPinGuanLiActivity or this cast throws; the
                            // adapter gets both the activity and this fragment.
                            adapter_rigeht=new ShangPinGuanLiRightAdapter(activity,list,(ShangPinGuanLiActivity) activity,shangPinGuanLiFragemnt);
                            right_lv.setAdapter(adapter_rigeht);
                        }
                    });
                } else {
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
     * Re-runs the class request, which reloads the first class's goods when the list is not empty.
     * zhuangtai is not reset, so after the first load the first row is not recoloured on this
     * path.
     */
    public void shuaxin_left(){
        qingqiu();
    }

    private void intiview() {
        left_lv = view.findViewById(R.id.fragment_shangpinguanli_left_lv);
        right_lv = view.findViewById(R.id.fragment_shangpinguanli_right_lv);
        zhengjia = view.findViewById(R.id.fragment_shangpinguanli_zhengjia);

        zhengjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZhengJiaActivity.class);
                // Request code 1 identifies this launch when its result comes back to this
                // fragment.
                startActivityForResult(intent, 1);
            }
        });

        left_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Child index i counts from the first visible row while position counts from the
                // first item, so the first visible position is taken off.
                for (int i = 0; i < left_lv.getChildCount(); i++) {
                    if (i==position-left_lv.getFirstVisiblePosition()) {
                        // Example: with first visible position 3, a tap on position 5 colours
                        // child 2 white and every other visible child grey.
                        left_lv.getChildAt(i).setBackgroundColor(Color.rgb(255,255,255));
                    }else{
                        left_lv.getChildAt(i).setBackgroundColor(Color.rgb(229,229,229));
                    }

                }

                // position indexes the list of the adapter that shows the tapped row.
                right_qingtqiu(((FenLeiLieBiaoRet.DataBean) parent.getItemAtPosition(position)).getCid());

            }
        });
    }

    /**
     * Alert.dialog is static, so this dismisses whatever dialog Alert last stored; with none
     * stored it does nothing.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

}
