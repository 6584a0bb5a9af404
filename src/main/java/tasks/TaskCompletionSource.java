package tasks;

/** Completes its one task. The set methods refuse a second completion; trySetException ignores it. */
public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.complete(result, null)) {
            throw new IllegalStateException("Task already complete");
        }
    }

    public void setException(Exception exception) {
        if (!task.complete(null, exception)) {
            throw new IllegalStateException("Task already complete", exception);
        }
    }

    public boolean trySetException(Exception exception) {
        return task.complete(null, exception);
    }
}
