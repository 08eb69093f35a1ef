package com.example.parkerbs.modle.storemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.widget.ImageView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class StoreZizhiActivityTest extends AppTestBase {

    private StoreZizhiActivity licence(String phone, String password) throws Exception {
        StoreManagerActivity details = storeTile(phone, password, R.id.fragment_store_xinxi);
        click(details, R.id.rl_yingyezizhi);
        return next(details);
    }

    @Test
    public void galleryPictureIsUploadedAndSubmitted() throws Exception {
        StoreZizhiActivity licence = licence("13800000001", "123456");
        assertEquals("审核已通过", text(licence, R.id.tv_submit_pic));

        File picture = pickFromGallery(licence, R.id.iv_addpicture1);

        ImageView preview = licence.findViewById(R.id.iv_addpicture1);
        waitFor("the upload", () -> preview.getDrawable() != null);
        assertEquals("附件上传成功", toast());
        click(licence, R.id.tv_submit_pic);
        waitFor("the review state", () -> text(licence, R.id.tv_submit_pic).equals("请等待审核"));
        assertEquals("0", server.shop("1").is_check);
        // the link the upload answered, then the picture's path
        String[] sent = server.shop("1").shop_licence_img.split(",");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), server.file(sent[0]));
        assertEquals(picture.getPath(), sent[1]);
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
