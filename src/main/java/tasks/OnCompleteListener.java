package tasks;

/** Called once a task has completed, whatever its outcome. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
