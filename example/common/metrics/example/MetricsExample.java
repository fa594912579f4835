package common.metrics.example;

import common.metrics.client.MetricsClient;
import common.metrics.client.MetricsConfig;
import common.metrics.model.protoAutoGenerate.MetricsEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends events to a metrics server: MetricsExample host appId appKey name=value...
 */
public class MetricsExample {
    public static void main(String[] args) throws InterruptedException {
        MetricsConfig config = new MetricsConfig();
        config.setHttpHosts(args[0]);
        config.setAppId(args[1]);
        config.setAppKey(args[2]);
        List<MetricsEvent> events = new ArrayList<>();
        for (int i = 3; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            events.add(MetricsEvent.newBuilder().setName(pair[0]).setValue(Double.parseDouble(pair[1]))
                    .setTimestamp(System.currentTimeMillis()).build());
        }
        MetricsClient client = new MetricsClient.Builder().build(config);
        System.out.println("sendEvents returned " + client.sendEvents(events));
        // The client drains its queue every 10 ms after 100 ms and logs "Metrics Send Result".
        Thread.sleep(1500);
        // Its thread pool has no stop, so end here.
        System.exit(0);
    }
}
