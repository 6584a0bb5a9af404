package app.ipc;

import android.os.Bundle;

/** A request whose reply only acknowledges it: its task completes with null. */
final class OneWayRequest extends IpcRequest<Void> {

    OneWayRequest(int requestId, int what, Bundle data) {
        super(requestId, what, data);
    }

    @Override
    boolean isOneWay() {
        return true;
    }

    @Override
    void onResponse(Bundle data) {
        taskSource.setResult(null);
    }
}
