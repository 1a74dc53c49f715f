/*
 * Shared helpers for the Robolectric UI tests: they poll until an asynchronous reply has reached
 * the main looper, read the visible snackbar, and point the app's Retrofit instance elsewhere for
 * a while.
 */
package com.Jalbetix.Guestsnaps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.Jalbetix.Guestsnaps.Api_Access.RetrofitManager;

import java.util.function.BooleanSupplier;

/** Waits for the server stand-in's replies, which Retrofit hands to the main looper. */
public class TestSupport {
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // Polls every 20 ms and idles the main looper after each sleep, so posted callbacks get to
        // run; after 15 seconds it gives up with an AssertionError.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        // Null when no snackbar has been shown in this activity.
        return text == null ? null : text.getText().toString();
    }

    /** Runs the steps with the app pointed at a folder the server stand-in doesn't serve: every call gets 404. */
    public static void withErrorStatus(Runnable steps) {
        String server = System.getProperty("guestsnaps.server");
        try {
            Guestsnaps.retrofit = RetrofitManager.builder.baseUrl(server + "missing/").build();
            steps.run();
        } finally {
            Guestsnaps.retrofit = RetrofitManager.builder.baseUrl(server).build();
        }
    }
}
