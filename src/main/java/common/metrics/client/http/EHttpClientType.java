/*
 * Lists two HTTP client kinds: Spring RestTemplate and Retrofit 2.
 */
package common.metrics.client.http;

public enum EHttpClientType {
    REST_TEMPLATE,
    RETROFIT2
}
