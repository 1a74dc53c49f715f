/*
 * Tests the signed-in event screen: its title, the tips page, the contact form, and every upload
 * path. The upload paths are photos picked from a list of stored images; videos returned by a
 * chooser as ClipData, as plain data or as a Downloads document; and photos or videos captured
 * through the camera intent. An upload is judged by the snackbar that reports how many files the
 * server stored, and each path is also run against an error status. The last test checks that
 * missing camera or storage permissions are requested and that no picker or capture starts
 * meanwhile.
 */
package com.Jalbetix.Guestsnaps.UI;

import static com.Jalbetix.Guestsnaps.TestSupport.snackbarText;
import static com.Jalbetix.Guestsnaps.TestSupport.waitUntil;
import static com.Jalbetix.Guestsnaps.TestSupport.withErrorStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.Jalbetix.Guestsnaps.R;
import com.Jalbetix.Guestsnaps.Utilities.SharedPreferenceAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuestsnapsEventTest {

    GuestsnapsEvent activity;

    @Before
    public void signIn() {
        // The event is saved as signed in before the activity is created, since the screen takes
        // its title and id from these preferences.
        new SharedPreferenceAccess(RuntimeEnvironment.getApplication())
                .saveGuestsnapsId("WED-4821", "http://127.0.0.1/photos/wedding.png", "Anna and Ben Wedding");
        activity = Robolectric.setupActivity(GuestsnapsEvent.class);
        // As on a device, the public folders lie in external storage; the provider caches the folder
        // of the first test that used it.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // An empty map makes the next lookup build a fresh path mapping from the directory set
        // just above.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private void waitForSnackbar(String expected) {
        // Waits until this activity's snackbar shows exactly the expected text; a snackbar with
        // other text keeps it waiting.
        waitUntil(() -> expected.equals(snackbarText(activity)));
    }

    private void waitForConnectingIssue() {
        waitForSnackbar(activity.getString(R.string.ConnectingIssue));
    }

    // The actions of the activities started for a result, and the permissions asked for.
    private List<String> started() {
        List<String> started = new ArrayList<>();
        // Each call drains the recorded queue, so a later call sees only what started since the
        // previous one.
        for (IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            String[] permissions = next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            // A runtime permission request is itself recorded as an activity started for result,
            // with the permission names in this extra. It is listed as those names joined by
            // commas, and any other start is listed by its action.
            started.add(permissions == null ? next.intent.getAction() : String.join(",", permissions));
        }
        return started;
    }

    private File file(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // The file holds size zero bytes, which gives each upload a known length.
            out.write(new byte[size]);
        }
        return file;
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void titleIsTheSavedEventsName() {
        assertEquals("Anna and Ben Wedding", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void tipsLinkOpensTheShootingTips() {
        activity.findViewById(R.id.shootingTipsText).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ShootingTipsActivity tips = Robolectric.buildActivity(ShootingTipsActivity.class, intent).setup().get();
        WebView description = tips.findViewById(R.id.shootingtipsDescription);
        assertEquals(tips.getString(R.string.shootingTips_content), shadowOf(description).getLastLoadData().data);
    }

    private void fillContact(Dialog dialog, String name, String email, String phone, String message) {
        ((EditText) dialog.findViewById(R.id.Contact_NameInput)).setText(name);
        ((EditText) dialog.findViewById(R.id.Contact_EmailInput)).setText(email);
        ((EditText) dialog.findViewById(R.id.Contact_PhoneNoInput)).setText(phone);
        ((EditText) dialog.findViewById(R.id.Contact_Message)).setText(message);
        click(dialog, R.id.ContactSubmitButton);
    }

    @Test
    public void contactFormShowsErrorsOnBadInputAndSendsGoodInput() {
        activity.findViewById(R.id.ContactButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each value breaks one rule: a two-letter name, an email without a domain, a five-digit
        // number and a message under 20 characters.
        fillContact(dialog, "Bo", "bo@", "12345", "Too short");
        assertEquals("Name should be atleast of 3 characters", ((TextInputLayout) dialog.findViewById(R.id.Contact_NameTitle)).getError());
        assertEquals("Incorrect Email id", ((TextInputLayout) dialog.findViewById(R.id.Contact_EmailTitle)).getError());
        assertEquals("Enter phone number without Country Code", ((TextInputLayout) dialog.findViewById(R.id.Contact_PhoneNoTitle)).getError());
        assertEquals("Message should be atleast of 20 characters ", ((TextInputLayout) dialog.findViewById(R.id.Contact_MessageTitle)).getError());
        assertTrue(dialog.isShowing());
        // The absence of a snackbar shows that the invalid input produced no reply.
        assertNull(snackbarText(activity));

        fillContact(dialog, "Bob Guest", "bob@example.com", "0123456789", "Where can we download the photos?");
        // The snackbar thanks the name that was sent, which confirms the server received this
        // request.
        waitForSnackbar("Thank you, Bob Guest. Your message has been sent.");

        withErrorStatus(() -> {
            // The activity is recreated inside the block so everything it sends goes to the 404
            // address, and the field is reassigned so waitForConnectingIssue reads the new screen.
            activity = Robolectric.setupActivity(GuestsnapsEvent.class);
            activity.findViewById(R.id.ContactButton).performClick();
            fillContact(ShadowDialog.getLatestDialog(), "Bob Guest", "bob@example.com", "0123456789", "Where can we download the photos?");
            waitForConnectingIssue();
        });
    }

    private void pickPhotos() {
        activity.findViewById(R.id.UploadGalleryButton).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.ImageSelection);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Of the three files made in the test, only the two images are offered, one of them from a
        // subfolder; the text file is left out.
        assertEquals(2, picker.getListView().getCount());
        shadowOf(picker).clickOnItem(0);
        shadowOf(picker).clickOnItem(1);
        // Both items are checked before confirming, so the snackbar should count two stored files.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pickedGalleryPhotosAreUploadedWithProgress() throws IOException {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        file(pictures, "first.jpg", 40000);
        file(new File(pictures, "Party"), "second.png", 30000);
        file(pictures, "notes.txt", 10);
        pickPhotos();
        waitForSnackbar("2 file(s) stored for Anna and Ben Wedding.");
        // After success the progress text has reached 100% and the upload panel is hidden again.
        assertEquals("100%", ((TextView) activity.findViewById(R.id.UploadIndicator_TextViewProgress)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Upload_Layout).getVisibility());

        withErrorStatus(() -> {
            pickPhotos();
            waitForConnectingIssue();
        });
        // The panel is hidden after a failed upload too.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.Upload_Layout).getVisibility());
    }

    private void pickVideos(Intent result) {
        activity.findViewById(R.id.UploadGalleryButton).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.VideoSelection);
        // Choosing videos starts a chooser for result instead of a list dialog, and the given
        // result intent is then delivered straight back to the activity.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    /** Answers a document's file path, as the Downloads provider does for its numeric document ids. */
    public static class Downloads extends ContentProvider {
        /**
         * Static, so the test can set the file that the registered instance will report.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The cursor takes the caller's columns but holds one value, the file path, so the
            // projection must name exactly one column or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void galleryVideosAreUploadedFromClipDataOrData() throws IOException {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        Uri first = Uri.fromFile(file(movies, "first.mp4", 50000));
        Uri second = Uri.fromFile(file(movies, "second.mov", 20000));
        Intent several = new Intent();
        // Two ClipData items form a multi-select result, and the count in the snackbar shows that
        // both were read.
        several.setClipData(new ClipData("videos", new String[]{"video/*"}, new ClipData.Item(first)));
        several.getClipData().addItem(new ClipData.Item(second));
        pickVideos(several);
        waitForSnackbar("2 file(s) stored for Anna and Ben Wedding.");

        // A result with data and no ClipData is the single-selection form.
        pickVideos(new Intent().setData(first));
        waitForSnackbar("1 file(s) stored for Anna and Ben Wedding.");

        // A video from Downloads, whose document id has no "type:" prefix.
        String authority = "com.android.providers.downloads.documents";
        // The provider reports this file's path whatever document id it is asked about.
        Downloads.file = file(movies, "third.mp4", 30000);
        ComponentName downloads = new ComponentName(activity, Downloads.class);
        ProviderInfo info = shadowOf(activity.getPackageManager()).addProviderIfNotPresent(downloads);
        info.authority = authority;
        shadowOf(activity.getPackageManager()).addOrUpdateProvider(info);
        // Registering the provider with the documents interface filter lets the URI built below be
        // recognised as a document URI of this authority.
        shadowOf(activity.getPackageManager()).addIntentFilterForProvider(downloads, new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        // Creates the provider instance and attaches it to the authority, so the content resolver
        // routes queries to it.
        Robolectric.setupContentProvider(Downloads.class, authority);
        // Reusing the intent replaces its ClipData: one Downloads document with a bare numeric id,
        // plus the earlier file URI.
        several.setClipData(new ClipData("videos", new String[]{"video/*"}, new ClipData.Item(DocumentsContract.buildDocumentUri(authority, "1234"))));
        several.getClipData().addItem(new ClipData.Item(second));
        pickVideos(several);
        waitForSnackbar("2 file(s) stored for Anna and Ben Wedding.");

        withErrorStatus(() -> {
            pickVideos(new Intent().setData(first));
            waitForConnectingIssue();
        });
    }

    // Takes a capture as the camera app would: writes the file behind the intent's output Uri.
    private void capture(int buttonId, String action) throws IOException {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.UploadCameraButton).performClick();
        click(ShadowDialog.getLatestDialog(), buttonId);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, capture.getAction());
        // The output Uri is required and must belong to the app's file provider, whose path
        // mapping was reset in signIn.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.Jalbetix.Guestsnaps.Utilities.GuestsnapFileProvider", output.getAuthority());
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(new byte[25000]);
        }
        // The result carries no data, so the upload has to find the capture through the output Uri
        // the activity created.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        waitForSnackbar("1 file(s) stored for Anna and Ben Wedding.");
    }

    @Test
    public void cameraPhotoIsUploaded() throws IOException {
        capture(R.id.CameraSelection, MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Test
    public void cameraVideoIsUploaded() throws IOException {
        capture(R.id.VideoCameraSelection, MediaStore.ACTION_VIDEO_CAPTURE);
    }

    @Test
    public void missingPermissionsAreAskedForAndNothingStarts() {
        String camera = Manifest.permission.CAMERA, storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        activity.findViewById(R.id.UploadCameraButton).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.CameraSelection);
        // The video camera button is clicked while the photo request is still outstanding.
        click(ShadowDialog.getLatestDialog(), R.id.VideoCameraSelection);
        // Android takes one permission request at a time: the first one asked stands.
        assertEquals(Arrays.asList(camera), started());

        // With camera granted, a fresh activity is used, so the earlier requests no longer appear
        // in started().
        grant(camera);
        activity = Robolectric.setupActivity(GuestsnapsEvent.class);
        activity.findViewById(R.id.UploadCameraButton).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.CameraSelection);
        click(ShadowDialog.getLatestDialog(), R.id.VideoCameraSelection);
        activity.findViewById(R.id.UploadGalleryButton).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.ImageSelection);
        click(ShadowDialog.getLatestDialog(), R.id.VideoSelection);
        // No photo list dialog means the image selection stopped at the permission check.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // All four selections need storage, yet only one request is recorded.
        assertEquals(Arrays.asList(storage), started());
    }
}
