/*
 * Shows orders awaiting dispatch in list_item_neworder rows and lets the user send each one out. A
 * tap on a row's songchu button reads that order's id and hands it to songchuqingqiu, which posts
 * it with a login token to the SendAndPay endpoint through OkHttp. The reply arrives on a
 * background thread and is parsed with Gson into Ret; every UI step is moved back through
 * MainActivity.runOnUiThread, which requires the context to be a MainActivity. A ret of "0" opens
 * dialog(), which either switches OrderFragment to "shop" or refreshes NewOrderFragment; any other
 * ret toasts the server's message.
 */
package com.example.parkerbs.modle.orderfragment.order.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;
import com.example.parkerbs.modle.orderfragment.OrderFragment;
import com.example.parkerbs.modle.orderfragment.order.NewOrderFragment;
import com.example.parkerbs.person.Ordermanage.OrderRet;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.untils.ListViewForScrollView;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class NewOrderAdater extends BaseAdapter {

    private Context context;
    private List<OrderRet.InfoBean> info;
    private List<OrderRet.InfoBean.GoodsInfoBean> goods_info;
    OrderFragment orderFragment;
    /**
     * Used only when the user chooses to stay on the page, to reload this list.
     */
    NewOrderFragment newOrderFragment;

    public NewOrderAdater(Context context, List<OrderRet.InfoBean> info, OrderFragment orderFragment, NewOrderFragment newOrderFragment) {
        this.context = context;
        this.info = info;
        this.orderFragment = orderFragment;
        this.newOrderFragment = newOrderFragment;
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
            view = View.inflate(context, R.layout.list_item_neworder, null);
            viewHolder.dandata = view.findViewById(R.id.te_dandate);
            viewHolder.data = view.findViewById(R.id.te_data);
            viewHolder.zhuangtai = view.findViewById(R.id.te_zhuangtai);
            viewHolder.phone = view.findViewById(R.id.te_phone);
            viewHolder.address = view.findViewById(R.id.te_address);
            viewHolder.money = view.findViewById(R.id.te_money);
            viewHolder.xieshang = view.findViewById(R.id.btn_xieshang);
            viewHolder.songchu = view.findViewById(R.id.btn_songchu);
            viewHolder.lv = view.findViewById(R.id.lv_lv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        goods_info = info.get(i).getGoods_info();
        // An order with no goods list sets no adapter on the inner list.
        if (goods_info != null) {
            viewHolder.lv.setItemsCanFocus(false);
            BaseAdapter adapter = new NewOrderListAdapter(context, goods_info);
            viewHolder.lv.setAdapter(adapter);

        }
        if (info != null) {
            viewHolder.dandata.setText(info.get(i).getOrder_id());
            viewHolder.data.setText(info.get(i).getOrder_createtime());
            viewHolder.phone.setText(info.get(i).getOrder_mobile());
            viewHolder.address.setText(info.get(i).getOrder_address());
            viewHolder.money.setText(info.get(i).getOrder_real_pay() + "元");

        }
        // The listener is replaced on every bind, so a recycled row's button acts on its current
        // position and not the order it showed before.
        viewHolder.songchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is read when the button is tapped, not at bind time, so info must still
                // hold an order at index i.
                String order_id = info.get(i).getOrder_id();
                Log.i("orderlog","Order_id:"+order_id);
                songchuqingqiu(order_id);
            }
        });

        return view;
    }

    private void songchuqingqiu(String order_id) {
        // Each request builds its own client; nothing is shared between taps.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("order_id", order_id);
        builder.add("type", "1");
        // StaicClass.loginRet must be set before any tap, because its token is read here for the
        // header; the URL is StaicClass.url with the SendAndPay path appended.
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/ShopOrder/SendAndPay").post(builder.build())
                .build();
        //新建一个call对象
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度,重写回调方法
        call.enqueue(new Callback() {
            // A network failure is logged and toasted.
            @Override
            public void onFailure(Request request, IOException e) {
                // OkHttp runs this callback off the main thread, so the toast is posted to the UI
                // thread.
                Log.i("orderlog", "请求失败！");
                ((MainActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                // The body can be read only once, so its string is kept for both logging and
                // parsing.
                String json = response.body().string();
                Gson g = new Gson();
                Log.i("orderlog", "返回" + json);
                // Declared final so the runnables below can read its message.
                final Ret ret = g.fromJson(json, Ret.class);
                // Compared as a string: "0" leads to the dialog, while a value such as "1" toasts
                // ret.getMsg().
                if (ret.getRet().equals("0")) {
                    ((MainActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog();

                        }
                    });
                } else {
                    ((MainActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,ret.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        });
    }

    /**
     * Builds and shows a two-button dialog; it must run on the UI thread, which is why the
     * callback posts it.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("派客正在火速赶来!");
        builder.setPositiveButton("去往正在派送", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Positive choice: OrderFragment switches to the "shop" page before the dialog
                // closes.
                orderFragment.switchFragment("shop");
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("留在当前页", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Negative choice: the current list is refreshed so the order just sent out drops
                // off it.
                newOrderFragment.onRefresh();
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Holds one row's child views, including the songchu button whose listener getView sets.
     */
    private static class ViewHolder {
        TextView dandata;
        TextView data;
        TextView zhuangtai;
        TextView phone;
        TextView address;
        TextView money;
        Button xieshang;
        Button songchu;
        ListViewForScrollView lv;

    }

}
