/*
 * Demo driver run as a Robolectric test. host() installs the blacklist package as an enabled
 * system app and registers BlackListProvider under AUTHORITY; run() then feeds comma-separated
 * system properties to BlockedUtils and prints each result. The packages property drives the two
 * install checks, numbers are inserted one by one, and remove is wrapped by blocked() into a
 * cursor for deleteBlackNumber. printRows dumps bl_list before and after the delete so its effect
 * shows. host() must run first, since queries of BL_LIST resolve only once the provider is
 * registered.
 */
package com.android.providers.blockednumber;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BlockedNumberContract;

import blacklist.BlackListProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs each call on the -D input that README.md shows, and prints its result. */
@RunWith(RobolectricTestRunner.class)
public class BlockedUtilsExample {

    /**
     * BlackListProvider uses the last path segment of BL_LIST, bl_list, as its table name.
     */
    static final String AUTHORITY = "com.oplus.provider.BlackListProvider";
    static final Uri BL_LIST = Uri.parse("content://" + AUTHORITY + "/bl_list");

    /** The host's part: the blacklist app installed, and its provider registered. */
    static Context host() {
        Context context = RuntimeEnvironment.getApplication();
        install(context, BlockedUtils.PACKAGE_BLACKLISTAPP, true);
        Robolectric.setupContentProvider(BlackListProvider.class, AUTHORITY);
        return context;
    }

    /** Installs a system package with one activity for ACTION_MAIN. */
    static void install(Context context, String packageName, boolean enabled) {
        var pm = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        // Flagged as a system app; the tests expect isSystemAppInstalled to be true only while
        // enabled is true.
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        info.applicationInfo.enabled = enabled;
        pm.installPackage(info);
        ComponentName activity = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        // With ACTION_MAIN, an Intent limited to this package resolves to the .Main activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(activity);
        pm.addIntentFilterForActivity(activity, filter);
    }

    static MatrixCursor blocked(String... numbers) {
        MatrixCursor cursor = new MatrixCursor(
                new String[] { BlockedNumberContract.BlockedNumbers.COLUMN_ORIGINAL_NUMBER });
        for (String number : numbers) {
            cursor.addRow(new Object[] { number });
        }
        return cursor;
    }

    /**
     * Unset or empty gives no items. Otherwise the value splits on commas without trimming, so
     * -Dnumbers=5550100,5550111 gives two numbers, and a trailing comma adds nothing.
     */
    static String[] list(String property) {
        String value = System.getProperty(property, "");
        return value.isEmpty() ? new String[0] : value.split(",");
    }

    static void printRows(Context context) {
        try (Cursor rows = context.getContentResolver().query(BL_LIST, null, null, null, null)) {
            System.out.println("bl_list:");
            while (rows.moveToNext()) {
                // A null projection returns every column in table order, so index 2 is number and
                // index 4 is reverse_number.
                System.out.println("  number=" + rows.getString(2) + " reverse_number=" + rows.getString(4));
            }
        }
    }

    @Test
    public void run() {
        Context context = host();
        for (String name : list("packages")) {
            System.out.println(name + ": isSystemAppInstalled = "
                    + BlockedUtils.isSystemAppInstalled(name, context) + ", isAppInstalled(MAIN) = "
                    + BlockedUtils.isAppInstalled(new Intent(Intent.ACTION_MAIN).setPackage(name), context));
        }
        for (String number : list("numbers")) {
            System.out.println("insertBlackNumber(" + number + ") = "
                    + BlockedUtils.insertBlackNumber(context, number));
        }
        printRows(context);
        System.out.println("deleteBlackNumber(" + System.getProperty("remove", "") + ") = "
                + BlockedUtils.deleteBlackNumber(context, blocked(list("remove"))));
        printRows(context);
    }
}
