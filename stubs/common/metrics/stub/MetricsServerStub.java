package common.metrics.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import common.metrics.model.protoAutoGenerate.MetricsEvent;
import common.metrics.model.protoAutoGenerate.MetricsRequest;
import common.metrics.model.protoAutoGenerate.MetricsResponse;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the metrics collection server, for tests and the example: it takes
 * POST /api/metrics/events/v1 on 127.0.0.1, decodes the MetricsRequest, prints and keeps its
 * events, and answers a MetricsResponse counting them.
 */
public class MetricsServerStub {
    private final HttpServer server;
    private final List<MetricsRequest> received = new CopyOnWriteArrayList<>();

    /**
     * Port 0 picks a free port.
     */
    public MetricsServerStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/metrics/events/v1", this::handle);
        server.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        MetricsRequest request = MetricsRequest.parseFrom(exchange.getRequestBody());
        received.add(request);
        for (MetricsEvent event : request.getEventsList()) {
            System.out.printf("appId=%s name=%s value=%s timestamp=%d%n",
                    request.getAppId(), event.getName(), event.getValue(), event.getTimestamp());
        }
        byte[] body = MetricsResponse.newBuilder()
                .setRet(0)
                .setMsg("received " + request.getEventsCount() + " events")
                .build().toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public String host() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<MetricsRequest> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        MetricsServerStub stub = new MetricsServerStub(Integer.parseInt(args[0]));
        System.out.println("Metrics server stand-in listening on " + stub.host());
    }
}
