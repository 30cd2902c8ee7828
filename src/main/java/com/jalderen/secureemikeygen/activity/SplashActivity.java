/*
 * Shows the splash layout for two seconds, then picks the next screen from the stored login state
 * and closes itself. The AccountID check comes first, so a device with no stored account goes to
 * login even if an MPIN is stored.
 */
package com.jalderen.secureemikeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;

/**
 * The launcher. After a short pause it sends a signed-out retailer to LoginActivity, one without
 * an MPIN to MpinSetActivity, and everyone else to the dashboard.
 */
public class SplashActivity extends AppCompatActivity {

    private static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new CommonUtil().FLAG_SECURE(getWindow());

        // Posting to the main looper runs the routing on the UI thread after SPLASH_TIME
        // milliseconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (SharedPrefs.getStringValue("AccountID", getApplicationContext()).isEmpty()) {
                    intent = new Intent(SplashActivity.this, LoginActivity.class);
                } else if (SharedPrefs.getStringValue("MPIN", getApplicationContext()).isEmpty()) {
                    intent = new Intent(SplashActivity.this, MpinSetActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, MainActivity.class);
                }
                startActivity(intent);
                // Finishing removes the splash from the back stack, so back from the next screen
                // does not return here.
                finish();
            }
        }, SPLASH_TIME);
    }
}
