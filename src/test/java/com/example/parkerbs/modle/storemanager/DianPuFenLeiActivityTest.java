/*
 * Tests the category picker reached from the shop details screen. The grid lists five categories
 * and highlights the shop's own, a tapped chip becomes highlighted, and confirming the dialog
 * closes the screen and stores the new category on the server.
 */
package com.example.parkerbs.modle.storemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;

import org.junit.Test;

public class DianPuFenLeiActivityTest extends AppTestBase {

    private static TextView chip(GridView grid, int position) {
        // Binds the position into a fresh view each call, so the chip reflects the adapter's
        // current selection.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.shengfen_te);
    }

    private static boolean highlighted(TextView chip) {
        // A chip counts as highlighted when its background was created from zise_textview.
        return shadowOf(chip.getBackground()).getCreatedFromResId() == R.drawable.zise_textview;
    }

    @Test
    public void pickingACategoryChangesTheShops() throws Exception {
        StoreManagerActivity details = storeTile("13800000001", "123456", R.id.fragment_store_xinxi);
        click(details, R.id.rl_fenlei);
        DianPuFenLeiActivity category = next(details);
        GridView grid = category.findViewById(R.id.xuanzhe_gv);
        waitFor("the categories", () -> grid.getAdapter() != null);

        ListAdapter adapter = grid.getAdapter();
        assertEquals(5, adapter.getCount());
        assertEquals("快餐", chip(grid, 0).getText().toString());
        assertTrue("the shop's own category", highlighted(chip(grid, 0)));
        assertEquals("甜品", chip(grid, 1).getText().toString());
        assertFalse(highlighted(chip(grid, 1)));

        View row = adapter.getView(1, null, grid);
        grid.performItemClick(row, 1, adapter.getItemId(1));
        // Binding position 1 again after the tap shows the highlight, so the adapter holds the new
        // selection.
        assertTrue("the tapped category", highlighted(chip(grid, 1)));
        AlertDialog confirm = (AlertDialog) dialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the screen to close", category::isFinishing);
        // Tapping position 1 ("甜品") and confirming stores shop_type "2" for shop 1.
        assertEquals("2", server.shop("1").shop_type);
    }
}
