package app.ipc;

import android.os.Bundle;

/** A request whose task completes with the reply's data. */
final class BundleRequest extends IpcRequest<Bundle> {

    BundleRequest(int requestId, int what, Bundle data) {
        super(requestId, what, data);
    }

    @Override
    boolean isOneWay() {
        return false;
    }

    @Override
    void onResponse(Bundle data) {
        taskSource.setResult(data);
    }
}
