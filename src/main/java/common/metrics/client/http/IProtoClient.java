/*
 * Sends one MetricsRequest to the metrics server and returns its MetricsResponse.
 */
package common.metrics.client.http;

import common.metrics.model.protoAutoGenerate.MetricsRequest;
import common.metrics.model.protoAutoGenerate.MetricsResponse;

public interface IProtoClient {
    MetricsResponse postEvent(MetricsRequest req);
}
