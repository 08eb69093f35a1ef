/*
 * Collects a new goods item and posts it to the goods_add endpoint with the item's name, price,
 * lunch_price, remarks, category id and an image link. The image is set up first: tapping the
 * image area opens a camera/gallery popup, onActivityResult uploads the chosen or captured picture
 * to attachment/upload, and a ret of "0" stores the returned link in pic1 and shows a cropped
 * preview. The category is set up the same way: tapping the category row fetches the goods_class
 * list into data, then shows a list popup whose item click fills fenlei_name and cid. Save checks
 * name, pic1, price and description before calling qingqiu, so an image upload has to succeed
 * before the form can be sent. The network callbacks write pic1, cid and data, which later clicks
 * then read.
 */
package com.example.parkerbs.order.shopmanager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.person.Ret;
import com.example.parkerbs.person.shangpinguanli.fenlei.FenLeiLieBiaoRet;
import com.example.parkerbs.person.storemanager.PictureRet;
import com.example.parkerbs.untils.Alert;
import com.example.parkerbs.untils.MyMethod;
import com.example.parkerbs.untils.StaicClass;
import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ZhengJiaActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Category list from the latest successful goods_class response. It is null until the first
     * fetch, and it is replaced on each fetch; the popup adapter and its item click both read it.
     */
    private List<FenLeiLieBiaoRet.DataBean> data;
    private RelativeLayout zhengjia_re, fenlei;
    private ImageView zhengjia_im, back;
    /**
     * The camera/gallery popup is kept in a field so that the two option click listeners, created
     * inside showpopuwindow, can dismiss it.
     */
    private PopupWindow window;
    /**
     * Window attributes captured when the picture popup opens; the dismiss listener writes alpha 1
     * back into this same object.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Full-size gallery bitmap, decoded in onActivityResult and read later by the upload success
     * callback to build the preview.
     */
    private Bitmap bm;
    /**
     * Full path of the JPEG written for a camera capture; the sdcard directory plus the time-based
     * name.
     */
    private String fileName2 = "";
    private String fileName1 = "";
    private String img_link;
    /**
     * Category id sent as "cid"; it stays "" until a list item is clicked, and the save checks do
     * not test it.
     */
    private String cid = "";
    private Bitmap cutBmp_p1;
    /**
     * Cropped copy of the camera bitmap, made while saving and used for the preview once the
     * upload succeeds.
     */
    private Bitmap cutBmp_p2;
    /**
     * File path of the picked gallery image, read from the MediaStore DATA column and used both as
     * the multipart file name and as the file to upload.
     */
    private String path = "";
    private EditText name_ed, jiage_ed, canhe_ed, shuliang_ed, miaoshu_ed;
    private TextView quxiao, baochun;
    /**
     * Link returned by a successful upload; while it is empty, save stops at the picture check.
     */
    private String pic1 = "";
    private TextView fenlei_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before intiview, because every findViewById there needs the
        // inflated views.
        setContentView(R.layout.activity_zheng_jia);
        intiview();
    }

    /**
     * This activity is the click listener for back, the category row, the image area, cancel and save.
     */
    private void intiview() {
        back = findViewById(R.id.zhengjia_fanhui);
        zhengjia_re = findViewById(R.id.zhengjia_re);
        zhengjia_im = findViewById(R.id.zhengjia_im);

        name_ed = findViewById(R.id.zhengjia_name_ed);
        jiage_ed = findViewById(R.id.zhengjia_jiage_ed);
        canhe_ed = findViewById(R.id.zhengjia_canhefei);
        shuliang_ed = findViewById(R.id.zhengjia_shuliang);
        miaoshu_ed = findViewById(R.id.zhengjia_miaoshu);

        fenlei_name = findViewById(R.id.fenlei_name);

        quxiao = findViewById(R.id.zhengjia_quxiao);
        baochun = findViewById(R.id.zhengjia_baochun);

        fenlei = findViewById(R.id.zhengjia_fenlei);


        back.setOnClickListener(this);
        fenlei.setOnClickListener(this);
        zhengjia_re.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        baochun.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; back and cancel both just finish without setting a result.
        switch (v.getId()) {
            case R.id.zhengjia_fanhui:
                finish();
                break;
            case R.id.zhengjia_re:  //选择图片
                showpopuwindow();
                break;
            case R.id.zhengjia_fenlei: //分类请求
                fenleiqingqiu();
                break;
            case R.id.zhengjia_quxiao: //取消添加
                finish();
                break;
            case R.id.zhengjia_baochun://请求添加销售商品
                // Field text is read raw with no trimming, so a value made only of spaces passes
                // the length checks below.
                String namestr = name_ed.getText().toString();
                String jiagestr = jiage_ed.getText().toString();
                String canhestr = canhe_ed.getText().toString();
                String shuliangstr = shuliang_ed.getText().toString();
                String miaoshustr = miaoshu_ed.getText().toString();
                // Checks run in order name, picture link, price, description; the first empty one
                // shows a toast and stops. Lunch fee and quantity are not checked and may be
                // empty.
                if (namestr.length() == 0) {
                    Toast.makeText(this, "请填写商品名称", Toast.LENGTH_SHORT).show();
                } else if (pic1.length() == 0) {
                    Toast.makeText(this, "请拍摄一张商品照片", Toast.LENGTH_SHORT).show();
                } else if (jiagestr.length() == 0) {
                    Toast.makeText(this, "请填写", Toast.LENGTH_SHORT).show();
                } else if (miaoshustr.length() == 0) {
                    Toast.makeText(this, "请填写商品描述", Toast.LENGTH_SHORT).show();
                } else {
                    qingqiu(jiagestr, canhestr, shuliangstr, miaoshustr, namestr);
                }
                break;

        }
    }

    /**
     * Sends the goods form with the login token header, so StaicClass.loginRet must already be
     * set. The loading dialog shown here is hidden in both callbacks.
     */
    private void qingqiu(String jiagestr, String canhestr, String shuliangstr, String miaoshustr, String namestr) {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // pic1 is the link from the earlier upload, not the image bytes; this request is plain
        // form encoding.
        builder.add("image", pic1);
        builder.add("name", namestr);
        builder.add("cid", cid);
        builder.add("price", jiagestr);
        builder.add("lunch_price", canhestr);
        builder.add("remarks", miaoshustr);
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/goods_manage/goods_add")
                .post(builder.build())
                .build();

        // enqueue runs the callbacks off the main thread, which is why the toasts are posted
        // through runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(ZhengJiaActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read once as a string so that Gson can parse it; ret is the status
                // field checked next.
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa", "添加商品" + json1);
                progresssDialogHide();
                final Ret ret = g.fromJson(json1, Ret.class);
                // A ret of "0" counts as success. setResult(1) tells a caller that started this
                // activity for a result that an item was added, then finish closes the form. Any
                // other value shows the server's msg.
                if (ret.getRet().equals("0")) {
                    setResult(1);
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ZhengJiaActivity.this, ret.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }


    /**
     * Posts an empty form to goods_class with the token header and, on success, opens the category
     * popup from the parsed list.
     */
    private void fenleiqingqiu() {
        Alert.customDialog(this, "正在加载网络");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/goods_manage/goods_class")
                .post(builder.build())
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progresssDialogHide();
                        Toast.makeText(ZhengJiaActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("aaaaaaa", "分类列表" + json1);
                progresssDialogHide();
                // The same JSON is parsed twice: first as Ret, only to read the status, then as
                // FenLeiLieBiaoRet for the list.
                final Ret ret = g.fromJson(json1, Ret.class);
                if (ret.getRet().equals("0")) {
                    FenLeiLieBiaoRet fenLeiLieBiaoRet = g.fromJson(json1, FenLeiLieBiaoRet.class);
                    // Replacing data on each tap means the popup shows the latest list from the
                    // server.
                    data = fenLeiLieBiaoRet.getData();
                    Log.i("aaaaaa", "分类数据" + data.toString());
                    Log.i("aaaaaa", "分类数据" + fenLeiLieBiaoRet.toString());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The popup is built on the UI thread only after data has been
                            // assigned, so the adapter below never sees a null list.
                            fenlei_PopupWindow();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ZhengJiaActivity.this, ret.getMsg(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }


    /**
     * 分类选项框
     */
    private void fenlei_PopupWindow() {
        LayoutInflater inflater = getLayoutInflater();
        final View inflate = inflater.inflate(R.layout.paopao_item_fenlei, null);
        ListView inflate_lv = inflate.findViewById(R.id.paopao_zhengjia_lv);
        // The adapter reads data directly; row i shows data.get(i).getName(), and the item id is
        // just the position.
        BaseAdapter adapter = new BaseAdapter() {
            private youhu y;

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated only when no recycled view is passed in. Its youhu holder
                // is stored as the view tag, and the next line reads it back for both new and
                // reused rows.
                if (convertView == null) {
                    y = new youhu();
                    convertView = View.inflate(ZhengJiaActivity.this, R.layout.paopao_item_zhengjia, null);
                    y.te = convertView.findViewById(R.id.te);
                    convertView.setTag(y);
                }
                y = (youhu) convertView.getTag();
                Log.i("aaaaaa", "分类数据" + data.toString());
                y.te.setText(data.get(position).getName());
                return convertView;
            }
        };

        inflate_lv.setAdapter(adapter);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The popup spans the full display width, and its height wraps the list.
        final PopupWindow popupWindow = new PopupWindow(inflate, wm.getDefaultDisplay().getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, outside-touchable and a background drawable together let a touch outside, or
        // the back key, close the popup, which then runs the dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        zhengjia_im.getLocationOnScreen(location);

        // The activity is dimmed to 0.7 before showing; poponDismissListener sets it back to 1 on
        // any dismissal, including the one after an item click.
        backgroundAlpha(0.7f);
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Centered on screen; zhengjia_im only supplies the window token here.
        popupWindow.showAtLocation(zhengjia_im, Gravity.CENTER, 0, 0);


        inflate_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking an item shows that category's name, stores its cid for the save
                // request, then closes the popup.
                fenlei_name.setText(data.get(position).getName());
                cid = data.get(position).getCid();
                popupWindow.dismiss();
            }
        });


    }

    // 分类选项框关闭时恢复背景透明度
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing alpha on the attributes object has no effect until it is passed back through
        // setAttributes. For example, 0.7 dims the activity behind the popup, and 1 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }


    /**
     * Alert.dialog is shared static state, so this dismisses whichever dialog Alert.customDialog
     * last created; the null check covers the case where none was made yet.
     */
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

    /**
     * 相机and图库 选择框
     */
    private void showpopuwindow() {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_picture, null);
        TextView view1 = view.findViewById(R.id.te_pop_tixing);

        // The activity is dimmed to 0.5 while the picture popup is open; lp is kept in a field so
        // the dismiss listener can undo it.
        lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        // The popup wraps its content; the empty ColorDrawable background lets focus and dismissal
        // work as for the category popup.
        window = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation((View) findViewById(R.id.zhengjia_im), Gravity.CENTER, 0, 0);
        // 拍照
        TextView te_pop_camera = view.findViewById(R.id.te_pop_camera);
        te_pop_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("调用系统相机拍摄");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 1 marks the camera. No output URI is passed, so the camera returns
                // only a small thumbnail in the "data" extra.
                startActivityForResult(intent, 1);
                // Dismissing here fires the dismiss listener, so the dimming is removed before the
                // camera or gallery opens.
                window.dismiss();
            }
        });
        // 相册
        TextView te_pop_xiangce = view.findViewById(R.id.te_pop_xiangce);
        te_pop_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("选取本地相册");
                gallery();
                window.dismiss();
            }
        });

        // 关闭时恢复背景透明度
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                System.out.println("popWindow消失");
            }
        });
    }

    /**
     * Opens the system picker for any image type; the result comes back to onActivityResult with
     * request code 2.
     */
    public void gallery() {
        // 激活系统图库，选择一张图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 开启一个带有返回值的Activity，请求码为2
        startActivityForResult(intent, 2);
    }


    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two request codes are handled by separate ifs, and each needs RESULT_OK. A cancelled
        // pick or capture does nothing and leaves pic1 unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        //请求码 2 为图库，1 为相机
        if ((requestCode == 2) & (resultCode == Activity.RESULT_OK)) {
            Uri originalUri = null;
            //得到图片的全路径
            try {
                ContentResolver resolver = getContentResolver();
                // The picker returns a content Uri; the bitmap is decoded from it, and the file
                // path is looked up from the same Uri.
                originalUri = data.getData();
                bm = MediaStore.Images.Media.getBitmap(resolver,
                        originalUri);
                String[] proj = {MediaStore.Images.Media.DATA};
                // The file path comes from the MediaStore DATA column of the picked image. If an
                // IOException is thrown first, nothing is uploaded.
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The path comes from the first row of the query result.
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                Log.e("bendipicture", "123" + path);
            } catch (IOException e) {
                Log.e("bendipicture", e.toString());
                return;
            }

            // 上传选中的图片
            Alert.customDialog(this, "正在加载网络");
            OkHttpClient mOkHttpClient = new OkHttpClient();
            MultipartBuilder multipartBuilder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM);
            // The part is named "upload", uses the full path as its file name, and streams the
            // file at that path.
            multipartBuilder.addFormDataPart("upload", path,
                    RequestBody.create(MediaType.parse("image/png"), new File(path)));
            Log.i("资质", "照片路径333" + new File(path));
            Request request = new Request.Builder()
                    .addHeader("token", StaicClass.loginRet.getToken())
                    .url(StaicClass.url + "/api/attachment/upload")
                    .post(multipartBuilder.build())
                    .build();


            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // On a network failure only the dialog is hidden, so pic1 keeps its previous
                    // value and save still needs a picture.
                    Log.i("资质", "请求失败123");
                    progresssDialogHide();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String json = response.body().string();
                    final Gson g = new Gson();
                    Log.i("azizhia", "资质上传返回" + json);
                    progresssDialogHide();
                    final PictureRet ret = g.fromJson(json, PictureRet.class);
                    // On ret "0" the preview and pic1 are both set on the UI thread; only after
                    // this does the save check for a picture pass.
                    if (ret.getRet().equals("0")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                zhengjia_im.setImageBitmap(MyMethod.cutBmp(bm));
                                pic1 = ret.getLink();
                                Log.e("zizhipic4", "资质修改123" + pic1);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                }

            });
        }


        if ((requestCode == 1) & (resultCode == Activity.RESULT_OK)) {
            // When external storage is not mounted, the capture is dropped without saving or
            // uploading.
            String sdStatus = Environment.getExternalStorageState();
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {  // 检测sd是否可用
                return;
            }
            DateFormat df = new DateFormat();
            // The file name is the current time in the pattern yyyyMMdd_hhmmss plus ".jpeg"; it is
            // shown in a toast and then reused for the file and the upload.
            String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpeg";
            Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
            // With no output URI, the thumbnail bitmap is read from the "data" extra.
            Bundle bundle = data.getExtras();
            // 获取相机返回的数据，并转换为Bitmap图片格式
            Bitmap bitmap = (Bitmap) bundle.get("data");
            // The thumbnail passes through cutBmp before it is saved, again into cutBmp_p2, and
            // once more for the preview.
            bitmap = MyMethod.cutBmp(bitmap);
            FileOutputStream out = null;
            // mkdirs creates the directory if needed; its result is ignored, so an existing
            // directory is fine.
            File file = new File("/sdcard/myImage/");
            file.mkdirs();// 创建文件夹
            fileName2 = "/sdcard/myImage/" + name;// 照片命名修改
            try {
                out = new FileOutputStream(fileName2);
                // The thumbnail is written as a JPEG at quality 100, and a further cropped copy is
                // kept for the preview.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                cutBmp_p2 = MyMethod.cutBmp(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            } finally {
                // The finally block flushes and closes the stream on both paths; the upload below
                // reads the file only after it is closed.
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Alert.customDialog(this, "正在加载网络");
            // filele points to the file just written, so the upload sends the saved JPEG rather
            // than the in-memory bitmap.
            File filele = new File("/sdcard/myImage/" + name);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            MultipartBuilder multipartBuilder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM);
            // 参数分别为， 请求key ，文件名称 ， RequestBody
            multipartBuilder.addFormDataPart("upload", "/sdcard/myImage/" + name,
                    RequestBody.create(MediaType.parse("image/png"), filele));
            Log.i("资质", "照片路径" + new File("/sdcard/myImage/" + name));
            Request request = new Request.Builder()
                    .addHeader("token", StaicClass.loginRet.getToken())
                    .url(StaicClass.url + "/api/attachment/upload")
                    .post(multipartBuilder.build())
                    .build();


            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("资质", "请求失败");
                    progresssDialogHide();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String json = response.body().string();
                    final Gson g = new Gson();
                    Log.i("azizhia", "资质上传返回" + json);
                    progresssDialogHide();
                    final PictureRet ret = g.fromJson(json, PictureRet.class);
                    // On success the preview shows the cropped camera image and pic1 takes the
                    // link; otherwise only a failure toast appears and pic1 is unchanged.
                    if (ret.getRet().equals("0")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "上传成功", Toast.LENGTH_SHORT).show();
                                zhengjia_im.setImageBitmap(MyMethod.cutBmp(cutBmp_p2));
                                pic1 = ret.getLink();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

            });

        }
    }


    /**
     * Row holder for the category list: te is the TextView looked up once per inflated row, then
     * reused through the view's tag.
     */
    public class youhu {
        TextView te;
    }
}
