/*
 * Accepts lists of metrics events for delivery and reports the outcome as an ERetCode.
 */
package common.metrics.client;

import common.metrics.model.ERetCode;
import common.metrics.model.protoAutoGenerate.MetricsEvent;

import java.util.List;

public interface IMetricsClient {


  ERetCode sendEvents(List<MetricsEvent> events);
}
