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

/**
 * Process-wide singleton. It sends requests over one connection at a time and replaces the
 * connection once it stops accepting.
 */
public final class MessengerIpcClient {
    @GuardedBy("MessengerIpcClient.class")
    private static MessengerIpcClient instance;
    final ScheduledExecutorService scheduler;
    final Context context;
    @GuardedBy("this")
    private IpcConnection connection = new IpcConnection(this);
    @GuardedBy("this")
    private int nextRequestId = 1;

    private MessengerIpcClient(Context context, ScheduledExecutorService scheduledExecutorService) {
        this.scheduler = scheduledExecutorService;
        // The application context is kept, so the singleton never holds a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    private synchronized int allocateRequestId() {
        int i;
        i = this.nextRequestId;
        this.nextRequestId = i + 1;
        return i;
    }

    private synchronized <T> Task<T> enqueue(IpcRequest<T> request) {
        if (Log.isLoggable(StringTable.get(2325), 3)) {
            String valueOf = String.valueOf(request);
            int length = valueOf.length();
            StringBuilder sb = new StringBuilder(length + 9);
            sb.append(StringTable.get(2327));
            sb.append(valueOf);
            Log.d(StringTable.get(2326), sb.toString());
        }
        // A connection that no longer accepts requests is replaced by a fresh one.
        if (!this.connection.enqueue(request)) {
            // Replaced under this lock, so concurrent callers all use the same new connection. A
            // fresh connection is in state 0 and always accepts.
            IpcConnection connection = new IpcConnection(this);
            this.connection = connection;
            connection.enqueue(request);
        }
        return request.taskSource.getTask();
    }

    public static synchronized MessengerIpcClient getInstance(Context context) {
        MessengerIpcClient client;
        synchronized (MessengerIpcClient.class) {
            // The first caller's context and executor are used for the life of the process.
            if (instance == null) {
                instance = new MessengerIpcClient(context, ExecutorFactory.getInstance().newScheduledExecutor(1, new NamedThreadFactory(StringTable.get(2328)), ThreadMode.IPC));
            }
            client = instance;
        }
        return client;
    }

    public final Task<Void> sendOneWay(int i, Bundle bundle) {
        // One-way requests always use code 2 and requests with replies code 1.
        return enqueue(new OneWayRequest(allocateRequestId(), 2, bundle));
    }

    public final Task<Bundle> sendRequest(int i, Bundle bundle) {
        return enqueue(new BundleRequest(allocateRequestId(), 1, bundle));
    }
}
