/*
 * Loads the gallery of the event whose id was saved at sign-in and shows it as a three-column
 * grid. The id comes from shared preferences and the request is queued with Retrofit. The reply
 * arrives on the main thread and becomes an adapter, or a long snackbar on a network error or an
 * empty body.
 */
package com.Jalbetix.Guestsnaps.UI;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.Jalbetix.Guestsnaps.Adapters.EventGalleryAdapter;
import com.Jalbetix.Guestsnaps.Api_Access.GuestsnapsClient;
import com.Jalbetix.Guestsnaps.Guestsnaps;
import com.Jalbetix.Guestsnaps.R;
import com.Jalbetix.Guestsnaps.Utilities.SharedPreferenceAccess;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The signed-in event's photos and videos, from the server's event gallery.
 */
public class EventGallery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final RecyclerView recyclerView = findViewById(R.id.EventGalleryRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        String guestsnapsId = new SharedPreferenceAccess(this).getPREF_GUESTSNAPS_ID();
        // Guestsnaps.retrofit is read each time the activity is created, so replacing it
        // beforehand points this request at another base URL.
        GuestsnapsClient client = Guestsnaps.retrofit.create(GuestsnapsClient.class);
        client.getEventGallery(guestsnapsId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // An error status has no body and is shown as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                JsonObject object = response.body().getAsJsonObject();
                // Only a reply whose result text contains the ValidationTrue string fills the
                // grid; any other result leaves the RecyclerView without an adapter, so nothing is
                // shown and no message appears.
                if (object.get("result").getAsString().contains(getString(R.string.ValidationTrue))) {
                    // The two lists are filled in step, so index i of each refers to the same
                    // media item in the order of the data array, and the adapter receives both.
                    List<String> mediaThumbnail = new ArrayList<>();
                    List<String> mediaOriginal = new ArrayList<>();
                    for (JsonElement media : object.getAsJsonArray("data")) {
                        mediaThumbnail.add(media.getAsJsonObject().get("thumbnail").getAsString());
                        mediaOriginal.add(media.getAsJsonObject().get("original").getAsString());
                    }
                    recyclerView.setAdapter(new EventGalleryAdapter(EventGallery.this, mediaThumbnail, mediaOriginal));
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.ConnectingIssue), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
