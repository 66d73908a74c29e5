/*
 * Checks for app updates through the Bazaar updater library at most once every six hours, driven
 * from an activity's resume. A check first stamps the time in private preferences, then makes two
 * independent asynchronous queries: one for a newer version, which leads to an update dialog, and
 * one for the auto-update setting, which leads to a one-time prompt to turn it on. The library's
 * callbacks are posted to the main thread before any dialog is built, and each dialog is skipped
 * if the activity is finishing.
 */
package com.iq10.shiba2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.farsitel.bazaar.updater.AutoUpdateState;
import com.farsitel.bazaar.updater.BazaarAutoUpdater;
import com.farsitel.bazaar.updater.BazaarUpdater;

public final class BazaarHelper {
    private BazaarHelper() {}

    private static final String PREFS = "bazaar_updater";
    private static final String KEY_LAST_CHECK = "last_update_check_ms";
    /**
     * Six hours in milliseconds: 6 × 60 × 60 × 1000 = 21,600,000.
     */
    private static final long MIN_CHECK_INTERVAL_MS = 6L * 60L * 60L * 1000L; // 6h
    private static final String KEY_AUTO_PROMPTED = "auto_update_prompted_v1";

    /**
     * Throttled so Bazaar isn't queried on every resume.
     */
    public static void onResume(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        if (!shouldCheckNow(activity)) return;
        // The stamp is written before the queries run, so a failed or slow query still counts
        // toward the six-hour window and is not retried on the next resume.
        markChecked(activity);
        checkForAppUpdate(activity);
        checkAutoUpdateState(activity);
    }

    private static boolean shouldCheckNow(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long last = sp.getLong(KEY_LAST_CHECK, 0L);
        // With no stored stamp, last is 0 and the first resume checks; a clock set backwards gives
        // a negative difference and suppresses checks until it catches up.
        return (System.currentTimeMillis() - last) >= MIN_CHECK_INTERVAL_MS;
    }

    private static void markChecked(Context ctx) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();
    }

    private static void checkForAppUpdate(Activity activity) {
        BazaarUpdater.getLastUpdateState(activity, result -> {
            if (result.isUpdateNeeded()) {
                runOnUi(activity, () -> showManualUpdateDialog(activity));
            }
        });
    }

    private static void checkAutoUpdateState(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_AUTO_PROMPTED, false)) return; // show only once

        BazaarAutoUpdater.getLastAutoUpdateState(activity, result -> {
            if (result.getState() != AutoUpdateState.DISABLED) return;
            runOnUi(activity, () -> {
                if (activity.isFinishing()) return;
                // The once-only flag is set here, after the finishing check, so a prompt that
                // could not be shown is offered again on a later check.
                sp.edit().putBoolean(KEY_AUTO_PROMPTED, true).apply();
                showAutoUpdateDialog(activity);
            });
        });
    }

    private static void showManualUpdateDialog(Activity activity) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("به\u200cروزرسانی")
                .setMessage("نسخه جدید شیبا۲ در کافه\u200cبازار موجود است.")
                .setPositiveButton("به\u200cروزرسانی",
                        (d, w) -> BazaarUpdater.updateApplication(activity))
                .setNegativeButton("بعداً", null)
                .show();
    }

    private static void showAutoUpdateDialog(Activity activity) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle("به\u200cروزرسانی خودکار")
                .setMessage("می\u200cتوانید به\u200cروزرسانی خودکار را در کافه\u200cبازار فعال کنید تا نسخه\u200cهای جدید بدون دخالت شما نصب شوند.")
                .setPositiveButton("فعال\u200cسازی",
                        (d, w) -> BazaarAutoUpdater.enableAutoUpdate(activity))
                .setNegativeButton("الان نه", null)
                .show();
    }

    /**
     * Posting to the main looper lets the library's callbacks, whatever thread they arrive on,
     * build dialogs on the UI thread.
     */
    private static void runOnUi(Activity activity, Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
