/*
 * Opens the camera barcode scanner, takes the first code it decodes and hands its text back to the
 * caller as the "IMEI" result extra. Leaving by the up arrow or back returns no data and the
 * default cancelled result.
 */
package com.jalderen.secureemikeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.ResultPoint;
import com.jalderen.secureemikeygen.R;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * Scans one barcode (an IMEI or serial number) with the camera and returns its text as "IMEI".
 */
public class ScanEmiActivity extends AppCompatActivity {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_emi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        barcodeView = findViewById(com.google.zxing.client.android.R.id.zxing_barcode_scanner);
        // decodeSingle fires the callback once, so the screen finishes after the first successful
        // read instead of collecting more codes.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                Intent intent = new Intent();
                intent.putExtra("IMEI", result.getText());
                setResult(RESULT_OK, intent);
                finish();
            }

            // Candidate points reported before a full decode are ignored.
            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview runs only while the screen is in the foreground, and pause releases
        // it so other apps can use the camera.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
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
