/*
 * Shows orders being delivered in list_item_sending rows with the order's id, time, mobile,
 * address, amount and goods, and lets the user phone the courier. Binding follows the ViewHolder
 * pattern: a row is inflated only when none is offered for reuse, and a NewOrderListAdapter is
 * nested when the order has goods. A tap on the lianxi button reads that order's getPhone at click
 * time. An empty number shows a toast. Otherwise a dial intent with a tel: URI is started, but
 * only when CALL_PHONE is already granted; if it is not, nothing happens and no permission is
 * requested.
 */
package com.example.parkerbs.modle.orderfragment.order.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.modle.orderfragment.OrderFragment;
import com.example.parkerbs.person.Ordermanage.OrderRet;
import com.example.parkerbs.untils.ListViewForScrollView;

import java.util.List;

public class SendingAdapter extends BaseAdapter {
    private Context context;
    private List<OrderRet.InfoBean> info;
    OrderFragment orderFragment;
    /**
     * Overwritten on every getView call with the goods of the row being bound.
     */
    private List<OrderRet.InfoBean.GoodsInfoBean> goods_info;

    public SendingAdapter(Context context, List<OrderRet.InfoBean> info, OrderFragment orderFragment) {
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
        // The position serves as the id, so an id does not follow an order when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(context, R.layout.list_item_sending, null);
            viewHolder.dandata = view.findViewById(R.id.te_dandate);
            viewHolder.data = view.findViewById(R.id.te_data);
            viewHolder.zhuangtai = view.findViewById(R.id.te_zhuangtai);
            viewHolder.phone = view.findViewById(R.id.te_phone);
            viewHolder.address = view.findViewById(R.id.te_address);
            viewHolder.money = view.findViewById(R.id.te_money);
            viewHolder.lianxi = view.findViewById(R.id.btn_lianxi);
            viewHolder.lv = view.findViewById(R.id.lv_lv);
            // Caching the holder in the tag lets recycled rows skip the lookups above.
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
        // Set again on every bind, so a reused row dials the phone of the order it shows now.
        viewHolder.lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string means no courier number, which gets a toast instead of a dial.
                if (info.get(i).getPhone().length() == 0) {
                    Toast.makeText(context, "当前派送员没有设置电话", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // A phone of "12345" gives the URI "tel:12345".
                    Uri data = Uri.parse("tel:" + info.get(i).getPhone().toString());
                    intent.setData(data);
                    // The dial intent is started only if CALL_PHONE is already granted; otherwise
                    // the tap is ignored and no permission prompt is shown.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        context.startActivity(intent);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Holds one row's child views, including the lianxi button whose listener getView sets.
     */
    private static class ViewHolder {
        TextView dandata;
        TextView data;
        TextView zhuangtai;
        TextView phone;
        TextView address;
        TextView money;
        Button xieshang;
        Button lianxi;
        ListViewForScrollView lv;

    }
}
