package async;

/** The kind of work an executor's threads do: receiving broadcasts, or messaging another process. */
public enum ThreadMode {
    RECEIVER,
    IPC
}
