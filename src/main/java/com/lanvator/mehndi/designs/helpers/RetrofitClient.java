package com.lanvator.mehndi.designs.helpers;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One client for the server named by Constants; callbacks run on the main thread.
 */
public class RetrofitClient {
    private static RetrofitClient instance;
    private final String baseUrl;
    private final Api api;

    private RetrofitClient(String baseUrl) {
        this.baseUrl = baseUrl;
        Handler mainThread = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(Api.class);
    }

    // A changed server address gets a new client at the next call.
    public static synchronized RetrofitClient getInstance() {
        if (instance == null || !instance.baseUrl.equals(Constants.getBaseUrl())) {
            instance = new RetrofitClient(Constants.getBaseUrl());
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }
}
