// Stand-in for Capacitor's Android runtime, which needs androidx libraries that no reachable
// registry serves: only the members that MainActivity calls.
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

/**
 * Extends plain Activity, whereas Capacitor's BridgeActivity extends AppCompatActivity.
 */
public class BridgeActivity extends Activity {
    private Bridge bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bridge = new Bridge(this);
        setContentView(bridge.getWebView());
    }

    /** Null before onCreate. */
    public Bridge getBridge() {
        return bridge;
    }
}
