/*
 * Launches MainActivity under Robolectric through the manifest's launcher intent, then checks the
 * launch theme, the WebView reveal after 600 ms of main-looper time, the notification channels,
 * and the Bazaar update and auto-update dialogs. Each test calls start() first. start() keeps the
 * ActivityController, so later steps can pause and resume the same activity. Update behaviour is
 * driven by writing the Bazaar preferences and the activity's last check time before a resume. The
 * test then idles the main looper so that posted callbacks and dialogs run.
 */
package com.iq10.shiba2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.farsitel.bazaar.updater.AutoUpdateState;
import com.farsitel.bazaar.updater.BazaarAutoUpdater;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Starts MainActivity from the manifest's launcher entry, as a device's launcher would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * The main looper is paused, so its clock only moves and posted tasks only run when a test
     * idles it. This is how the 600 ms reveal and the dialogs are stepped through.
     */
    private final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    /**
     * Set by start() and null until then, so every pause or resume step must come after a start()
     * call.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start() {
        // If the manifest has no launcher entry, this is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the activity is already
        // resumed when start() returns, and any dialog it shows on its first resume already
        // exists.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return controller.get();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void startsFromTheLauncherWithTheLaunchTheme() {
        MainActivity activity = start();
        assertEquals("شیبا۲", activity.getString(R.string.app_name));
        TypedArray theme = activity.getTheme()
                .obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        // The splash drawable as windowBackground is what shows before the content view draws; a
        // result of 0 would mean the attribute is missing.
        assertEquals(R.drawable.splash, theme.getResourceId(0, 0));
        assertNull(activity.getActionBar());
    }

    @Test
    public void revealsTheWebViewAndHidesTheSplashAfter600ms() {
        // Taken before start() so that the 600 ms is counted from creation.
        long created = SystemClock.uptimeMillis();
        WebView webView = start().getBridge().getWebView();
        assertEquals("file:///android_asset/public/index.html", shadowOf(webView).getLastLoadedUrl());
        // Subtracting the current uptime makes the target absolute: if the clock now reads
        // created+10, this idles 589 ms, landing on created+599. No evaluated script yet means the
        // reveal has not run early.
        looper.idleFor(Duration.ofMillis(created + 599 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        // The one further millisecond reaches 600 ms, by which time the delayed reveal must have
        // set the colour, the visibility and the splash-hide script.
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(Color.parseColor("#070b12"), shadowOf(webView).getBackgroundColor());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript()
                .contains("window.Capacitor.Plugins.SplashScreen;if(s&&s.hide)s.hide();"));
    }

    @Test
    public void createsTheChannelsAndAgainOnResumeWhenOneIsDeleted() {
        start();
        NotificationChannel alerts = notifications.getNotificationChannel(MainActivity.CHANNEL_ALERTS);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, alerts.getImportance());
        assertEquals(Color.parseColor("#F5A623"), alerts.getLightColor());
        assertTrue(alerts.shouldVibrate() && alerts.canShowBadge());
        // This id is the default channel that Firebase Messaging falls back to, and it is expected
        // to exist after start() as well.
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications
                .getNotificationChannel("fcm_fallback_notification_channel").getImportance());

        // Deleting the channel and cycling pause and resume shows that the channels are re-created
        // on every resume, not only in onCreate.
        notifications.deleteNotificationChannel(MainActivity.CHANNEL_ALERTS);
        controller.pause().resume();
        assertNotNull(notifications.getNotificationChannel(MainActivity.CHANNEL_ALERTS));
    }

    @Test
    public void leavesAnExistingChannelAsItIs() {
        notifications.createNotificationChannel(new NotificationChannel(
                MainActivity.CHANNEL_ALERTS, "own", NotificationManager.IMPORTANCE_LOW));
        start();
        // The name is what tells this channel apart from one MainActivity would make, so "own"
        // surviving shows that start() left the existing channel alone.
        assertEquals("own", notifications.getNotificationChannel(MainActivity.CHANNEL_ALERTS).getName());
    }

    /**
     * Moves the stored last check back six hours (6 × 60 × 60 × 1000 = 21,600,000 ms), so the next
     * resume finds the interval passed. commit() writes synchronously before the resume reads the
     * value.
     */
    private void resumeAfterTheInterval() {
        SharedPreferences checks = prefs("bazaar_updater");
        checks.edit().putLong("last_update_check_ms",
                checks.getLong("last_update_check_ms", 0L) - 6L * 60 * 60 * 1000).commit();
        controller.pause().resume();
        // Runs the check's callback and any dialog it posts.
        looper.idle();
    }

    @Test
    public void checksAtMostOncePerSixHoursAndTheUpdateDialogOpensBazaar() {
        SharedPreferences store = prefs("bazaar_stand_in");
        // Auto-update is already on, so the first-start prompt is skipped and any dialog seen
        // below can only be the update dialog.
        store.edit().putBoolean("auto_update_enabled", true).commit();
        MainActivity activity = start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An update is now offered, but the check at start() was moments ago, so a resume within
        // six hours must show nothing.
        store.edit().putLong("latest_version_code", 2L).commit();
        controller.pause().resume();
        looper.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once back-dated past six hours, the resume checks again and shows the update dialog.
        resumeAfterTheInterval();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        looper.idle();
        Intent bazaar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bazaar.getAction());
        assertEquals("bazaar://details?id=com.iq10.shiba2", bazaar.getDataString());
        assertEquals("com.farsitel.bazaar", bazaar.getPackage());
    }

    @Test
    public void autoUpdateDialogShowsOnceAndEnablesAutoUpdate() {
        MainActivity activity = start();
        // Auto-update is off by default, so the first start shows exactly one dialog, the prompt.
        // The prompt is recorded as shown before any button is pressed.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(prefs("bazaar_updater").getBoolean("auto_update_prompted_v1", false));

        resumeAfterTheInterval();
        // Still one dialog after a due check: the prompt is not repeated, and no update dialog
        // appears because no latest_version_code is stored.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        looper.idle();
        // Holds the lambda's result. In this build the callback runs before getLastAutoUpdateState
        // returns, so the value is set by the time of the assert.
        AtomicReference<AutoUpdateState> state = new AtomicReference<>();
        BazaarAutoUpdater.getLastAutoUpdateState(activity, result -> state.set(result.getState()));
        assertEquals(AutoUpdateState.ENABLED, state.get());
    }
}
