/*
 * Checks that ExecutorThreadPool runs a task at once, runs one after a delay, repeats a periodic
 * task every 10 ms, and stops repeating it after stop().
 */
package common.metrics.client.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ExecutorThreadPoolTest {

    @Test
    void runsNowLaterAndRepeatedlyUntilStopped() throws Exception {
        ExecutorThreadPool pool = new ExecutorThreadPool(2);
        pool.start();
        long start = System.nanoTime();
        CountDownLatch ran = new CountDownLatch(2);
        pool.background(ran::countDown);
        pool.background(ran::countDown, 200, TimeUnit.MILLISECONDS);
        AtomicInteger runs = new AtomicInteger();
        pool.schedule(runs::incrementAndGet, 0, 10, TimeUnit.MILLISECONDS);
        assertTrue(ran.await(1, TimeUnit.SECONDS));
        // At least 200 ms must have passed once the delayed task ran, which proves the delay was
        // honoured.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));
        assertTrue(runs.get() > 2);

        pool.stop();
        // Shutdown cancels periodic tasks by default; the 50 ms pause lets any run in progress
        // finish before the count is sampled, and the next 100 ms span about ten periods with no
        // increase.
        Thread.sleep(50);
        int afterStop = runs.get();
        Thread.sleep(100);
        assertEquals(afterStop, runs.get());
    }
}
