/*
 * Sends request bundles to another package and returns a task for each reply. Peers with a high
 * enough version code go through MessengerIpcClient. Otherwise each request gets a string id and
 * is registered in pendingResponses. It then goes out as an intent, by broadcast, by service
 * start, or through a messenger learned from an earlier reply. Replies reach handleReply, which
 * extracts the id and completes the matching task. Each pending task is removed when it completes,
 * whether by a reply or by its 30-second timeout.
 */
package app.ipc;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.concurrent.GuardedBy;

import collection.SimpleArrayMap;
import strings.StringTable;
import tasks.Task;
import tasks.TaskCompletionSource;
import tasks.Tasks;

/**
 * Sends request bundles either through the bound IPC client or by intent, and matches the
 * replies to the pending requests by id.
 */
public class RpcClient {
    /**
     * Created once per process with request code 0, then attached to every outgoing intent from
     * any instance.
     */
    private static PendingIntent pendingIntent;
    /**
     * Static, so ids are unique per process; they start at 0 and are sent as decimal strings.
     */
    private static int nextMessageId = 0;
    private static final Executor directExecutor = Runnable::run;
    /**
     * Maps request id to its pending task; completeResponse or the completion listener removes
     * each entry.
     */
    @GuardedBy("pendingResponses")
    private final SimpleArrayMap<String, TaskCompletionSource<Bundle>> pendingResponses =
            new SimpleArrayMap<>();
    private final Context context;
    private final GmsPackageInfo connectionInfo;
    private final ScheduledExecutorService scheduler;
    /**
     * replyMessenger and remoteParcelable are learned from reply intents. Once set, they replace
     * the plain intent route in sendRequest, with replyMessenger preferred.
     */
    private Messenger replyMessenger;
    private ParcelableMessenger remoteParcelable;
    private Messenger localMessenger;

    public RpcClient(Context context) {
        this.context = context;
        this.connectionInfo = new GmsPackageInfo(context);
        // Put into every outgoing intent; messages to it are handled on the main looper by
        // ReplyHandler, which is given this client.
        this.localMessenger = new Messenger(new ReplyHandler(this, Looper.getMainLooper()));

        ScheduledThreadPoolExecutor scheduledThreadPoolExecutor =
                new ScheduledThreadPoolExecutor(1);
        // One core thread that may exit after 60 idle seconds, so no thread is held between
        // requests.
        scheduledThreadPoolExecutor.setKeepAliveTime(60L, TimeUnit.SECONDS);
        scheduledThreadPoolExecutor.allowCoreThreadTimeOut(true);
        this.scheduler = scheduledThreadPoolExecutor;
    }

    private static synchronized String newRequestId() {
        int i = nextMessageId;
        nextMessageId = i + 1;
        return Integer.toString(i);
    }

    private static synchronized void addPendingIntent(Context context, Intent intent) {
        if (pendingIntent == null) {
            Intent packageIntent = new Intent();
            packageIntent.setPackage(StringTable.get(2246));
            pendingIntent = PendingIntent.getBroadcast(context, 0, packageIntent, 0);
        }
        intent.putExtra(StringTable.get(2247), pendingIntent);
    }

    final void handleReply(Message message) {
        if (message == null || !(message.obj instanceof Intent)) {
            Log.w(StringTable.get(2274), StringTable.get(2275));
            return;
        }
        Intent intent = (Intent) message.obj;
        // Lets a parcelled messenger with the matching class name unpack as ParcelableMessenger.
        intent.setExtrasClassLoader(new ParcelableMessenger.ParcelableClassLoader());
        if (intent.hasExtra(StringTable.get(2248))) {
            Parcelable parcelableExtra = intent.getParcelableExtra(StringTable.get(2249));
            // Whichever of the two messenger types arrives is kept for later requests.
            if (parcelableExtra instanceof ParcelableMessenger) {
                this.remoteParcelable = (ParcelableMessenger) parcelableExtra;
            }
            if (parcelableExtra instanceof Messenger) {
                this.replyMessenger = (Messenger) parcelableExtra;
            }
        }
        String action = intent.getAction();
        if (!StringTable.get(2250).equals(action)) {
            if (Log.isLoggable(StringTable.get(2251), Log.DEBUG)) {
                Log.d(StringTable.get(2252), StringTable.get(2253) + action);
            }
            return;
        }
        // The id is sought in two extras in turn. If both are absent, a third extra is parsed
        // instead.
        String stringExtra = intent.getStringExtra(StringTable.get(2254));
        if (stringExtra == null) {
            stringExtra = intent.getStringExtra(StringTable.get(2255));
        }
        if (stringExtra == null) {
            String stringExtra2 = intent.getStringExtra(StringTable.get(2256));
            if (stringExtra2 == null) {
                Log.w(StringTable.get(2257), StringTable.get(2258) + intent.getExtras());
            } else {
                if (Log.isLoggable(StringTable.get(2259), Log.DEBUG)) {
                    Log.d(StringTable.get(2260), StringTable.get(2261) + stringExtra2);
                }
                if (stringExtra2.startsWith(StringTable.get(2262))) {
                    String[] parts = stringExtra2.split(StringTable.get(2263));
                    // The split text needs at least four parts with a fixed second part. For parts
                    // a, b, id, value, part 2 is the request id and part 3 the value, with one
                    // leading prefix character removed.
                    if (parts.length <= 3 || !StringTable.get(2264).equals(parts[1])) {
                        Log.w(StringTable.get(2267), StringTable.get(2268) + stringExtra2);
                        return;
                    }
                    String requestId = parts[2];
                    String value = parts[3];
                    if (value.startsWith(StringTable.get(2265))) {
                        value = value.substring(1);
                    }
                    completeResponse(requestId, intent.putExtra(StringTable.get(2266), value).getExtras());
                    return;
                }
                // A reply without a request id goes to every pending request.
                synchronized (this.pendingResponses) {
                    // Walks backward because each completeResponse removes the entry at i, which
                    // would shift later entries in a forward walk. Every pending task gets the
                    // same extras.
                    for (int i = this.pendingResponses.size() - 1; i >= 0; i--) {
                        completeResponse(this.pendingResponses.keyAt(i), intent.getExtras());
                    }
                }
            }
            return;
        }
        // Group 1 is the request id and group 2 the value stored in the reply extras. Text that
        // does not match, or a match with no id, completes nothing.
        Matcher matcher = Pattern.compile(StringTable.get(2269)).matcher(stringExtra);
        if (!matcher.matches()) {
            if (Log.isLoggable(StringTable.get(2270), Log.DEBUG)) {
                Log.d(StringTable.get(2271), StringTable.get(2272) + stringExtra);
                return;
            }
            return;
        }
        String requestId = matcher.group(1);
        String value = matcher.group(2);
        if (requestId == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        extras.putString(StringTable.get(2273), value);
        completeResponse(requestId, extras);
    }

    /**
     * Completes and removes the task for the id. An unknown id, such as one already timed out, is
     * only logged.
     */
    private final void completeResponse(String requestId, Bundle bundle) {
        synchronized (this.pendingResponses) {
            TaskCompletionSource<Bundle> pending = this.pendingResponses.remove(requestId);
            if (pending == null) {
                Log.w(StringTable.get(2276), StringTable.get(2277) + requestId);
            } else {
                pending.setResult(bundle);
            }
        }
    }

    /**
     * A reply bundle containing this key asks send to repeat the request.
     */
    private static boolean needsRetry(Bundle bundle) {
        return bundle != null && bundle.containsKey(StringTable.get(2281));
    }

    private final Task<Bundle> sendRequest(Bundle bundle) {
        String requestId = newRequestId();
        final TaskCompletionSource<Bundle> task = new TaskCompletionSource<>();
        // Registered before sending, so even an immediate reply finds its entry.
        synchronized (this.pendingResponses) {
            this.pendingResponses.put(requestId, task);
        }
        Intent intent = new Intent();
        intent.setPackage(StringTable.get(2282));
        // Delivery mode 2 uses one action and a broadcast; other modes use another action and
        // startService.
        if (this.connectionInfo.getDeliveryMode() == 2) {
            intent.setAction(StringTable.get(2283));
        } else {
            intent.setAction(StringTable.get(2284));
        }
        intent.putExtras(bundle);
        addPendingIntent(this.context, intent);
        intent.putExtra(StringTable.get(2285), StringTable.get(2286) + requestId + StringTable.get(2287));
        if (Log.isLoggable(StringTable.get(2288), Log.DEBUG)) {
            Log.d(StringTable.get(2289), StringTable.get(2290) + intent.getExtras());
        }
        intent.putExtra(StringTable.get(2291), this.localMessenger);
        // Prefer a messenger received earlier; fall back to an intent if there is none or it fails.
        if (this.replyMessenger != null || this.remoteParcelable != null) {
            Message message = Message.obtain();
            message.obj = intent;
            try {
                Messenger messenger = this.replyMessenger;
                if (messenger != null) {
                    messenger.send(message);
                } else {
                    this.remoteParcelable.send(message);
                }
            } catch (RemoteException unused) {
                if (Log.isLoggable(StringTable.get(2292), Log.DEBUG)) {
                    Log.d(StringTable.get(2293), StringTable.get(2294));
                }
                // A failed messenger send falls back to the same intent route the mode uses
                // without a messenger.
                if (this.connectionInfo.getDeliveryMode() == 2) {
                    this.context.sendBroadcast(intent);
                } else {
                    this.context.startService(intent);
                }
            }
        } else if (this.connectionInfo.getDeliveryMode() == 2) {
            this.context.sendBroadcast(intent);
        } else {
            this.context.startService(intent);
        }
        // After 30 seconds the task fails with IOException unless it has already completed; in
        // that case trySetException returns false and nothing is logged.
        final ScheduledFuture timeout = this.scheduler.schedule(() -> {
            if (task.trySetException(new IOException(StringTable.get(2278)))) {
                Log.w(StringTable.get(2279), StringTable.get(2280));
            }
        }, 30, TimeUnit.SECONDS);
        // On any completion the entry is removed and the timeout is cancelled without interrupting
        // it. After a reply, the removal finds nothing left.
        task.getTask().addOnCompleteListener(directExecutor, ignored -> {
            synchronized (pendingResponses) {
                pendingResponses.remove(requestId);
            }
            timeout.cancel(false);
        });
        return task.getTask();
    }

    public Task<Bundle> send(Bundle bundle) {
        // Peers with version code 12000000 or higher use the bound IPC client. Its failures are
        // rethrown as IOException with the original as cause.
        if (this.connectionInfo.getVersionCode() >= 12000000) {
            return MessengerIpcClient.getInstance(this.context).sendRequest(1, bundle)
                    .continueWith(directExecutor,
                            task -> {
                                if (task.isSuccessful()) {
                                    return task.getResult();
                                }
                                String tag = StringTable.get(2243);
                                if (Log.isLoggable(tag, Log.DEBUG)) {
                                    Log.d(tag, StringTable.get(2244) + task.getException());
                                }
                                throw new IOException(StringTable.get(2245), task.getException());
                            });
        }
        // Mode 0 has no route, so the task fails with IOException.
        if (this.connectionInfo.getDeliveryMode() != 0) {
            // Sends once more when the first reply asks for it.
            return sendRequest(bundle).continueWithTask(directExecutor,
                    task -> {
                        // A failed send, or a reply without the retry key, passes through
                        // unchanged.
                        if (!task.isSuccessful() || !needsRetry(task.getResult())) {
                            return task;
                        }

                        // If the second reply also asks for a retry, the result is null rather
                        // than a third send.
                        return sendRequest(bundle).onSuccessTask(directExecutor,
                                bundle1 -> needsRetry(bundle1) ? Tasks.forResult(null) : Tasks.forResult(bundle1));
                    });
        }
        return Tasks.forException(new IOException(StringTable.get(2295)));
    }

}
