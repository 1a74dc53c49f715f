/*
 * A dialog that plays one video, from the URI given at construction, on a black background. A
 * progress bar stays visible until the player is prepared; then playback starts and the bar is
 * hidden. The close button stops playback and dismisses the dialog.
 */
package com.Jalbetix.Guestsnaps.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.Jalbetix.Guestsnaps.R;

public class VideoDisplayDialog extends AlertDialog {

    Context context;
    ImageView closeButton;
    Uri mediaUri;
    ProgressBar progressBar;

    public VideoDisplayDialog(Context context, Uri mediaUri) {
        super(context);
        this.context=context;
        this.mediaUri=mediaUri;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_display_popup);

        final VideoView videoView=findViewById(R.id.video_display_videoView);
        closeButton=findViewById(R.id.VideoDisplayclose);
        progressBar=findViewById(R.id.VideoDisplay_progressBar);
        // Places the video surface above the dialog window so the video is drawn on top of it.
        videoView.setZOrderOnTop(true);

        videoView.setVideoURI(mediaUri);
        // The URI may take time to load, so start waits for the prepared callback instead of being
        // called right after setVideoURI.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stopPlayback releases the player before the dialog is dismissed; each tap on a
                // video opens a new dialog.
                videoView.stopPlayback();
                dismiss();
            }
        });
    }
}
