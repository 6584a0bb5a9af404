package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.cloudmessaging.zzp;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import messaging.MessagingService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import strings.StringTable;
import tasks.Task;

@RunWith(RobolectricTestRunner.class)
public class IpcClientTest {
    private Application app;
    private MessagingService service;
    private MessengerIpcClient client;

    @Before
    public void bindServiceStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The client is a process-wide singleton: each test gets one for its own application.
        Field instance = MessengerIpcClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        service = Robolectric.setupService(MessagingService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MessagingService.class), service.onBind(null));
        client = MessengerIpcClient.getInstance(app);
    }

    @After
    public void stopScheduler() {
        client.scheduler.shutdownNow();
    }

    // Each round runs the main looper, then waits for the scheduler thread's queued work.
    private void settle(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            client.scheduler.submit(() -> { }).get();
        }
    }

    private static int errorCode(Task<?> task) {
        return ((zzp) task.getException()).getErrorCode();
    }

    @Test
    public void requestsGoOverTheBoundServiceThatIsReleasedWhenIdle() throws Exception {
        Bundle payload = new Bundle();
        payload.putString("scope", "inbox");
        Task<Bundle> reply = client.sendRequest(1, payload);
        settle(3);
        assertEquals("inbox", reply.getResult().getString("scope"));
        assertEquals(64, reply.getResult().getString("token").length());
        List<ServiceConnection> unbound = shadowOf(app).getUnboundServiceConnections();
        assertEquals(1, unbound.size());

        // The idle connection refuses more work, so a new one is bound for the next request.
        Task<Void> ack = client.sendOneWay(2, payload);
        settle(3);
        assertTrue(ack.isSuccessful());
        assertNull(ack.getResult());
        assertEquals(2, unbound.size());
        assertNotSame(unbound.get(0), unbound.get(1));
    }

    @Test
    public void replyFlaggedUnsupportedFailsWithCode4() throws Exception {
        service.setSupported(1);
        Task<Void> ack = client.sendOneWay(2, new Bundle());
        settle(3);
        assertEquals(4, errorCode(ack));
    }

    @Test
    public void requestWithoutReplyFailsWithCode3WhenItsTimeoutRuns() throws Exception {
        Task<Bundle> reply = client.sendRequest(1, new Bundle());
        // Sent, while the service has not yet run: fire the pending timeouts now.
        settle(2);
        BlockingQueue<Runnable> delayed = ((ThreadPoolExecutor) client.scheduler).getQueue();
        for (Runnable timeout : delayed.toArray(new Runnable[0])) {
            delayed.remove(timeout);
            timeout.run();
        }
        assertEquals(3, errorCode(reply));
        // The late answer finds no request and is dropped.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, errorCode(reply));
    }

    @Test
    public void failedBindFailsTheQueuedRequestWithCode0() {
        shadowOf(app).declareActionUnbindable(StringTable.get(2358));
        assertEquals(0, errorCode(client.sendRequest(1, new Bundle())));
    }
}
