package com.example.parkerbs.modle.storemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.MainActivity;
import com.example.parkerbs.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StoreZizhiActivityTest extends AppTestBase {

    private StoreZizhiActivity licence(String phone, String password) throws Exception {
        MainActivity main = login(phone, password);
        click(main, R.id.first_dingdan);
        MainActivity.storeManagerFragment.getView().findViewById(R.id.fragment_store_xinxi).performClick();
        StoreManagerActivity details = next(main);
        click(details, R.id.rl_yingyezizhi);
        return next(details);
    }

    /** The gallery's answer: a content uri that opens the picture and whose DATA column is its path. */
    private static Uri galleryPicture(Activity activity, File picture) throws Exception {
        Uri uri = Uri.parse("content://gallery.example/pictures/7");
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.registerInputStream(uri, new FileInputStream(picture));
        resolver.setCursor(uri, new BaseCursor() {
            @Override public int getColumnIndexOrThrow(String column) { return 0; }
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return picture.getPath(); }
            @Override public void close() { }
        });
        return uri;
    }

    @Test
    public void galleryPictureIsUploadedAndSubmitted() throws Exception {
        StoreZizhiActivity licence = licence("13800000001", "123456");
        assertEquals("审核已通过", text(licence, R.id.tv_submit_pic));

        File picture = File.createTempFile("licence", ".png");
        picture.deleteOnExit();
        Files.copy(new File("stubs/files/goods1.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        click(licence, R.id.iv_addpicture1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.te_pop_xiangce).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(licence).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(2, pick.requestCode);
        shadowOf(licence).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(galleryPicture(licence, picture)));

        ImageView preview = licence.findViewById(R.id.iv_addpicture1);
        waitFor("the upload", () -> preview.getDrawable() != null);
        assertEquals("附件上传成功", toast());
        // the link the upload answered, kept for the submit
        String link = ReflectionHelpers.getField(licence, "pic1");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.file(link));

        click(licence, R.id.tv_submit_pic);
        waitFor("the review state", () -> text(licence, R.id.tv_submit_pic).equals("请等待审核"));
        assertEquals("0", server.shop("1").is_check);
        assertEquals(link + "," + picture.getPath(), server.shop("1").shop_licence_img);
    }

    @Test
    public void shopUnderReviewCannotSubmitWithoutAPicture() throws Exception {
        StoreZizhiActivity licence = licence("13800000002", "654321");
        assertEquals("请等待审核", text(licence, R.id.tv_submit_pic));
        click(licence, R.id.tv_submit_pic);
        assertEquals("请上传资质照片", toast());
        assertEquals("/files/licence2.png", server.shop("2").shop_licence_img);
    }
}
