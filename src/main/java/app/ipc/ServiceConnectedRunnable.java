/*
 * Finishes a bind on the scheduler thread. A null binder, or a failure while wrapping it, closes
 * the connection with code 0. Otherwise it stores the proxy, marks the connection bound and starts
 * draining the queue.
 */
package app.ipc;

import android.os.IBinder;
import android.os.RemoteException;

import strings.StringTable;

final class ServiceConnectedRunnable implements Runnable {
    private final IpcConnection connection;
    private final IBinder binder;

    ServiceConnectedRunnable(IpcConnection client, IBinder binder) {
        this.connection = client;
        this.binder = binder;
    }

    @Override
    public final void run() {
        IpcConnection client = this.connection;
        synchronized (client) {
            if (this.binder == null) {
                client.closeWithError(0, StringTable.get(2403));
                return;
            }
            try {
                client.binderProxy = new RemoteMessenger(this.binder);
                // State 2 must be set before drainQueue, since SendQueueRunnable returns at once
                // in any other state.
                client.state = 2;
                client.drainQueue();
            } catch (RemoteException e) {
                client.closeWithError(0, e.getMessage());
            }
        }
    }
}
