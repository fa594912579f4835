/*
 * Buffers metrics events in a bounded in-memory queue and posts them to a server in batches from
 * pool threads. sendEvents enqueues events, and once the queue holds more than the post batch size
 * it submits an extra EventConsumer to the pool. The constructor also hands one consumer to the
 * pool's schedule call. Each consumer drains at most one batch and passes it to send2Server, which
 * wraps it in a MetricsRequest with the app id and key and posts it through the Retrofit-based
 * proto client. The queue and pool are created only when the config reports complete, and
 * otherwise sendEvents does nothing and returns OK.
 */
package common.metrics.client;

import common.metrics.client.http.ProtoHttpClientFactroy;
import common.metrics.client.utils.ExecutorThreadPool;
import common.metrics.model.ERetCode;
import common.metrics.model.protoAutoGenerate.MetricsEvent;
import common.metrics.model.protoAutoGenerate.MetricsRequest;
import common.metrics.model.protoAutoGenerate.MetricsResponse;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetricsClient implements IMetricsClient {
    private Logger logger = LoggerFactory.getLogger(MetricsClient.class);

    private MetricsConfig config;
    /**
     * Stays null when the config is incomplete; consumers are only created after the status check
     * passes, so none reads it in that case.
     */
    private BlockingQueue<MetricsEvent> eventQueue = null;
    private ExecutorThreadPool threadPool;

    private MetricsClient(MetricsConfig config) {
        this.config = config;
        if (this.getStatus()) {
            if (Objects.isNull(eventQueue)) {
                eventQueue = new LinkedBlockingQueue<>(config.getQueueSize());
            }
            // minimum 10 threads for thread pool.
            threadPool = new ExecutorThreadPool(Math.max(config.getThreadPoolSize(), 10));
            threadPool.start();
            // Passes the pool's schedule call a consumer with 100 and 10 in milliseconds, so
            // queued events can drain even when sendEvents never crosses the batch threshold.
            threadPool.schedule(new EventConsumer(), 100, 10, TimeUnit.MILLISECONDS);
        } else {
            logger.warn("MetricsClient config is NOT Complete.");
        }
    }

    /**
     * True only when a config was given and it reports itself complete; sendEvents and send2Server
     * both check this first.
     */
    public boolean getStatus() {
        return config != null && config.isConfig();
    }

    @Override
    public ERetCode sendEvents(List<MetricsEvent> events) {
        // Without a complete config the events are dropped and OK is still returned.
        if (!this.getStatus()) {return ERetCode.OK;}
        try {
            // Fullness is checked once, up front, so a list larger than the remaining space still
            // gets past this check. add then throws IllegalStateException, the catch returns
            // RET_CLIENT_OVERFLOW, and the events added before the throw stay queued.
            if (eventQueue.size() >= this.config.getQueueSize()) {
                return ERetCode.RET_CLIENT_OVERFLOW;
            }
            events.forEach(event -> {
                eventQueue.add(event);
                // Example: with a batch size of 50, the add that brings the queue to 51 events
                // submits one background consumer, and so does each later add.
                if (eventQueue.size() > config.getPostBatchSize()) {
                    threadPool.background(new EventConsumer());
                }
            });
        } catch (Exception e) {
            // Also reached for a null list or a null event, since both throw NullPointerException.
            return ERetCode.RET_CLIENT_OVERFLOW;
        }
        return ERetCode.OK;
    }

    private class EventConsumer implements Runnable {
        @Override
        public void run() {
            List<MetricsEvent> entryList = new LinkedList<>();
            MetricsEvent entry = null;
            try {
                // Takes at most one batch per run, and poll returns null on an empty queue, which
                // ends the loop. With a batch size of zero or less, the break still fires after
                // one event.
                while ((entry = eventQueue.poll()) != null) {
                    entryList.add(entry);
                    if (entryList.size() >= config.getPostBatchSize()) {
                        break;
                    }
                }
            } catch (Exception ex) {
                logger.error("MetricsClient:Failed to get events from queue.", ex);
            }

            if (entryList.size() > 0) {
                try {
                    send2Server(entryList);
                    logger.debug("MetricsClient: request sent: count={}", entryList.size());
                } catch (Exception e) {
                    // A failed send is only logged and the polled events are not requeued, so that
                    // batch is lost.
                    logger.error("MetricsClient:Send to server failed!.", e);
                }
            }
        }
    }

    private void send2Server(List<MetricsEvent> events) {
        if (!this.getStatus()) {
            return;
        }
        MetricsRequest request = MetricsRequest.newBuilder()
                .setAppId(config.getAppId())
                .setAppKey(config.getAppKey())
                .addAllEvents(events)
                .build();
        // Exceptions from the factory or the post propagate to EventConsumer.run, which logs them.
        MetricsResponse response = ProtoHttpClientFactroy.protoClientOverRetrofit(
                config.getHttpHosts(), config.getHttpConnectTimeout(), config.getHttpReadTimeout())
                .postEvent(request);
        logger.info("Metrics Send Result:[{}:{}] Size:[{}] Host:[{}]", response.getRet(), response.getMsg(), events.size(), config.getHttpHosts());
    }

    public static final class Builder {
        private MetricsClient instance = null;

        /**
         * Only the first call on a given Builder creates the client. Later calls return that
         * client and ignore their config argument, and separate Builder objects each make their
         * own client.
         */
        public MetricsClient build(MetricsConfig config) {
            if (Objects.isNull(instance)) {
                instance = new MetricsClient(config);
            }
            return instance;
        }
    }
}
