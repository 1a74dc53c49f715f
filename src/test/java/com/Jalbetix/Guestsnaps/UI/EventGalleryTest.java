/*
 * Drives the gallery end to end. It first uploads one photo and one video for an event code and
 * saves that code as the signed-in event. It then opens the gallery and checks that the two newest
 * items are those files and that tapping each opens the matching image or video dialog. Finally it
 * checks that an error status shows the ConnectingIssue snackbar.
 */
package com.Jalbetix.Guestsnaps.UI;

import static com.Jalbetix.Guestsnaps.TestSupport.snackbarText;
import static com.Jalbetix.Guestsnaps.TestSupport.waitUntil;
import static com.Jalbetix.Guestsnaps.TestSupport.withErrorStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.Jalbetix.Guestsnaps.Api_Access.GuestsnapsClient;
import com.Jalbetix.Guestsnaps.Guestsnaps;
import com.Jalbetix.Guestsnaps.R;
import com.Jalbetix.Guestsnaps.Utilities.SharedPreferenceAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class EventGalleryTest {

    @Test
    public void galleryListsTheEventsMediaAndOpensEachOriginal() throws Exception {
        // The nanoTime suffixes keep the names unique across runs, so the URI checks below can
        // only match these uploads.
        String photo = "cake" + System.nanoTime() + ".jpg", video = "toast" + System.nanoTime() + ".mp4";
        GuestsnapsClient client = Guestsnaps.retrofit.create(GuestsnapsClient.class);
        // execute() uploads synchronously, so the media exist before the activity asks for the
        // gallery.
        client.uploadImagesfromGallery(RequestBody.create(MultipartBody.FORM, "BDAY-1590"), Arrays.asList(
                MultipartBody.Part.createFormData("media[]", photo, RequestBody.create(MediaType.parse("image/jpeg"), new byte[900])),
                MultipartBody.Part.createFormData("media[]", video, RequestBody.create(MediaType.parse("video/mp4"), new byte[900]))))
                .execute();
        new SharedPreferenceAccess(RuntimeEnvironment.getApplication()).saveGuestsnapsId("BDAY-1590", "", "Clara 30th Birthday");

        EventGallery gallery = Robolectric.setupActivity(EventGallery.class);
        RecyclerView list = gallery.findViewById(R.id.EventGalleryRecyclerView);
        waitUntil(() -> list.getAdapter() != null);
        // The two uploads are expected at the end of the list, photo then video, and the asserted
        // view types 0 and 1 tell them apart.
        int last = list.getAdapter().getItemCount() - 1;
        assertEquals(0, list.getAdapter().getItemViewType(last - 1));
        assertEquals(1, list.getAdapter().getItemViewType(last));
        list.scrollToPosition(last);
        // A fixed 480 by 800 layout after scrolling makes the RecyclerView bind holders for the
        // final positions, which findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.findViewHolderForAdapterPosition(last - 1).itemView.findViewById(R.id.eventGalleryItem).performClick();
        ImageDisplayDialog image = (ImageDisplayDialog) ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        // The check expects the served name to end with an underscore followed by the uploaded
        // file name.
        assertTrue(image.mediaUri.toString().endsWith("_" + photo));

        list.findViewHolderForAdapterPosition(last).itemView.findViewById(R.id.list_itemThumbnailView).performClick();
        VideoDisplayDialog player = (VideoDisplayDialog) ShadowDialog.getLatestDialog();
        VideoView videoView = player.findViewById(R.id.video_display_videoView);
        assertTrue(shadowOf(videoView).getVideoURIString().endsWith("_" + video));

        withErrorStatus(() -> {
            // The activity is created inside the block so its client is built from the 404
            // Retrofit instance.
            EventGallery offline = Robolectric.setupActivity(EventGallery.class);
            waitUntil(() -> offline.getString(R.string.ConnectingIssue).equals(snackbarText(offline)));
        });
    }
}
