/*
 * Fills a list of category names and decides which row is highlighted. Until huidiao is called,
 * selectedPosition is -1 and each row's own type field chooses its background. After a position is
 * chosen, only that row gets the highlight background. The other rows get the plain one whatever
 * their type.
 */
package com.example.parkerbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.parkerbs.R;
import com.example.parkerbs.person.DianFenLeiRet;

import java.util.List;

public class FenLeiAdapter extends BaseAdapter {
    List<DianFenLeiRet.InfoBean> list;
    Context context;
    youhua y;

    public FenLeiAdapter(Context context, List<DianFenLeiRet.InfoBean> list) {
        this.list = list;
        this.context = context;
    }
    /**
     * -1 means no row has been chosen yet; huidiao replaces it with a row index.
     */
    int selectedPosition = -1;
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
            y = new youhua();
            convertView = View.inflate(context, R.layout.item_shengfen, null);//用layoutinflater也可以获得view
            y.te = convertView.findViewById(R.id.shengfen_te);
            convertView.setTag(y);
        }
        y = (youhua) convertView.getTag();
        y.te.setText(list.get(position).getCat_name());

        // For example, with types "1", "0", "1" and no choice yet, rows 0 and 2 get zise_textview.
        // After huidiao(1), only row 1 gets it.
        if (selectedPosition == -1){
            if (list.get(position).getType().equals("1")){
                y.te.setBackgroundResource(R.drawable.zise_textview);
            }else {
                y.te.setBackgroundResource(R.drawable.huise_textview_xiao);
            }
        }else {
            if (selectedPosition == position){
                y.te.setBackgroundResource(R.drawable.zise_textview);
            }else {
                y.te.setBackgroundResource(R.drawable.huise_textview_xiao);
            }
        }

        return convertView;
    }

    /**
     * This only stores the index and does not call notifyDataSetChanged, so the new highlight
     * appears once the rows are bound again.
     */
    public void huidiao(int position){
        selectedPosition = position;
    }
    public class youhua {
        TextView te;
        CheckBox checkBox;
    }
}
