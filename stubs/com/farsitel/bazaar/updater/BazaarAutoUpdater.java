// Stand-in for the Bazaar updater library's auto-update part: the setting is kept in the
// stand-in's preferences file (see BazaarUpdater) as auto_update_enabled.
package com.farsitel.bazaar.updater;

import android.content.Context;

public final class BazaarAutoUpdater {
    private BazaarAutoUpdater() {}

    public interface AutoUpdateCallback {
        void onResult(AutoUpdateResult result);
    }

    public static final class AutoUpdateResult {
        private final AutoUpdateState state;

        AutoUpdateResult(AutoUpdateState state) {
            this.state = state;
        }

        public AutoUpdateState getState() {
            return state;
        }
    }

    public static void getLastAutoUpdateState(Context context, AutoUpdateCallback callback) {
        boolean enabled = BazaarUpdater.store(context).getBoolean("auto_update_enabled", false);
        callback.onResult(new AutoUpdateResult(
                enabled ? AutoUpdateState.ENABLED : AutoUpdateState.DISABLED));
    }

    public static void enableAutoUpdate(Context context) {
        BazaarUpdater.store(context).edit().putBoolean("auto_update_enabled", true).apply();
    }
}
