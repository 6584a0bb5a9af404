package app.ipc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import async.ExecutorFactory;
import async.ThreadMode;
import strings.StringTable;
import tasks.Task;
import tasks.Tasks;
import threads.NamedThreadFactory;

/**
 * Receives broadcasts and moves all work off the main thread. The work runs on getExecutor(), and
 * goAsync() keeps the broadcast open until that work ends.
 */
public abstract class MessagingReceiver extends BroadcastReceiver {
    private final ExecutorService executor =
            ExecutorFactory.getInstance().newExecutor(new NamedThreadFactory(StringTable.get(2231)), ThreadMode.RECEIVER);

    // Handles an intent that arrived wrapped inside the received one.
    private int handleWrappedIntent(Context context, Intent intent) {
        // The embedded PendingIntent, if any, is sent before dispatch. If it was cancelled, the
        // error is logged and dispatch still goes ahead.
        PendingIntent pendingIntent = intent.getParcelableExtra(StringTable.get(2232));
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
            } catch (PendingIntent.CanceledException unused) {
                Log.e(StringTable.get(2233), StringTable.get(2234));
            }
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        } else {
            // The PendingIntent extra is removed so the action handlers never see it.
            extras.remove(StringTable.get(2232));
        }
        if (StringTable.get(2235).equals(intent.getAction())) {
            onRegisterAction(context, extras);
        } else if (StringTable.get(2236).equals(intent.getAction())) {
            onRequestAction(context, extras);
        } else {
            Log.e(StringTable.get(2233), StringTable.get(2237));
            // Unrecognised actions reach no handler and give result code 500. Recognised ones give
            // RESULT_OK.
            return 500;
        }
        return Activity.RESULT_OK;
    }

    private int handleMessageIntent(Context context, Intent intent) {
        // An intent without extras is rejected with 500 before processIntent is called.
        if (intent.getExtras() == null) {
            return 500;
        }
        String stringExtra = intent.getStringExtra(StringTable.get(2238));
        Task<Void> forward;
        // A null or empty value gives an already-completed task, so the wait below returns at
        // once.
        if (TextUtils.isEmpty(stringExtra)) {
            forward = Tasks.forResult(null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(StringTable.get(2238), stringExtra);
            forward = MessengerIpcClient.getInstance(context).sendOneWay(2, bundle);
        }
        // processIntent runs while the forwarded request is in progress, so the two overlap.
        int resultCode = processIntent(context, new ReceivedMessage(intent));
        try {
            // Give the forwarded request up to one second before returning.
            Tasks.await(forward,
                    TimeUnit.SECONDS.toMillis(1), TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            // A failed or slow forward is only logged. The result code still comes from
            // processIntent.
            Log.w(StringTable.get(2240), StringTable.get(2239) + e);
        }
        return resultCode;
    }

    /**
     * Runs on the executor from {@link #getExecutor()} for a wrapped intent with the first
     * recognised action.
     *
     * @param context The Context in which the receiver is running.
     * @param extras  The extras of the wrapped intent.
     */
    protected void onRegisterAction(Context context, Bundle extras) {
    }

    /**
     * Runs on the executor from {@link #getExecutor()} for a wrapped intent with the second
     * recognised action.
     *
     * @param context The Context in which the receiver is running.
     * @param extras  The extras of the wrapped intent.
     */
    protected void onRequestAction(Context context, Bundle extras) {
    }

    /**
     * Handles a received message on the executor from {@link #getExecutor()}.
     *
     * @param context The Context in which the receiver is running.
     * @param message The received message.
     * @return The result code set on ordered broadcasts.
     */
    protected abstract int processIntent(Context context, ReceivedMessage message);

    /**
     * @return The executor in which the work should be performed.
     */
    protected Executor getExecutor() {
        return executor;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }

        // Read before handing off, since the broadcast state is only readable during onReceive.
        final boolean isOrderedBroadcast = isOrderedBroadcast();
        final PendingResult pendingResult = goAsync();
        getExecutor().execute(() -> {
            try {
                Parcelable parcelableExtra = intent.getParcelableExtra(StringTable.get(2241));
                // A wrapped extra that is not an Intent is treated as absent, and the outer intent
                // is handled as a message.
                Intent wrappedIntent = parcelableExtra instanceof Intent ? (Intent) parcelableExtra : null;
                int resultCode = wrappedIntent != null ? handleWrappedIntent(context, wrappedIntent) : handleMessageIntent(context, intent);
                if (isOrderedBroadcast) {
                    pendingResult.setResultCode(resultCode);
                }
            } finally {
                // finish() is in finally, so the broadcast is released even when a handler throws.
                pendingResult.finish();
            }
        });
    }
}
