/*
 * Holds one shared Retrofit builder whose base URL comes from the guestsnaps.server system
 * property, with a default fallback, and whose bodies are converted by Gson.
 */
package com.Jalbetix.Guestsnaps.Api_Access;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    public static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(System.getProperty("guestsnaps.server", "https://media-server.example/"))
            .addConverterFactory(GsonConverterFactory.create());

}
