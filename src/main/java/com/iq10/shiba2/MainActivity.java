/*
 * Starts the Capacitor-based main screen, makes sure two notification channels exist on Android 8
 * and later, and then forces the WebView visible and hides the splash screen on a timer. Channel
 * setup runs before the bridge is created and again on every resume, where the Bazaar update check
 * is also started.
 */
package com.iq10.shiba2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    public static final String CHANNEL_ALERTS = "shiba2_alerts";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ensureNotificationChannels();
        super.onCreate(savedInstanceState);
        // Reveal the WebView and hide the splash screen
        new Handler(Looper.getMainLooper()).postDelayed(this::revealWebView, 600);
        // The reveal is scheduled twice, at 600 ms and 2000 ms; the second call covers a bridge or
        // WebView that was not ready at the first, and repeating it only reapplies the same state.
        new Handler(Looper.getMainLooper()).postDelayed(this::revealWebView, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running again on resume recreates a channel the user deleted in system settings while
        // the app was in the background.
        ensureNotificationChannels();
        BazaarHelper.onResume(this);
    }

    private void ensureNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // Any failure in channel setup is swallowed, so the activity still starts without its
        // channels.
        try {
            NotificationManager nm = getSystemService(NotificationManager.class);
            if (nm == null) return;
            // Creating only when absent leaves an existing channel, and any settings the user
            // changed on it, untouched.
            if (nm.getNotificationChannel(CHANNEL_ALERTS) == null) {
                NotificationChannel c = new NotificationChannel(
                        CHANNEL_ALERTS,
                        "اعلان\u200cهای شیبا",
                        NotificationManager.IMPORTANCE_HIGH
                );
                c.setDescription("پیام\u200cهای مهم بازی و ادمین");
                c.enableVibration(true);
                c.enableLights(true);
                c.setLightColor(Color.parseColor("#F5A623"));
                c.setShowBadge(true);
                c.setSound(
                        Settings.System.DEFAULT_NOTIFICATION_URI,
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build()
                );
                nm.createNotificationChannel(c);
            }
            if (nm.getNotificationChannel("fcm_fallback_notification_channel") == null) {
                // Default importance, unlike the high-importance alerts channel, so notifications
                // on this channel do not pop up as heads-up banners.
                NotificationChannel c = new NotificationChannel(
                        "fcm_fallback_notification_channel",
                        "اعلان\u200cهای عمومی",
                        NotificationManager.IMPORTANCE_DEFAULT
                );
                c.setDescription("اعلان\u200cهای سیستم و پشتیبان");
                nm.createNotificationChannel(c);
            }
        } catch (Exception ignored) {
        }
    }

    private void revealWebView() {
        try {
            if (getBridge() == null) return;
            WebView wv = getBridge().getWebView();
            if (wv != null) {
                wv.setBackgroundColor(Color.parseColor("#070b12"));
                wv.setVisibility(View.VISIBLE);
                // The script checks each step of the plugin path and wraps itself in try, so a
                // missing plugin does nothing instead of throwing; no result is needed, so the
                // callback is null.
                wv.evaluateJavascript(
                        "try{var s=window.Capacitor&&window.Capacitor.Plugins&&window.Capacitor.Plugins.SplashScreen;if(s&&s.hide)s.hide();}catch(e){}",
                        null
                );
            }
        } catch (Exception ignored) {}
    }
}
