package ren.daxu.base.libs;

import okhttp3.OkHttpClient;

/**
 * Holds one OkHttpClient.Builder. Callers add interceptors through getBuilder() and then call
 * build(), which builds from that same builder.
 */
public class OkHttpHelper {
    private OkHttpClient.Builder mBuilder;

    public OkHttpHelper() {
        mBuilder = new OkHttpClient.Builder();
    }

    public OkHttpClient.Builder getBuilder() {
        return mBuilder;
    }

    public OkHttpClient build() {
        return mBuilder.build();
    }
}
