/*
 * Shows shooting tips: it sets the toolbar as the action bar with the up arrow enabled, and
 * renders an HTML string resource in a WebView.
 */
package com.Jalbetix.Guestsnaps.UI;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.Jalbetix.Guestsnaps.R;

public class ShootingTipsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shooting_tips);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView shootingDescription = findViewById(R.id.shootingtipsDescription);
        // loadData takes the markup directly, with UTF-8 given in both the MIME type and the
        // encoding argument so non-ASCII text renders correctly.
        shootingDescription.loadData(getString( R.string.shootingTips_content), "text/html; charset=utf-8", "utf-8");
    }
}
