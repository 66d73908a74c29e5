// Stand-in for the Bazaar updater library, which talks to the Bazaar app store's client on the
// device. What that client knows is stood in by the preferences file "bazaar_stand_in":
// latest_version_code (long; absent when the store offers nothing) and auto_update_enabled.
package com.farsitel.bazaar.updater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class BazaarUpdater {
    private BazaarUpdater() {}

    public interface UpdateCallback {
        void onResult(UpdateResult result);
    }

    public static final class UpdateResult {
        private final boolean updateNeeded;

        UpdateResult(boolean updateNeeded) {
            this.updateNeeded = updateNeeded;
        }

        public boolean isUpdateNeeded() {
            return updateNeeded;
        }
    }

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("bazaar_stand_in", Context.MODE_PRIVATE);
    }

    public static void getLastUpdateState(Context context, UpdateCallback callback) {
        SharedPreferences store = store(context);
        boolean needed = false;
        if (store.contains("latest_version_code")) {
            try {
                long installed = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
                needed = store.getLong("latest_version_code", 0L) > installed;
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        callback.onResult(new UpdateResult(needed));
    }

    /** Opens Bazaar's page for the calling app, where the user updates it. */
    public static void updateApplication(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("bazaar://details?id=" + context.getPackageName()));
        intent.setPackage("com.farsitel.bazaar");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
