package async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Makes the executors that move work off the main thread. Every mode gets the same kind. */
public class ExecutorFactory {
    private static final ExecutorFactory INSTANCE = new ExecutorFactory();

    public static ExecutorFactory getInstance() {
        return INSTANCE;
    }

    /**
     * One thread that runs tasks in order and ends after 60 s idle, so an executor made for each
     * receiver keeps no thread alive between broadcasts.
     */
    public ExecutorService newExecutor(ThreadFactory threadFactory, ThreadMode mode) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), threadFactory);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public ScheduledExecutorService newScheduledExecutor(int threads, ThreadFactory threadFactory, ThreadMode mode) {
        return new ScheduledThreadPoolExecutor(threads, threadFactory);
    }
}
