/*
 * Drains a bound connection's queue. On each pass it takes the connection's lock, moves the head
 * request to inFlight and schedules that request's 30-second timeout. It then sends the message
 * outside the lock. The loop stops once the state leaves 2 or the queue is empty, and an empty
 * queue may unbind the connection.
 */
package app.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import strings.StringTable;

/** Queue processor for bound connections. Tasks are sent down the pipe and wait for a response. */
final class SendQueueRunnable implements Runnable {
    private final IpcConnection connection;

    SendQueueRunnable(IpcConnection client) {
        this.connection = client;
    }

    @Override
    public final void run() {
        IpcConnection client = this.connection;
        while (true) {
            IpcRequest<?> request;
            synchronized (client) { // limit the scope of the synchronization
                // A close or unbind after the last pass ends the loop here, including the close
                // caused by a failed send below.
                if (client.state != 2) {
                    return;
                }
                if (client.pendingRequests.isEmpty()) {
                    client.maybeShutdown();
                    return;
                }
                request = client.pendingRequests.poll();
                client.inFlight.put(request.requestId, request);
                client.manager.scheduler.schedule(
                        new RequestTimeoutRunnable(client, request),
                        30, TimeUnit.SECONDS);
            }
            if (Log.isLoggable(StringTable.get(2407), Log.DEBUG)) {
                Log.d(StringTable.get(2408), StringTable.get(2409) + request);
            }
            Context applicationContext = client.manager.context;
            Messenger replyMessenger = client.replyMessenger;
            Message message = Message.obtain();
            message.what = request.what;
            // arg1 carries the request id that IpcConnection.handleReply uses to find the request,
            // and replies go to replyTo.
            message.arg1 = request.requestId;
            message.replyTo = replyMessenger;
            Bundle bundle = new Bundle();
            bundle.putBoolean(StringTable.get(2410), request.isOneWay());
            bundle.putString(StringTable.get(2411), applicationContext.getPackageName());
            bundle.putBundle(StringTable.get(2412), request.data);
            message.setData(bundle);
            try {
                client.binderProxy.send(message);
            } catch (RemoteException e) {
                // A send failure closes the connection with code 2, failing every request, and the
                // next pass then returns.
                client.closeWithError(2, e.getMessage());
            }
        }
    }
}
