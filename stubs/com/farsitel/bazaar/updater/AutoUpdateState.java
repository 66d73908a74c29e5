// Stand-in for the Bazaar updater library: Bazaar's auto-update setting for the calling app.
package com.farsitel.bazaar.updater;

public enum AutoUpdateState {
    ENABLED,
    DISABLED
}
