/*
 * Runs one request round trip through both IProtoClient implementations against a local
 * MetricsServerStub, checking the decoded response and what the server got.
 */
package common.metrics.client.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import common.metrics.client.http.restTemplate.ProtoRestTemplateClient;
import common.metrics.model.protoAutoGenerate.MetricsEvent;
import common.metrics.model.protoAutoGenerate.MetricsRequest;
import common.metrics.model.protoAutoGenerate.MetricsResponse;
import common.metrics.stub.MetricsServerStub;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ProtoClientTest {
    private final MetricsServerStub server;
    /**
     * The fixed request has one event, which is why the stub's message must read "received 1
     * events".
     */
    private final MetricsRequest request = MetricsRequest.newBuilder().setAppId("app").setAppKey("key")
            .addEvents(MetricsEvent.newBuilder().setName("cpu").setValue(0.5).setTimestamp(1L)).build();

    ProtoClientTest() throws Exception {
        server = new MetricsServerStub(0);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Protobuf messages compare by value, so the list check proves the server decoded exactly the
     * one request that was sent, unchanged.
     */
    private void assertPosts(IProtoClient client) {
        MetricsResponse response = client.postEvent(request);
        assertEquals(0, response.getRet());
        assertEquals("received 1 events", response.getMsg());
        assertEquals(List.of(request), server.received());
    }

    @Test
    void restTemplatePostsAndDecodesResponse() {
        assertPosts(new ProtoRestTemplateClient(server.host()));
    }

    @Test
    void retrofitPostsAndDecodesResponseAndThrowsWithNoServer() {
        // Both timeouts are one second, which bounds how long the failing call below can block.
        IProtoClient client = ProtoHttpClientFactroy.protoClientOverRetrofit(server.host(), 1000, 1000);
        assertPosts(client);
        server.stop();
        // With the server stopped the connection is refused; the resulting IOException reaches the
        // test as an UncheckedIOException, which is a RuntimeException.
        assertThrows(RuntimeException.class, () -> client.postEvent(request));
    }
}
