package com.normelor.jmioon.webservice;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiHandler {

    /**
     * Setting that points the app at another backend than the one it is given
     */
    public static final String BASE_URL_PROPERTY = "jmioon.api.url";

    private static final OkHttpClient client = new OkHttpClient();

    public static WebServices getApiService(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, baseUrl))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WebServices.class);
    }
}
