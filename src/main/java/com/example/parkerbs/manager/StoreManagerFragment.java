/*
 * Loads a shop's homepage summary from the server and shows its logo, name, star image, revenue
 * and order count, and opens a management screen for each of six tiles. onCreateView looks up the
 * views, then calls qingqiu; shuaxin calls qingqiu again to refresh. qingqiu posts an empty form
 * with the login token and handles the answer on a background thread: the JSON is read into Ret
 * for its code and message, and on code "0" read again into ShouYeRet for the data. All view
 * changes are posted to the activity's UI thread, and they write into the fields set by intiview,
 * so those must be assigned before a request is sent.
 */
package com.example.parkerbs.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.modle.evaluateactivity.DistributionActivity;
import com.example.parkerbs.modle.evaluateactivity.EvaluateActivity;
import com.example.parkerbs.modle.financeactivity.FinanceActivity;
import com.example.parkerbs.modle.storemanager.StoreManagerActivity;
import com.example.parkerbs.order.shopmanager.ShangPinGuanLiActivity;
import com.example.parkerbs.order.shopmanager.order.huodong.HuoDongActivity;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.person.shouye.ShouYeRet;
import com.example.parkerbs.untils.ImageLoaderUtils;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

@SuppressLint("ValidFragment")
public class StoreManagerFragment extends Fragment implements View.OnClickListener {
    /**
     * Kept as a field because intiview finds its children through it.
     */
    private View view;
    private TextView title,pingfen,yingyee,youxiaodingdan;
    private ImageView xing,im;
    private LinearLayout huodong,guanli,duizhang,xinxi,pingjia,peisong;

    /**
     * Public refresh entry; each call sends a new request, and the last answer to arrive sets the
     * shown values.
     */
    public void shuaxin(){
        qingqiu();
    }
        @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_store_manager,container,false);
            // Must come before qingqiu, since the response writes into the fields this sets.
            intiview();
            qingqiu();
        return view;
    }

    public void qingqiu(){
        // A new client per request; the token is read from StaicClass.loginRet when the request is
        // built, so a login result must already be stored there.
        OkHttpClient mOkHttpClient=new OkHttpClient();
        FormEncodingBuilder builder=new FormEncodingBuilder();
        //表单提交

        Request request=new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url+"/api/shop_homepage/shop_homepage")
                .post(builder.build())
                .build();
        // enqueue returns at once; both callbacks run on a background thread, which is why the
        // view changes below go through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            // A failed request is dropped without a message, and the screen keeps whatever it
            // showed before.
            @Override
            public void onFailure(Request request, IOException e) {

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, so it is kept as a string and parsed twice
                // below.
                String json1=response.body().string();

                Gson g=new Gson();
                Log.i("aaaaaaa","店铺首页"+json1);
                // The first parse only needs the code and message shared by every answer.
                final Ret ret=g.fromJson(json1,Ret.class);
                // The activity is taken once; a fragment that was left before the answer has none.
                final Activity activity = getActivity();
                if (activity == null) return;
                // "0" is the success code; any other value shows the server's message instead.
                if(ret.getRet().equals("0")){
                    // Same JSON, read a second time into the shape that carries the homepage data.
                    final ShouYeRet shouYeRet=g.fromJson(json1,ShouYeRet.class);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The loader is configured before displayImage uses
                            // ImageLoader.getInstance().
                            ImageLoaderUtils.getImageLoaderConfiger(activity);
                            ImageLoader.getInstance().displayImage(shouYeRet.getData().getShop_logo(),im,ImageLoaderUtils.getDisplayOptions(activity));
                            title.setText(shouYeRet.getData().getShop_name());
                            // The star value is matched by its text form. Only the exact strings
                            // listed pick an image; any other value, e.g. "4.0" or "0", leaves
                            // xing's current image unchanged.
                            String star=""+shouYeRet.getData().getStar();
                            if(star.equals("1")){
                                xing.setImageResource(R.mipmap.a1);
                            }else if(star.equals("1.5")){
                                xing.setImageResource(R.mipmap.a1_5);
                            }else if(star.equals("2")){
                                xing.setImageResource(R.mipmap.a2);
                            }else if(star.equals("2.5")){
                                xing.setImageResource(R.mipmap.a2_5);
                            }else if(star.equals("3")){
                                xing.setImageResource(R.mipmap.a3);
                            }else if(star.equals("3.5")){
                                xing.setImageResource(R.mipmap.a3_5);
                            }else if(star.equals("4")){
                                xing.setImageResource(R.mipmap.a4);
                            }else if(star.equals("4.5")){
                                xing.setImageResource(R.mipmap.a4_5);
                            }else if(star.equals("5")){
                                xing.setImageResource(R.mipmap.a5);
                            }

                            // The amount is shown as text with the yuan sign after it, e.g. 120.5
                            // becomes "120.5元".
                            yingyee.setText(shouYeRet.getData().getTotal_money()+"元");
                            youxiaodingdan.setText(shouYeRet.getData().getOrder_count());

                        }
                    });
                }else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The server's message is shown as a long toast, and the fields keep
                            // their old values.
                            Toast.makeText(activity,ret.getMsg(),Toast.LENGTH_LONG).show();

                        }
                    });

                }
            }
        });
    }

    /**
     * Finds the header views and the six tiles, and routes every tile's clicks to onClick.
     */
    private void intiview() {
        im= view.findViewById(R.id.fragment_store_im);
        xing= view.findViewById(R.id.fragment_store_xing);
        title= view.findViewById(R.id.fragment_store_title);
        pingfen= view.findViewById(R.id.fragment_store_pingfen);
        yingyee= view.findViewById(R.id.fragment_store_yingyee);
        youxiaodingdan= view.findViewById(R.id.fragment_store_youxiaodingdan);
        huodong= view.findViewById(R.id.fragment_store_huodong);
        guanli= view.findViewById(R.id.fragment_store_guanli);
        duizhang= view.findViewById(R.id.fragment_store_duizhang);
        xinxi= view.findViewById(R.id.fragment_store_xinxi);
        pingjia= view.findViewById(R.id.fragment_store_pingjia);
        peisong= view.findViewById(R.id.fragment_store_peisong);
        huodong.setOnClickListener(this);
        guanli.setOnClickListener(this);
        duizhang.setOnClickListener(this);
        xinxi.setOnClickListener(this);
        pingjia.setOnClickListener(this);
        peisong.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tile id starts its own activity from the host; ids not listed do nothing.
        switch (v.getId()){
            case R.id.fragment_store_xinxi:
                Intent store=new Intent(getActivity(), StoreManagerActivity.class);
                startActivity(store);
                break;
            case R.id.fragment_store_guanli:
                Intent intent1=new Intent(getActivity(),ShangPinGuanLiActivity.class);
                startActivity(intent1);
                break;
            case R.id.fragment_store_huodong:
                Intent intent=new Intent(getActivity(),HuoDongActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_store_peisong:
                Intent distribution=new Intent(getActivity(), DistributionActivity.class);
                startActivity(distribution);
                break;
            case R.id.fragment_store_duizhang:
                Intent finance=new Intent(getActivity(),FinanceActivity.class);
                startActivity(finance);
                break;
            case R.id.fragment_store_pingjia:
                Intent evalute=new Intent(getActivity(), EvaluateActivity.class);
                startActivity(evalute);
                break;
            default:
                break;
        }
    }
}
