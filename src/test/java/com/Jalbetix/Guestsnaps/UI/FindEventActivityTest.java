/*
 * Tests the launch screen against three events returned by the server. It covers the list and its
 * search, the access code request dialog, sign-in with a right and a wrong code, and the about
 * page video, along with how each of these reports an error status. Each test starts from a
 * freshly created launcher whose list has already loaded.
 */
package com.Jalbetix.Guestsnaps.UI;

import static com.Jalbetix.Guestsnaps.TestSupport.snackbarText;
import static com.Jalbetix.Guestsnaps.TestSupport.waitUntil;
import static com.Jalbetix.Guestsnaps.TestSupport.withErrorStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.Jalbetix.Guestsnaps.Guestsnaps;
import com.Jalbetix.Guestsnaps.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindEventActivityTest {

    FindEventActivity activity;
    RecyclerView list;

    @Before
    public void openLauncher() {
        activity = Robolectric.setupActivity(FindEventActivity.class);
        list = activity.findViewById(R.id.FindEventRecyclerView);
        // Blocks until the list reply has been delivered and filtered into exactly three rows;
        // every test relies on this count.
        waitUntil(() -> list.getAdapter().getItemCount() == 3);
    }

    private View row(int position) {
        // Measuring with spec 0, which is UNSPECIFIED, and then laying out at 480 by 800 makes the
        // RecyclerView create and bind view holders, so rows can be looked up by position.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void startsInTheAppThemeAndListsTheServersEvents() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Guestsnaps);
        assertEquals(R.style.AppTheme, activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource());
        // Row 1 is the second of the three events in the order the server sends them; both its
        // name and its date text are checked.
        assertEquals("Spring Tech Conference", ((TextView) row(1).findViewById(R.id.EventTextDetail)).getText().toString());
        assertEquals("2026-04-03", ((TextView) row(1).findViewById(R.id.EventDateView)).getText().toString());
    }

    @Test
    public void searchTextNarrowsTheListIgnoringCase() {
        ((EditText) activity.findViewById(R.id.FindEventSearchInput)).setText("wEDDing");
        // setText fires afterTextChanged synchronously, so the adapter is already narrowed without
        // waiting.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Anna and Ben Wedding", ((TextView) row(0).findViewById(R.id.EventTextDetail)).getText().toString());
        ((EditText) activity.findViewById(R.id.FindEventSearchInput)).setText("");
        // Empty text matches every name, giving back all three rows.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private RequestAccessCodeDialog openRequest(int position) {
        row(position).findViewById(R.id.RequestAccessCodeButton).performClick();
        return (RequestAccessCodeDialog) ShadowDialog.getLatestDialog();
    }

    private void submit(RequestAccessCodeDialog dialog, String name, String email, String phone) {
        ((EditText) dialog.findViewById(R.id.RequestAccess_NameInput)).setText(name);
        ((EditText) dialog.findViewById(R.id.RequestAccess_EmailInput)).setText(email);
        ((EditText) dialog.findViewById(R.id.RequestAccess_PhoneNoInput)).setText(phone);
        dialog.findViewById(R.id.RequestAccessSubmitButton).performClick();
    }

    @Test
    public void accessCodeRequestShowsFieldErrorsThenTheServersMessage() {
        RequestAccessCodeDialog dialog = openRequest(0);
        // Each value breaks one rule: a two-letter name, an email without a domain suffix, and a
        // number written with a leading plus and country code.
        submit(dialog, "Al", "guest@mail", "+441234567890");
        assertEquals("Name should be atleast of 3 characters", ((TextInputLayout) dialog.findViewById(R.id.RequestAccess_NameTitle)).getError());
        assertEquals("Incorrect Email id", ((TextInputLayout) dialog.findViewById(R.id.RequestAccess_EmailTitle)).getError());
        assertEquals("Enter phone number without Country Code", ((TextInputLayout) dialog.findViewById(R.id.RequestAccess_PhoneNoTitle)).getError());
        // Failed validation keeps the dialog open.
        assertTrue(dialog.isShowing());

        submit(dialog, "Alice", "alice@example.com", "0123456789");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast repeats the server's reply, which names the event of the tapped row.
        assertEquals("Your request for an access code to Anna and Ben Wedding has been sent to its organiser.", ShadowToast.getTextOfLatestToast());

        withErrorStatus(() -> {
            // Row 1 opens a fresh dialog here, and its failure gives a fixed toast text rather
            // than ConnectingIssue.
            submit(openRequest(1), "Alice", "alice@example.com", "0123456789");
            waitUntil(() -> "Request Access failed".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void rightCodeOpensTheEventAndWrongCodeShowsTheServersMessage() {
        ((EditText) activity.findViewById(R.id.AccessCodeInput)).setText("WED-4821-X");
        activity.findViewById(R.id.SignInButton).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // An unknown code toasts the reply's message and starts no activity.
        assertEquals("This access code does not belong to any event.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.AccessCodeInput)).setText(" CONF-7730 ");
        activity.findViewById(R.id.SignInButton).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuestsnapsEvent.class.getName(), intent.getComponent().getClassName());
        // Building the started activity from the captured intent shows that the event name reached
        // the toolbar title through shared preferences.
        GuestsnapsEvent event = Robolectric.buildActivity(GuestsnapsEvent.class, intent).setup().get();
        assertEquals("Spring Tech Conference", ((Toolbar) event.findViewById(R.id.toolbar)).getTitle().toString());

        // An error status fails the list and the sign-in alike.
        int shown = ShadowToast.shownToastCount();
        withErrorStatus(() -> {
            FindEventActivity offline = Robolectric.setupActivity(FindEventActivity.class);
            offline.findViewById(R.id.SignInButton).performClick();
            // Two toasts are expected: one from the failed list request in onCreate and one from
            // the sign-in click, which sends an empty code.
            waitUntil(() -> ShadowToast.shownToastCount() == shown + 2);
            assertEquals(offline.getString(R.string.ConnectingIssue), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(offline).getNextStartedActivity());
        });
    }

    @Test
    public void aboutUsPlaysTheServersVideo() {
        activity.findViewById(R.id.AboutUsButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        VideoView video = about.findViewById(R.id.AboutUsVideoView);
        waitUntil(() -> shadowOf(video).getVideoURIString() != null);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/photos/about.mp4"));
        about.findViewById(R.id.AboutUsVideoPlay).performClick();
        // The prepared listener is called directly, as a media player would call it after loading,
        // so the play request can take effect.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());
        // Tapping the frame while playing brings up the pause button.
        about.findViewById(R.id.AboutVideoFrame).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.AboutUsVideoPause).getVisibility());
        about.findViewById(R.id.AboutUsVideoPause).performClick();
        assertTrue(video.isPlaying());

        withErrorStatus(() -> {
            // Created inside the block so the about page's request fails and shows the
            // ConnectingIssue snackbar.
            AboutUsActivity offline = Robolectric.setupActivity(AboutUsActivity.class);
            waitUntil(() -> offline.getString(R.string.ConnectingIssue).equals(snackbarText(offline)));
        });
    }
}
