package common.metrics.client.utils;

import java.util.concurrent.TimeUnit;

public interface ThreadPool {

    /**
     * Start thread pool
     */
    void start();

    /**
     * Stop thread pool
     */
    void stop();

    /**
     * Runs the task asynchronously; the overload below waits the given delay first.
     */
    void background(Runnable task);

    void background(Runnable task, long delay, TimeUnit unit);
}
