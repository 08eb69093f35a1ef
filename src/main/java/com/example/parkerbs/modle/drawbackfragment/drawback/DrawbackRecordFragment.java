/*
 * Shows the refunded-orders list in a pull-to-refresh ListView. onCreateView binds the views,
 * queues a delayed reload through onRefresh and also calls qingqiu directly, so the list is
 * fetched at once and again about 2000 ms later. qingqiu posts a form to the refund endpoint, and
 * OkHttp delivers the reply on a background thread. The reply is parsed with Gson, and a ret of
 * "0" hands a new DrawbackRecordAdapter to lv on the UI thread. A pull on the list takes the same
 * path: onRefresh, then mHandler, then qingqiu.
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
import com.example.parkerbs.modle.drawbackfragment.adapter.DrawbackRecordAdapter;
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
 * description:系统已退款
 */
@SuppressLint("ValidFragment")
public class DrawbackRecordFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Message code shared by onRefresh, which sends it delayed, by mHandler, which reloads on it,
     * and by onDestroyView, which drops any still pending.
     */
    private static final int REFRESH_COMPLETE=0X110;

    private ListView lv;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_drawback_record,container,false);

        mSwipeLayout = view.findViewById(R.id.swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        lv= view.findViewById(R.id.lv_neworder);
        onRefresh();
        qingqiu();
        return view;
    }

    /**
     * 已退款列表
     */
    private void qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // This fragment and StayDrawbackFragment post to the same endpoint and differ only in type
        // ("2" here, "1" there) and in the adapter they build. size and page are fixed, so every
        // load asks for the same first page.
        builder.add("type","2");
        builder.add("size","10");
        builder.add("page","1");

        // StaicClass.loginRet must already be set, because its token is read while the request is
        // built.
        final Request request = new Request.Builder()
                .addHeader("token",StaicClass.loginRet.getToken())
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
                        Log.i("applog","已退款返回"+json);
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
                        // Only a ret of "0" replaces the adapter. A null result, which Gson gives
                        // for an empty body, or any other code leaves lv showing what it had.
                        if (ret!=null && "0".equals(ret.getRet())){
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                List<OrderRet.InfoBean>info=ret.getInfo();
                                    BaseAdapter adapter=new DrawbackRecordAdapter(activity, info);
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
     * A Handler built with no arguments binds to the looper of the thread that constructs the
     * fragment, and handleMessage touches mSwipeLayout on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    Log.i("applog", "重新请求!");
                    qingqiu();
                    // The spinner is cleared as soon as the request is queued, not when its reply
                    // arrives, because qingqiu returns without waiting.
                    mSwipeLayout.setRefreshing(false);

                    break;

            }

        }
    };
    @Override
    public void onRefresh() {
        // Each pull queues one more message, so pulling twice within the 2000 ms window reloads
        // twice.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE, 2000);
        Log.i("applog", "开始刷新!");
    }

    @Override
    public void onDestroyView() {
        // A reload still queued is dropped with the view; onCreateView queues one again.
        mHandler.removeMessages(REFRESH_COMPLETE);
        super.onDestroyView();
    }






}
