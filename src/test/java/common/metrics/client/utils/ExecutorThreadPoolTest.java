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
        CountDownLatch now = new CountDownLatch(1);
        pool.background(now::countDown);
        assertTrue(now.await(1, TimeUnit.SECONDS));

        long start = System.nanoTime();
        CountDownLatch delayed = new CountDownLatch(1);
        pool.background(delayed::countDown, 200, TimeUnit.MILLISECONDS);
        assertTrue(delayed.await(1, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(200));

        AtomicInteger runs = new AtomicInteger();
        CountDownLatch repeated = new CountDownLatch(3);
        pool.schedule(() -> {
            runs.incrementAndGet();
            repeated.countDown();
        }, 0, 10, TimeUnit.MILLISECONDS);
        assertTrue(repeated.await(1, TimeUnit.SECONDS));

        pool.stop();
        Thread.sleep(50);
        int afterStop = runs.get();
        Thread.sleep(100);
        assertEquals(afterStop, runs.get());
    }
}
