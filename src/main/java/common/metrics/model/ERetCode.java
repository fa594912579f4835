package common.metrics.model;

/**
 * Result of IMetricsClient.sendEvents.
 */
public enum ERetCode {
    OK,
    RET_CLIENT_OVERFLOW
}
