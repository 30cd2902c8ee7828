/*
 * Takes a four-character MPIN twice in the same field and posts it with the stored AccountID and
 * AuthToken once both entries agree. firstMpin carries the first entry between button presses; a
 * mismatch clears it and starts over. On a success reply the MPIN is saved under "MPIN", which
 * MultipleLockUnlockList sends with its requests. The screen then finishes, first opening
 * MainActivity unless the "ChangeMpin" extra is true.
 */
package com.jalderen.secureemikeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.RetrofitClient;
import com.jalderen.secureemikeygen.api.mpin.MpinPost;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sets the MPIN: it is entered, then entered again in the same field, and sent once both match.
 * With "ChangeMpin" the screen closes afterwards; on first sign-in the dashboard opens.
 */
public class MpinSetActivity extends AppCompatActivity {

    private TextView Title, Message;
    private EditText passcodeview;
    private AppCompatButton Submit;
    private LinearLayout progressLayout;
    private CommonUtil commonUtil;
    /**
     * False unless the caller passes the "ChangeMpin" extra; it only decides whether MainActivity
     * is started after success.
     */
    private boolean ChangeMpin = false;
    /**
     * Null while waiting for the first entry; holds that entry while waiting for the confirmation.
     */
    private String firstMpin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin_set);

        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());
        ChangeMpin = getIntent().getBooleanExtra("ChangeMpin", false);

        Title = findViewById(R.id.Title);
        passcodeview = findViewById(R.id.passcodeview);
        Submit = findViewById(R.id.Submit);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        // Hidden until a request is sent; the Submit button and the spinner are never visible
        // together.
        progressLayout.setVisibility(View.GONE);
        Title.setText(getString(R.string.EnterMPIN));

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mpin = passcodeview.getText().toString().trim();
                // Exactly four characters after trimming; "123" or "12345" is rejected without
                // touching firstMpin.
                if (mpin.length() != 4) {
                    Toast.makeText(MpinSetActivity.this, getString(R.string.PinRequired), Toast.LENGTH_SHORT).show();
                } else if (firstMpin == null) {
                    firstMpin = mpin;
                    passcodeview.setText("");
                    Title.setText(getString(R.string.ReEnterMPIN));
                } else if (!firstMpin.equals(mpin)) {
                    firstMpin = null;
                    passcodeview.setText("");
                    Title.setText(getString(R.string.EnterMPIN));
                    Toast.makeText(MpinSetActivity.this, getString(R.string.MPINMismatch), Toast.LENGTH_SHORT).show();
                } else if (!CommonUtil.isOnline(MpinSetActivity.this)) {
                    Toast.makeText(MpinSetActivity.this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
                } else {
                    setRetailerDeviceMpin(mpin);
                }
            }
        });
    }

    private void setRetailerDeviceMpin(final String mpin) {
        try {
            Message.setText(getString(R.string.PleaseWaitSettingPin));
            progressLayout.setVisibility(View.VISIBLE);
            Submit.setVisibility(View.GONE);

            // Both were written by LoginActivity on success and are read fresh each time a request
            // is sent.
            String AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
            String AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
            long token = commonUtil.getToken();
            // A fresh value from commonUtil.getToken() is sent as decimal text with the PIN.
            RetrofitClient.getPostService().setRetailerDeviceMpin("", AccountID, AuthToken, mpin, String.valueOf(token)).enqueue(new Callback<MpinPost>() {
                @Override
                public void onResponse(Call<MpinPost> call, Response<MpinPost> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        Submit.setVisibility(View.VISIBLE);
                        if (response.isSuccessful()) {
                            MpinPost mpinPost = response.body();
                            // The server message is shown whether or not the response field says
                            // success.
                            Toast.makeText(MpinSetActivity.this, mpinPost.getMessage(), Toast.LENGTH_LONG).show();
                            // A reply that is not success leaves the screen open with firstMpin
                            // still set, so the same PIN can be sent again with one press.
                            if (mpinPost.getResponse().equalsIgnoreCase("success")) {
                                // Stored only after the server accepts it, so a rejected PIN
                                // leaves any earlier stored value in place.
                                SharedPrefs.setStringValue("MPIN", mpin, getApplicationContext());
                                // When changing the MPIN the calling screen is still on the back
                                // stack, so finishing returns to it; on first sign-in the
                                // dashboard is started first.
                                if (!ChangeMpin) {
                                    startActivity(new Intent(MpinSetActivity.this, MainActivity.class));
                                }
                                finish();
                            }
                        } else {
                            Toast.makeText(MpinSetActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(MpinSetActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<MpinPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Submit.setVisibility(View.VISIBLE);
                    Toast.makeText(MpinSetActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Reached only by errors raised while building or queuing the call.
            progressLayout.setVisibility(View.GONE);
            Submit.setVisibility(View.VISIBLE);
            Toast.makeText(MpinSetActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }
}
