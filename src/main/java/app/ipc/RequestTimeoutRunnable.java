package app.ipc;

/** Fails a request that is still in flight when its time is up. */
final class RequestTimeoutRunnable implements Runnable {
    private final IpcConnection connection;
    private final IpcRequest<?> request;

    RequestTimeoutRunnable(IpcConnection connection, IpcRequest<?> request) {
        this.connection = connection;
        this.request = request;
    }

    @Override
    public final void run() {
        connection.failRequest(request.requestId);
    }
}
