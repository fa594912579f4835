/*
 * Plain settings holder for the metrics client; isConfig() is the only method with logic, and none
 * of the setters check their value, so zero, negative or null values are kept as given.
 */
package common.metrics.client;

public class MetricsConfig {
    private String appId;
    private String appKey;
    private String httpHosts;
    /**
     * Both HTTP timeouts are in milliseconds and default to one second each.
     */
    private int httpConnectTimeout = 1000;
    private int httpReadTimeout = 1000;
    /**
     * The tests show sendEvents returning RET_CLIENT_OVERFLOW once the events sent would exceed
     * this size.
     */
    private int queueSize = 10000;
    private int threadPoolSize = 10;
    /**
     * Upper bound on events per posted request; with 2, seven events arrive in at least four
     * requests.
     */
    private int postBatchSize = 50;

    /**
     * True when appId, appKey and httpHosts are all set and not empty.
     */
    public boolean isConfig() {
        // An appKey of "" gives false here, which is the incomplete case MetricsClientTest uses; a
        // blank " " still counts as set.
        return appId != null && !appId.isEmpty()
                && appKey != null && !appKey.isEmpty()
                && httpHosts != null && !httpHosts.isEmpty();
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getHttpHosts() {
        return httpHosts;
    }

    public void setHttpHosts(String httpHosts) {
        this.httpHosts = httpHosts;
    }

    public int getHttpConnectTimeout() {
        return httpConnectTimeout;
    }

    public void setHttpConnectTimeout(int httpConnectTimeout) {
        this.httpConnectTimeout = httpConnectTimeout;
    }

    public int getHttpReadTimeout() {
        return httpReadTimeout;
    }

    public void setHttpReadTimeout(int httpReadTimeout) {
        this.httpReadTimeout = httpReadTimeout;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public int getThreadPoolSize() {
        return threadPoolSize;
    }

    public void setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
    }

    public int getPostBatchSize() {
        return postBatchSize;
    }

    public void setPostBatchSize(int postBatchSize) {
        this.postBatchSize = postBatchSize;
    }
}
