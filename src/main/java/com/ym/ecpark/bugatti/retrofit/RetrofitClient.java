/*
 * Lazily created singleton that produces Retrofit service implementations. Each createService call
 * builds a new OkHttp client carrying the shared header interceptor, which sets a JSON content
 * type and a custom User-Agent. Each call also builds a Retrofit instance whose base URL comes
 * from the server.url system property, or a placeholder default, and which converts bodies with
 * the custom GsonConverterFactory.
 */
package com.ym.ecpark.bugatti.retrofit;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

import com.ym.ecpark.bugatti.util.DeviceUtil;

/**
 * 封装Retrofit网络请求
 */
public class RetrofitClient {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile RetrofitClient instance;

    private Interceptor headerInterceptor = new Interceptor() {
        // Computed once per client instance from the OS version, the device model and the build
        // id.
        String userAgent = "Bugatti/1.0.0 (Linux; Android " + DeviceUtil.getSystemVersion() + "; "
                + Build.MODEL + " Build/" + Build.ID + ")";

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // header() replaces any existing values for these names, so every outgoing request
            // gets exactly these two.
            request = request.newBuilder().header("Content-Type", "application/json")

                    .header("User-Agent", userAgent)

                    .build();
            // 拦截之后的操作
            return chain.proceed(request);
        }
    };

    private RetrofitClient() {
    }

    public static RetrofitClient getInstance() {

        // The unsynchronized first check avoids locking once the instance exists; the second check
        // inside the lock stops two threads from both creating it.
        if (instance == null) {

            synchronized (RetrofitClient.class) {

                if (instance == null) {
                    instance = new RetrofitClient();
                }
            }
        }

        return instance;
    }

    public <T> T createService(final Class<T> clz) {

        // Each call builds a separate OkHttpClient, so services from separate calls do not share
        // connection pools.
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.addInterceptor(headerInterceptor);
        OkHttpClient okClient = client.build();

        // The system property is read at call time, and Retrofit requires the base URL to end with
        // "/".
        Retrofit retrofit = new Retrofit.Builder().baseUrl(System.getProperty("server.url", "https://server.example/"))
                .addConverterFactory(GsonConverterFactory.createDefault()).client(okClient).build();

        return retrofit.create(clz);
    }

}
