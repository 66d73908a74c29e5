// Stand-in for Capacitor's Android runtime: the bridge holds the WebView that shows the web app.
package com.getcapacitor;

import android.content.Context;
import android.webkit.WebView;

public class Bridge {
    /** Where a Capacitor app keeps its built web app. */
    static final String START_PAGE = "file:///android_asset/public/index.html";

    private final WebView webView;

    Bridge(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loads the page as a file URL, unlike Capacitor, which serves assets/public through its
        // own localhost server.
        webView.loadUrl(START_PAGE);
    }

    public WebView getWebView() {
        return webView;
    }
}
