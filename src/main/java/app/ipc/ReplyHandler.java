package app.ipc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Hands the replies that reach RpcClient's own messenger to its handleReply. */
final class ReplyHandler extends Handler {
    private final RpcClient client;

    ReplyHandler(RpcClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message message) {
        client.handleReply(message);
    }
}
