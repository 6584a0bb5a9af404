// Stand-in for the platform messaging service that app.ipc binds to and sends intents to: a
// Messenger-based service answering each request with a reply computed from the request.
package messaging;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Set;
import java.util.TreeSet;

import strings.StringTable;

public class MessagingService extends Service {

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), this::handle));
	private final Set<Integer> supported = new TreeSet<>(Set.of(1, 2));
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			answer(intent);
		}
	};

	/** Only requests with these codes are served; others are answered as not supported. */
	public void setSupported(Integer... what) {
		supported.clear();
		supported.addAll(Set.of(what));
	}

	@Override
	public void onCreate() {
		// Requests sent by broadcast reach the service too.
		registerReceiver(receiver, new IntentFilter(StringTable.get(2283)), Context.RECEIVER_EXPORTED);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		answer(intent);
		return START_NOT_STICKY;
	}

	// A bound request: a two-way one gets its payload back with a token for the caller and the
	// payload; a one-way one an empty acknowledgement.
	private boolean handle(Message request) {
		if (request.obj instanceof Intent) {
			answer((Intent) request.obj);
			return true;
		}
		Bundle data = request.getData();
		Bundle reply = new Bundle();
		if (!supported.contains(request.what)) {
			reply.putBoolean(StringTable.get(2352), true);
		} else if (!data.getBoolean(StringTable.get(2410))) {
			Bundle payload = data.getBundle(StringTable.get(2412));
			reply.putAll(payload);
			reply.putString("token", token(data.getString(StringTable.get(2411)), payload));
		}
		Message answer = Message.obtain(null, request.what, request.arg1, 0);
		answer.setData(reply);
		send(request.replyTo, answer);
		return true;
	}

	// A request by intent: the reply repeats the framed id the request carries, followed by the
	// token, and goes back through the messenger the request carries.
	private void answer(Intent request) {
		PendingIntent caller = request.getParcelableExtra(StringTable.get(2247));
		Intent reply = new Intent(StringTable.get(2250));
		reply.putExtra(StringTable.get(2254), request.getStringExtra(StringTable.get(2285))
				+ token(caller.getCreatorPackage(), request.getExtras()));
		Message answer = Message.obtain();
		answer.obj = reply;
		send(request.getParcelableExtra(StringTable.get(2291)), answer);
	}

	private static void send(Messenger to, Message message) {
		try {
			to.send(message);
		} catch (RemoteException callerGone) {
			// Nobody is left to answer.
		}
	}

	// Hex SHA-256 of the caller's package and the payload's text values, in key order.
	private static String token(String caller, Bundle payload) {
		StringBuilder text = new StringBuilder(caller);
		for (String key : new TreeSet<>(payload.keySet())) {
			if (payload.get(key) instanceof String) {
				text.append('\n').append(key).append('=').append(payload.getString(key));
			}
		}
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
