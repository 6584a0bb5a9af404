package tasks;

/** Turns a completed task into the next result. What it throws fails the next task. */
public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
