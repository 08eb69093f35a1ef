/*
 * Fills a list of categories, where each row shows a name and a delete label. Tapping delete posts
 * that row's cid to the category delete endpoint with the login token header. When the reply's ret
 * is "0", it refreshes the category fragment and the goods fragment's left list. Any other ret
 * shows the server's msg in a toast. A network failure hides the loading dialog and shows a toast,
 * and both of those run on the activity's UI thread.
 */
package com.example.parkerbs.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.order.shopmanager.ShangPinGuanLiActivity;
import com.example.parkerbs.order.shopmanager.shangpinguanli_fragment.FenLerFragemnt;
import com.example.parkerbs.order.shopmanager.shangpinguanli_fragment.ShangPinGuanLiFragemnt;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.person.shangpinguanli.fenlei.FenLeiLieBiaoRet;
import com.example.parkerbs.untils.Alert;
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

public class FeiLeiLieBiaoAdapter extends BaseAdapter{
    List<FenLeiLieBiaoRet.DataBean> list;
    Context context;
    FenLerFragemnt fenLerFragemnt;
    ShangPinGuanLiActivity activity;
    ShangPinGuanLiFragemnt ShangPinGuanLiFragemnt;
    /**
     * Holds the view holder of the row being bound; getView overwrites it on every call.
     */
    private youhua y;
    public FeiLeiLieBiaoAdapter(Context context, List<FenLeiLieBiaoRet.DataBean> list, FenLerFragemnt fenLerFragemnt,ShangPinGuanLiFragemnt ShangPinGuanLiFragemnt,ShangPinGuanLiActivity activity) {
        this.list = list;
        this.context = context;
        this.fenLerFragemnt = fenLerFragemnt;
        this.ShangPinGuanLiFragemnt = ShangPinGuanLiFragemnt;
        this.activity = activity;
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
        // The row id is simply its position, so ids change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view. A recycled view keeps its
        // holder in its tag, which saves repeated findViewById calls.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_fenleiliebiao,null);
            y = new youhua();
            y.name = convertView.findViewById(R.id.item_fenleiliebiao_name);
            y.shanchu = convertView.findViewById(R.id.item_fenleiliebiao_shanchu);
            convertView.setTag(y);
        }
        y = (youhua)convertView.getTag();
        y.name.setText(list.get(position).getName());
        // The listener is replaced on every bind, so a recycled row deletes the item at its
        // current position rather than the one it first showed.
        y.shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qingqiu(list.get(position).getCid());
            }
        });
        return convertView;
    }

    /**
     * Shows the loading dialog first, then sends the cid as the c_id form field. OkHttp runs the
     * callback on a worker thread, not the UI thread.
     */
    private void qingqiu(String cid) {
        Alert.customDialog(context,"正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("c_id",cid);
        // The token is read from StaicClass.loginRet at call time, so a login must have filled it
        // before any delete.
        final Request request = new Request.Builder()
                .addHeader("token",StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/goods_manage/goods_class_delete")
                .post(builder.build())
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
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
                // OkHttp lets the body be read only once, so the string is kept for both logging
                // and parsing.
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa","分类删除"+json1);
                progresssDialogHide();
                final Ret ret = g.fromJson(json1,Ret.class);
                // A ret of "0" means success, and both views reload. For example, a ret of "1"
                // leaves the list unchanged and shows msg.
                if (ret.getRet().equals("0")){
                    fenLerFragemnt.shuaxin();
                    ShangPinGuanLiFragemnt.shuaxin_left();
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
     * Dismisses the shared static Alert.dialog only when one exists, so calling it without a
     * dialog does nothing.
     */
    public void progresssDialogHide(){
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();;
        }
    }
    /**
     * The view holder, kept as the row's tag.
     */
    public class youhua{
        TextView name,shanchu;
    }

}
