/*
 * Checks the three Apple ID fields when Submit is clicked and posts them with the customer's id
 * only when every check passes and the device is online. While the request runs, the progress
 * layout replaces the Submit button. Each outcome brings the button back and shows a toast: a
 * server reply, a network failure, or an exception while building the call. The screen closes only
 * when the body's response field equals "success", ignoring case; any other reply keeps the
 * entered values for another try.
 */
package com.jalderen.secureemikeygen.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.CommonPost;
import com.jalderen.secureemikeygen.api.RetrofitClient;
import com.jalderen.secureemikeygen.api.customer.CustomerResult;
import com.jalderen.secureemikeygen.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stores the Apple ID (email, mobile and password) of an installed iPhone customer, passed as
 * "CustomerDetails"; closes once the server has it.
 */
public class AddAppleIdActivity extends AppCompatActivity {

    private TextInputEditText etAppleId, etMobile, etPassword;
    private AppCompatButton Submit;
    private LinearLayout progressLayout;
    private TextView Message;
    private CommonUtil commonUtil;
    /**
     * Deserialized from the launching intent; only its id is used, as the target of the update.
     */
    private CustomerResult customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_apple_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.add_apple_id));

        commonUtil = new CommonUtil();
        customer = (CustomerResult) getIntent().getSerializableExtra("CustomerDetails");

        etAppleId = findViewById(R.id.etAppleId);
        etMobile = findViewById(R.id.etMobile);
        etPassword = findViewById(R.id.etPassword);
        Submit = findViewById(R.id.Submit);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email and mobile are trimmed before checking and sending, while the password is
                // checked and sent exactly as typed, surrounding spaces included.
                String email = etAppleId.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();
                // Checks run in order and stop at the first failure, so each click shows at most
                // one toast; for example, an empty email hides a bad mobile number.
                if (email.isEmpty()) {
                    Toast.makeText(AddAppleIdActivity.this, getString(R.string.please_enter_apple_id), Toast.LENGTH_SHORT).show();
                } else if (!commonUtil.validateEmail(email)) {
                    Toast.makeText(AddAppleIdActivity.this, getString(R.string.EnterValidEmailAddress), Toast.LENGTH_SHORT).show();
                } else if (mobile.isEmpty()) {
                    Toast.makeText(AddAppleIdActivity.this, getString(R.string.EnterMobileNumber), Toast.LENGTH_SHORT).show();
                } else if (!mobile.matches("\\d{10}")) {
                    Toast.makeText(AddAppleIdActivity.this, getString(R.string.EnterCorrectMobileNumber), Toast.LENGTH_SHORT).show();
                } else if (etPassword.getText().toString().isEmpty()) {
                    Toast.makeText(AddAppleIdActivity.this, getString(R.string.please_enter_password), Toast.LENGTH_SHORT).show();
                } else if (!CommonUtil.isOnline(AddAppleIdActivity.this)) {
                    Toast.makeText(AddAppleIdActivity.this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
                } else {
                    appleCustomerUpdate(email, mobile, etPassword.getText().toString());
                }
            }
        });
    }

    private void appleCustomerUpdate(String email, String mobile, String password) {
        try {
            Message.setText(getString(R.string.PleaseWaitUpdatingimeinumber));
            progressLayout.setVisibility(View.VISIBLE);
            // Hiding Submit while the call runs stops a second click from sending a duplicate
            // request.
            Submit.setVisibility(View.GONE);

            // The call runs asynchronously, and Retrofit on Android delivers its callbacks on the
            // main thread, so they can update views directly. The first argument is an empty
            // string, and the token is sent as its decimal text.
            RetrofitClient.getPostService().appleCustomerByKegenUpdate("", customer.getId(), email, mobile, password, String.valueOf(commonUtil.getToken())).enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    progressLayout.setVisibility(View.GONE);
                    Submit.setVisibility(View.VISIBLE);
                    try {
                        // Reading the body sits inside the try, so any exception while reading it
                        // ends in the generic toast below. An HTTP error status shows the
                        // response's status message instead.
                        if (response.isSuccessful()) {
                            Toast.makeText(AddAppleIdActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            // The server's message is shown either way; only "success", in any
                            // letter case, closes the screen.
                            if (response.body().getResponse().equalsIgnoreCase("success")) {
                                finish();
                            }
                        } else {
                            Toast.makeText(AddAppleIdActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(AddAppleIdActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Submit.setVisibility(View.VISIBLE);
                    Toast.makeText(AddAppleIdActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown before the request is queued and restores the same UI state
            // as onFailure.
            progressLayout.setVisibility(View.GONE);
            Submit.setVisibility(View.VISIBLE);
            Toast.makeText(AddAppleIdActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The action-bar Up arrow just closes this screen instead of navigating to a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
