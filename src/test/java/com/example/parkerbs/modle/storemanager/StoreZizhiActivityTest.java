/*
 * Tests the shop licence screen, reached from the shop-details tile. It uploads one picture per
 * slot and submits the slot links as one comma-joined string stored on the shop. The first test
 * fills slot one and submits, then fills slot two and submits again, checking the stored string
 * and the bytes behind each link. The second test checks that a shop under review cannot resubmit
 * without a new picture.
 */
package com.example.parkerbs.modle.storemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

public class StoreZizhiActivityTest extends AppTestBase {

    /**
     * Opens the details tile for the given account, then the licence row.
     */
    private StoreZizhiActivity licence(String phone, String password) throws Exception {
        StoreManagerActivity details = storeTile(phone, password, R.id.fragment_store_xinxi);
        click(details, R.id.rl_yingyezizhi);
        return next(details);
    }

    @Test
    public void eachSlotsUploadedLinkIsSubmitted() throws Exception {
        StoreZizhiActivity licence = licence("13800000001", "123456");
        // Shop 1 starts in the approved state.
        assertEquals("审核已通过", text(licence, R.id.tv_submit_pic));

        // pickFromGallery returns the file it fed to the screen, so its bytes can be compared with
        // what the server stored.
        File picture = pickFromGallery(licence, R.id.iv_addpicture1);
        byte[] bytes = Files.readAllBytes(picture.toPath());

        ImageView preview = licence.findViewById(R.id.iv_addpicture1);
        waitFor("the upload", () -> preview.getDrawable() != null);
        assertEquals("附件上传成功", toast());
        click(licence, R.id.tv_submit_pic);
        waitFor("the review state", () -> text(licence, R.id.tv_submit_pic).equals("请等待审核"));
        // Submitting resets the review flag to "0", and the button shows the waiting text.
        assertEquals("0", server.shop("1").is_check);
        // the link the upload answered, and none yet for the second slot
        String first = server.shop("1").shop_licence_img;
        // The limit -1 keeps a trailing empty field: "a.png," splits into ["a.png", ""], so the
        // empty second slot is checked rather than dropped.
        String[] sent = first.split(",", -1);
        assertArrayEquals(bytes, server.file(sent[0]));
        assertEquals("", sent[1]);

        // the second slot's pick (request 4), answered as the helper answers the first one's
        Uri uri = Uri.parse("content://com.example.gallery/images/1");
        // The content URI has no provider behind it. Registering a stream makes the resolver
        // return the picture's bytes when the screen reads the URI.
        shadowOf(licence.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
        click(licence, R.id.iv_addpicture2);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.te_pop_xiangce).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(licence).getNextStartedActivityForResult();
        // Slot two's gallery pick uses request code 4.
        assertEquals(4, pick.requestCode);
        shadowOf(licence).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ImageView second = licence.findViewById(R.id.iv_addpicture2);
        waitFor("the second upload", () -> second.getDrawable() != null);
        click(licence, R.id.tv_submit_pic);
        // The stored string changing marks the arrival of the second submit.
        waitFor("the second submit", () -> !server.shop("1").shop_licence_img.equals(first));
        // With no limit and both slots filled there is no trailing field. The first string ended
        // in a comma, so sent[0] plus "," must equal it.
        sent = server.shop("1").shop_licence_img.split(",");
        assertEquals(first, sent[0] + ",");
        // The same picture uploaded twice gets two distinct links, and both serve its bytes.
        assertNotEquals(sent[0], sent[1]);
        assertArrayEquals(bytes, server.file(sent[1]));
    }

    @Test
    public void shopUnderReviewCannotSubmitWithoutAPicture() throws Exception {
        // Shop 2 is seeded as under review, with an existing licence picture.
        StoreZizhiActivity licence = licence("13800000002", "654321");
        assertEquals("请等待审核", text(licence, R.id.tv_submit_pic));
        click(licence, R.id.tv_submit_pic);
        assertEquals("请上传资质照片", toast());
        // The record keeps its seeded link, so nothing was sent.
        assertEquals("/files/licence2.png", server.shop("2").shop_licence_img);
    }
}
