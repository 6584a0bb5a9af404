/*
 * Process-wide client that hands IPC requests to the current IpcConnection and returns each
 * request's task. It numbers the requests itself and replaces the connection whenever the current
 * one refuses work.
 */
package app.ipc;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.ScheduledExecutorService;

import javax.annotation.concurrent.GuardedBy;

import async.ExecutorFactory;
import async.ThreadMode;
import strings.StringTable;
import tasks.Task;
import threads.NamedThreadFactory;

public final class MessengerIpcClient {
    @GuardedBy("MessengerIpcClient.class")
    private static MessengerIpcClient instance;
    final ScheduledExecutorService scheduler;
    final Context context;
    /**
     * Replaced by enqueue when the current connection stops accepting requests.
     */
    @GuardedBy("this")
    private IpcConnection connection = new IpcConnection(this);
    /**
     * Ids start at 1 and rise by one per request, across every connection this client creates.
     */
    @GuardedBy("this")
    private int nextRequestId = 1;

    private MessengerIpcClient(Context context, ScheduledExecutorService scheduledExecutorService) {
        this.scheduler = scheduledExecutorService;
        // Keeps the application context, since the single static instance lasts as long as the
        // process.
        this.context = context.getApplicationContext();
    }

    private synchronized int allocateRequestId() {
        return this.nextRequestId++;
    }

    private synchronized <T> Task<T> enqueue(IpcRequest<T> request) {
        if (Log.isLoggable(StringTable.get(2325), Log.DEBUG)) {
            Log.d(StringTable.get(2326), StringTable.get(2327) + request);
        }
        // A connection that no longer accepts requests is replaced by a fresh one.
        if (!this.connection.enqueue(request)) {
            // A connection in state 3 or 4 rejects requests. The new one starts in state 0 and
            // binds on this enqueue, so its result is not checked.
            this.connection = new IpcConnection(this);
            this.connection.enqueue(request);
        }
        return request.taskSource.getTask();
    }

    public static synchronized MessengerIpcClient getInstance(Context context) {
        if (instance == null) {
            instance = new MessengerIpcClient(context, ExecutorFactory.getInstance().newScheduledExecutor(1, new NamedThreadFactory(StringTable.get(2328)), ThreadMode.IPC));
        }
        return instance;
    }

    public final Task<Void> sendOneWay(int what, Bundle bundle) {
        return enqueue(new OneWayRequest(allocateRequestId(), 2, bundle));
    }

    public final Task<Bundle> sendRequest(int what, Bundle bundle) {
        return enqueue(new BundleRequest(allocateRequestId(), 1, bundle));
    }
}
