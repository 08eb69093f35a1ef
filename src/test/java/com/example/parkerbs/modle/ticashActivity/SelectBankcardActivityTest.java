/*
 * Checks that the card-selection screen is declared in the manifest. Its add button must open the
 * add-card screen while finishing itself, and submitting on the add screen must close that screen.
 */
package com.example.parkerbs.modle.ticashActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.example.parkerbs.AppTestBase;
import com.example.parkerbs.R;

import org.junit.Test;

public class SelectBankcardActivityTest extends AppTestBase {

    @Test
    public void addCardOpensTheAddScreenWhoseSubmitCloses() throws Exception {
        Intent intent = new Intent().setComponent(new ComponentName(context(), SelectBankcardActivity.class.getName()));
        // resolveActivity returns null for an activity the manifest does not declare, so a missing
        // declaration fails here with this message.
        assertNotNull("the manifest declares it", context().getPackageManager().resolveActivity(intent, 0));
        Activity select = open(intent);

        click(select, R.id.iv_add_backcard);
        Activity add = next(select);
        assertEquals(AddBankcardActivity.class, add.getClass());
        // The selection screen finishes as it opens the add screen.
        assertTrue(select.isFinishing());

        click(add, R.id.tv_submit_bank);
        assertTrue(add.isFinishing());
    }
}
