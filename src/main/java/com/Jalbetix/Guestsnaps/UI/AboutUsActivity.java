/*
 * Shows the About screen: an HTML description, a website link and a video whose address is fetched
 * from the server's video endpoint. onCreate sets up the toolbar and looks up the views, then
 * builds a Retrofit client and enqueues getVideo. The playback listeners are attached only after a
 * response whose result field holds the success string, so until then this code gives the play,
 * frame and pause controls no listeners. Tapping play prepares and starts the video, tapping the
 * frame pauses it and shows the pause icon, and tapping that icon resumes playback.
 */
package com.Jalbetix.Guestsnaps.UI;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.Jalbetix.Guestsnaps.Api_Access.GuestsnapsClient;
import com.Jalbetix.Guestsnaps.Api_Access.RetrofitManager;
import com.Jalbetix.Guestsnaps.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public class AboutUsActivity extends AppCompatActivity {

    TextView aboutLink1,aboutLink2;
    ImageView logo,aboutVideoThumbnail,aboutVideoPause,aboutVideoPlay;
    VideoView videoView;
    FrameLayout AboutVideoFrame;
    ProgressBar progressBar;
    WebView aboutDescriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        // ToolBar to navigate back when clicked
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The spinner stays hidden until play is tapped.
        progressBar = findViewById(R.id.AboutVideo_progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        // Looks up the views before the request is enqueued, because the callback uses them.
        ViewConnection();

        //Fetch video from API
        Retrofit retrofit = RetrofitManager.builder
                .build();
        // A new Retrofit is built from the shared builder here rather than reading
        // Guestsnaps.retrofit; both get the same base URL and converter.
        GuestsnapsClient GuestsnapsClient = retrofit.create(GuestsnapsClient.class);

        Call<JsonElement> callVideo = GuestsnapsClient.getVideo();
        // enqueue runs the request off the main thread and delivers onResponse or onFailure on the
        // main thread, so the callbacks can touch views directly.
        callVideo.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement>
                    response) {
                JsonElement result = response.body();
                // An error status has no body and is shown as a failure.
                if (result == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // getAsJsonObject throws if the body is any other JSON kind, such as a bare array.
                JsonObject object = result.getAsJsonObject();

                String RESULT = "result";
                String DATA = "data";
                String RESULT_TRUE = getString(R.string.ValidationTrue);

                // Success is a substring test on the result value against the ValidationTrue
                // string; any other value leaves the video unset and no listeners attached, with
                // no message shown.
                if (object.get(RESULT).getAsString().contains(RESULT_TRUE)) {

                    String videoUrl = object.get(DATA).getAsString();
                    Uri videoUri = Uri.parse(videoUrl);

                    // Setting the URI now lets the view begin preparing before any tap.
                    videoView.setVideoURI(videoUri);

                    // Play shows the spinner and opens the video again, so that onPrepared runs even
                    // when it was prepared before the tap. Playback starts and the thumbnail hides
                    // only in onPrepared.
                    aboutVideoPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            progressBar.setVisibility(View.VISIBLE);
                            aboutVideoPlay.setVisibility(View.INVISIBLE);
                            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    videoView.start();
                                    aboutVideoThumbnail.setVisibility(View.INVISIBLE);
                                }
                            });
                            videoView.setVideoURI(videoUri);
                        }
                    });

                    // A tap anywhere on the frame pauses playback and reveals the pause icon; the
                    // thumbnail stays hidden once playback has begun.
                    AboutVideoFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoView.pause();
                            progressBar.setVisibility(View.INVISIBLE);
                            aboutVideoPause.setVisibility(View.VISIBLE);
                        }
                    });

                    // The pause icon resumes from where playback stopped and hides itself,
                    // returning to the state the frame tap interrupted.
                    aboutVideoPause.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoView.start();
                            aboutVideoPause.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Reached both on network errors and, through the null-body check above, on
                // replies without a body; the message comes from the ConnectingIssue string.
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.ConnectingIssue), Snackbar.LENGTH_LONG).show();
            }
        });


    }


    private void ViewConnection(){

        logo = findViewById(R.id.AboutUsLogo);
        AboutVideoFrame = findViewById(R.id.AboutVideoFrame);
        videoView = findViewById(R.id.AboutUsVideoView);
        aboutVideoThumbnail = findViewById(R.id.AboutUsVideoThumbnail);
        // Starting state: thumbnail shown and pause icon hidden, while the play icon keeps its
        // layout visibility.
        aboutVideoThumbnail.setVisibility(View.VISIBLE);
        aboutVideoPlay = findViewById(R.id.AboutUsVideoPlay);
        aboutVideoPause = findViewById(R.id.AboutUsVideoPause);
        aboutVideoPause.setVisibility(View.INVISIBLE);

        aboutDescriptionView = findViewById(R.id.AboutUsDescriptionView);
        // The description is an HTML string resource rendered by the WebView; passing UTF-8 keeps
        // non-ASCII text intact.
        aboutDescriptionView.loadData(getString(R.string.aboutUs_content), "text/html; charset=utf-8", "utf-8");
        aboutLink1 = findViewById(R.id.AboutUsLink1);
        aboutLink1.setText("VISIT US AT");
        aboutLink2 = findViewById(R.id.AboutUsLink2);

        // String concatenation turns the Spanned returned by Html.fromHtml into a plain String
        // holding only the anchor's visible text, which the TextView then shows.
        String link = "" + Html.fromHtml("<a " +
                "href=\"http://www.event-photos.example\">" +
                "www.event-photos.example" +
                "</a>");
        aboutLink2.setText(link);
    }
}
