package tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The outcome of work that completes later: a result or an exception, set once by its
 * {@link TaskCompletionSource}. Listeners and continuations run through the executor they are
 * given, as soon as the task completes, or at once when it already has.
 */
public class Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> onComplete = new ArrayList<>();

    Task() {
    }

    // Returns false, changing nothing, when the task had already completed.
    final boolean complete(TResult result, Exception exception) {
        List<Runnable> pending;
        synchronized (lock) {
            if (complete) {
                return false;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
            lock.notifyAll();
            pending = new ArrayList<>(onComplete);
            onComplete.clear();
        }
        for (Runnable runnable : pending) {
            runnable.run();
        }
        return true;
    }

    // Waits up to the given time; returns whether the task has completed.
    final boolean await(long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        synchronized (lock) {
            while (!complete) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                lock.wait(left);
            }
            return true;
        }
    }

    private void whenComplete(Runnable runnable) {
        synchronized (lock) {
            if (!complete) {
                onComplete.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            if (exception != null) {
                throw new IllegalStateException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public Task<TResult> addOnCompleteListener(Executor executor, OnCompleteListener<TResult> listener) {
        whenComplete(() -> executor.execute(() -> listener.onComplete(this)));
        return this;
    }

    public <R> Task<R> continueWith(Executor executor, Continuation<TResult, R> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(() -> executor.execute(() -> {
            try {
                next.setResult(continuation.then(this));
            } catch (Exception e) {
                next.setException(e);
            }
        }));
        return next.getTask();
    }

    public <R> Task<R> continueWithTask(Executor executor, Continuation<TResult, Task<R>> continuation) {
        TaskCompletionSource<R> next = new TaskCompletionSource<>();
        whenComplete(() -> executor.execute(() -> {
            try {
                Task<R> task = continuation.then(this);
                task.whenComplete(() -> next.getTask().complete(task.result, task.exception));
            } catch (Exception e) {
                next.setException(e);
            }
        }));
        return next.getTask();
    }

    // A failure skips the continuation and passes on unchanged.
    public <R> Task<R> onSuccessTask(Executor executor, SuccessContinuation<TResult, R> continuation) {
        return continueWithTask(executor, task -> task.isSuccessful()
                ? continuation.then(task.getResult()) : Tasks.<R>forException(task.getException()));
    }
}
