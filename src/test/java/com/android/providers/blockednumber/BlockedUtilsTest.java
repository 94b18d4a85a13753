/*
 * Robolectric tests of BlockedUtils against BlackListProvider, reusing host(), install(),
 * blocked() and BL_LIST from BlockedUtilsExample. JUnit makes a new instance for each test, so the
 * field initializer gives each test a freshly registered provider with an empty bl_list. firstRow
 * asserts the row count and leaves the cursor on row 0 for column checks. The last test swaps in
 * FailingProvider under the same authority to check that insert and delete both report false when
 * the batch throws.
 */
package com.android.providers.blockednumber;

import static com.android.providers.blockednumber.BlockedUtils.*;
import static com.android.providers.blockednumber.BlockedUtilsExample.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;

import blacklist.BlackListProvider;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlockedUtilsTest {

    /**
     * Public and static so Robolectric can create it by reflection; every applyBatch call throws,
     * whatever the operations are.
     */
    public static class FailingProvider extends BlackListProvider {
        @Override
        public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
                throws OperationApplicationException {
            throw new OperationApplicationException("refused");
        }
    }

    private final Context context = host();

    private Cursor firstRow(int count) {
        Cursor rows = context.getContentResolver().query(BL_LIST, null, null, null, null);
        assertEquals(count, rows.getCount());
        rows.moveToFirst();
        return rows;
    }

    @Test
    public void systemAppInstalledOnlyWhenPresentAndEnabled() {
        install(context, "com.example.disabled", false);
        assertTrue(isSystemAppInstalled(PACKAGE_BLACKLISTAPP, context));
        assertFalse(isSystemAppInstalled("com.example.disabled", context));
        assertFalse(isSystemAppInstalled("com.example.missing", context));
    }

    @Test
    public void appInstalledOnlyWhenAnActivityResolves() {
        Intent main = new Intent(Intent.ACTION_MAIN);
        assertTrue(isAppInstalled(main.setPackage(PACKAGE_BLACKLISTAPP), context));
        assertFalse(isAppInstalled(main.setPackage("com.example.missing"), context));
    }

    @Test
    public void insertAddsOneRowWithTheNumberAsGiven() {
        assertTrue(insertBlackNumber(context, "+1 555-0100"));
        Cursor row = firstRow(1);
        // Columns: contactID, block_type, number, list_type.
        assertEquals(-1, row.getInt(0));
        assertEquals(3, row.getInt(1));
        // The number is stored exactly as passed, with its spaces and dash.
        assertEquals("+1 555-0100", row.getString(2));
        assertEquals(1, row.getInt(3));
    }

    @Test
    public void deleteRemovesEveryMatchingRowWhateverTheCursorPosition() {
        insertBlackNumber(context, "5550100");
        insertBlackNumber(context, "5550111");
        insertBlackNumber(context, "5550199");
        // These numbers are formatted differently from the stored ones, and position 2 is past the
        // last of the two rows. The test therefore expects matching to ignore punctuation and the
        // whole cursor to be read from its start, leaving only 5550199.
        var cursor = blocked("555-0100", "(555) 0111");
        cursor.moveToPosition(2);
        assertTrue(deleteBlackNumber(context, cursor));
        assertEquals("5550199", firstRow(1).getString(2));
        // A null cursor and an empty one are both expected to count as success.
        assertTrue(deleteBlackNumber(context, null));
        assertTrue(deleteBlackNumber(context, blocked()));
    }

    @Test
    public void insertAndDeleteFailWhenTheBatchThrows() {
        Robolectric.setupContentProvider(FailingProvider.class, AUTHORITY);
        assertFalse(insertBlackNumber(context, "5550100"));
        assertFalse(deleteBlackNumber(context, blocked("5550100")));
    }
}
