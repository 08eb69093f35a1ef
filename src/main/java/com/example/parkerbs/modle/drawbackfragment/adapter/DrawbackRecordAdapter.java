/*
 * Binds a list of refunded orders to rows built from list_item_drawbackrecord. Each row shows the
 * order id, creation time, phone, address and paid amount, and labels its button with the refunded
 * amount. Each row also fills a nested ListViewForScrollView with the order's goods through
 * NewOrderListAdapter. Row views are recycled, and a ViewHolder stored as the view's tag holds
 * their child views.
 */
package com.example.parkerbs.modle.drawbackfragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.parkerbs.R;
import com.example.parkerbs.modle.orderfragment.order.adapter.NewOrderListAdapter;
import com.example.parkerbs.person.Ordermanage.OrderRet;
import com.example.parkerbs.untils.ListViewForScrollView;

import java.util.List;

public class DrawbackRecordAdapter extends BaseAdapter{

    private Context context;
    private List<OrderRet.InfoBean> info;
    /**
     * Reassigned to the bound row's goods on every getView call; nothing else in this class reads
     * it.
     */
    private List<OrderRet.InfoBean.GoodsInfoBean> goods_info;

    public DrawbackRecordAdapter(Context context, List<OrderRet.InfoBean> info) {
        this.context = context;
        this.info = info;
    }

    @Override
    public int getCount() {
        // The row count is the size of info, so info must be non-null whenever the list asks for
        // its count.
        return info.size();
    }

    @Override
    public Object getItem(int i) {
        return info.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids are not stable if the list is reordered or shrinks.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate and look up the children only when no recycled view is passed in; otherwise
        // reuse the holder saved as the tag.
        if (view == null) {

            viewHolder = new ViewHolder();

            view = View.inflate(context, R.layout.list_item_drawbackrecord, null);
            viewHolder.dandata= view.findViewById(R.id.te_dandate);
            viewHolder.data= view.findViewById(R.id.te_data);
            viewHolder.zhuangtai= view.findViewById(R.id.te_zhuangtai);
            viewHolder.phone= view.findViewById(R.id.te_phone);
            viewHolder.address= view.findViewById(R.id.te_address);
            viewHolder.money= view.findViewById(R.id.te_money);
            viewHolder.yituikuan= view.findViewById(R.id.btn_yituikuan);
            viewHolder.lv= view.findViewById(R.id.lv_lv);

            view.setTag(viewHolder);

        }else {
            viewHolder= (ViewHolder) view.getTag();
        }
        goods_info = info.get(i).getGoods_info();
        if (goods_info != null){
            // Turning off item focus stops the nested list's rows from taking focus.
            viewHolder.lv.setItemsCanFocus(false);
            BaseAdapter adapter = new NewOrderListAdapter(context,goods_info);
            viewHolder.lv.setAdapter(adapter);
        }
        if (info != null){
            viewHolder.dandata.setText(info.get(i).getOrder_id());
            viewHolder.data.setText(info.get(i).getOrder_createtime());
            viewHolder.phone.setText(info.get(i).getOrder_mobile());
            viewHolder.address.setText(info.get(i).getOrder_address());
            // Both texts join the paid amount with the yuan suffix; an amount of 12.50 gives
            // "12.50元" here and "已退款12.50元" on the button.
            viewHolder.money.setText(info.get(i).getOrder_real_pay()+"元");
            viewHolder.yituikuan.setText("已退款"+info.get(i).getOrder_real_pay()+"元");
        }
        return view;
    }

    private static class ViewHolder{
        TextView dandata;
        TextView data;
        TextView zhuangtai;
        TextView phone;
        TextView address;
        TextView money;
        Button yituikuan;
        Button tuikuan;
        ListViewForScrollView lv;
    }
}
