/*
 * Collects a user name and password, checks connectivity and empty fields, then posts them to the
 * login endpoint. A success reply with at least one data entry has its account id, auth token and
 * full name written to SharedPrefs under "AccountID", "AuthToken" and "Fullname"; MpinSetActivity
 * and MultipleLockUnlockList read the first two back. MpinSetActivity then opens and this screen
 * finishes. Any other reply leaves the user here with the server message or a generic error.
 */
package com.jalderen.secureemikeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.RetrofitClient;
import com.jalderen.secureemikeygen.api.login.LoginPost;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs the retailer in and keeps the account id, auth token and name that the other screens
 * read; the MPIN is set next.
 */
public class LoginActivity extends AppCompatActivity {

    private TextInputEditText UserName, Password;
    private AppCompatButton Login;
    private LinearLayout progressLayout;
    private TextView Message;
    private CommonUtil commonUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());

        UserName = findViewById(R.id.UserName);
        Password = findViewById(R.id.Password);
        Login = findViewById(R.id.Login);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        // Starts hidden; it is shown only while a login request is in flight.
        progressLayout.setVisibility(View.GONE);

        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and stop at the first that fails: connectivity, then a
                // blank user name, then an empty password.
                if (!CommonUtil.isOnline(LoginActivity.this)) {
                    Toast.makeText(LoginActivity.this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
                } else if (UserName.getText().toString().trim().isEmpty()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.EnterUserName), Toast.LENGTH_SHORT).show();
                } else if (Password.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, getString(R.string.EnterPassword), Toast.LENGTH_SHORT).show();
                } else {
                    loginRetailer(UserName.getText().toString().trim(), Password.getText().toString());
                }
            }
        });
    }

    private void loginRetailer(String username, String password) {
        try {
            Message.setText(getString(R.string.PleaseWaitLogging));
            progressLayout.setVisibility(View.VISIBLE);
            // The button is hidden while the request is outstanding so a second login cannot
            // start; every reply path below shows it again.
            Login.setVisibility(View.GONE);

            // A fresh value from commonUtil.getToken() goes out as decimal text alongside the
            // credentials.
            long token = commonUtil.getToken();
            RetrofitClient.getPostService().loginRetailer("", username, password, String.valueOf(token)).enqueue(new Callback<LoginPost>() {
                @Override
                public void onResponse(Call<LoginPost> call, Response<LoginPost> response) {
                    try {
                        progressLayout.setVisibility(View.GONE);
                        Login.setVisibility(View.VISIBLE);
                        if (response.isSuccessful()) {
                            LoginPost loginPost = response.body();
                            // Only the first data entry is used; a success reply with null or
                            // empty data falls to the else branch and only shows the message.
                            if (loginPost.getResponse().equalsIgnoreCase("success") && loginPost.getData() != null && loginPost.getData().size() > 0) {
                                SharedPrefs.setStringValue("AccountID", loginPost.getData().get(0).getAccount_id(), getApplicationContext());
                                SharedPrefs.setStringValue("AuthToken", loginPost.getData().get(0).getAuth_token(), getApplicationContext());
                                SharedPrefs.setStringValue("Fullname", loginPost.getData().get(0).getFullname(), getApplicationContext());
                                Toast.makeText(LoginActivity.this, loginPost.getMessage(), Toast.LENGTH_LONG).show();
                                // Finishing after starting MpinSetActivity removes the login
                                // screen from the back stack, so back does not return to it.
                                startActivity(new Intent(LoginActivity.this, MpinSetActivity.class));
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, loginPost.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A null body throws inside this try and ends here as the generic error.
                        Toast.makeText(LoginActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<LoginPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Login.setVisibility(View.VISIBLE);
                    Toast.makeText(LoginActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Reached only by errors raised while building or queuing the call; network failures
            // go to onFailure.
            progressLayout.setVisibility(View.GONE);
            Login.setVisibility(View.VISIBLE);
            Toast.makeText(LoginActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }
}
