/*
 * Fills the goods list, where each row shows an image, name, price, monthly sales and a delete
 * label. Tapping delete posts the goods id to the goods delete endpoint with the login token
 * header. On a ret of "0", it reloads the owning fragment's left list and sets that fragment's
 * zhuangtai to 1. Any other ret shows the server's msg in a toast. A network failure hides the
 * loading dialog and shows a toast on the UI thread.
 */
package com.example.parkerbs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.order.shopmanager.ShangPinGuanLiActivity;
import com.example.parkerbs.order.shopmanager.shangpinguanli_fragment.ShangPinGuanLiFragemnt;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.person.shangpinguanli.shangpin.ShangPinLieBiaoRet;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.ImageLoaderUtils;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.List;

public class ShangPinGuanLiRightAdapter extends BaseAdapter{
    List<ShangPinLieBiaoRet.DataBean> list;
    /**
     * Holds the view holder of the row being bound, and getView overwrites it on each call.
     */
    private youhua y;
    Context context;
    ShangPinGuanLiActivity activity;
    ShangPinGuanLiFragemnt shangPinGuanLiFragemnt;

    public ShangPinGuanLiRightAdapter(Context context,List<ShangPinLieBiaoRet.DataBean> list,ShangPinGuanLiActivity activity, ShangPinGuanLiFragemnt shangPinGuanLiFragemnt ) {
        this.context = context;
        this.list = list;
        this.activity = activity;
        this.shangPinGuanLiFragemnt = shangPinGuanLiFragemnt;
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
        // The row id equals its position, so it does not follow an item that moves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is given. A recycled view brings back its
        // holder through its tag.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_shangpinliebiao,null);
            y = new youhua();
            y.im = convertView.findViewById(R.id.item_shangpinguanli_im);
            y.title = convertView.findViewById(R.id.item_shangpinguanli_title);
            y.xiaoliang = convertView.findViewById(R.id.item_shangpinguanli_xiaoliang);
            y.jiage = convertView.findViewById(R.id.item_shangpinguanli_jiege);
            y.shanchu = convertView.findViewById(R.id.item_shangpinguanli_shanchu);
            convertView.setTag(y);
        }
        y = (youhua)convertView.getTag();
        y.title.setText(list.get(position).getName());
        // The price is prefixed with the yuan sign, so a price of 12.5 shows as "￥12.5".
        y.jiage.setText("￥"+list.get(position).getPrice());
        // A sales volume of 30 shows as "月销量:30单".
        y.xiaoliang.setText("月销量:"+list.get(position).getSales_volume()+"单");
        // The image loader setup runs on every bind, before displayImage uses the shared
        // ImageLoader instance.
        ImageLoaderUtils.getImageLoaderConfiger(context);
        ImageLoader.getInstance().displayImage(list.get(position).getImage(), y.im);
        // A fresh listener is set on every bind, so a recycled row deletes the item at its current
        // position.
        y.shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingqiu(list.get(position).getGid());
            }
        });
        return convertView;
    }

    /**
     * The goods id is sent as goods_id. Shows the loading dialog, then posts to the goods delete
     * endpoint; the callback runs on an OkHttp worker thread.
     */
    private void qingqiu(String gid) {
        Alert.customDialog(context,"正在加载网络");
        // Each delete builds its own OkHttpClient, so no client is shared between requests.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("goods_id",gid);
        Log.i("aaaaaaa","删除商品"+gid);
        final Request request = new Request.Builder()
                .addHeader("token",StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/goods_manage/goods_delete")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // onFailure runs on a worker thread, so the dialog and the toast are handed to the
                // activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be consumed only once, so it is read into a string before logging
                // and parsing.
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa","删除商品"+json1);
                progresssDialogHide();
                final Ret ret = g.fromJson(json1,Ret.class);
                // A ret of "0" means the delete succeeded. Any other value keeps the list as it is
                // and shows the server's msg.
                if (ret.getRet().equals("0")){
                    shangPinGuanLiFragemnt.shuaxin_left();
                    // The flag is set only after a successful delete, right after the reload
                    // request.
                    shangPinGuanLiFragemnt.zhuangtai = 1;
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,ret.getMsg(),Toast.LENGTH_LONG).show();
                        }
                    });
                }


            }
        });

    }

    /**
     * Does nothing when no dialog has been created.
     */
    public void progresssDialogHide(){
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();;
        }
    }
    /**
     * The view holder stored as each row's tag.
     */
    public class youhua{
        ImageView im;
        TextView title,xiaoliang,jiage,shanchu;
    }
}
