/*
 * Makes tasks that are already complete, built through a TaskCompletionSource, and blocks the
 * caller until a task completes. A timeout or a failure comes back as the matching
 * java.util.concurrent exception.
 */
package tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Already completed tasks, and waiting for a task on a thread that may block. */
public final class Tasks {

    private Tasks() {
    }

    public static <T> Task<T> forResult(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    public static <T> Task<T> forException(Exception exception) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(exception);
        return source.getTask();
    }

    public static <T> T await(Task<T> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        // The timeout is cut to whole milliseconds. A timeout under one millisecond becomes 0, and
        // task.await then returns false at once unless the task has already completed.
        if (!task.await(unit.toMillis(timeout))) {
            throw new TimeoutException();
        }
        // This check comes first because getResult would wrap a failure in an
        // IllegalStateException.
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
