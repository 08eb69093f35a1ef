/*
 * Tests the reviews screen opened from the store tile fragment_store_pingjia. Shop 1 lists its
 * five seeded reviews with name, time, text and star image, and its no-review text is hidden. Shop
 * 2, which has no reviews, shows that text and hides the list.
 */
package com.example.parkerbs.modle.evaluateactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;

import org.junit.Test;

public class EvaluateActivityTest extends AppTestBase {

    @Test
    public void listsTheReviewsWithTheirStars() throws Exception {
        Activity a = openReviews("13800000001", "123456");
        ListView lv = a.findViewById(R.id.activity_quanbupingjia_lv);
        waitFor("the reviews", () -> lv.getAdapter() != null);
        ListAdapter adapter = lv.getAdapter();
        assertEquals(5, adapter.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.activity_quanbupingjia).getVisibility());
        // newest first, as seeded: 1 to 5 days ago
        String[][] rows = {
                {"小王", "12:30:00", "味道很好，送餐也快"}, {"小李", "13:10:00", "分量足，好吃"},
                {"张先生", "19:45:00", "还不错"}, {"陈女士", "12:05:00", "送到有点凉了"}, {"刘同学", "18:20:00", "下次还点"}};
        // Star images for positions 0 to 4, in the same order as the rows above.
        int[] stars = {R.mipmap.a5, R.mipmap.a4_5, R.mipmap.a4, R.mipmap.a3_5, R.mipmap.a3};
        for (int i = 0; i < rows.length; i++) {
            View row = adapter.getView(i, null, lv);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.te_name)).getText().toString());
            String time = ((TextView) row.findViewById(R.id.te_time)).getText().toString();
            // The date depends on the day of the run, so only its yyyy-MM-dd shape is checked,
            // followed by the fixed seeded time.
            assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} " + rows[i][1]));
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.te_comment)).getText().toString());
            ImageView star = row.findViewById(R.id.im_star);
            assertEquals(stars[i], shadowOf(star.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aShopWithoutReviewsShowsTheNoReviewText() throws Exception {
        Activity a = openReviews("13800000002", "654321");
        TextView none = a.findViewById(R.id.activity_quanbupingjia);
        // For the shop with no reviews, the text becoming visible is the sign that the load
        // finished.
        waitFor("the no-review text", () -> none.getVisibility() == View.VISIBLE);
        assertEquals("暂无评价", none.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.activity_quanbupingjia_lv).getVisibility());
    }

    private Activity openReviews(String phone, String password) throws Exception {
        Activity a = storeTile(phone, password, R.id.fragment_store_pingjia);
        assertEquals(EvaluateActivity.class, a.getClass());
        return a;
    }
}
