/*
 * Fetches one customer's enrolment code from the server as soon as the screen opens and shows it
 * three ways: the registration number as the heading, the code as text, and the same code drawn as
 * a QR bitmap. The customer id arrives as the "CustomerID" intent extra. onCreate binds the views,
 * then generate_code sends an asynchronous request whose callback fills them in. Every failure
 * path hides the progress layout and shows a toast, leaving the code views empty.
 */
package com.jalderen.secureemikeygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.QRPost;
import com.jalderen.secureemikeygen.api.RetrofitClient3;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server for the customer's enrolment code and shows it as a QR image and as text; the
 * customer's phone enrols by scanning it.
 */
public class GenerateCodeActivity extends AppCompatActivity {

    private ImageView iv_QrCode;
    private TextView Title, tv_qrCode, Message;
    private LinearLayout progressLayout;
    private CommonUtil commonUtil;
    /**
     * Replaced in onCreate by the "CustomerID" extra; getStringExtra returns null when the extra
     * is absent, so this default does not survive a missing extra.
     */
    private String CustomerID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_code);

        commonUtil = new CommonUtil();
        // The window is handed to commonUtil.FLAG_SECURE before any view is looked up or filled.
        commonUtil.FLAG_SECURE(getWindow());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.QRCodeTitle));
        CustomerID = getIntent().getStringExtra("CustomerID");

        Title = findViewById(R.id.Title);
        iv_QrCode = findViewById(R.id.iv_QrCode);
        tv_qrCode = findViewById(R.id.tv_qrCode);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        // Runs on every creation, so recreating the activity (for example on rotation) requests
        // the code again.
        generate_code();
    }

    private void generate_code() {
        try {
            Message.setText(getString(R.string.GeneratingQRCode));
            progressLayout.setVisibility(View.VISIBLE);
            // A fresh value from commonUtil.getToken() is sent as its decimal text with the
            // request.
            long token = commonUtil.getToken();
            RetrofitClient3.getPostService().generate_code("", CustomerID, String.valueOf(token)).enqueue(new Callback<QRPost>() {
                @Override
                public void onResponse(Call<QRPost> call, Response<QRPost> response) {
                    // Hidden before the reply is inspected so the spinner goes away on every
                    // outcome, including the error branches below.
                    progressLayout.setVisibility(View.GONE);
                    try {
                        if (response.isSuccessful()) {
                            QRPost qrPost = response.body();
                            // A null body throws here and lands in the catch below, which shows
                            // the generic error instead of the server message.
                            if (qrPost.getResponse().equalsIgnoreCase("success")) {
                                Title.setText(qrPost.getRegistration_no());
                                tv_qrCode.setText(qrPost.getGenerate_code());
                                // Encodes the same string shown in tv_qrCode as a 400 by 400 pixel
                                // QR bitmap; an encoding error is caught below and shown as the
                                // generic error.
                                iv_QrCode.setImageBitmap(new BarcodeEncoder().encodeBitmap(qrPost.getGenerate_code(), BarcodeFormat.QR_CODE, 400, 400));
                            } else {
                                Toast.makeText(GenerateCodeActivity.this, qrPost.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(GenerateCodeActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(GenerateCodeActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<QRPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(GenerateCodeActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Only errors raised while building or queuing the call reach here; network errors
            // arrive in onFailure instead.
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(GenerateCodeActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen and returns to whichever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
