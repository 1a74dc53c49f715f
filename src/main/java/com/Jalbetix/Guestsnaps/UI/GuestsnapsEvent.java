/*
 * Runs the event screen, which shows the event's stored name and image and lets a guest send a
 * contact message, capture a photo or video, or pick images or videos for upload through Retrofit.
 * onCreate looks up the views, then has CameraClick, GalleryClick and ContactPopup fill three
 * dialog builders before it creates the dialogs. A camera choice, or the gallery-video chooser,
 * starts another activity whose result arrives in onActivityResult, while gallery images come back
 * through ImagePicker. Every path turns its selection into file paths and hands them to
 * uploadImagesfromGallery or uploadVideofromGallery, which each send one multipart request.
 * ActualFileUri carries the capture target from the click to the result and is kept across
 * recreation in the saved state, and upload progress returns through the UploadCallbacks methods,
 * which drive the indicator layout.
 */
package com.Jalbetix.Guestsnaps.UI;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Jalbetix.Guestsnaps.Api_Access.GuestsnapsClient;
import com.Jalbetix.Guestsnaps.Api_Access.RetrofitManager;
import com.Jalbetix.Guestsnaps.Model.ProgressRequestBody;
import com.Jalbetix.Guestsnaps.R;
import com.Jalbetix.Guestsnaps.Utilities.SharedPreferenceAccess;
import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements ProgressRequestBody.UploadCallbacks so that this activity can be handed to each
 * ProgressRequestBody it builds and can show upload progress in its own views.
 */
public class GuestsnapsEvent extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks  {

    /**
     * Set in onCreate and set again by each upload method, which builds a fresh Retrofit instance
     * before making its call.
     */
    GuestsnapsClient client;
    /**
     * Codes passed to startActivityForResult and matched in onActivityResult.
     * VIDEO_INTENT_REQUEST_CODE shares the value 2 with REQUEST_WRITE_STORAGE_PERMISSION, but
     * permission results arrive through a separate callback, so the two do not meet.
     */
    int VIDEO_INTENT_REQUEST_CODE =2,CAMERA_CAMERA_INTENT_REQUEST_CODE = 3,VIDEO_CAMERA_INTENT_REQUEST_CODE = 4;
    Retrofit retrofit;
    /**
     * Codes passed to ActivityCompat.requestPermissions, one per permission, because the camera
     * and storage permissions are requested separately.
     */
    final int REQUEST_CAMERA_PERMISSION = 1,REQUEST_WRITE_STORAGE_PERMISSION = 2;
    /**
     * Folder name under the public Pictures directory where getOutputMediaFile puts captured
     * photos and videos.
     */
    static String IMAGE_DIRECTORY_NAME = "GuestsnapsClick";

    ProgressBar progressBar;
    TextView UploadMessage,UploadProgress,ShootingTipsButton;
    ImageView eventBackgroundImage,UploadGalleryButton,CameraButton,ShootingTipsIcon;
    /**
     * Holds the upload message, percentage text and progress bar. onCreate hides it,
     * onProgressUpdate shows it, and the finish, error and upload callbacks hide it again.
     */
    LinearLayout UploadIndicatorLayout;
    /**
     * Type values for getOutputMediaFile. Image gives an IMG_ .jpg name and video a VID_ .mp4
     * name; any other value gives a null file.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;


    /**
     * Assigned inside ContactPopup after the submit listener is registered. The listener reads
     * them only when clicked, by which time all four are set.
     */
    TextInputEditText ContactPopup_nameInput,ContactPopup_phonenumberInput,ContactPopup_emailInput;
    EditText ContactPopup_messageInput;
    /**
     * Each builder is filled by its setup method and turned into the matching dialog in onCreate.
     * The dialogs are shown and hidden, not rebuilt, so their typed input and views persist
     * between openings.
     */
    AlertDialog.Builder Contactpopupbuilder,Camerapopupbuilder,Gallerypopupbuilder;
    AlertDialog ContactPopupdialog,GalleryPopupdialog,CameraPopupdialog;

    /**
     * content Uri from the FileProvider, handed to the camera app as its output target on newer
     * systems. It is not kept in the saved state.
     */
    private Uri CamerafileUri;
    /**
     * file Uri for the same capture file. onActivityResult reads its path to find what to upload,
     * which is why it is saved and restored with the instance state.
     */
    private Uri ActualFileUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guestsnaps_event);
        Toolbar toolbar = findViewById(R.id.toolbar);
        SharedPreferenceAccess sharedPreference = new SharedPreferenceAccess(this);
        // Both values come from preferences written before this screen opens; the image URL goes
        // to Glide and the name becomes the toolbar title.
        String url = sharedPreference.getPREF_EVENT_IMAGE();
        String eventName = sharedPreference.getPREF_EVENT_NAME();
        toolbar.setTitle(eventName);
        setSupportActionBar(toolbar);
        UploadIndicatorLayout = findViewById(R.id.Upload_Layout);
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so showing it
        // during an upload does not shift the other views.
        UploadIndicatorLayout.setVisibility(View.INVISIBLE);
        UploadMessage =UploadIndicatorLayout.findViewById(R.id.UploadIndicator_TextViewMessage);
        UploadProgress =UploadIndicatorLayout.findViewById(R.id.UploadIndicator_TextViewProgress);
        progressBar = UploadIndicatorLayout.findViewById(R.id.UploadIndicator_Progressbar);
        eventBackgroundImage = findViewById(R.id.EventImageView);
        // Glide loads the image in the background and fills the view when it is ready, so onCreate
        // does not wait for the download.
        Glide.with(this).load(url).into(eventBackgroundImage);

        retrofit = RetrofitManager.builder.build();
        client = retrofit.create(GuestsnapsClient.class);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CameraButton = findViewById(R.id.UploadCameraButton);
        ShootingTipsButton = findViewById(R.id.shootingTipsText);
        UploadGalleryButton = findViewById(R.id.UploadGalleryButton);
        // Order matters here. CameraClick and GalleryClick attach listeners to CameraButton and
        // UploadGalleryButton, which must already be found above, and all three builders must be
        // filled before the create() calls that follow.
        CameraClick();
        GalleryClick();
        ContactPopup();
        ContactPopupdialog = Contactpopupbuilder.create();
        CameraPopupdialog = Camerapopupbuilder.create();
        GalleryPopupdialog = Gallerypopupbuilder.create();

        Button contactButton = findViewById(R.id.ContactButton);
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactPopupdialog.show();
            }
        });

        Button eventGallery = findViewById(R.id.EventGalleryButton);
        eventGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GuestsnapsEvent.this,EventGallery.class);
                startActivity(intent);
            }
        });

        ShootingTipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuestsnapsEvent.this, ShootingTipsActivity.class);
                startActivity(intent);
            }
        });
    }

    private void ContactPopup(){
        Contactpopupbuilder = new AlertDialog.Builder(this);
        // Inflated with no parent because the dialog supplies the container when it is shown.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.contact_popup,null);
        Contactpopupbuilder.setView(dialogView);
        // Tapping an empty part of the dialog hides the soft keyboard, using the tapped view's
        // window token.
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow (v.getWindowToken(), 0);
            }
        });
        Button submitButton = dialogView.findViewById(R.id.ContactSubmitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every field is checked even after one fails, so the dialog shows all errors at
                // once instead of one per tap.
                boolean ErrorFound = false;
                String ContactPopup_name = ContactPopup_nameInput.getEditableText().toString().trim();
                String ContactPopup_phonenumber = ContactPopup_phonenumberInput.getEditableText().toString().trim();
                String ContactPopup_email = ContactPopup_emailInput.getEditableText().toString().trim();
                // Each of these stays null unless its field passes. They are sent only when no
                // error was found, so the request never carries a null from a failed field.
                String phone = null,email = null,message = null;
                TextInputLayout phoneLayout = dialogView.findViewById(R.id.Contact_PhoneNoTitle);
                TextInputLayout emailLayout = dialogView.findViewById(R.id.Contact_EmailTitle);
                TextInputLayout nameLayout = dialogView.findViewById(R.id.Contact_NameTitle);
                TextInputLayout messageLayout = dialogView.findViewById(R.id.Contact_MessageTitle);
                // The phone number is accepted only at exactly 10 characters after trimming. For
                // example, "9876543210" passes, while the same digits with a leading "+91" are 13
                // characters and fail.
                if(ContactPopup_phonenumber.length() == 10){
                    phone = ContactPopup_phonenumber;
                    phoneLayout.setError("");
                }
                else {
                    ErrorFound = true;
                    phoneLayout.setError("Enter phone number without Country Code");
                }
                // The email pattern comes from a string resource, so the accepted format is
                // defined there rather than in this code.
                if(ContactPopup_email.matches(getString(R.string.regex_emailAddress))){
                    email = ContactPopup_email;
                    emailLayout.setError("");
                }
                else {
                    ErrorFound = true;
                    emailLayout.setError("Incorrect Email id");
                }
                // The name needs at least 3 characters after trimming: "Al" (2) fails and "Ali"
                // (3) passes. The isEmpty check is already covered by the length test.
                if(ContactPopup_name.isEmpty() || ContactPopup_name.length() <= 2) {
                    ErrorFound = true;
                    nameLayout.setError("Name should be atleast of 3 characters");
                }
                else nameLayout.setError("");
                String ContactPopup_message = ContactPopup_messageInput.getEditableText().toString().trim();
                // The message needs at least 20 characters after trimming, so 19 fails and 20
                // passes.
                if(ContactPopup_message.isEmpty() || ContactPopup_message.length() < 20) {
                    ErrorFound = true;
                    messageLayout.setError("Message should be atleast of 20 characters ");
                }
                else{
                    message = ContactPopup_message;
                    messageLayout.setError("");
                }
                // On success the dialog is hidden, the errors are cleared and the request is
                // queued. The message layout's error was already cleared in its own branch above.
                if(!ErrorFound){
                    // hide() keeps the dialog object so the same ContactPopupdialog can be shown
                    // again from the contact button.
                    ContactPopupdialog.hide();
                    phoneLayout.setError("");
                    emailLayout.setError("");
                    nameLayout.setError("");
                    // The name is passed from its trimmed text, while email, phone and message use
                    // the variables set by validation.
                    Call<JsonElement> sendContact = client.sendContact(ContactPopup_name, email, phone, message);
                    sendContact.enqueue(new Callback<JsonElement>() {
                        @Override
                        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                            // The server reply is expected to be a JSON object with a string field
                            // named "message", which is shown to the user. An error status has no
                            // body and is shown as a failure.
                            final JsonElement result = response.body();
                            if (result == null) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            JsonObject jsonObject = result.getAsJsonObject();
                            String message = jsonObject.get("message").getAsString();
                            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
                            return;
                        }
                        @Override
                        public void onFailure(Call<JsonElement> call, Throwable t) {
                            Snackbar.make(findViewById(android.R.id.content), getString(R.string.ConnectingIssue), Snackbar.LENGTH_LONG).show();
                        }
                    });
                    // The inputs are cleared right after queuing. The call already holds the
                    // strings, so clearing does not change what is sent.
                    ContactPopup_nameInput.setText("");
                    ContactPopup_phonenumberInput.setText("");
                    ContactPopup_emailInput.setText("");
                    ContactPopup_messageInput.setText("");
                }
            }
        });
        // The four inputs are found in the same inflated dialogView that the submit listener
        // searches for the TextInputLayouts.
        ContactPopup_nameInput = dialogView.findViewById(R.id.Contact_NameInput);
        ContactPopup_phonenumberInput = dialogView.findViewById(R.id.Contact_PhoneNoInput);
        ContactPopup_emailInput = dialogView.findViewById(R.id.Contact_EmailInput);
        ContactPopup_messageInput = dialogView.findViewById(R.id.Contact_Message);


        // Switches the message box background when it gains or loses focus. getDrawable(int) on a
        // Context needs API 21, as the annotation marks.
        ContactPopup_messageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onFocusChange(View view, boolean b) {
                if(b){
                    view.setBackground(getDrawable(R.drawable.contact_message_specific));
                }
                else if(!b){
                    view.setBackground(getDrawable(R.drawable.normal_button));
                }
            }
        });
    }

    private void CameraClick(){
        // Builds the photo-or-video chooser shown by CameraButton. Each choice checks both
        // permissions again at click time, since they can change while the dialog is open.
        Camerapopupbuilder = new AlertDialog.Builder(GuestsnapsEvent.this);
        View dialogView = LayoutInflater.from(GuestsnapsEvent.this).inflate(R.layout.switch_camera_video_popup,null);
        Camerapopupbuilder.setView(dialogView);
        Button Camera_button = dialogView.findViewById(R.id.CameraSelection);
        Camera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permissionCheckCameraVideo = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,
                        Manifest.permission.CAMERA);
                int permissionStorage = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Capture starts only when both permissions are held. The check after this block
                // asks for whichever permission is still missing.
                if(permissionCheckCameraVideo == PackageManager.PERMISSION_GRANTED && permissionStorage == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // One file is named once, so the camera writes where the upload reads.
                    File mediaFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
                    if(mediaFile != null) {
                        // Two Uris name the same file. CamerafileUri is the content Uri given to
                        // the camera app, and ActualFileUri is the file Uri whose path
                        // onActivityResult uploads.
                        ActualFileUri = Uri.fromFile(mediaFile);
                        CamerafileUri = FileProvider.getUriForFile(GuestsnapsEvent.this, getApplicationContext().getPackageName() +
                            ".Utilities.GuestsnapFileProvider", mediaFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, CamerafileUri);
                        // Lets the receiving camera app use the content Uri passed in
                        // EXTRA_OUTPUT.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivityForResult(intent, CAMERA_CAMERA_INTENT_REQUEST_CODE);
                        // The dialog hides only when capture actually starts. If the directory
                        // cannot be made, mediaFile is null and the dialog stays open.
                        CameraPopupdialog.hide();
                    }
                }
                // When either permission is missing, this click only starts the requests. Capture
                // begins on a later click once both are granted, and each helper requests only the
                // permission it finds missing.
                if(permissionCheckCameraVideo != PackageManager.PERMISSION_GRANTED || permissionStorage != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionCamera();
                    requestPermissionStorage();
                }
            }
        });

        Button VideoCamera_button = dialogView.findViewById(R.id.VideoCameraSelection);
        VideoCamera_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permissionCheckCameraVideo = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,
                        Manifest.permission.CAMERA);
                int permissionStorage = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permissionCheckCameraVideo == PackageManager.PERMISSION_GRANTED && permissionStorage == PackageManager.PERMISSION_GRANTED){
                    File mediaFile = getOutputMediaFile(MEDIA_TYPE_VIDEO);
                    if(mediaFile != null){
                        // Above API 22 the camera app gets a FileProvider content Uri; at 22 and
                        // below it gets a plain file Uri in the else-like branch below.
                        // onActivityResult uses the same split to locate the result.
                        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                            ActualFileUri = Uri.fromFile(mediaFile);
                            CamerafileUri = FileProvider.getUriForFile(GuestsnapsEvent.this, getApplicationContext().getPackageName() +
                                    ".Utilities.GuestsnapFileProvider", mediaFile);
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            // An EXTRA_VIDEO_QUALITY of 1 asks the capture app for high quality; 0
                            // would ask for low.
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, CamerafileUri);
                            startActivityForResult(intent, VIDEO_CAMERA_INTENT_REQUEST_CODE);
                            CameraPopupdialog.hide();
                        }
                        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ){
                            // getOutputMediaFileUri names its own file by calling
                            // getOutputMediaFile again, so on this path mediaFile only serves the
                            // null check. onActivityResult then reads the video's location from
                            // the returned intent instead.
                            ActualFileUri = getOutputMediaFileUri(MEDIA_TYPE_VIDEO);
                            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, ActualFileUri);
                            startActivityForResult(intent,VIDEO_CAMERA_INTENT_REQUEST_CODE);
                            CameraPopupdialog.hide();
                        }

                    }
                }
                if(permissionCheckCameraVideo != PackageManager.PERMISSION_GRANTED || permissionStorage != PackageManager.PERMISSION_GRANTED) {
                    requestPermissionCamera();
                    requestPermissionStorage();
                }
            }
        });
        // The chooser opens even when permissions are missing. The requests are started first so
        // that the user can grant them before picking an option.
        CameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int permissionStorage = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permissionCheckCamera = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,
                        Manifest.permission.CAMERA);
                if(permissionCheckCamera != PackageManager.PERMISSION_GRANTED || permissionStorage != PackageManager.PERMISSION_GRANTED){
                    requestPermissionCamera();
                    requestPermissionStorage();
                }
                CameraPopupdialog.show();
            }
        });
    }

    private void GalleryClick(){
        Gallerypopupbuilder = new AlertDialog.Builder(GuestsnapsEvent.this);
        final LayoutInflater  inflater = LayoutInflater.from(GuestsnapsEvent.this);
        View dialogView = inflater.inflate(R.layout.switch_image_video_popup,null);
        Gallerypopupbuilder.setView(dialogView);
        // Both buttons belong to the gallery dialog: Images opens the multi-image picker, and
        // Video opens the system content chooser.
        Button Images = dialogView.findViewById(R.id.ImageSelection);
        Button Video = dialogView.findViewById(R.id.VideoSelection);
        Images.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permissionStorage = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Without storage permission the picker is not opened; the user taps again after
                // granting it.
                if(permissionStorage != PackageManager.PERMISSION_GRANTED){
                    requestPermissionStorage();
                }
                if(permissionStorage == PackageManager.PERMISSION_GRANTED) {
                    pickImages();
                    GalleryPopupdialog.hide();
                }

            }
        });
        Video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permissionStorage = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permissionStorage == PackageManager.PERMISSION_GRANTED){
                    GalleryPopupdialog.hide();
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    // EXTRA_ALLOW_MULTIPLE lets the chooser return several videos, which then
                    // arrive as ClipData. getSelectedVideos handles both that case and the
                    // single-Uri case.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select Videos to upload"), VIDEO_INTENT_REQUEST_CODE);
                }
                if(permissionStorage != PackageManager.PERMISSION_GRANTED){
                    requestPermissionStorage();
                }
            }
        });

        UploadGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int permissionStorage = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if(permissionStorage != PackageManager.PERMISSION_GRANTED){
                    requestPermissionStorage();
                }
                View dialogView = inflater.inflate(R.layout.switch_image_video_popup,null);
                Gallerypopupbuilder.setView(dialogView);
                GalleryPopupdialog.show();
            }
        });

    }
    /**
     * Checks again before asking, so a click that calls both helpers requests only what is
     * missing. The result arrives under REQUEST_CAMERA_PERMISSION.
     */
    private void requestPermissionCamera() {
        int permissionCheck = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,
                Manifest.permission.CAMERA);
        if (permissionCheck!= PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(GuestsnapsEvent.this,
                    new String[]{Manifest.permission.CAMERA},REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Storage counterpart of requestPermissionCamera, with its result under
     * REQUEST_WRITE_STORAGE_PERMISSION.
     */
    private void requestPermissionStorage(){
        int permissionCheck = ContextCompat.checkSelfPermission(GuestsnapsEvent.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permissionCheck != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(GuestsnapsEvent.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_WRITE_STORAGE_PERMISSION);
        }
    }
    /*
    * Here we store the file url
   */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeping ActualFileUri lets a capture result still find its file if the activity was
        // recreated while the camera app was in front.
        super.onSaveInstanceState(outState);

        // save file url in bundle
        outState.putParcelable("file_uri", ActualFileUri);
    }

    /*
     * Here we restore the fileUri again
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores ActualFileUri before onActivityResult reads it after recreation; the value may
        // be null if no capture had started.
        super.onRestoreInstanceState(savedInstanceState);
        // get the file url
        ActualFileUri = savedInstanceState.getParcelable("file_uri");
    }

    private void pickImages(){
        // Opens the third-party picker with its own camera option turned off and at most 10
        // selections. Picks are delivered to a new ImagePicker instance.
        new Picker.Builder(GuestsnapsEvent.this,new ImagePicker(),R.style.AppTheme)
                .disableCaptureImageFromCamera()
                .setCheckIconTintColor(Color.WHITE)
                .setImageBackgroundColorWhenChecked(Color.parseColor("#00B1DA"))
                .setFabBackgroundColor(Color.parseColor("#00B1DA"))
                .setLimit(10)
                .build()
                .startActivity();
    }
    /**
     * Receives the picker's result. Each entry's path is wrapped in a Uri whose string form
     * uploadImagesfromGallery turns back into a File.
     */
    public class ImagePicker implements Picker.PickListener {

        @Override
        public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
            List<Uri> fileUris = new ArrayList<>();
            // Keeps the picker's order, so a selection of 3 images becomes 3 Uris and then 3
            // multipart parts in one upload.
            for(int i=0;i<images.size();i++){
                ImageEntry imageEntry = images.get(i);
                String picpath = imageEntry.path;
                Uri uri = Uri.parse(picpath);
                fileUris.add(uri);
            }
            uploadImagesfromGallery(fileUris);
        }

        @Override
        public void onCancel() {

        }
    }

    @Override
    public void onProgressUpdate(int percentage) {
        UploadIndicatorLayout.setVisibility(View.VISIBLE);
        String progress = String.valueOf(percentage)+"%";
        UploadProgress.setText(progress);
        UploadMessage.setText("Uploading..");
        progressBar.setProgress(percentage);
    }

    @Override
    public void onError() {
        // Hides the indicator without changing the bar or text. The upload callbacks separately
        // show the connection-issue Snackbar on failure.
        UploadIndicatorLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onFinish() {
        // Sets the bar to full, clears the message and hides the indicator. The server's reply
        // message is shown later by the upload callback.
        progressBar.setProgress(100);
        UploadMessage.setText("");
        UploadIndicatorLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled picker or camera leads to no upload.
        // The first argument to getSelectedVideos is not read by it.
        if (resultCode == RESULT_OK && requestCode ==VIDEO_INTENT_REQUEST_CODE) {
            final int REQUEST_VIDEO_PATH_LIST = 0;
            List<String> videoPaths = getSelectedVideos(REQUEST_VIDEO_PATH_LIST, data);
            uploadVideofromGallery(videoPaths);
        }
        if(resultCode == RESULT_OK && requestCode == CAMERA_CAMERA_INTENT_REQUEST_CODE){
            // getEncodedPath takes the path out of the file Uri, and the parsed Uri's string form
            // is that path. The upload method then builds a File from it.
            Uri uri = Uri.parse(ActualFileUri.getEncodedPath());
            List<Uri> imageUris = new ArrayList<>();
            imageUris.add(uri);
            uploadImagesfromGallery(imageUris);
        }
        if(resultCode == RESULT_OK && requestCode ==  VIDEO_CAMERA_INTENT_REQUEST_CODE){
            // Mirrors the API split used when starting video capture: newer systems reuse the
            // saved file Uri, while older ones read the Uri returned in the intent and resolve it
            // to a path.
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                Uri videoURI = Uri.parse(ActualFileUri.getEncodedPath());
                String videoPath = videoURI.toString();
                List<String> videoList = new ArrayList<>();
                videoList.add(videoPath);
                uploadVideofromGallery(videoList);
            }
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Uri videoURI = data.getData();
                String videoPath = generatePath(videoURI, GuestsnapsEvent.this);
                List<String> videoList = new ArrayList<>();
                videoList.add(videoPath);
                uploadVideofromGallery(videoList);
            }
        }
    }
    /**
     * Builds one multipart request: a form part holding the stored PREF_GUESTSNAPS_ID value plus
     * one image part per Uri. Progress goes to this activity through each ProgressRequestBody, and
     * the reply message or a connection error appears as a Snackbar.
     */
    private void uploadImagesfromGallery(List<Uri> fileUris){
        List<MultipartBody.Part> bodyList = new ArrayList<>();
        SharedPreferenceAccess sharedPreference = new SharedPreferenceAccess(this);
        String guestsnapsId = sharedPreference.getPREF_GUESTSNAPS_ID();
        RequestBody guestsnapsIdPart = RequestBody
                .create(MultipartBody.FORM, guestsnapsId);
        for(int i=0;i<fileUris.size();i++){
            // The Uri's string form is used as a filesystem path, so the callers must pass Uris
            // built from raw paths, as ImagePicker and the camera branch do.
            File file = new File(fileUris.get(i).toString());
            ProgressRequestBody requestFile =
                    new ProgressRequestBody(file,GuestsnapsEvent.this,MediaType.parse("image/*"));
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("media[]",file.getName(), requestFile);
            bodyList.add(body);
        }
        // Overwrites the client field with one from a fresh Retrofit build before making the call.
        Retrofit retrofit = RetrofitManager.builder.build();
        client = retrofit.create(GuestsnapsClient.class);
        Call<JsonElement> imageUploadCall = client.uploadImagesfromGallery(guestsnapsIdPart, bodyList);
        imageUploadCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                // An error status has no body and is shown as a failure.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // On a body-bearing reply the indicator is hidden and the JSON "message" string is
                // shown. A missing body is routed to onFailure.
                UploadIndicatorLayout.setVisibility(View.INVISIBLE);
                Snackbar.make(findViewById(android.R.id.content), response.body().getAsJsonObject().get("message").getAsString(), Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                UploadIndicatorLayout.setVisibility(View.INVISIBLE);
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.ConnectingIssue), Snackbar.LENGTH_LONG).show();

            }
        });
    }
    private void uploadVideofromGallery(List<String> videoPaths){
        SharedPreferenceAccess sharedPreference = new SharedPreferenceAccess(this);
        String guestsnapsId = sharedPreference.getPREF_GUESTSNAPS_ID();
        RequestBody guestsnapsIdPart = RequestBody
                .create(MultipartBody.FORM, guestsnapsId);
        List<MultipartBody.Part> bodyList = new ArrayList<>();
        for(int i=0;i<videoPaths.size();i++){
            // Each path comes from generatePath or from the capture file, so it is used as a
            // filesystem path as it stands.
            File file = new File(videoPaths.get(i));
            ProgressRequestBody requestFile =
                    new ProgressRequestBody(file,GuestsnapsEvent.this,MediaType.parse("video/*"));
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("media[]",file.getName(), requestFile);
            bodyList.add(body);
        }
        Retrofit retrofit = RetrofitManager.builder.build();
        client = retrofit.create(GuestsnapsClient.class);
        Call<JsonElement> videoUploadCall = client.uploadVideofromGallery(guestsnapsIdPart, bodyList);
        videoUploadCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                UploadIndicatorLayout.setVisibility(View.INVISIBLE);
                Snackbar.make(findViewById(android.R.id.content), response.body().getAsJsonObject().get("message").getAsString(), Snackbar.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                UploadIndicatorLayout.setVisibility(View.INVISIBLE);
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.ConnectingIssue), Snackbar.LENGTH_LONG).show();

            }
        });
    }
    /**
     * Returns one path per selected video. ClipData is read when the chooser returned several
     * items, and getData when it returned one.
     */
    private List<String> getSelectedVideos(int requestCode, Intent data) {
        List<String> result = new ArrayList<>();
        ClipData clipData = data.getClipData();
        // With multiple selection, even a single pick may arrive as ClipData with one item, so
        // this branch handles any count from one upward.
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item videoItem = clipData.getItemAt(i);
                Uri videoURI = videoItem.getUri();

                String videoPath = generatePath(videoURI, GuestsnapsEvent.this);
                result.add(videoPath);
            }
        } else {
            // Single-item result: the one Uri is resolved through the same generatePath call.
            Uri videoURI = data.getData();
            String videoPath = generatePath(videoURI, GuestsnapsEvent.this);
            result.add(videoPath);
        }

        return result;
    }
    /**
     * Resolves a content Uri to a filesystem path in up to three steps: the KitKat document
     * lookup, then a query of the Uri's own DATA column, then the Uri's path. A later step runs
     * only when the earlier ones give null.
     */
    public String generatePath(Uri uri, Context context) {
        String filePath = null;
        boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        if (isKitKat) {
            filePath = generateFromKitkat(uri, context);
        }

        // Covers pre-KitKat systems and any Uri that generateFromKitkat could not resolve.
        if (filePath == null) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            // Last resort: for a file Uri this is the real path, and for other Uris it is only the
            // Uri's path segment.
            if (filePath == null) {
                filePath = uri.getPath();
            }
        }

        return filePath;
    }

    /**
     * Looks up the video in the external video table by the numeric part of a typed document id.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String generateFromKitkat(Uri uri, Context context) {
        String filePath = null;
        // Only document Uris whose id has a type prefix are resolved here. For any other Uri, such
        // as a Downloads document "1234", this returns null, and generatePath falls back to
        // querying the Uri directly.
        if (DocumentsContract.isDocumentUri(context, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {
            String id = DocumentsContract.getDocumentId(uri);
            // For an id such as "video:42", the split gives "video" and "42", and the second part
            // becomes the _ID argument of the query.
            String[] split = id.split(":");
            String[] column = {MediaStore.Video.Media.DATA};
            String sel = MediaStore.Video.Media._ID + "=?";
            Cursor cursor = context.getContentResolver().
                    query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, column, sel, new String[]{split[1]}, null);
            if (cursor != null) {
                // If the cursor has no row, moveToFirst is false and filePath stays null, so
                // generatePath moves on to its fallbacks.
                int columnIndex = cursor.getColumnIndex(column[0]);

                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        }
        return filePath;
    }
    /**
     * returning image / video
     */
    public Uri getOutputMediaFileUri(int type) {
        // Wraps the named capture file in a file Uri; it is used for the pre-API-23 video capture,
        // where a file Uri is passed to the camera app directly.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image / video
     */
    private File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);
        // The folder sits under the shared Pictures directory, so captured files are kept outside
        // the app's private storage.
        Log.d("File Directory",""+mediaStorageDir);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A null return here means no file could be named, and both capture buttons check for
            // null before starting the camera.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("", "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name is built from a per-second timestamp plus a type prefix and extension, so it
        // depends on the moment of the click.
        File  mediaFile=null;
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");
        }

        // Returns the File object only; the camera app or recorder creates the file when it writes
        // its output.
        return mediaFile;
    }


}
