/*
 * Shows one server-filtered list of shop orders in a pull-to-refresh list. onCreateView inflates
 * the layout and sends the first request. Each swipe schedules another request two seconds later
 * through the main-thread Handler. qingqiu posts type=3 with the login token on an OkHttp worker
 * thread and parses the body with Gson into OrderRet. When ret is "0", it hands the info list to
 * an AccomplishAdapter on the UI thread. The callback and the Handler read lv and mSwipeLayout,
 * which onCreateView sets, so both need the view to exist first.
 */
package com.example.parkerbs.modle.orderfragment.order;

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
import com.example.parkerbs.modle.orderfragment.OrderFragment;
import com.example.parkerbs.modle.orderfragment.order.adapter.AccomplishAdapter;
import com.example.parkerbs.person.Ordermanage.OrderRet;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

/**
 * The annotation silences lint about the non-default constructor. When the framework re-creates
 * this fragment it uses the empty constructor, and orderFragment stays null.
 */
@SuppressLint("ValidFragment")
public class AccomplishFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout mSwipeLayout;
    private ListView lv;
    /**
     * Message code for the delayed reload. handleMessage acts only on this value, so it just has
     * to be distinct within this Handler.
     */
    private static final int REFRESH_COMPLETE=0X110;

    /**
     * Set only by the one-argument constructor and passed unchanged to every AccomplishAdapter
     * built in qingqiu.
     */
    OrderFragment orderFragment;

    public AccomplishFragment(OrderFragment orderFragment){
        this.orderFragment=orderFragment;
    }

    public AccomplishFragment(){}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_accomplish, container, false);

        mSwipeLayout = view.findViewById(R.id.swipe_ly);
        mSwipeLayout.setOnRefreshListener(this);
        lv=view.findViewById(R.id.lv_neworder);

        // Loads the list once per view creation. Later loads come only from the Handler after a
        // swipe.
        qingqiu();
        return view;
    }

    /**
     * Each call builds a new OkHttpClient and enqueues one POST. Its callbacks run on an OkHttp
     * worker thread, which is why every view change is posted with runOnUiThread.
     */
    private void qingqiu() {
        OkHttpClient mOkHttpClient = new OkHttpClient();

        FormEncodingBuilder builder=new FormEncodingBuilder();
        // The server chooses which orders to return from this field. The sibling list fragments
        // post 1 and 2 to the same URL.
        builder.add("type","3");
        // StaicClass.loginRet must already hold a login result, because its token is read while
        // the request is built, not when it is sent.
        final Request request = new Request.Builder().
                addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/ShopOrder/ORderAll")
                .post(builder.build())
                .build();

        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override public void onFailure(Request request, IOException e) {
                Log.i("devlog","请求失败！");
            }

            @Override public void onResponse(final Response response) throws IOException {
                // string() reads the whole body into memory, and a body can be consumed only once.
                String json=response.body().string();
                Gson g=new Gson();
                Log.i("devlog","已完成返回"+json);
                final OrderRet ret;
                try {
                    ret=g.fromJson(json,OrderRet.class);
                } catch (JsonSyntaxException e) {
                    // Not JSON (an error page, say): the list stays as it was.
                    return;
                }
                // The user may have left the page by now; then there is nothing to show.
                final Activity activity=getActivity();
                if (activity==null) return;
                // "0".equals also copes with a null ret field. Any other code, or a null OrderRet
                // from an empty body, leaves the adapter the list already had.
                if (ret!=null && "0".equals(ret.getRet())){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<OrderRet.InfoBean> info=ret.getInfo();
                            // Every successful load builds a new adapter that replaces the
                            // previous one, so the list shows only the latest response.
                            BaseAdapter adapter=new AccomplishAdapter(activity,info,orderFragment);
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

    @Override
    public void onRefresh() {
        // Example: a swipe at time t posts REFRESH_COMPLETE for t+2000 ms, and the Handler then
        // sends the request. Two swipes within two seconds queue two messages and so two requests.
        mHandler.sendEmptyMessageDelayed(REFRESH_COMPLETE,2000);
        Log.i("devlog","开始刷新!");
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment. That
     * is why handleMessage may touch views directly.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:

                    Log.i("devlog","重新请求!");
                    qingqiu();
                    // The spinner is cleared as soon as the request is queued, not when its
                    // response arrives.
                    mSwipeLayout.setRefreshing(false);
                    break;

                default:
                    break;
            }
        }
    };
}
