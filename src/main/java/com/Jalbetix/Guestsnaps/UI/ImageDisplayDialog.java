/*
 * Shows one image URI in a dialog over a black window background, loading it with Glide when the
 * dialog is first created and closing it from the close button.
 */
package com.Jalbetix.Guestsnaps.UI;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.Jalbetix.Guestsnaps.R;
import com.bumptech.glide.Glide;

/**
 * Full-screen view of a single image URI, shown on a black background.
 */
public class ImageDisplayDialog extends AlertDialog {

    Context context;
    /**
     * Package-visible, and the gallery test reads it directly to check which media a thumbnail
     * opened.
     */
    Uri mediaUri;

    public ImageDisplayDialog(Context context, Uri mediaUri) {
        super(context);
        this.context=context;
        this.mediaUri=mediaUri;
        // Set in the constructor, so the black background is already in place before the dialog is
        // shown and its layout inflated.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_display_popup);

        ImageView imageView=findViewById(R.id.image_display_imageView);
        Glide.with(context).load(mediaUri).into(imageView);
        findViewById(R.id.ImageDisplayclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
