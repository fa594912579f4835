package common.metrics.client.http;

import common.metrics.client.http.retrofit2.ProtoRetrofitClient;

public class ProtoHttpClientFactroy {

    /**
     * hosts holds the scheme, host and port; timeouts are in milliseconds.
     */
    public static IProtoClient protoClientOverRetrofit(String hosts, int connectTimeout, int readTimeout) {
        return new ProtoRetrofitClient(hosts, connectTimeout, readTimeout);
    }
}
