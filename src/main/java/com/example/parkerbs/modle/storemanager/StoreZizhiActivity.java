/*
 * Collects up to two photos for the shop, each taken with the camera or picked from the gallery,
 * and uploads each one as soon as it arrives. Tapping a slot opens a popup whose two items start a
 * camera or gallery activity with a request code that names the slot. onActivityResult turns the
 * result into a file and sends it as a multipart upload. The upload callback then sets that slot's
 * preview and stores the returned link in pic1 or pic2. Submit joins those links and posts them as
 * a form. The handlers share the fields bm, path, cutBmp_p2 and fileName2, and StaicClass supplies
 * the base URL, the login token and the review status read in onCreate.
 */
package com.example.parkerbs.modle.storemanager;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.parkerbs.R;
import com.example.parkerbs.person.Ret;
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
import java.util.Locale;

//店铺管理-资质管理
public class StoreZizhiActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Qualification-photo screen. Each captured or picked image is uploaded to
     * /api/attachment/upload and the returned link is kept in pic1 or pic2, by slot. Submit posts
     * pic3 to /api/shop/UpShopLicenceImg.
     */
    private ImageView ivback,iv1,iv2;
    /**
     * Submit button. onCreate sets its text and colour from the review status, and a successful
     * submit changes them again.
     */
    private TextView tvsubmit;
    /**
     * Bitmap from the latest camera capture, after cutBmp. The request 1 and 3 handlers both set
     * it, and the upload callback reads it later for the preview.
     */
    private Bitmap cutBmp_p2;
    /**
     * Full path of the JPEG that the latest camera capture wrote under /sdcard/myImage/.
     */
    private String fileName2;
    /**
     * The popup that is currently open. Each showpopuwindow call replaces it, and the item
     * listeners dismiss whichever popup is held here.
     */
    PopupWindow window;
    /**
     * Attributes of the activity window. Opening a popup sets their alpha to 0.5, and the dismiss
     * listener sets it back to 1 on this same object.
     */
    private WindowManager.LayoutParams lp;
    /**
     * Full bitmap of the latest gallery pick. The upload callback shows it through cutBmp once the
     * server accepts the file.
     */
    private Bitmap bm;
    /**
     * pic1 and pic2 hold the links uploaded for the first and the second slot; pic3 is what submit
     * sends, the two joined by a comma. All start empty so the check in onClick works before any
     * result arrives.
     */
    private String pic1="" , pic2 = "" , pic3 = "";
    /**
     * Filesystem path of the last gallery pick, which its upload reads.
     */
    private String path = "";
    /**
     * Passed to the second slot's popup and on to gallery(int). Neither method reads the value;
     * passing it only selects the overloads that use request codes 3 and 4.
     */
    int pict = 123;

    /**
     * Builds the views first and then styles the submit button from StaicClass.ischeck.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // intiview has to run before the status branch, because tvsubmit is only assigned inside
        // it.
        setContentView(R.layout.activity_store_zizhi);
        this.intiview();
        //根据审核状态设置提交按钮
        if (StaicClass.ischeck.equals("0")) {
            // Status "0" shows the same grey waiting look that a successful submit sets. "1" shows
            // the blue approved look, and any other value keeps the layout's style. Only the look
            // changes, since the click listener from intiview stays attached.
            tvsubmit.setBackgroundColor(Color.GRAY);
            tvsubmit.setText("请等待审核");
        } else if (StaicClass.ischeck.equals("1")) {
            tvsubmit.setText("审核已通过");
            tvsubmit.setBackgroundColor(Color.parseColor("#2f7ed8"));
        }
    }

    /**
     * Looks up the back arrow, the two photo slots and the submit button, and sends all their
     * clicks to this activity's onClick, which switches on the view id.
     */
    private void intiview() {
        ivback = findViewById(R.id.activity_zizhi_back);
        iv1 = findViewById(R.id.iv_addpicture1);
        iv2 = findViewById(R.id.iv_addpicture2);
        tvsubmit = findViewById(R.id.tv_submit_pic);
        ivback.setOnClickListener(this);
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        tvsubmit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each case handles one of the four views registered in intiview. Other ids fall through
        // without effect.
        switch (v.getId()){
            case  R.id.activity_zizhi_back:
                finish();
                break;
            case  R.id.iv_addpicture1:
                // The first slot uses the no-argument popup, whose items start request codes 1
                // (camera) and 2 (gallery).
                this.showpopuwindow();
                break;
            case  R.id.iv_addpicture2:
                // The second slot uses the overload, whose items start request codes 3 (camera)
                // and 4 (gallery).
                this.showpopuwindow(pict);
                break;
            case R.id.tv_submit_pic:
                // The uploads answer after onActivityResult, so the check reads the slots' links
                // themselves: at least one must have arrived.
                if((pic1 + pic2).length()>0){
                    submitData();
                }else{
                    Toast.makeText(StoreZizhiActivity.this,"请上传资质照片",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
    /**
     * Same popup as the no-argument version. Only the request codes differ: the camera uses 3 and
     * the gallery goes through gallery(int), which uses 4.
     */
    private void showpopuwindow(int pict) {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_picture, null);
        TextView view1 = view.findViewById(R.id.te_pop_tixing);
        // Dims the whole activity behind the popup by lowering the window alpha. The field keeps
        // the same attributes object, so onDismiss can restore it.
        lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        // Sized to its content and not to the screen.
        window = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // A focusable popup with a background drawable receives the back key and taps outside it,
        // and either one dismisses it.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        // 设置背景后，点击返回键时popupwindow会消失
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        // The first slot's view only supplies the window to attach to. With CENTER gravity and a
        // zero offset, the popup appears centred for both slots.
        window.showAtLocation((View) findViewById(R.id.iv_addpicture1), Gravity.CENTER,
                0, 0);
        TextView te_pop_camera = view.findViewById(R.id.te_pop_camera);
        te_pop_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("调用系统相机拍摄");
                // No output Uri is given, so the camera returns only a small bitmap in the "data"
                // extra, which onActivityResult reads.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent,3);
                // Dismissing here also runs the dismiss listener, which restores the window alpha.
                window.dismiss();

            }
        });
        TextView te_pop_xiangce = view.findViewById(R.id.te_pop_xiangce);
        te_pop_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("选取本地相册");
                // Starts the gallery pick with code 4, so the result lands in the second slot's
                // branch.
                gallery(pict);
                window.dismiss();
            }
        });

        // Runs on every kind of dismissal (item tap, back key or outside tap), so the dim is
        // always undone.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 在dismss中恢复透明度
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                System.out.println("popWindow消失");
            }
        });

    }
    /**
     * First slot's popup. The camera item uses request code 1 and the gallery item uses code 2.
     */
    private void showpopuwindow() {
        // 利用layoutInflater获得View
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popupwindow_picture, null);
        TextView view1 = view.findViewById(R.id.te_pop_tixing);
        lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        window = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable();
        // 设置背景后，点击返回键时popupwindow会消失
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        window.showAtLocation((View) findViewById(R.id.iv_addpicture1), Gravity.CENTER,
                0, 0);
        TextView te_pop_camera = view.findViewById(R.id.te_pop_camera);
        te_pop_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("调用系统相机拍摄");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Code 1 routes the thumbnail to the first slot's camera branch in
                // onActivityResult.
                startActivityForResult(intent,1);
                window.dismiss();

            }
        });
        TextView te_pop_xiangce = view.findViewById(R.id.te_pop_xiangce);
        te_pop_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("选取本地相册");
                // gallery() starts the pick with code 2, which is the first slot's gallery branch.
                gallery();
                window.dismiss();
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 在dismss中恢复透明度
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
                System.out.println("popWindow消失");
            }
        });

    }
    //这个是上传信息
    private void submitData() {
        // A new client per submit. The call is asynchronous and the method returns at once.
        OkHttpClient mOkHttpClient = new OkHttpClient();
         FormEncodingBuilder builder = new FormEncodingBuilder();
        // The links of both slots joined by a comma. Built again here, because the uploads' links
        // come after onActivityResult built pic3.
        pic3 = pic1 + "," + pic2;
        // Sent as the single form field url_img. For example, if only the first slot's upload
        // succeeded with link L, the value is "L," because the empty second link still gets its
        // comma.
        builder.add("url_img", pic3);

        // The server expects the login token in a "token" header. It comes from
        // StaicClass.loginRet, so a login must have happened before this screen.
        Request request = new Request.Builder()
                .addHeader("token", StaicClass.loginRet.getToken())
                .url(StaicClass.url + "/api/shop/UpShopLicenceImg")
                .post(builder.build()).build();

        // OkHttp runs both callbacks on a background thread, so every toast and view change below
        // is posted with runOnUiThread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure is logged and toasted. The button keeps its state, so submit can
                // be tapped again.
                Log.i("zizhi", "资质修改");
                StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(StoreZizhiActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body can be read only once, and this string serves both the log and the Gson
                // parse.
                String json1 = response.body().string();
                Gson g = new Gson();
                Log.i("zizhi", "资质修改"+json1);
                final Ret picRet = g.fromJson(json1, Ret.class);
                // Ret "0" means accepted, and the button switches to the same grey waiting look
                // that onCreate uses for status "0". Any other code toasts the server's message
                // and leaves the button unchanged.
                if (picRet.getRet().equals("0")) {
                    StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvsubmit.setBackgroundColor(Color.GRAY);
                            tvsubmit.setText("请等待审核");
                        }
                    });
                } else {
                    StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StoreZizhiActivity.this, picRet.getMsg() +"再重新上传图片", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
    /*
    从相册中获取照片
     */
    public void gallery(){
        // Any image type can be picked. Code 2 sends the result to the first slot.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }
    public void gallery(int pict){
        // Same pick as gallery(), but with code 4 so the result goes to the second slot. The
        // argument is not read.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent,4);
    }

    /**
     * Every branch requires RESULT_OK, so a cancelled capture or pick only reaches the final
     * rebuild of pic3. The single & evaluates both plain comparisons, which here gives the same
     * result as &&.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes map to source and slot. Codes 1 (camera) and 2 (gallery) come from the
        // first picker and preview in iv1. Codes 3 (camera) and 4 (gallery) come from the second
        // picker and preview in iv2. Codes 1 and 2 store the returned link in pic1, codes 3 and 4
        // in pic2.
        if (requestCode == 2 & resultCode == RESULT_OK) {
            // The bitmap is kept only for the preview. The upload reads the file at the path found
            // through the DATA column, so both lookups must succeed.
            try {
                ContentResolver resolver = getContentResolver();
                Uri originalUri = data.getData();
                // If this throws, nothing is uploaded and the user is told.
                bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                //下面四句话是为了得到图片在本地的path
                String[] proj = { MediaStore.Images.Media.DATA };
                // managedQuery ties the cursor to the activity's lifecycle, so it is not closed
                // here.
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // A Uri for a single picked item yields one row, so the first row holds its path.
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                Log.e("bendipicture", "123" + path);


            } catch (IOException e) {
                Log.e("bendipicture", e.toString());
                Toast.makeText(StoreZizhiActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Shows a dialog kept in Alert.dialog. Both upload callbacks hide it through
            // progresssDialogHide, whether the request succeeds or fails.
            Alert.customDialog(StoreZizhiActivity.this, "正在加载网络");
            OkHttpClient mOkHttpClient = new OkHttpClient();
            MultipartBuilder multipartBuilder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM);
            // Form part "upload". Its file name is the full local path, and the body streams the
            // file from disk.
            multipartBuilder.addFormDataPart("upload", path, RequestBody
                    .create(MediaType.parse("image/png"), new File(path)));
            Log.i("资质", "照片路径333" + new File(path));
            Request request = new Request.Builder()
                    .addHeader("token", StaicClass.loginRet.getToken())
                    .url(StaicClass.url + "/api/attachment/upload")
                    .post(multipartBuilder.build())
                    .build();
            // Queued asynchronously, so onActivityResult continues and rebuilds pic3 before this
            // upload answers.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("资质", "请求失败123");
                    // A network failure only hides the dialog. The slot keeps its previous preview
                    // and link, and no toast is shown.
                    progresssDialogHide();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String json = response.body().string();
                    Gson g = new Gson();
                    Log.i("azizhia", "资质上传返回" + json);
                    progresssDialogHide();
                    // Ret "0" means the server stored the file, and getLink gives the link later
                    // sent by submit.
                    final PictureRet ret = g.fromJson(json, PictureRet.class);
                    //这里分情况 0正确返回
                    if (ret.getRet().equals("0")) {

                        StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "附件上传成功", Toast.LENGTH_SHORT).show();
                                // The preview and the link are set together on the UI thread. From
                                // then on, the submit check in onClick sees pic1.
                                iv1.setImageBitmap(MyMethod.cutBmp(bm));
                                pic1 = ret.getLink();
                                Log.e("zizhipic4", "资质修改123" + pic1);
                            }
                        });
                    } else {
                        StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "资质照片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            });
        }
//相机照相路径
        if (requestCode == 1 & resultCode == RESULT_OK) {

//从相机中返回，保存图片并上传
            String sdStatus = Environment.getExternalStorageState();
            // Returning here leaves onActivityResult entirely, so neither the save, the upload nor
            // the final pic3 rebuild happens.
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                return;
            }
            //获取当前时间，进一步转化为字符串
            DateFormat df = new DateFormat();
            //获取当前时间
            Calendar currenttime = Calendar.getInstance(Locale.CHINA);
            // The name has one-second resolution, so two captures within the same second get the
            // same name, and the second one overwrites the first file.
            String timefilename = df.format("yyyyMMdd_HHmmss", currenttime)
                    + ".jpeg";
            Toast.makeText(StoreZizhiActivity.this, timefilename, Toast.LENGTH_SHORT).show();


            // The camera's thumbnail from the "data" extra. cutBmp is applied before saving, and
            // again to the saved bitmap for cutBmp_p2.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            bitmap = MyMethod.cutBmp(bitmap);
            //将图片保存到SD卡
            FileOutputStream out = null;
            // mkdirs returns false when the folder already exists. That result is ignored, and
            // opening the stream below decides success.
            File file = new File("/sdcard/myImage/");
            file.mkdirs();
            fileName2 = "/sdcard/myImage/" + timefilename;
            try {
                // If the file cannot be opened, the user is told and onActivityResult returns
                // without uploading or rebuilding pic3.
                out = new FileOutputStream(fileName2);
                // Written as JPEG at quality 100. The upload then reads this file from disk, not
                // the bitmap.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                cutBmp_p2 = MyMethod.cutBmp(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(StoreZizhiActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
                return;
            } finally {
                // Runs after both a good write and a failed open. A null stream is skipped, and
                // close errors are only printed.
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            //调用上传方法
            Alert.customDialog(StoreZizhiActivity.this, "正在加载网络");
            // Points at the same file as fileName2, which was just written and closed.
            File filele = new File("/sdcard/myImage/" + timefilename);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            MultipartBuilder multipartBuilder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM);
            multipartBuilder.addFormDataPart("upload", "/sdcard/myImage/" + timefilename, RequestBody
                    .create(MediaType.parse("image/png"), filele));
            Log.i("资质", "照片路径" + new File("/sdcard/myImage/" + timefilename));
            Request request = new Request.Builder()
                    .addHeader("token", StaicClass.loginRet.getToken())
                    .url(StaicClass.url + "/api/attachment/upload")
                    .post(multipartBuilder.build())
                    .build();
            // Same callback shape as the gallery upload. On success it shows cutBmp of cutBmp_p2
            // in iv1 and stores the link in pic1.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("资质", "请求失败");
                    progresssDialogHide();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String json = response.body().string();
                    Gson g = new Gson();
                    Log.i("azizhia", "资质上传返回" + json);
                    progresssDialogHide();
                    final PictureRet ret = g.fromJson(json, PictureRet.class);
                    if (ret.getRet().equals("0")) {
                        StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "照片上传成功", Toast.LENGTH_SHORT).show();
                                // cutBmp is applied once more on top of cutBmp_p2 for the preview,
                                // and the link goes to the first slot.
                                iv1.setImageBitmap(MyMethod.cutBmp(cutBmp_p2));
                                pic1 = ret.getLink();
                                Log.i("zizhipic3", "资质修改" + pic1);
                            }
                        });
                    } else {
                        StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "照片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        }
//相机
        if (requestCode == 3 & resultCode == RESULT_OK) {

//从相机中返回，保存图片并上传
            String sdStatus = Environment.getExternalStorageState();
            // As with code 1, an unmounted storage state returns before anything is saved or
            // uploaded.
            if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) { // 检测sd是否可用
                return;
            }
            //获取当前时间，进一步转化为字符串
            DateFormat df = new DateFormat();
            //获取当前时间
            Calendar currenttime = Calendar.getInstance(Locale.CHINA);
            String timefilename = df.format("yyyyMMdd_HHmmss", currenttime)
                    + ".jpeg";
            Toast.makeText(StoreZizhiActivity.this, timefilename, Toast.LENGTH_SHORT).show();


            // Same capture handling as code 1; only the preview target iv2 and the link's field pic2
            // differ.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            bitmap = MyMethod.cutBmp(bitmap);
            //将图片保存到SD卡
            FileOutputStream out = null;
            File file = new File("/sdcard/myImage/");
            file.mkdirs();
            // Same folder and naming as code 1, so captures for either slot share one directory.
            fileName2 = "/sdcard/myImage/" + timefilename;
            try {
                out = new FileOutputStream(fileName2);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                cutBmp_p2 = MyMethod.cutBmp(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(StoreZizhiActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
                return;
            } finally {
                try {
                    if (out != null) {
                        out.flush();
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            //调用上传方法
            Alert.customDialog(StoreZizhiActivity.this, "正在加载网络");
            File filele = new File("/sdcard/myImage/" + timefilename);
            OkHttpClient mOkHttpClient = new OkHttpClient();
            MultipartBuilder multipartBuilder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM);
            multipartBuilder.addFormDataPart("upload", "/sdcard/myImage/" + timefilename, RequestBody
                    .create(MediaType.parse("image/png"), filele));
            Log.i("资质", "照片路径" + new File("/sdcard/myImage/" + timefilename));
            Request request = new Request.Builder()
                    .addHeader("token", StaicClass.loginRet.getToken())
                    .url(StaicClass.url + "/api/attachment/upload")
                    .post(multipartBuilder.build())
                    .build();
            // Success fills the second slot, and failure only hides the dialog.
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("资质", "请求失败");
                    progresssDialogHide();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String json = response.body().string();
                    Gson g = new Gson();
                    Log.i("azizhia", "资质上传返回" + json);
                    progresssDialogHide();
                    final PictureRet ret = g.fromJson(json, PictureRet.class);
                    if (ret.getRet().equals("0")) {
                        StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "照片上传成功", Toast.LENGTH_SHORT).show();
                                // The second slot's preview and link are set together, so submit
                                // sees pic2 only after this runs.
                                iv2.setImageBitmap(MyMethod.cutBmp(cutBmp_p2));
                                pic2 = ret.getLink();
                                Log.i("zizhipic2", "资质修改" + pic2);
                            }
                        });
                    } else {
                        StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "照片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        }
        //相册
        if (requestCode == 4 & resultCode == RESULT_OK) {
            try {
                ContentResolver resolver = getContentResolver();
                Uri originalUri = data.getData();
                // Same gallery handling as code 2; only the preview target iv2 and the link's field
                // pic2 differ.
                bm = MediaStore.Images.Media.getBitmap(resolver, originalUri);
                //下面四句话是为了得到图片在本地的path
                String[] proj = { MediaStore.Images.Media.DATA };
                // As in the code 2 branch, the DATA column gives the file path that the multipart
                // body reads.
                Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                Log.e("bendipicture", "123" + path);


            } catch (IOException e) {
                Log.e("bendipicture", e.toString());
                Toast.makeText(StoreZizhiActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Alert.customDialog(StoreZizhiActivity.this, "正在加载网络");
            OkHttpClient mOkHttpClient = new OkHttpClient();
            MultipartBuilder multipartBuilder = new MultipartBuilder()
                    .type(MultipartBuilder.FORM);
            // The part is built from the path found above. The bitmap bm is only for the preview.
            multipartBuilder.addFormDataPart("upload", path, RequestBody
                    .create(MediaType.parse("image/png"), new File(path)));
            Log.i("资质", "照片路径333" + new File(path));
            Request request = new Request.Builder()
                    .addHeader("token", StaicClass.loginRet.getToken())
                    .url(StaicClass.url + "/api/attachment/upload")
                    .post(multipartBuilder.build())
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Log.i("资质", "请求失败123");
                    progresssDialogHide();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    String json = response.body().string();
                    Gson g = new Gson();
                    Log.i("azizhia", "资质上传返回" + json);
                    progresssDialogHide();
                    final PictureRet ret = g.fromJson(json, PictureRet.class);
                    // On ret "0" the pick fills the second slot. Any other code only toasts, and
                    // pic2 stays as it was.
                    if (ret.getRet().equals("0")) {

                        StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "附件上传成功", Toast.LENGTH_SHORT).show();
                                // Shows cutBmp of the gallery bitmap in iv2 and keeps the returned
                                // link for submit.
                                iv2.setImageBitmap(MyMethod.cutBmp(bm));
                                pic2 = ret.getLink();
                                Log.e("zizhipic1", "资质修改123" + pic2);
                            }
                        });
                    } else {
                        StoreZizhiActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplication(), "照片上传失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            });
        }
        // Rebuilt after every result, including cancelled ones and unknown request codes, for the
        // log. The upload started above has not answered yet, so submit joins the links again.
        pic3 = pic1 + "," + pic2;
        // At this point pic3 still holds the links from before this result, since its upload
        // callback has not run yet.
        Log.e("zizhi567", "资质修改123" + pic3);
    }
    //加载进度条隐藏
    public void progresssDialogHide() {
        if (Alert.dialog != null) {
            Alert.dialog.dismiss();
        }
    }

}
