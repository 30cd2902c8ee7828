package com.jalderen.secureemikeygen.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalderen.secureemikeygen.R;

public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
    }
}
