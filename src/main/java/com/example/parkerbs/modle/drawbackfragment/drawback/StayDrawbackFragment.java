/*
 * Shows the pending-refund list in a pull-to-refresh ListView. onCreateView wires the refresh
 * listener, then both queues a reload 2000 ms out via onRefresh and calls qingqiu at once. qingqiu
 * posts type "1" to the shared refund endpoint, and the reply arrives on OkHttp's background
 * thread. It is parsed with Gson, and only a ret of "0" binds a new StayDrawbackAdapter to lv on
 * the UI thread. Later pulls go from onRefresh through mHandler to qingqiu.
 */
package com.example.parkerbs.modle.drawbackfragment.drawback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.example.parkerbs.R;
import com.example.parkerbs.modle.drawbackfragment.adapter.StayDrawbackAdapter;
import com.example.parkerbs.person.Ordermanage.OrderRet;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * description:待退款
 */
@SuppressLint("ValidFragment")
public class StayDrawbackFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Message code sent by onRefresh and matched in mHandler.handleMessage to trigger a reload.
     */
    private static final int REFRESH_COMPLETE=0X110;

    private ListView lv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_stay_drawback,container,false);
        mSwipeLayout = view.findViewById(R.id.swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        lv= view.findViewById(R.id.lv_neworder);
        onRefresh();
        qingqiu();

        return view;
    }

    /**
     * 待退款列表
     */
    private void qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // type "1" is the only form value that differs from DrawbackRecordFragment's request. The
        // page and size are fixed, so every refresh asks for the same first ten-item page.
        builder.add("type","1");
        builder.add("size","10");
        builder.add("page","1");

        // The token is read from StaicClass.loginRet while the request is built, so login must
        // have set it before this fragment loads.
        final Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/ShopOrder/RefundAndrefundRecord")
                .post(builder.build())
                .build();
        mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.i("applog","请求失败！");
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        String json=response.body().string();
                        Gson g=new Gson();
                        Log.i("applog","待退款返回"+json);
                        final OrderRet ret;
                        try {
                            ret= g.fromJson(json,OrderRet.class);
                        } catch (JsonSyntaxException e) {
                            // Not JSON (an error page, say): the list stays as it was.
                            return;
                        }
                        // The user may have left the page by now; then there is nothing to show.
                        final Activity activity=getActivity();
                        if (activity==null) return;
                        // A null parse result, such as one from an empty body, or any ret other
                        // than "0" leaves the current adapter in place.
                        if (ret!=null && "0".equals(ret.getRet())){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    List<OrderRet.InfoBean>info=ret.getInfo();
                                    // Unlike the adapter in DrawbackRecordFragment, this one is
                                    // also given the fragment itself.
                                    BaseAdapter adapter=new StayDrawbackAdapter(activity, info,StayDrawbackFragment.this);
                                    lv.setAdapter(adapter);
                                }
                            });
                        }else {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });

                        }



                    }
                });
    }
    /**
     * Bound to the looper of the thread that constructs the fragment, and handleMessage writes
     * mSwipeLayout on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    Log.i("applog", "重新请求!");
                    qingqiu();
                    // Turned off right after qingqiu queues its call, before any reply has come
                    // back.
                    mSwipeLayout.setRefreshing(false);

                    break;

            }

        }
    };
    @Override
    public void onRefresh() {
        // Every pull queues its own message, so two pulls within 2000 ms trigger two reloads.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
        Log.i("applog", "开始刷新!");
    }

}
