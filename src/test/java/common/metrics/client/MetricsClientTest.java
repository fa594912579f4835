/*
 * Drives MetricsClient end to end against a local MetricsServerStub and checks delivery, batching,
 * overflow and an incomplete config. Delivery is asynchronous, so the tests poll the stub's
 * received list instead of relying on sendEvents having posted anything.
 */
package common.metrics.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.metrics.model.ERetCode;
import common.metrics.model.protoAutoGenerate.MetricsEvent;
import common.metrics.model.protoAutoGenerate.MetricsRequest;
import common.metrics.stub.MetricsServerStub;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MetricsClientTest {
    private final MetricsServerStub server;

    MetricsClientTest() throws Exception {
        // Port 0 lets the system choose a free port; JUnit builds a new instance per test, so each
        // test gets its own server.
        server = new MetricsServerStub(0);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    private MetricsClient client(String appKey, int queueSize, int postBatchSize) {
        MetricsConfig config = new MetricsConfig();
        config.setAppId("app");
        config.setAppKey(appKey);
        config.setHttpHosts(server.host());
        config.setQueueSize(queueSize);
        config.setPostBatchSize(postBatchSize);
        return new MetricsClient.Builder().build(config);
    }

    /**
     * nCopies repeats one immutable event carrying only a name, so value and timestamp stay at
     * their protobuf defaults.
     */
    private static List<MetricsEvent> events(int count) {
        return Collections.nCopies(count, MetricsEvent.newBuilder().setName("cpu").build());
    }

    /**
     * Polls every 100 ms for up to 50 rounds, about five seconds, summing events across all
     * requests because batching splits them; it returns the last sum, so a shortfall fails with
     * the real count.
     */
    private int awaitEvents(int count) throws InterruptedException {
        int received = 0;
        for (int i = 0; i < 50 && received < count; i++) {
            Thread.sleep(100);
            received = server.received().stream().mapToInt(MetricsRequest::getEventsCount).sum();
        }
        return received;
    }

    @Test
    void sendsEventsWithAppIdAndKey() throws Exception {
        assertEquals(ERetCode.OK, client("key", 100, 50).sendEvents(events(3)));
        assertEquals(3, awaitEvents(3));
        MetricsRequest request = server.received().get(0);
        // Comparing both values as one list reports appId and appKey together when either is
        // wrong.
        assertEquals(List.of("app", "key"), List.of(request.getAppId(), request.getAppKey()));
    }

    @Test
    void postsEveryEventInBatchesOfPostBatchSize() throws Exception {
        client("key", 100, 2).sendEvents(events(7));
        assertEquals(7, awaitEvents(7));
        // Seven events with a batch size of two need at least four requests, each holding at most
        // two.
        assertTrue(server.received().stream().allMatch(request -> request.getEventsCount() <= 2));
    }

    @Test
    void overflowsWhenTheQueueIsFullOrOverfilled() {
        MetricsClient client = client("key", 2, 50);
        assertEquals(ERetCode.OK, client.sendEvents(events(2)));
        // This assumes the first two events are still queued, so a third one exceeds the queue
        // size of 2.
        assertEquals(ERetCode.RET_CLIENT_OVERFLOW, client.sendEvents(events(1)));
        // A fresh client is used so that three events at once overflow on their own, with nothing
        // queued before.
        assertEquals(ERetCode.RET_CLIENT_OVERFLOW, client("key", 2, 50).sendEvents(events(3)));
    }

    @Test
    void incompleteConfigSendsNothing() throws Exception {
        assertEquals(ERetCode.OK, client("", 100, 50).sendEvents(events(3)));
        // Waits 300 ms, then checks that no request reached the server.
        Thread.sleep(300);
        assertTrue(server.received().isEmpty());
    }
}
