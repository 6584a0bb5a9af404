package app.ipc;

import android.content.Intent;

/** A message received by broadcast, as handed to {@link MessagingReceiver#processIntent}. */
public class ReceivedMessage {
    private final Intent intent;

    public ReceivedMessage(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
