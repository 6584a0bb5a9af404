/*
 * Manages one bound connection to a remote service and the requests sent over it. Requests enter
 * through enqueue and wait in pendingRequests while the bind completes. SendQueueRunnable then
 * moves each request to inFlight and sends it. Replies come back through the main-looper reply
 * messenger to handleReply, which matches them by request id. Every GuardedBy field shares this
 * object's monitor, which the runnables also lock. After it unbinds when idle, or after
 * closeWithError fails all outstanding work, the connection refuses new requests and the owner
 * must create another.
 */
package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.cloudmessaging.zzp;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import javax.annotation.concurrent.GuardedBy;

import async.CallbackHandler;
import common.Assertions;
import stats.ServiceBinder;
import strings.StringTable;

final class IpcConnection implements ServiceConnection {
    final MessengerIpcClient manager;
    final Messenger replyMessenger;
    /**
     * Set by ServiceConnectedRunnable before the state becomes 2; SendQueueRunnable sends through
     * it only while the state is 2.
     */
    RemoteMessenger binderProxy;
    // 0 idle, 1 binding, 2 bound, 3 unbound after going idle, 4 closed
    @GuardedBy("this")
    int state;
    @GuardedBy("this")
    final Queue<IpcRequest<?>> pendingRequests;

    /**
     * Sent requests keyed by request id and awaiting a reply; entries leave on a reply, on
     * failRequest or on close.
     */
    @GuardedBy("this")
    final SparseArray<IpcRequest<?>> inFlight;

    IpcConnection(MessengerIpcClient manager) {
        this.manager = manager;
        this.state = 0;
        // The handler runs on the main looper and routes every incoming reply to handleReply;
        // SendQueueRunnable puts this messenger in each message's replyTo.
        this.replyMessenger = new Messenger(new CallbackHandler(Looper.getMainLooper(), this::handleReply));
        this.pendingRequests = new ArrayDeque<>();
        this.inFlight = new SparseArray<>();
    }

    /**
     * Fails a sent request with a zzp of code 3 only while it is still in flight, so a call after
     * its reply or after a close does nothing. Removing the last entry may unbind through
     * maybeShutdown.
     */
    final synchronized void failRequest(int requestNumber) {
        IpcRequest<?> request = this.inFlight.get(requestNumber);
        if (request != null) {
            Log.w(StringTable.get(2337), StringTable.get(2338) + requestNumber);
            this.inFlight.remove(requestNumber);
            request.fail(new zzp(3, StringTable.get(2339)));
            maybeShutdown();
        }
    }

    final synchronized void closeWithError(int error, String reason) {
        if (Log.isLoggable(StringTable.get(2340), Log.DEBUG)) {
            Log.d(StringTable.get(2341), StringTable.get(2342) + reason);
        }
        // State 0 has nothing bound, so closing it is an error. State 3 is already unbound, so it
        // is only marked closed, and a repeat close in state 4 is ignored.
        switch (this.state) {
            case 0:
                throw new IllegalStateException();
            case 1:
            case 2:
                if (Log.isLoggable(StringTable.get(2344), Log.VERBOSE)) {
                    Log.v(StringTable.get(2345), StringTable.get(2346));
                }
                // Marking the connection closed first makes enqueue reject new work and ends any
                // SendQueueRunnable loop.
                this.state = 4;
                ServiceBinder.getInstance().unbindService(this.manager.context, this);
                zzp failure = new zzp(error, reason);
                for (IpcRequest<?> request : this.pendingRequests) {
                    request.fail(failure);
                }
                this.pendingRequests.clear();
                for (int i = 0; i < this.inFlight.size(); i++) {
                    this.inFlight.valueAt(i).fail(failure);
                }
                this.inFlight.clear();
                return;
            case 3:
                this.state = 4;
                return;
            case 4:
                return;
            default:
                throw new IllegalStateException(StringTable.get(2343) + this.state);
        }
    }

    /**
     * Reads the request id from arg1, where SendQueueRunnable put it. An id no longer in flight,
     * for example one already failed by its timeout, is logged and dropped. The request is removed
     * under the lock but completed after the lock is released.
     */
    final boolean handleReply(Message message) {
        int requestId = message.arg1;
        if (Log.isLoggable(StringTable.get(2347), Log.DEBUG)) {
            Log.d(StringTable.get(2348), StringTable.get(2349) + requestId);
        }
        IpcRequest<?> request;
        synchronized (this) {
            request = this.inFlight.get(requestId);
            if (request == null) {
                Log.w(StringTable.get(2350), StringTable.get(2351) + requestId);
                return true;
            }
            this.inFlight.remove(requestId);
            maybeShutdown();
        }
        Bundle data = message.getData();
        // A true flag in the reply data fails the request with code 4. When the flag is absent it
        // reads as false, and the data goes to onResponse.
        if (data.getBoolean(StringTable.get(2352), false)) {
            request.fail(new zzp(4, StringTable.get(2353)));
        } else {
            request.onResponse(data);
        }
        return true;
    }

    // Returns false when this connection no longer accepts requests.
    final synchronized boolean enqueue(IpcRequest<?> request) {
        // Returns true whenever the request was queued, even if binding fails at once, because
        // closeWithError then fails that request with the rest. States 3 and 4 return false, so
        // the caller moves to a new connection.
        switch (this.state) {
            case 0:
                this.pendingRequests.add(request);
                Assertions.checkState(this.state == 0);
                if (Log.isLoggable(StringTable.get(2355), Log.VERBOSE)) {
                    Log.v(StringTable.get(2356), StringTable.get(2357));
                }
                // Only the first request starts a bind. Later requests in state 1 wait in the
                // queue until ServiceConnectedRunnable drains it.
                this.state = 1;
                Intent intent = new Intent(StringTable.get(2358));
                intent.setPackage(StringTable.get(2359));
                if (!ServiceBinder.getInstance().bindService(this.manager.context, intent, this, Context.BIND_AUTO_CREATE)) {
                    closeWithError(0, StringTable.get(2360));
                } else {
                    // If the service has not connected within 30 seconds, onConnectTimeout closes
                    // with code 1. Once connected, the timeout finds state 2 and does nothing.
                    this.manager.scheduler.schedule(this::onConnectTimeout,
                            30, TimeUnit.SECONDS);
                }
                return true;
            case 1:
                this.pendingRequests.add(request);
                return true;
            case 2:
                this.pendingRequests.add(request);
                drainQueue();
                return true;
            case 3:
            case 4:
                return false;
            default:
                throw new IllegalStateException(StringTable.get(2354) + this.state);
        }
    }

    /**
     * Unbinds only when bound with nothing queued or in flight. The resulting state 3 makes later
     * enqueue calls return false.
     */
    final synchronized void maybeShutdown() {
        if (this.state == 2 && this.pendingRequests.isEmpty() && this.inFlight.size() == 0) {
            if (Log.isLoggable(StringTable.get(2361), Log.VERBOSE)) {
                Log.v(StringTable.get(2362), StringTable.get(2363));
            }
            this.state = 3;
            ServiceBinder.getInstance().unbindService(this.manager.context, this);
        }
    }

    final synchronized void onConnectTimeout() {
        if (this.state == 1) {
            closeWithError(1, StringTable.get(2364));
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        String tag = StringTable.get(2365);
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, StringTable.get(2366));
        }
        // Binding callbacks arrive on the main thread; the work moves to the manager's scheduler,
        // which also runs the queue drains.
        this.manager.scheduler.execute(new ServiceConnectedRunnable(this, binder));
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        String tag = StringTable.get(2367);
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, StringTable.get(2368));
        }
        this.manager.scheduler.execute(new ServiceDisconnectedRunnable(this));
    }

    final void drainQueue() {
        this.manager.scheduler.execute(new SendQueueRunnable(this));
    }
}
