/*
 * Lists orders that await a refund decision and lets the user agree to or refuse each one. Rows
 * bind order fields and a nested goods list, with the ViewHolder kept as the view's tag. Either
 * row button opens a confirmation AlertDialog. Confirming posts the order_id with type "1" (agree)
 * or "2" (refuse) to /api/ShopOrder/IsOrderBack, with the login token as a header. OkHttp delivers
 * the reply on a background thread, so the toast and, when ret is "0", the owning
 * StayDrawbackFragment's onRefresh are posted to the UI thread through MainActivity. That cast
 * requires context to be a MainActivity.
 */
package com.example.parkerbs.modle.drawbackfragment.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;
import com.example.parkerbs.modle.drawbackfragment.drawback.StayDrawbackFragment;
import com.example.parkerbs.modle.orderfragment.order.adapter.NewOrderListAdapter;
import com.example.parkerbs.person.Ordermanage.OrderRet;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.untils.ListViewForScrollView;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.List;

public class StayDrawbackAdapter extends BaseAdapter {

    private Context context;
    private List<OrderRet.InfoBean> info;
    private List<OrderRet.InfoBean.GoodsInfoBean> goods_info;
    /**
     * Used only to call onRefresh after the server accepts a decision.
     */
    StayDrawbackFragment stayDrawbackFragment;

    public StayDrawbackAdapter(Context context, List<OrderRet.InfoBean> info,StayDrawbackFragment stayDrawbackFragment) {
        this.context = context;
        this.info = info;
        this.stayDrawbackFragment=stayDrawbackFragment;
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public Object getItem(int i) {
        return info.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {

            viewHolder = new ViewHolder();

            view = View.inflate(context, R.layout.list_item_staydrawback, null);
            viewHolder.dandata= view.findViewById(R.id.te_dandate);
            viewHolder.data= view.findViewById(R.id.te_data);
            viewHolder.zhuangtai= view.findViewById(R.id.te_zhuangtai);
            viewHolder.phone= view.findViewById(R.id.te_phone);
            viewHolder.address= view.findViewById(R.id.te_address);
            viewHolder.money= view.findViewById(R.id.te_money);
            viewHolder.juetuikuan= view.findViewById(R.id.btn_jujuetuikuan);
            viewHolder.tuikuan= view.findViewById(R.id.btn_tuikuan);
            viewHolder.lv= view.findViewById(R.id.lv_lv);

            view.setTag(viewHolder);

        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        // Each bound row gets a NewOrderListAdapter over that order's goods. A null goods
        // list sets no adapter on the nested list.
        goods_info = info.get(i).getGoods_info();
        if (goods_info != null){
            viewHolder.lv.setItemsCanFocus(false);
            BaseAdapter adapter = new NewOrderListAdapter(context,goods_info);
            viewHolder.lv.setAdapter(adapter);
        }
        if (info != null){
            viewHolder.dandata.setText(info.get(i).getOrder_id());
            viewHolder.data.setText(info.get(i).getOrder_createtime());
            viewHolder.phone.setText(info.get(i).getOrder_mobile());
            viewHolder.address.setText(info.get(i).getOrder_address());
            viewHolder.money.setText(info.get(i).getOrder_real_pay()+"元");

        }

        // Listeners are set again on every bind, replacing those of a recycled view, so each
        // button acts on the position now shown.
        viewHolder.tuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order id is read when the button is clicked, not when the row is bound, so
                // it comes from whatever info holds at position i at that moment.
                String order_id = info.get(i).getOrder_id();
                tongyidialog(order_id);

            }
        });

        viewHolder.juetuikuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String order_id = info.get(i).getOrder_id();
                butongyidialog(order_id);
            }
        });

        return view;
    }

    /**
     * Only the positive button sends the request; both buttons dismiss the dialog.
     */
    protected void tongyidialog(final String order_id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是同意退款!");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is queued asynchronously, so the dialog closes at once without
                // waiting for the server's reply.
                tongyiqingqiu(order_id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Same flow as tongyidialog, but confirming calls butongyiqingqiu instead.
     */
    protected void butongyidialog(final String order_id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是拒绝退款!");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                butongyiqingqiu(order_id);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    //同意请求数据
    private void tongyiqingqiu(String order_id) {

        // A new client is built for each request.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("order_id",order_id);
        // type "1" is the only field that differs from butongyiqingqiu, which posts "2" to the
        // same endpoint.
        builder.add("type","1");
        // The token comes from StaicClass.loginRet, so a login result must be stored before either
        // button is used.
        final Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url +"/api/ShopOrder/IsOrderBack")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is logged and toasted. The list is not reloaded.
                Log.i("yuang","请求失败！");
                ((MainActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                // The body can be read only once; this runs on OkHttp's background thread.
                String json = response.body().string();
                Gson g = new Gson();
                Log.i("yuang","同意退款返回"+json);
                final Ret ret = g.fromJson(json, Ret.class);
                // Only the code "0" triggers the fragment refresh; any other code only shows the
                // server's message. getRet must not return null, or equals throws here.
                if (ret.getRet().equals("0")){
                    ((MainActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, ret.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            // The refresh runs after the toast, inside the same UI-thread task.
                            stayDrawbackFragment.onRefresh();
                        }
                    });
                }else {
                    ((MainActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, ret.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    //不同意请求数据
    private void butongyiqingqiu(String order_id) {

        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("order_id",order_id);
        // type "2" marks a refusal; every other field, header and the URL match tongyiqingqiu.
        builder.add("type","2");
        final Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url +"/api/ShopOrder/IsOrderBack")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is handled the same way as in tongyiqingqiu: a log line and a
                // toast, with no refresh.
                Log.i("yuang","请求失败！");
                ((MainActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {

                String json = response.body().string();
                Gson g = new Gson();
                Log.i("yuang","不同意退款返回"+json);
                final Ret ret = g.fromJson(json, Ret.class);
                // The same "0" success rule as the approval call: only then is the list refreshed.
                if (ret.getRet().equals("0")){
                    ((MainActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, ret.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                            stayDrawbackFragment.onRefresh();
                        }
                    });
                }else {
                    ((MainActivity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, ret.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Caches each row's child views; juetuikuan is the refuse button and tuikuan the agree button.
     */
    private static class ViewHolder{
        TextView dandata;
        TextView data;
        TextView zhuangtai;
        TextView phone;
        TextView address;
        TextView money;
        Button juetuikuan;
        Button tuikuan;
        ListViewForScrollView lv;
    }
}
