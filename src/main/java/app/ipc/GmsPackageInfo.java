package app.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import strings.StringTable;

/** What the package that RpcClient sends to offers, read from the package manager. */
final class GmsPackageInfo {
    private final Context context;

    GmsPackageInfo(Context context) {
        this.context = context;
    }

    /** 2 when it takes requests by broadcast, 1 when by service intent, 0 when by neither. */
    int getDeliveryMode() {
        PackageManager packageManager = context.getPackageManager();
        if (!packageManager.queryBroadcastReceivers(target(StringTable.get(2283)), 0).isEmpty()) {
            return 2;
        }
        return packageManager.queryIntentServices(target(StringTable.get(2284)), 0).isEmpty() ? 0 : 1;
    }

    /** Its version code, or -1 when it is not installed. */
    long getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(StringTable.get(2282), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    private static Intent target(String action) {
        return new Intent(action).setPackage(StringTable.get(2282));
    }
}
