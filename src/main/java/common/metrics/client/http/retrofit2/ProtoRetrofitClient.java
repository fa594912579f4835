/*
 * Posts a MetricsRequest as protobuf through a Retrofit proxy of IMetricService backed by an
 * OkHttp client carrying the configured timeouts, and hands back the decoded MetricsResponse.
 */
package common.metrics.client.http.retrofit2;

import common.metrics.client.http.IProtoClient;
import common.metrics.model.protoAutoGenerate.MetricsRequest;
import common.metrics.model.protoAutoGenerate.MetricsResponse;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.protobuf.ProtoConverterFactory;

public class ProtoRetrofitClient implements IProtoClient {
    private final IMetricService service;

    public ProtoRetrofitClient(String hosts, int connectTimeout, int readTimeout) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        // Retrofit checks the base URL here, so a malformed hosts string fails in the constructor
        // rather than on the first post.
        service = new Retrofit.Builder()
                .baseUrl(hosts)
                .client(httpClient)
                .addConverterFactory(ProtoConverterFactory.create())
                .build()
                .create(IMetricService.class);
    }

    /**
     * Throws when the call fails or the server answers other than 2xx.
     */
    @Override
    public MetricsResponse postEvent(MetricsRequest req) {
        try {
            // execute() is synchronous: the caller's thread blocks for the connect and read, each
            // bounded by its timeout.
            Response<MetricsResponse> response = service.postEvent(req).execute();
            if (!response.isSuccessful()) {
                throw new IllegalStateException("Metrics server answered " + response.code());
            }
            // Retrofit gives a null body for a 204 or 205 answer, so a null return is possible.
            return response.body();
        } catch (IOException e) {
            // Wrapping lets postEvent keep the interface signature without a throws clause; a
            // refused connection ends here.
            throw new UncheckedIOException(e);
        }
    }
}
