/*
 * Builds a Retrofit instance once when the application starts and exposes it through the static
 * retrofit field.
 */
package com.Jalbetix.Guestsnaps;

import android.app.Application;

import com.Jalbetix.Guestsnaps.Api_Access.RetrofitManager;

import retrofit2.Retrofit;

public class Guestsnaps extends Application {
    public static Retrofit retrofit;

    @Override
    public void onCreate() {
        super.onCreate();

       retrofit = RetrofitManager.builder
                .build();
    }
}
