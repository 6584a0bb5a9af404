package app.ipc;

/** The bound service went away: every request still waiting on it fails with code 2. */
final class ServiceDisconnectedRunnable implements Runnable {
    private final IpcConnection connection;

    ServiceDisconnectedRunnable(IpcConnection connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        connection.closeWithError(2, "Service disconnected");
    }
}
