/*
 * Logs in as the seeded shop and checks the main screen's three tabs. After each click, only the
 * chosen tab's fragment is VISIBLE and the others are GONE. The chosen title is blue and the rest
 * are grey, and the chosen icon uses its selected drawable. The six arrays are parallel: index i
 * gives tab i's click target, icon, title, fragment class and both icon resources, so they must
 * stay in the same order.
 */
package com.example.parkerbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.parkerbs.manager.OrderManagerFrafment;
import com.example.parkerbs.manager.SetFragment;
import com.example.parkerbs.manager.StoreManagerFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {
    private static final int[] TABS = {R.id.first_shouye, R.id.first_dingdan, R.id.first_huiyuan};
    private static final int[] ICONS = {R.id.first_shouye_im, R.id.first_dingdan_im, R.id.first_huiyuan_im};
    private static final int[] TITLES = {R.id.first_shouye_te, R.id.first_dingdan_te, R.id.first_huiyuan_te};
    private static final Class<?>[] FRAGMENTS = {OrderManagerFrafment.class, StoreManagerFragment.class, SetFragment.class};
    private static final int[] SELECTED = {R.mipmap.dingdan1, R.mipmap.mendian1, R.mipmap.shezhi2};
    private static final int[] UNSELECTED = {R.mipmap.dingdan2, R.mipmap.mendian2, R.mipmap.shezhi1};

    @Test
    public void eachTabShowsItsOwnFragment() throws Exception {
        MainActivity main = login("13800000001", "123456");
        assertSelected(main, 0);
        // Goes to tabs 1 and 2 and then back to 0, so leaving the first tab and returning to it
        // are both checked, along with the starting state.
        for (int tab : new int[] {1, 2, 0}) {
            click(main, TABS[tab]);
            assertSelected(main, tab);
        }
    }

    private void assertSelected(MainActivity main, int selected) {
        for (int i = 0; i < TABS.length; i++) {
            boolean on = i == selected;
            String tab = "tab " + i + " with tab " + selected + " selected";
            View fragment = fragment(main, FRAGMENTS[i]).getView();
            assertEquals(tab, on ? View.VISIBLE : View.GONE, fragment.getVisibility());
            assertEquals(tab, on ? Color.rgb(0x2f, 0x7e, 0xd8) : Color.rgb(0x66, 0x66, 0x66),
                    ((TextView) main.findViewById(TITLES[i])).getCurrentTextColor());
            // getCreatedFromResId returns the resource the drawable was loaded from, so this
            // compares resource ids, not pixels.
            assertEquals(tab, on ? SELECTED[i] : UNSELECTED[i],
                    shadowOf(((ImageView) main.findViewById(ICONS[i])).getDrawable()).getCreatedFromResId());
        }
    }

    /** The tab's fragment, by class. */
    private static Fragment fragment(MainActivity main, Class<?> type) {
        // get() throws when no fragment of that class is attached, so a missing tab fails here and
        // not later as a null view.
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }
}
