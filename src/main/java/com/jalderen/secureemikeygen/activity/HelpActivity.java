/*
 * Picks one of two web pages from the integer "index" extra and loads it in a WebView, with a
 * matching title. Index 2 selects the guidelines page; 1, a missing extra or any other number
 * shows the help page.
 */
package com.jalderen.secureemikeygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.jalderen.secureemikeygen.BuildConfig;
import com.jalderen.secureemikeygen.R;

/**
 * Shows a support page: "index" 1 the help page (BuildConfig.WEB_SUPPORT), 2 the support guidelines.
 */
public class HelpActivity extends AppCompatActivity {

    /** The guidelines page, named after WEB_SUPPORT (the code names no URL for it). */
    static final String SUPPORT_GUIDELINES = "https://test.backend.example/processfaq2";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults to 1 when the extra is missing, so callers that pass nothing get the help page.
        int index = getIntent().getIntExtra("index", 1);
        setTitle(index == 2 ? R.string.SupportGuidelines : R.string.help);
        webView = findViewById(R.id.webView);
        // With a plain WebViewClient, links followed from the loaded page open inside this WebView
        // rather than handing off to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(index == 2 ? SUPPORT_GUIDELINES : BuildConfig.WEB_SUPPORT);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
