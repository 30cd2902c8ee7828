/*
 * Loads the signed-in retailer's profile from the server and fills the screen's text fields with
 * it. The request is signed with the AccountID, AuthToken and MPIN kept in SharedPrefs, plus the
 * value of commonUtil.getToken(). Each successful load also stores the signature file name, so the
 * signature button and SignatureCustomerActivity agree on whether a signature exists. The profile
 * loads on create, and again on resume only when the update flag has been raised.
 */
package com.jalderen.secureemikeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.RetrofitClient;
import com.jalderen.secureemikeygen.api.profile.ProfilePost;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the retailer's profile. The stored signature's file name is kept as RETAILER_SIGNATURE_PIC,
 * which decides whether the signature button adds a signature (Flag 1) or shows it (Flag 2);
 * SignatureCustomerActivity sets RETAILER_SIGNATURE_UPDATE after an upload, and the profile reloads.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Message is the text shown inside progressLayout while a request runs.
     */
    private TextView profile_name, profile_email, profile_mobile, profile_address, profile_city, profile_state, profile_company, profile_distributor, Message;
    private AppCompatButton RetailerSignature;
    private LinearLayout progressLayout;
    private CommonUtil commonUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.Profile));

        profile_name = findViewById(R.id.profile_name);
        profile_email = findViewById(R.id.profile_email);
        profile_mobile = findViewById(R.id.profile_mobile);
        profile_address = findViewById(R.id.profile_address);
        profile_city = findViewById(R.id.profile_city);
        profile_state = findViewById(R.id.profile_state);
        profile_company = findViewById(R.id.profile_company);
        profile_distributor = findViewById(R.id.profile_distributor);
        RetailerSignature = findViewById(R.id.RetailerSignature);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        RetailerSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, SignatureCustomerActivity.class);
                // The mode is decided at tap time from the last stored value. It reflects the most
                // recent successful load, or an older one if the latest load failed.
                if (SharedPrefs.getStringValue("RETAILER_SIGNATURE_PIC", getApplicationContext()).isEmpty()) {
                    intent.putExtra("Flag", 1);
                } else {
                    intent.putExtra("Flag", 2);
                }
                startActivity(intent);
            }
        });

        getRetailerProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so later resumes, such as returning from another
        // screen, do not fetch the profile again.
        if (SharedPrefs.isBooleanSet(getApplicationContext(), "RETAILER_SIGNATURE_UPDATE")) {
            SharedPrefs.setABoolean(getApplicationContext(), "RETAILER_SIGNATURE_UPDATE", false);
            getRetailerProfile();
        }
    }

    /**
     * Shows the waiting panel, then sends the request asynchronously. The callbacks run later on
     * the main thread and hide the panel on every outcome.
     */
    private void getRetailerProfile() {
        try {
            Message.setText(getString(R.string.PleaseWaitLoadingRetailerProfile));
            progressLayout.setVisibility(View.VISIBLE);
            String AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
            String AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
            String MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
            long token = commonUtil.getToken();
            // The first argument is sent as an empty string, and the token is sent as its decimal
            // text.
            RetrofitClient.getPostService().getRetailerProfile("", AccountID, AuthToken, MPIN, String.valueOf(token)).enqueue(new Callback<ProfilePost>() {
                @Override
                public void onResponse(Call<ProfilePost> call, Response<ProfilePost> response) {
                    progressLayout.setVisibility(View.GONE);
                    try {
                        if (response.isSuccessful()) {
                            ProfilePost profilePost = response.body();
                            // Only the first entry of the data list is shown. An empty list or a
                            // null body throws here and ends in the generic error toast below.
                            if (profilePost.getResponse().equalsIgnoreCase("success")) {
                                ProfilePost.Profile profile = profilePost.getData().get(0);
                                profile_name.setText(profile.getFullname());
                                profile_email.setText(profile.getEmail());
                                profile_mobile.setText(profile.getMobile());
                                profile_address.setText(profile.getAddress());
                                profile_city.setText(profile.getCity());
                                profile_state.setText(profile.getState());
                                profile_company.setText(profile.getCompany());
                                profile_distributor.setText(profile.getDistributor());
                                // A null signature name is stored as an empty string, which the
                                // signature button reads as no signature yet, so it opens in add
                                // mode.
                                String signature_pic = profile.getSignature_pic() == null ? "" : profile.getSignature_pic();
                                SharedPrefs.setStringValue("RETAILER_SIGNATURE_PIC", signature_pic, getApplicationContext());
                            } else {
                                // When the server answers with anything but success, its own
                                // message is shown and the fields keep whatever they held before.
                                Toast.makeText(ProfileActivity.this, profilePost.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // An HTTP error status shows the reason text from the response line.
                            Toast.makeText(ProfileActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(ProfileActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                }

                // Retrofit calls onFailure for network errors or when the response cannot be read,
                // so no server message is available here.
                @Override
                public void onFailure(Call<ProfilePost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(ProfileActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Reached for errors raised while reading preferences or building the call, before any
            // request is queued.
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(ProfileActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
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
