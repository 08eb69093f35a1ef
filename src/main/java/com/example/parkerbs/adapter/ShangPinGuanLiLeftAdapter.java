/*
 * Turns a list of category records into single-text rows: the count and items come straight from
 * the list, each row's id is its position, and getView puts each record's name into the row's
 * TextView. Rows are recycled, and each row keeps its holder in its tag.
 */
package com.example.parkerbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.parkerbs.R;
import com.example.parkerbs.person.shangpinguanli.fenlei.FenLeiLieBiaoRet;

import java.util.List;

/**
 * The class names in the left column of the goods pane. The fragment colours the rows to mark the
 * chosen class.
 */
public class ShangPinGuanLiLeftAdapter extends BaseAdapter {
    List<FenLeiLieBiaoRet.DataBean> list;
    Context context;
    /**
     * Holds the last row's holder and is replaced on every getView call, so it only refers to the
     * row being filled at that moment.
     */
    private youhua y;

    public ShangPinGuanLiLeftAdapter(Context context, List<FenLeiLieBiaoRet.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shangpinguanli_left, null);
            y = new youhua();
            y.name = convertView.findViewById(R.id.item_shangpinguanli_left_name);
            convertView.setTag(y);
        }
        // Reading the tag back serves both a new row and a recycled one, since a recycled row got
        // its tag when it was first inflated.
        y = (youhua) convertView.getTag();
        y.name.setText(list.get(position).getName());
        return convertView;
    }

    public class youhua {
        TextView name;
    }
}
