/*
 * Posts a protobuf MetricsRequest to a fixed events path on one configured host and returns the
 * decoded MetricsResponse. postEvent wraps the request in a protobuf-typed entity, joins host and
 * path, and sends it through a RestTemplate that is built on first use and reused after that.
 */
package common.metrics.client.http.restTemplate;

import com.google.protobuf.Message;

import common.metrics.client.http.IProtoClient;
import common.metrics.model.protoAutoGenerate.MetricsRequest;
import common.metrics.model.protoAutoGenerate.MetricsResponse;

import java.util.Objects;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.protobuf.ProtobufHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class ProtoRestTemplateClient implements IProtoClient {


    private static final String URL_PATH = "/api/metrics/events/v1";
    /**
     * Null until the first createRestTemplate call, which caches the template here so later calls
     * reuse it with the timeouts set at that time.
     */
    private RestTemplate restTemplate = null;
    private String hosts;
    private int connectTimeout = 1000;
    private int readTimeout = 1000;

    public ProtoRestTemplateClient(String host, int connectTimeout, int readTimeout){
        this.hosts = host;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public ProtoRestTemplateClient(String host){
        // Both timeouts default to 1000, which the request factory treats as milliseconds.
        this(host, 1000, 1000);
    }

    public RestTemplate createRestTemplate() {
        if (Objects.nonNull(restTemplate)) {
            return restTemplate;
        }
        HttpComponentsClientHttpRequestFactory clientHttpRequestFactory = new HttpComponentsClientHttpRequestFactory();
        clientHttpRequestFactory.setConnectTimeout(connectTimeout);
        clientHttpRequestFactory.setReadTimeout(readTimeout);
        restTemplate = new RestTemplate(clientHttpRequestFactory);
        // The protobuf converter lets RestTemplate write the Message body and read the
        // MetricsResponse from the reply.
        restTemplate.getMessageConverters().add(new ProtobufHttpMessageConverter());

        return restTemplate;
    }

    public <T extends Message> HttpEntity<T> buildHttpEntity(T req) {
        final HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.parseMediaType("application/x-protobuf"));
        return new HttpEntity<>(req, headers);
    }

    public static String buildURL(String host) {
        return String.format("%s%s", host, URL_PATH);
    }


    @Override
    public MetricsResponse postEvent(MetricsRequest req) {
        final HttpEntity<MetricsRequest> httpEntity = buildHttpEntity(req);
        return createRestTemplate().postForObject(buildURL(hosts), httpEntity, MetricsResponse.class);
    }
}
