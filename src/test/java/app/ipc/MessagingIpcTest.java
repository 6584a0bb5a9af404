/*
 * Robolectric tests of the messaging IPC pieces. MessengerIpcClient binds a service and sends
 * requests through its scheduler. RpcClient picks between that client and broadcast or
 * service-intent delivery, by the installed target package's version. MessagingReceiver unwraps
 * ordered broadcasts, and ParcelableMessenger is checked through a parcel round trip. The client's
 * scheduler runs on its own thread while binder callbacks and replies arrive on the main looper,
 * so tests step both by hand. Failures carry a zzp code: 0 for a failed bind, 2 for a lost
 * service, 3 for a timeout and 4 for an unsupported reply.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.cloudmessaging.zzp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import messaging.MessagingService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import strings.StringTable;
import tasks.Task;

@RunWith(RobolectricTestRunner.class)
public class MessagingIpcTest {
    private Application app;
    private MessagingService service;
    /**
     * Rebuilt in each setUp after the singleton field is cleared, so it belongs to this test's
     * application.
     */
    private MessengerIpcClient client;

    @Before
    public void bindServiceStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The client is a process-wide singleton: each test gets one for its own application.
        Field instance = MessengerIpcClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        service = Robolectric.setupService(MessagingService.class);
        // Robolectric answers bindService for MessagingService with this binder, so the client's
        // bind reaches the in-process service.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MessagingService.class), service.onBind(null));
        client = MessengerIpcClient.getInstance(app);
    }

    @After
    public void stopScheduler() {
        // shutdownNow drops the delayed timeouts still queued, so none fires after the test ends.
        client.scheduler.shutdownNow();
    }

    // Runs the bind's callback while the scheduler thread is held, then the scheduler's connect
    // and send steps in turn: the request then waits in the service's queue on the main looper.
    private void connectAndSend() throws Exception {
        // The blocking task holds the scheduler thread while the main looper delivers the bind
        // callback, so the connect step queued behind it sees the connection.
        CountDownLatch hold = new CountDownLatch(1);
        client.scheduler.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        hold.countDown();
        // Each empty task finishes only after the work queued ahead of it; two rounds wait out the
        // connect step and then the send step.
        for (int i = 0; i < 2; i++) {
            client.scheduler.submit(() -> { }).get();
        }
    }

    private void settle() throws Exception {
        connectAndSend();
        // Idling the main looper lets the service handle the queued request and post its reply,
        // which completes the task.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int errorCode(Task<?> task) {
        // Client failures carry a zzp, whose error code tells which failure path was taken.
        return ((zzp) task.getException()).getErrorCode();
    }

    @Test
    public void requestsGoOverTheBoundServiceThatIsReleasedWhenIdle() throws Exception {
        Bundle payload = new Bundle();
        payload.putString("scope", "inbox");
        Task<Bundle> reply = client.sendRequest(1, payload);
        settle();
        assertEquals("inbox", reply.getResult().getString("scope"));
        // The reply echoes the request's scope and adds a 64-character token.
        assertEquals(64, reply.getResult().getString("token").length());
        // This same list is checked again after the second request, to count both unbinds.
        List<ServiceConnection> unbound = shadowOf(app).getUnboundServiceConnections();
        assertEquals(1, unbound.size());

        // The idle connection refuses more work, so a new one is bound for the next request.
        Task<Void> ack = client.sendOneWay(2, payload);
        settle();
        assertTrue(ack.isSuccessful());
        // A successful one-way send completes with a null result.
        assertNull(ack.getResult());
        assertEquals(2, unbound.size());
        assertNotSame(unbound.get(0), unbound.get(1));
    }

    @Test
    public void replyFlaggedUnsupportedFailsWithCode4() throws Exception {
        // With setSupported(1) the service flags its reply, and the client turns that flag into
        // code 4.
        service.setSupported(1);
        Task<Void> ack = client.sendOneWay(2, new Bundle());
        settle();
        assertEquals(4, errorCode(ack));
    }

    @Test
    public void requestWithoutReplyFailsWithCode3WhenItsTimeoutRuns() throws Exception {
        Task<Bundle> reply = client.sendRequest(1, new Bundle());
        // Sent, while the service has not yet run: fire the pending timeouts now.
        connectAndSend();
        // The timeouts are delayed tasks on the scheduler's queue, so running them by hand fires
        // them without waiting out the real delay.
        BlockingQueue<Runnable> delayed = ((ThreadPoolExecutor) client.scheduler).getQueue();
        for (Runnable timeout : delayed.toArray(new Runnable[0])) {
            // Each timeout is removed before it runs, so the executor can't run it again when its
            // delay ends.
            delayed.remove(timeout);
            timeout.run();
        }
        assertEquals(3, errorCode(reply));
        // The late answer finds no request and is dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, errorCode(reply));
    }

    @Test
    public void serviceGoneFailsTheRequestInFlightWithCode2() throws Exception {
        Task<Bundle> reply = client.sendRequest(1, new Bundle());
        connectAndSend();
        // Android reports that the service's process has gone.
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(null);
        // Waiting on an empty task lets any scheduler work queued by the disconnect finish before
        // the check.
        client.scheduler.submit(() -> { }).get();
        assertEquals(2, errorCode(reply));
    }

    @Test
    public void failedBindFailsTheQueuedRequestWithCode0() {
        shadowOf(app).declareActionUnbindable(StringTable.get(2358));
        // With the bind action refused, the request fails before sendRequest returns, with no
        // looper or scheduler stepping.
        assertEquals(0, errorCode(client.sendRequest(1, new Bundle())));
    }

    // Installs the package RpcClient sends to, at the given version, taking requests by broadcast
    // or by service intent.
    private RpcClient rpcClient(long version, boolean byBroadcast) {
        PackageInfo info = new PackageInfo();
        info.packageName = StringTable.get(2282);
        // The version picks the route: these tests use 12000000 to go through the bound client and
        // 1 to go by broadcast or service intent.
        info.setLongVersionCode(version);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName target = new ComponentName(info.packageName, "Target");
        // The filter's action is the one RpcClient sends on for the chosen route, so the request
        // resolves to this target.
        IntentFilter filter = new IntentFilter(StringTable.get(byBroadcast ? 2283 : 2284));
        if (byBroadcast) {
            packages.addReceiverIfNotPresent(target);
            packages.addIntentFilterForReceiver(target, filter);
        } else {
            packages.addServiceIfNotPresent(target);
            packages.addIntentFilterForService(target, filter);
        }
        return new RpcClient(app);
    }

    // A reply without a request id, as the peer sends it back through the messenger a request
    // carries.
    private static void replyWithoutId(Intent request, boolean askRetry) throws Exception {
        Intent reply = new Intent(StringTable.get(2250)).putExtra(StringTable.get(2256), "refused");
        if (askRetry) {
            reply.putExtra(StringTable.get(2281), true);
        }
        Message message = Message.obtain();
        message.obj = reply;
        ((Messenger) request.getParcelableExtra(StringTable.get(2291))).send(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rpcOnANewEnoughServiceGoesThroughTheBoundClient() throws Exception {
        Bundle payload = new Bundle();
        payload.putString("scope", "inbox");
        Task<Bundle> reply = rpcClient(12000000, false).send(payload);
        settle();
        assertEquals("inbox", reply.getResult().getString("scope"));
    }

    @Test
    public void rpcTurnsABoundClientFailureIntoIOExceptionWithItsCause() {
        shadowOf(app).declareActionUnbindable(StringTable.get(2358));
        Task<Bundle> reply = rpcClient(12000000, false).send(new Bundle());
        assertTrue(reply.getException() instanceof IOException);
        // The IOException wraps the client's zzp, so code 0 from the failed bind is still
        // readable.
        assertEquals(0, ((zzp) reply.getException().getCause()).getErrorCode());
    }

    @Test
    public void rpcByBroadcastOrServiceIntentGetsAReplyThatThePlaceholderPatternDrops() throws Exception {
        ShadowLog.setLoggable(StringTable.get(2270), Log.DEBUG);
        Task<Bundle> byBroadcast = rpcClient(1, true).send(new Bundle());
        // The first broadcast is the request, and its action shows the broadcast route was taken.
        Intent request = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(StringTable.get(2283), request.getAction());
        shadowOf(Looper.getMainLooper()).idle();

        Task<Bundle> byService = rpcClient(1, false).send(new Bundle());
        request = shadowOf(app).getNextStartedService();
        assertEquals(StringTable.get(2284), request.getAction());
        // The service is handed the started intent directly, as startService would deliver it.
        service.onStartCommand(request, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Each reply's id is read with the hidden pattern, which its placeholder can't match.
        assertEquals(2, ShadowLog.getLogsForTag(StringTable.get(2271)).size());
        // No reply matched a pending request, so neither task completes successfully.
        assertFalse(byBroadcast.isSuccessful() || byService.isSuccessful());
    }

    @Test
    public void rpcReplyWithoutIdCompletesEveryPendingRequest() throws Exception {
        RpcClient rpc = rpcClient(1, false);
        // Three requests are pending at once, and a single reply without an id must complete all
        // three.
        List<Task<Bundle>> replies = List.of(rpc.send(new Bundle()), rpc.send(new Bundle()), rpc.send(new Bundle()));
        replyWithoutId(shadowOf(app).getNextStartedService(), false);
        for (Task<Bundle> reply : replies) {
            assertEquals("refused", reply.getResult().getString(StringTable.get(2256)));
        }
    }

    @Test
    public void rpcReplyAskingForRetryIsSentOnceMore() throws Exception {
        Task<Bundle> reply = rpcClient(1, false).send(new Bundle());
        replyWithoutId(shadowOf(app).getNextStartedService(), true);
        // The retry reply leaves the task pending and starts a second service intent with the
        // resent request.
        assertFalse(reply.isSuccessful());
        replyWithoutId(shadowOf(app).getNextStartedService(), false);
        assertEquals("refused", reply.getResult().getString(StringTable.get(2256)));
    }

    @Test
    public void rpcWithoutDeliveryRouteFailsAtOnce() {
        // No target package is installed, so there is no route and the task fails without sending
        // anything.
        Task<Bundle> reply = new RpcClient(app).send(new Bundle());
        assertEquals(StringTable.get(2295), reply.getException().getMessage());
    }

    /**
     * Records the action of each processed message and each register or request call; the throw
     * extra makes processIntent fail.
     */
    static class Receiver extends MessagingReceiver {
        final List<String> handled = new CopyOnWriteArrayList<>();

        @Override
        protected int processIntent(Context context, ReceivedMessage message) {
            if (message.getIntent().hasExtra("throw")) {
                throw new IllegalStateException();
            }
            handled.add(message.getIntent().getAction());
            // 7 becomes the ordered broadcast's result code when processIntent runs.
            return 7;
        }

        @Override
        protected void onRegisterAction(Context context, Bundle extras) {
            handled.add("register");
        }

        @Override
        protected void onRequestAction(Context context, Bundle extras) {
            handled.add("request");
        }
    }

    private static final String RECEIVE = "app.ipc.RECEIVE";
    private final Receiver receiver = new Receiver();

    // Sends an ordered broadcast to the receiver; returns its final result code once finished.
    private int broadcast(Intent intent) throws Exception {
        app.registerReceiver(receiver, new IntentFilter(RECEIVE), Context.RECEIVER_EXPORTED);
        // Integer.MIN_VALUE means no result yet; the final receiver overwrites it with the result
        // code.
        int[] result = {Integer.MIN_VALUE};
        app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultCode();
            }
        }, null, 0, null, null);
        // Idles and sleeps at most 500 times, 10 ms apart, so a broadcast that never finishes
        // returns Integer.MIN_VALUE.
        for (int i = 0; i < 500 && result[0] == Integer.MIN_VALUE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The receiver is registered and unregistered on each call, so one test can broadcast
        // several times.
        app.unregisterReceiver(receiver);
        return result[0];
    }

    private static Intent wrapping(String action) {
        // The inner intent travels as an extra, and the receiver dispatches on that inner action.
        return new Intent(RECEIVE).putExtra(StringTable.get(2241), new Intent(action));
    }

    @Test
    public void receiverHandsWrappedIntentsToTheirActionHandler() throws Exception {
        // Register and request actions end with -1; an unknown wrapped action ends with 500 and
        // calls neither handler.
        assertEquals(-1, broadcast(wrapping(StringTable.get(2235))));
        assertEquals(-1, broadcast(wrapping(StringTable.get(2236))));
        assertEquals(500, broadcast(wrapping("other")));
        assertEquals(List.of("register", "request"), receiver.handled);
    }

    @Test
    public void receiverForwardsAMessageAndSetsTheResultOfProcessIntent() throws Exception {
        // The message-id extra takes the forward path, where processIntent's 7 becomes the result.
        assertEquals(7, broadcast(new Intent(RECEIVE).putExtra(StringTable.get(2238), "m-1")));
        assertEquals(List.of(RECEIVE), receiver.handled);
        // The forward was bound, acknowledged within its second, and released.
        assertTrue(ShadowLog.getLogsForTag(StringTable.get(2240)).isEmpty());
        // One unbound connection shows the forward's binding was released.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void receiverFinishesTheBroadcastEvenWithoutExtrasOrWhenProcessIntentThrows() throws Exception {
        assertEquals(500, broadcast(new Intent(RECEIVE)));
        // A throwing processIntent still finishes the broadcast, with result 0, and records
        // nothing.
        assertEquals(0, broadcast(new Intent(RECEIVE).putExtra("throw", true)));
        assertTrue(receiver.handled.isEmpty());
    }

    @Test
    public void parcelableMessengerReadBackWrapsTheSameBinder() throws Exception {
        ParcelableMessenger sent = new ParcelableMessenger(service.onBind(null));
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ParcelableMessenger read = ParcelableMessenger.CREATOR.createFromParcel(parcel);
        // A copy read back from the parcel wraps the same binder, so it equals the sent one and
        // shares its hash.
        assertEquals(sent, read);
        assertEquals(sent.hashCode(), read.hashCode());
        // The loader maps the string-table name to ParcelableMessenger and loads other names such
        // as java.lang.String as usual.
        ClassLoader loader = new ParcelableMessenger.ParcelableClassLoader();
        assertSame(ParcelableMessenger.class, loader.loadClass(StringTable.get(228)));
        assertSame(String.class, loader.loadClass("java.lang.String"));
    }
}
