package common.metrics.client.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * ThreadPool over a ScheduledExecutorService of a fixed size, created by start().
 */
public class ExecutorThreadPool implements ThreadPool {
    private final int size;
    private ScheduledExecutorService executor;

    public ExecutorThreadPool(int size) {
        this.size = size;
    }

    @Override
    public void start() {
        executor = Executors.newScheduledThreadPool(size);
    }

    @Override
    public void stop() {
        executor.shutdown();
    }

    @Override
    public void background(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void background(Runnable task, long delay, TimeUnit unit) {
        executor.schedule(task, delay, unit);
    }

    /**
     * Runs the task every period after the initial delay, until stop().
     */
    public void schedule(Runnable task, long initialDelay, long period, TimeUnit unit) {
        executor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }
}
