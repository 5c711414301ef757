package com.talratix.mycinema.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit of the app. Its base URL is Constants.BASE_URL unless the system property
 * mycinema.baseUrl names another.
 */
public class RetrofitMoviesClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getMoviesClient() {
        if (retrofit == null) {
            // Release dates come as "yyyy-MM-dd"; MovieFull reads them as a Date.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("mycinema.baseUrl", Constants.BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        return retrofit;
    }
}
