/*
 * Lets the signer draw a signature and saves it as a PNG in the app's cache directory for the
 * calling screen to pick up. The file name comes from the IMEI extra, so a later save for the same
 * IMEI replaces the earlier file. If the write fails, the screen stays open with an error toast.
 */
package com.jalderen.secureemikeygen.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The signer draws on the pad. Save writes it as a PNG named from the "IMEI" extra and returns its
 * path as "SignatureImagePath" with RESULT_OK; Reset clears the pad.
 */
public class TakeSignatureActivity extends AppCompatActivity {

    private SignaturePad Signature;
    private AppCompatButton Save, Reset;
    /**
     * Stays empty when no IMEI extra is passed.
     */
    private String IMEI = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_signature);

        new CommonUtil().FLAG_SECURE(getWindow());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.AddSignature));
        if (getIntent().hasExtra("IMEI")) {
            IMEI = getIntent().getStringExtra("IMEI");
        }

        Signature = findViewById(R.id.Signature);
        Save = findViewById(R.id.Save);
        Reset = findViewById(R.id.Reset);

        Reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Signature.clear();
            }
        });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving an untouched or cleared pad is refused with a prompt to sign, so the
                // caller never receives a blank image.
                if (Signature.isEmpty()) {
                    Toast.makeText(TakeSignatureActivity.this, getString(R.string.CustomerSign), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    // Cache files are private to the app and may be removed by the system when
                    // storage runs low.
                    File file = new File(getCacheDir(), IMEI + ".png");
                    FileOutputStream fos = new FileOutputStream(file);
                    // PNG is lossless, so the encoder ignores the quality value of 100.
                    Signature.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.close();
                    Intent intent = new Intent();
                    intent.putExtra("SignatureImagePath", file.getAbsolutePath());
                    // The result is set before finish so the caller's onActivityResult sees
                    // RESULT_OK with the path.
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception e) {
                    Toast.makeText(TakeSignatureActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
