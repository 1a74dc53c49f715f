/*
 * Runs the launch screen. It fetches the full event list once, keeps it in events, and shows a
 * filtered copy that follows the search field as the user types. An access code from the second
 * field is trimmed and sent for sign-in: a positive reply stores the code with the event's photo
 * and name in shared preferences and opens GuestsnapsEvent, and any other reply has the server's
 * message toasted. Network failures and error statuses in either call give the same
 * ConnectingIssue toast.
 */
package com.Jalbetix.Guestsnaps.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.Jalbetix.Guestsnaps.Adapters.FindEventAdapter;
import com.Jalbetix.Guestsnaps.Api_Access.GuestsnapsClient;
import com.Jalbetix.Guestsnaps.Guestsnaps;
import com.Jalbetix.Guestsnaps.Model.FindEvent.EventList;
import com.Jalbetix.Guestsnaps.Model.FindEvent.EventObject;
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
 * Launcher: lists the server's events with a search field, signs in with an access code, and opens
 * the about page.
 */
public class FindEventActivity extends AppCompatActivity {

    /**
     * Built once in onCreate from the Retrofit instance current at that moment, and reused by
     * signIn.
     */
    GuestsnapsClient client;
    /**
     * Unfiltered list, filled only by the list reply; filter reads it but never changes it, so
     * clearing the search restores every event.
     */
    List<EventObject> events = new ArrayList<>();
    FindEventAdapter adapter;
    EditText searchInput,accessCodeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_event);
        client = Guestsnaps.retrofit.create(GuestsnapsClient.class);
        searchInput = findViewById(R.id.FindEventSearchInput);
        accessCodeInput = findViewById(R.id.AccessCodeInput);

        RecyclerView recyclerView = findViewById(R.id.FindEventRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the still-empty list; afterwards rows reach it through setFilter.
        adapter = new FindEventAdapter(this, events);
        recyclerView.setAdapter(adapter);
        client.getEventList().enqueue(new Callback<EventList>() {
            @Override
            public void onResponse(Call<EventList> call, Response<EventList> response) {
                // An error status has no body and is shown as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                events.addAll(response.body().getList());
                // Reapplying the current search text means anything typed before the reply arrived
                // already narrows the list that is first shown.
                filter(searchInput.getText().toString());
            }

            @Override
            public void onFailure(Call<EventList> call, Throwable t) {
                Toast.makeText(FindEventActivity.this, R.string.ConnectingIssue, Toast.LENGTH_LONG).show();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        findViewById(R.id.SignInButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Surrounding spaces are dropped before sending, so a code pasted with spaces
                // still signs in.
                signIn(accessCodeInput.getText().toString().trim());
            }
        });

        findViewById(R.id.AboutUsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(FindEventActivity.this, AboutUsActivity.class));
            }
        });
    }

    // Keeps the events whose name contains the text, case ignored.
    private void filter(String text) {
        // Empty text is contained in every name, so an empty search passes the whole list through;
        // both sides are lower-cased, so "wEDDing" matches a name containing "Wedding".
        ArrayList<EventObject> filtered = new ArrayList<>();
        for (EventObject event : events) {
            if (event.getEvent_name().toLowerCase().contains(text.toLowerCase())) {
                filtered.add(event);
            }
        }
        adapter.setFilter(filtered);
    }

    private void signIn(final String guestsnapsId) {
        client.signIn(guestsnapsId).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                JsonObject object = response.body().getAsJsonObject();
                if (object.get("result").getAsString().contains(getString(R.string.ValidationTrue))) {
                    JsonObject event = object.getAsJsonObject("data");
                    // The code, photo URL and event name are saved before the next screen starts;
                    // the intent carries no extras, so GuestsnapsEvent has to take them from these
                    // preferences.
                    new SharedPreferenceAccess(FindEventActivity.this).saveGuestsnapsId(guestsnapsId,
                            event.get("photo").getAsString(), event.get("event_name").getAsString());
                    startActivity(new Intent(FindEventActivity.this, GuestsnapsEvent.class));
                } else {
                    // A rejected code stays on this screen and shows the reply's message field as
                    // it is.
                    Toast.makeText(FindEventActivity.this, object.get("message").getAsString(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Toast.makeText(FindEventActivity.this, R.string.ConnectingIssue, Toast.LENGTH_LONG).show();
            }
        });
    }
}
