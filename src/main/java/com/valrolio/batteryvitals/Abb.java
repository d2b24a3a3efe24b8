package com.valrolio.batteryvitals;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import app.ui.TouchActionListener;

/**
 * About screen: web page, the other app in the store, video channel, share and mail buttons.
 */
public class Abb extends Activity {
    // Placeholders for the video channel and the other app's package
    public String tubeUrl = "https://video.example.com/channel/batteryvitals";
    public String adsPackageName = "com.example.otherapp";

    public Button webButton;
    public Button adsButton;
    public Button tubeButton;
    public Button shareButton;
    public Button mailButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abb);
        webButton = findViewById(R.id.web_button);
        adsButton = findViewById(R.id.ads_button);
        tubeButton = findViewById(R.id.tube_button);
        shareButton = findViewById(R.id.share_button);
        mailButton = findViewById(R.id.mail_button);
        // Each listener shows the pressed image while held and acts on release
        webButton.setOnTouchListener(new TouchActionListener(this, 0));
        adsButton.setOnTouchListener(new TouchActionListener(this, 1));
        tubeButton.setOnTouchListener(new TouchActionListener(this, 2));
        shareButton.setOnTouchListener(new TouchActionListener(this, 3));
        mailButton.setOnTouchListener(new TouchActionListener(this, 4));
    }
}
