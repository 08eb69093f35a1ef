/*
 * Adapts a list of PingLunRet.InfoBean comments for a ListView. Each row shows the user's name,
 * comment text, time, head image and a star image. getView inflates activity_pinglun_item only
 * when no recycled view is given, and it keeps the found views in a youhua holder stored as the
 * row's tag. Recycled rows reuse that holder, and every field is rewritten for the new position.
 */
package com.example.parkerbs.modle.evaluateactivity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.parkerbs.R;
import com.example.parkerbs.person.evalaute.PingLunRet;
import com.example.parkerbs.untils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * description:全部评价的适配器
 */
public class QuanBuPingJiaAdapter extends BaseAdapter{
    Context context;
    private youhua viewHolder;
    List<PingLunRet.InfoBean> list;
    /**
     * The list is stored as passed, so getCount, getItem and getView all read the caller's list
     * directly.
     */
    public QuanBuPingJiaAdapter(Context context,  List<PingLunRet.InfoBean> arrayList){
        this.context=context;
       this. list=arrayList;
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
        View view;
        // A fresh inflate finds the five child views once and tags the row with them. A recycled
        // row skips this work.
        if (convertView == null) {
            view = View.inflate(context, R.layout.activity_pinglun_item, null);
            viewHolder = new youhua();
            viewHolder.im= view.findViewById(R.id.im_head);
            viewHolder.name= view.findViewById(R.id.te_name);
            viewHolder.shijian= view.findViewById(R.id.te_time);
            viewHolder.xingxig= view.findViewById(R.id.im_star);
            viewHolder.neriong= view.findViewById(R.id.te_comment);


            view.setTag(viewHolder);
        } else {
            view = convertView;

        }
        // Read back from the tag in both branches, so the code below uses the same path for new
        // and recycled rows.
        viewHolder = (youhua) view.getTag();
        viewHolder.name.setText(list.get(position).getUser_name());
        viewHolder.neriong.setText(list.get(position).getContent());
        viewHolder.shijian.setText(list.get(position).getAddtime());
        ImageLoaderUtils.getImageLoaderConfiger(context);
        ImageLoader.getInstance().displayImage(list.get(position).getUser_head(), viewHolder.im, ImageLoaderUtils.getDisplayOptions(context));

        /**
         * 星星显示的不同图片
         */

        String zonghe= list.get(position).getShop_star();

        // Matches the star string against nine exact values, from "1" to "5" in steps of "0.5".
        // Any other string, such as "4.0", sets no image, so a recycled row keeps the stars it
        // showed last.
        if (zonghe.equals("1")){
            viewHolder.xingxig.setImageResource(R.mipmap.a1);
        }else if (zonghe.equals("1.5")){
            viewHolder.xingxig.setImageResource(R.mipmap.a1_5);
        }else if (zonghe.equals("2")){
            viewHolder.xingxig.setImageResource(R.mipmap.a2);
        }else if (zonghe.equals("2.5")){
            viewHolder.xingxig.setImageResource(R.mipmap.a2_5);
        }
        else if (zonghe.equals("3")){
            viewHolder.xingxig.setImageResource(R.mipmap.a3);
        }
        else if (zonghe.equals("3.5")){
            viewHolder.xingxig.setImageResource(R.mipmap.a3_5);
        }
        else if (zonghe.equals("4")){
            viewHolder.xingxig.setImageResource(R.mipmap.a4);
        }else if (zonghe.equals("4.5")){
            viewHolder.xingxig.setImageResource(R.mipmap.a4_5);
        }
        else if (zonghe.equals("5")){
            viewHolder.xingxig.setImageResource(R.mipmap.a5);
        }
        return view;
    }
    /**
     * Holds the five child views of one inflated row. It is attached with setTag and fetched again
     * on reuse.
     */
    public class youhua {

        TextView name;
        TextView shijian;
        TextView neriong;
        ImageView im;
        ImageView xingxig;
    }

}
