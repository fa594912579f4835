/*
 * Declares the same protobuf POST as a Retrofit call, so a Retrofit client sends MetricsRequest to
 * the events path and receives a MetricsResponse.
 */
package common.metrics.client.http.retrofit2;

import common.metrics.model.protoAutoGenerate.MetricsRequest;
import common.metrics.model.protoAutoGenerate.MetricsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IMetricService {
    @Headers("Content-Type: application/x-protobuf")
    @POST("/api/metrics/events/v1")
    Call<MetricsResponse> postEvent(@Body MetricsRequest req);
}
