/*
 * Lists the goods of a single order, one list_item_neworder_lsit row per GoodsInfoBean, showing
 * its name, quantity field and price followed by "元". Each order adapter creates an instance when
 * it binds a row whose goods list is non-null, and nests it in that row.
 */
package com.example.parkerbs.modle.orderfragment.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.parkerbs.R;
import com.example.parkerbs.person.Ordermanage.OrderRet;

import java.util.List;

public class NewOrderListAdapter extends BaseAdapter {



    private Context context;
    private List<OrderRet.InfoBean.GoodsInfoBean> goods_info;

    public NewOrderListAdapter(Context context, List<OrderRet.InfoBean.GoodsInfoBean> goods_info) {
        this.context = context;
        this.goods_info = goods_info;
    }

    @Override
    public int getCount() {
        // The goods list must not be null; the order adapters build this adapter only when it is
        // not.
        return goods_info.size();
    }

    @Override
    public Object getItem(int i) {
        return goods_info.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Texts are set on every call, so a recycled row shows its own goods item.
        if (view == null) {
            view = View.inflate(context, R.layout.list_item_neworder_lsit, null);
        }
        final TextView name, money, fen;
        // Views are looked up again on each call because no holder is kept in the tag.
        name = view.findViewById(R.id.te_name);
        fen = view.findViewById(R.id.te_fen);
        money = view.findViewById(R.id.te_money);
        // Price concatenated with "元", so a price of 8 shows as "8元".
        money.setText(goods_info.get(i).getGo_price() + "元");
        name.setText(goods_info.get(i).getGo_gname());
        fen.setText(goods_info.get(i).getGo_gnums());

        return view;
    }


}
