/*
 * Loads the privacy policy page into a full-screen WebView, and the toolbar's up arrow closes the
 * screen.
 */
package com.jalderen.secureemikeygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jalderen.secureemikeygen.R;

/**
 * Shows the privacy policy page.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    /** On the server of the other pages (the code names no URL for it). */
    static final String PRIVACY_POLICY = "https://test.backend.example/privacy_policy";
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.PrivacyPolicy);

        webview = findViewById(R.id.webview);
        // With a WebViewClient set, links followed from the page load inside this WebView instead
        // of being handed to an outside browser app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(PRIVACY_POLICY);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow only finishes this screen, which returns to whichever activity opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
