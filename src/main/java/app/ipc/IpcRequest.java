package app.ipc;

import android.os.Bundle;

import com.google.android.gms.cloudmessaging.zzp;

import tasks.TaskCompletionSource;

/** A request sent over the bound connection; its task completes with the reply or a failure. */
abstract class IpcRequest<T> {
    final int requestId;
    final int what;
    final Bundle data;
    final TaskCompletionSource<T> taskSource = new TaskCompletionSource<>();

    IpcRequest(int requestId, int what, Bundle data) {
        this.requestId = requestId;
        this.what = what;
        this.data = data;
    }

    abstract boolean isOneWay();

    // Called with the reply's data, once the reply has been taken out of flight.
    abstract void onResponse(Bundle data);

    final void fail(zzp error) {
        taskSource.trySetException(error);
    }
}
