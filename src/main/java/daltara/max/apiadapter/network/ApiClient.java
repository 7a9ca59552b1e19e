/*
 * Caches one API instance and the host it was built on. getApi compares EnviApi's current host
 * with the cached one and rebuilds only when they differ. EnviApi.init must run first, since the
 * comparison calls equals on the host. The interceptor reads the header and data source from
 * EnviApi on every request, so new values apply without a rebuild.
 */
package daltara.max.apiadapter.network;

import daltara.max.apiadapter.EnviApi;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API on the host that EnviApi was given, and again when EnviApi is pointed at another
 * host. Every request carries the auth header and the data source.
 */
public class ApiClient {
    private static ApiInterface api;
    private static String apiHost;

    public static synchronized ApiInterface getApi() {
        if (api == null || !EnviApi.getHost().equals(apiHost)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Authorization", EnviApi.getAuthHeader().toString())
                            .header("EnviDataSource", EnviApi.getDataSource())
                            .build()))
                    .build();
            apiHost = EnviApi.getHost();
            // Retrofit requires a base URL whose path ends in a slash, and the relative paths in
            // ApiInterface resolve under it.
            api = new Retrofit.Builder()
                    .baseUrl(apiHost)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiInterface.class);
        }
        return api;
    }
}
