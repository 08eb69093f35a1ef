/*
 * Shows orders in a list, one list_item_accomplish row per OrderRet.InfoBean, with order id,
 * creation time, mobile, address and real-pay amount, plus a nested list of that order's goods.
 * getView inflates a row only when the ListView offers none to recycle, caches its child views in
 * a ViewHolder kept in the row's tag, and then fills the row for position i. The goods list is
 * shown by a fresh NewOrderListAdapter set on the row's ListViewForScrollView. The constructor
 * keeps the caller's list itself, so later changes to it appear only after the host calls
 * notifyDataSetChanged.
 */
package com.example.parkerbs.modle.orderfragment.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.parkerbs.R;
import com.example.parkerbs.modle.orderfragment.OrderFragment;
import com.example.parkerbs.person.Ordermanage.OrderRet;
import com.example.parkerbs.untils.ListViewForScrollView;

import java.util.List;

public class AccomplishAdapter extends BaseAdapter {

    private Context context;
    private List<OrderRet.InfoBean> info;
    /**
     * Overwritten on every getView call, so it only ever holds the goods of the row bound last.
     */
    private List<OrderRet.InfoBean.GoodsInfoBean> goods_info;
    OrderFragment orderFragment;

    public AccomplishAdapter(Context context, List<OrderRet.InfoBean> info, OrderFragment orderFragment) {
        this.context = context;
        this.info = info;
        this.orderFragment = orderFragment;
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
        // The position doubles as the id, so an id names a slot rather than a particular order.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.list_item_accomplish, null);
            viewHolder.dandata = view.findViewById(R.id.te_dandate);
            viewHolder.data = view.findViewById(R.id.te_data);
            viewHolder.zhuangtai = view.findViewById(R.id.te_zhuangtai);
            viewHolder.phone = view.findViewById(R.id.te_phone);
            viewHolder.address = view.findViewById(R.id.te_address);
            viewHolder.money = view.findViewById(R.id.te_money);
            viewHolder.zhifuyongjin = view.findViewById(R.id.btn_zhifuyongjin);
            viewHolder.lv = view.findViewById(R.id.lv_lv);

            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // An order with no goods list sets no adapter on the inner list.
        goods_info = info.get(i).getGoods_info();
        if (goods_info != null) {
            viewHolder.lv.setItemsCanFocus(false);
            // A new adapter is built on each bind because a recycled row may have shown a
            // different order's goods.
            BaseAdapter adapter = new NewOrderListAdapter(context, goods_info);
            viewHolder.lv.setAdapter(adapter);
        }
        if (info != null) {
            viewHolder.dandata.setText(info.get(i).getOrder_id());
            viewHolder.data.setText(info.get(i).getOrder_createtime());
            viewHolder.phone.setText(info.get(i).getOrder_mobile());
            viewHolder.address.setText(info.get(i).getOrder_address());
            // The amount is joined to "元" by string concatenation, so a pay value of 12.5 shows as
            // "12.5元".
            viewHolder.money.setText(info.get(i).getOrder_real_pay() + "元");
        }
        return view;
    }

    /**
     * Holds one row's child views so they are looked up once per inflated row.
     */
    private static class ViewHolder {
        TextView dandata;
        TextView data;
        TextView zhuangtai;
        TextView phone;
        TextView address;
        TextView money;
        Button xieshang;
        Button zhifuyongjin;
        ListViewForScrollView lv;

    }

}
