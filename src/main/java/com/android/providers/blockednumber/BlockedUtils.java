/*
 * Copies blocked-number changes into an external black-list content provider and checks whether
 * other apps are present on the device. The two install checks ask the package manager and return
 * false on any failure. The insert and delete helpers each build a batch of
 * `ContentProviderOperation`s against the provider's `bl_list` path and send it with one
 * `applyBatch` call. Every URI they build carries `is_from_blocked_number=true`, which marks each
 * write as coming from the blocked-number side. Each helper reports success as a boolean and logs
 * exceptions instead of throwing them.
 */
package com.android.providers.blockednumber;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BlockedNumberContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BlockedUtils {

    private static final String TAG = "BlockedUtils";

    public static final String PACKAGE_BLACKLISTAPP = "com.oplus.blacklistapp";
    public static final String IS_FROM_BLACK_LIST = "is_from_black_list";
    public static final String IS_FROM_BLOCKED_NUMBER = "is_from_blocked_number";

    public static final class Number {
        public static final int ONE = 0x01;
        public static final int THREE = 0x03;
        public static final int FOUR = 0x04;

    }

    /**
     * Returns true only when the package resolves among system apps and is enabled. A missing
     * package or any other lookup exception leaves `info` null, so the result is false.
     */
    public static boolean isSystemAppInstalled(String packageName, Context context) {
        boolean result = false;
        ApplicationInfo info = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                info = pm.getApplicationInfo(packageName, PackageManager.MATCH_SYSTEM_ONLY);
            }
        } catch (Exception e) {
            Log.d(TAG, "is app installed : e = " + e);
        }

        if (info != null && info.enabled) {
            result = true;
        }
        Log.i(TAG, "is app Installed : " + result);

        return result;
    }

    /**
     * True when at least one activity resolves for the intent with `MATCH_DEFAULT_ONLY`. A null
     * package manager, a thrown query or an empty list all give false.
     */
    public static boolean isAppInstalled(Intent intent, Context context) {
        boolean result = false;
        List<ResolveInfo> packages = null;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                packages = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            }
        } catch (Exception e) {
            Log.d(TAG, "is oplus app installed : e = " + e);
        }
        if (packages != null && packages.size() > 0) {
            result = true;
        }
        Log.i(TAG, "is oplus app Installed : " + result);
        return result;
    }


    /**
     * Sends one insert carrying the already stripped number and returns true only if `applyBatch`
     * completes without throwing.
     */
    public static boolean insertBlackNumber(Context context, String strippedNumber) {
        boolean result = false;
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();

        Uri uri = Uri.parse("content://com.oplus.provider.BlackListProvider");

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(
                Uri.withAppendedPath(uri, "bl_list").buildUpon().appendQueryParameter(
                        IS_FROM_BLOCKED_NUMBER, "true").build());
        // The initial capacity of four matches the four columns put below.
        ContentValues value = new ContentValues(Number.FOUR);

        value.put("contactID", -1);
        value.put("block_type", Number.THREE);
        value.put("number", strippedNumber);
        value.put("list_type", Number.ONE);
        builder.withValues(value);

        operations.add(builder.build());
        try {
            context.getContentResolver().applyBatch("com.oplus.provider.BlackListProvider", operations);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes one black-list row for each cursor row in a single batch. A null or empty cursor
     * sends nothing and still returns true.
     */
    public static boolean deleteBlackNumber(Context context, Cursor cursor) {
        // Nothing to delete counts as success
        boolean result = true;

        if (cursor != null && cursor.getCount() > 0) {
            int indexOriginalNumber = cursor.getColumnIndex(
                    BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER);
            // Rewinds before the loop so rows the caller already moved past are not skipped; the
            // first `moveToNext` then lands on row 0.
            cursor.moveToPosition(-1);
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            Uri uri = Uri.parse("content://com.oplus.provider.BlackListProvider");
            uri = Uri.withAppendedPath(uri, "bl_list");


            uri = uri.buildUpon().appendQueryParameter(IS_FROM_BLOCKED_NUMBER, "true").build();

            while (cursor.moveToNext()) {
                String originalNumber = cursor.getString(indexOriginalNumber);
                // Matches on the stripped, reversed digits so formatting does not matter. For
                // example, "555-1234" becomes "4321555" and matches however the provider stored
                // the separators.
                operations.add(ContentProviderOperation.newDelete(uri)
                        .withSelection("reverse_number=?",
                                new String[] { PhoneNumberUtils.getStrippedReversed(originalNumber) })
                        .build());
            }

            try {
                // Any exception from the batch turns the result to false after its stack trace is
                // printed.
                context.getContentResolver().applyBatch("com.oplus.provider.BlackListProvider", operations);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

        }
        return result;
    }

}
