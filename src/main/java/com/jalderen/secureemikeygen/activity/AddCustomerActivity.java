/*
 * Collects a customer's name, mobile, email and two scanned IMEIs, plus a serial number and
 * password for app type "2", then creates or updates that customer on the server through Retrofit.
 * onCreate reads the EDIT flag and the app_type extra, fills the fields from a CustomerResult in
 * edit mode, and wires the listeners. Each scan button records a target and calls getPermission,
 * which launches ScanEmiActivity under a request code that onActivityResult maps back to a field.
 * For type "2" the email is verified by an OTP that ValidateEmail fetches and the dialog compares.
 * The VerifyEmail label text ("Verified!" or "Verify") is the state that the watchers, the dialog
 * and the submit checks all share.
 */
package com.jalderen.secureemikeygen.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.RetrofitClient;
import com.jalderen.secureemikeygen.api.customer.CustomerResult;
import com.jalderen.secureemikeygen.api.login.OTPPost;
import com.jalderen.secureemikeygen.api.registration.RegisterPost;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddCustomerActivity extends AppCompatActivity {

    /**
     * Request codes that tell onActivityResult which field a scan fills: 10 fills ScanIMEI, 11
     * fills ScanIMEI2 and 12 fills SerialNumber.
     */
    private static final int REQUEST_CODE_IMEI1 = 10;
    private static final int REQUEST_CODE_IMEI2 = 11;
    private static final int REQUEST_CODE_IMEI3 = 12;
    private TextInputEditText Fullname, Email, Mobile, ScanIMEI, ScanIMEI2, SerialNumber,emailpass;
    TextInputLayout passwordfield;
    /**
     * Holds the last code typed into the OTP dialog; only the Verify button handler reads or
     * writes it.
     */
    String textfieldotp = "";
    private AppCompatButton Scan, Scan2, Scan3, Submit;
    private LinearLayout progressLayout, SerialNumberLayout, radioGroup;
    private TextView Message;

    /**
     * Empty until AddCustomer reads them from SharedPrefs; VerifyEmail's click handler also
     * reloads AccountID before requesting an OTP.
     */
    private String MPIN = "", AccountID = "", AuthToken = "";

    private ActionBar actionBar;
    private boolean EDIT = false;
    private CustomerResult customerDetails;
    /**
     * At submit in edit mode a checked Taurus3 maps to app type "1" and a checked Taurus maps to
     * "0"; Taurus3 is checked first.
     */
    private RadioButton Taurus,Taurus3;
    /**
     * Set to 1, 2 or 3 by the scan buttons and kept as a field because a permission dialog may
     * come between the click and the launch. getPermission reads it only once every permission is
     * granted, and any value other than 1 or 2, including the initial 0, opens the serial-number
     * scan.
     */
    private int scanTarget = 0;
    /**
     * Defaults to "0". The intent extra can override it, then in edit mode the stored customer
     * type, then at submit the radio buttons.
     */
    private String app_type = "0";
    private CommonUtil commonUtil;
    /**
     * OTP from the last successful getEmailOTP response, stored as a string so the dialog can
     * compare it with typed text. It is null until such a response carries data.
     */
    String OTP_response;
     public String emailStr;
    private ScrollView add_customer_background;

    String emailRegex;
    /**
     * Email treated as already verified: whenever the Email field equals it, the watcher shows
     * "Verified!". It is replaced by the customer's email in edit mode and by the field text after
     * a correct OTP.
     */
    String TEMPmail;

    TextView VerifyEmail;

    OTPPost otpPost;
    String otp_str;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_customer);

        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());
        otpPost = new OTPPost();
        // Missing extra means add mode.
        EDIT = getIntent().getBooleanExtra("EDIT", false);
        if (getIntent().hasExtra("app_type")) {
            app_type = getIntent().getStringExtra("app_type");
        }
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        if(EDIT) {
            actionBar.setTitle(getString(R.string.edit_customer));
        } else {
            actionBar.setTitle(getString(R.string.add_customer));
        }


        add_customer_background = findViewById(R.id.add_customer_background);
        Fullname = findViewById(R.id.Fullname);
        emailpass = findViewById(R.id.emailpass);
        VerifyEmail = findViewById(R.id.verify_txt);
        Email = findViewById(R.id.Email);
        Mobile = findViewById(R.id.Mobile);
        SerialNumber = findViewById(R.id.SerialNumber);
        SerialNumberLayout = findViewById(R.id.SerialNumberLayout);
        ScanIMEI = findViewById(R.id.ScanIMEI);
        ScanIMEI2 = findViewById(R.id.ScanIMEI2);
        Scan = findViewById(R.id.Scan);
        Scan2 = findViewById(R.id.Scan2);
        Scan3 = findViewById(R.id.Scan3);
        Submit = findViewById(R.id.Submit);
        passwordfield = findViewById(R.id.passwordfield);
        Taurus = findViewById(R.id.Taurus);
        Taurus3 = findViewById(R.id.Taurus3);
        radioGroup = findViewById(R.id.radioGroup);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        SharedPrefs.setStringValue("tempmail", "test@gmail.com", getApplicationContext());
        // Read before any setText, so it holds the field's initial text; the VerifyEmail click
        // handler reads it again at click time.
        emailStr = Email.getText().toString().trim();
        TEMPmail = SharedPrefs.getStringValue("tempmail", getApplicationContext());


        // The label's first text comes from the layout. Only the exact string "Verified!" makes it
        // unclickable and disabled here.
        if(VerifyEmail.getText().toString().equals("Verified!")) {
            VerifyEmail.setClickable(false);
            VerifyEmail.setEnabled(false);
        } else {
            VerifyEmail.setClickable(true);
            VerifyEmail.setEnabled(true);

        }

        // Only app type "2" shows the password field and the verify label, matching the submit
        // checks that demand both for that type alone.
        if (app_type.equals("2")) {
            passwordfield.setVisibility(View.VISIBLE);
            VerifyEmail.setVisibility(View.VISIBLE);


        } else {
            passwordfield.setVisibility(View.GONE);
            VerifyEmail.setVisibility(View.GONE);


        }

        if(EDIT) {
            radioGroup.setVisibility(View.VISIBLE);
            // Edit mode relies on the caller passing a Serializable "CustomerDetails". The watcher
            // and AddCustomer read customerDetails later, AddCustomer for the customer id.
            customerDetails = (CustomerResult) getIntent().getExtras().getSerializable("CustomerDetails");
            Fullname.setText(customerDetails.getFullname());
            emailpass.setText(customerDetails.getPassword());
            Email.setText(customerDetails.getEmail());
            Mobile.setText(customerDetails.getMobile());
            ScanIMEI.setText(customerDetails.getImei_slot());

           // The stored email counts as verified, so an edit that keeps the same email passes the
           // "Please verify your email" check without an OTP.
           TEMPmail = customerDetails.getEmail();
           VerifyEmail.setText("Verified!");
           VerifyEmail.setTextColor(getResources().getColor(R.color.green));
          if(VerifyEmail.getText().toString().equals("Verified!")) {
                VerifyEmail.setClickable(false);
                VerifyEmail.setEnabled(false);
            } else {
                VerifyEmail.setClickable(true);
                VerifyEmail.setEnabled(true);

            }
            if (app_type.equals("2")) {
                passwordfield.setVisibility(View.VISIBLE);
                VerifyEmail.setVisibility(View.VISIBLE);



            } else {
                passwordfield.setVisibility(View.GONE);
                VerifyEmail.setVisibility(View.GONE);



            }

            // Edit-only watcher comparing the field with the customer's original email: any change
            // shows a red "Verify" and restoring it shows a green "Verified!". Watchers run in the
            // order they were added, so textWatcher, added after this one, decides the final label
            // state.
            Email.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {

                    if (!editable.toString().equals(customerDetails.getEmail())) {

                        VerifyEmail.setText("Verify");
                        VerifyEmail.setTextColor(getResources().getColor(R.color.red));
                    } else if (Email.getText().toString().equals(customerDetails.getEmail())) {

                        VerifyEmail.setText("Verified!");
                        VerifyEmail.setTextColor(getResources().getColor(R.color.green));
                        Submit.setClickable(true);
                    }

                }
            });
            Email.addTextChangedListener(textWatcher);



            // Each optional value is skipped when null, empty or the literal text "null", so the
            // field keeps its hint instead of showing "null".
            if (customerDetails.getImei_slot2()!=null && !customerDetails.getImei_slot2().equalsIgnoreCase("null") && !customerDetails.getImei_slot2().isEmpty())
                ScanIMEI2.setText(customerDetails.getImei_slot2());
            if (customerDetails.getSerial_number()!=null && !customerDetails.getSerial_number().equalsIgnoreCase("null") && !customerDetails.getSerial_number().isEmpty())
                SerialNumber.setText(customerDetails.getSerial_number());
            // The stored type overrides the intent's. "2" hides the type choice and shows the
            // serial number on the iPhone background, while "0" and "1" preselect Taurus and
            // Taurus3. Any other value leaves the radio group visible with nothing checked.
            if (customerDetails.getApp_type()!=null && !customerDetails.getApp_type().equalsIgnoreCase("null") && !customerDetails.getApp_type().isEmpty()) {
                app_type = customerDetails.getApp_type();
                if (customerDetails.getApp_type().equals("2")) {
                    radioGroup.setVisibility(View.GONE);
                    SerialNumberLayout.setVisibility(View.VISIBLE);
                    add_customer_background.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.add_customer_iphone));
                } else if (customerDetails.getApp_type().equals("0")){
                    radioGroup.setVisibility(View.VISIBLE);
                    SerialNumberLayout.setVisibility(View.GONE);
                    Taurus.setChecked(true);
                } else if (customerDetails.getApp_type().equals("1")){
                    radioGroup.setVisibility(View.VISIBLE);
                    SerialNumberLayout.setVisibility(View.GONE);
                    Taurus3.setChecked(true);
                }
            }

        } else {
            // New customers cannot choose a type; app_type from the intent alone decides whether
            // the serial-number field appears.
            radioGroup.setVisibility(View.GONE);
            if (app_type.equals("2")) {
                SerialNumberLayout.setVisibility(View.VISIBLE);
                add_customer_background.setBackground(ContextCompat.getDrawable(getApplicationContext(),R.drawable.add_customer_iphone));
            } else {
                SerialNumberLayout.setVisibility(View.GONE);
            }
        }

        // Registered in both modes; each text change re-derives the label state from TEMPmail.
        Email.addTextChangedListener(textWatcher);

        if (VerifyEmail.getText().toString().equals("Verified!")) {
            VerifyEmail.setClickable(false);
        } else {
            VerifyEmail.setClickable(true);
        }

        VerifyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                emailStr = Email.getText().toString().trim();
                emailRegex = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";

                if (emailStr.matches(emailRegex)) {

                    // AccountID is still empty before the first AddCustomer, and the OTP request
                    // sends it, so it is loaded here.
                    AccountID = SharedPrefs.getStringValue("AccountID",getApplicationContext());
                    ValidateEmail(emailStr);
                }
                else {
                    Toast.makeText(getApplicationContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
                }


            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first failing check shows a toast and stops, and AddCustomer runs only when
                // every check passes. The name is not trimmed, so "  " passes, while the mobile is
                // trimmed and needs at least 10 characters: "98765" fails and 10 or more passes,
                // with no upper bound or digit check here.
                if (CommonUtil.isOnline(AddCustomerActivity.this)) {
                    if (Fullname.getText().toString().equalsIgnoreCase(""))
                        Toast.makeText(AddCustomerActivity.this, getString(R.string.EnterFullName), Toast.LENGTH_SHORT).show();
                    else if (Mobile.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.EnterMobileNumber), Toast.LENGTH_SHORT).show();
                    }
                    else if (Mobile.getText().toString().trim().length() < 10)
                    {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.EnterCorrectMobileNumber), Toast.LENGTH_SHORT).show();
                    }
                    else if (!commonUtil.validateEmail(Email.getText().toString().trim()))
                    {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.EnterValidEmailAddress), Toast.LENGTH_SHORT).show();
                    }
                    else if (ScanIMEI.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.ScanIMEINumberBarcode), Toast.LENGTH_SHORT).show();
                    }
                    else if (ScanIMEI2.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.ScanIMEINumberBarcode), Toast.LENGTH_SHORT).show();
                    }
                    else if (ScanIMEI2.getText().toString().trim().equals(ScanIMEI.getText().toString().trim()))
                    {
                        Submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, getResources().getString(R.string.IMEINumberDifferent), Toast.LENGTH_SHORT).show();
                    } else if(emailpass.getText().toString().equalsIgnoreCase("") && app_type.equals("2")) {
                        Toast.makeText(AddCustomerActivity.this, "Please Enter password", Toast.LENGTH_SHORT).show();
                        Submit.setEnabled(true);
                    }  else if(VerifyEmail.getText().toString().equals("Verify") && app_type.equals("2")) {
                        Toast.makeText(AddCustomerActivity.this, "Please verify your email", Toast.LENGTH_SHORT).show();
                        Submit.setEnabled(true);
                    }


                    else {



                        // In edit mode a stored type "2" stays "2". Otherwise the checked radio
                        // button wins, Taurus3 before Taurus, and with neither checked app_type
                        // keeps its earlier value.
                        if (EDIT) {
                            if ("2".equals(customerDetails.getApp_type()))
                                app_type = "2";
                            else if (Taurus3.isChecked()) {
                                app_type = "1";
                            }
                            else if (Taurus.isChecked())
                                app_type = "0";
                        }

                        if (app_type.equals("2")) {
                            if (SerialNumber.getText().toString().trim().equalsIgnoreCase(""))
                            {
                                Submit.setEnabled(true);
                                Toast.makeText(AddCustomerActivity.this,getResources().getString(R.string.EnterSerialNumber), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (emailpass.getText().toString().trim().equalsIgnoreCase(""))
                            {
                                Submit.setEnabled(true);
                                Toast.makeText(AddCustomerActivity.this,"Please Enter Password", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        long DeviceToken = commonUtil.getToken();
                        // The name is sent untrimmed and the other text fields trimmed; the
                        // password is read from its view inside AddCustomer.
                        AddCustomer(Fullname.getText().toString(), Mobile.getText().toString().trim(), Email.getText().toString().trim(), ScanIMEI.getText().toString().trim(), ScanIMEI2.getText().toString().trim(), DeviceToken, app_type, SerialNumber.getText().toString().trim());
                    }
                } else {
                    Toast.makeText(AddCustomerActivity.this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
                }


            }
        });

        // Each scan button stores its target before the permission check, because the scanner may
        // open only after one or more permission round trips.
        Scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanTarget = 1;
                getPermission();
            }
        });

        Scan2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanTarget = 2;
                getPermission();
            }
        });

        Scan3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanTarget = 3;
                getPermission();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes without setResult, so a caller waiting for a result gets
        // RESULT_CANCELED.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            String  mail= Email.getText().toString();



            if (editable.toString().equals(TEMPmail)) {

                VerifyEmail.setText("Verified!");
                VerifyEmail.setTextColor(getResources().getColor(R.color.green));
                VerifyEmail.setClickable(false);
                VerifyEmail.setEnabled(false);
                Submit.setClickable(true);
            } else {
                VerifyEmail.setText("Verify");
                VerifyEmail.setTextColor(getResources().getColor(R.color.red));
                VerifyEmail.setClickable(true);
                VerifyEmail.setEnabled(true);
            }
            if (EDIT) {
                if (editable.toString().equals(TEMPmail)) {

                    VerifyEmail.setText("Verified!");
                    VerifyEmail.setTextColor(getResources().getColor(R.color.green));
                    Submit.setClickable(true);
                    VerifyEmail.setClickable(false);
                    VerifyEmail.setEnabled(false);
                } else {
                    VerifyEmail.setText("Verify");
                    VerifyEmail.setTextColor(getResources().getColor(R.color.red));
                    Submit.setClickable(true);
                    VerifyEmail.setClickable(true);


                    VerifyEmail.setEnabled(true);
                }
            }

            // Runs in every case and makes the label clickable, but a disabled view does not
            // deliver clicks, so the verify handler fires only while the email differs from
            // TEMPmail.
            VerifyEmail.setClickable(true);
        }

    };

    /**
     * Permission request codes; onRequestPermissionsResult matches each one to decide whether to
     * call getPermission again.
     */
    private final int PERMISSION_REQUEST_CAMERA = 101;
    private final int PERMISSION_REQUEST_WRITE_STORAGE = 102;
    private final int PERMISSION_REQUEST_READ_STORAGE = 103;
    private final int PERMISSION_REQUEST_MEDIA_FILE = 104;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant calls getPermission again, which asks for the next missing permission or
        // launches the scanner, so permissions are requested one at a time. This happens only on
        // API 33 and above when the first result is granted; a denial, or an older release, ends
        // the chain until the user taps a scan button again.
        if (requestCode == PERMISSION_REQUEST_CAMERA) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getPermission();
            }
        } else if (requestCode == PERMISSION_REQUEST_MEDIA_FILE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getPermission();
            }
        } else if (requestCode == PERMISSION_REQUEST_READ_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getPermission();
        } else if (requestCode == PERMISSION_REQUEST_WRITE_STORAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                getPermission();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Requests at most one missing permission per call. API 33 and above needs CAMERA, then
     * READ_MEDIA_IMAGES; older releases need CAMERA, READ_EXTERNAL_STORAGE, then
     * WRITE_EXTERNAL_STORAGE. Only when every check passes does it open the scanner for
     * scanTarget; both branches overwrite the starting values.
     */
    private void getPermission() {
        int hasCameraPermission = PackageManager.PERMISSION_GRANTED;
        int hasReadMediaFilePermission = PackageManager.PERMISSION_GRANTED;
        int readPermission = PackageManager.PERMISSION_GRANTED;
        int writePermission = PackageManager.PERMISSION_GRANTED;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            hasReadMediaFilePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CAMERA);
            } else if (hasReadMediaFilePermission != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PERMISSION_REQUEST_MEDIA_FILE);
            } else {

                // scanTarget 1 scans into the first IMEI field and 2 into the second; any other
                // value scans into SerialNumber.
                if (scanTarget == 1) loadScanIMEI1();
                else if (scanTarget == 2) loadScanIMEI2();
                else loadScanIMEI3();
            }
        } else {
            hasCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {

                // On older releases the camera request uses PERMISSION_REQUEST_MEDIA_FILE, so its
                // result arrives in the media-file branch of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_MEDIA_FILE);
            } else if (readPermission != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_READ_STORAGE);
            } else if (writePermission != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_WRITE_STORAGE);
            } else {

                if (scanTarget == 1) loadScanIMEI1();
                else if (scanTarget == 2) loadScanIMEI2();
                else loadScanIMEI3();
            }
        }


    }

    /**
     * All three launchers open the same scanner and differ only in request code; onActivityResult
     * reads its result from the "IMEI" extra.
     */
    private void loadScanIMEI1() {
        startActivityForResult(new Intent(AddCustomerActivity.this, ScanEmiActivity.class), REQUEST_CODE_IMEI1);


    }

    private void loadScanIMEI2() {
        startActivityForResult(new Intent(AddCustomerActivity.this, ScanEmiActivity.class), REQUEST_CODE_IMEI2);


    }

    private void loadScanIMEI3() {
        startActivityForResult(new Intent(AddCustomerActivity.this, ScanEmiActivity.class), REQUEST_CODE_IMEI3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled scan or a null Intent leaves the field unchanged. Code 12 also reads the
        // "IMEI" extra but writes it into SerialNumber.
        if (requestCode == REQUEST_CODE_IMEI1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("IMEI");
                ScanIMEI.setText(result);
            }
        }
        if (requestCode == REQUEST_CODE_IMEI2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("IMEI");
                ScanIMEI2.setText(result);
            }
        }
        if (requestCode == REQUEST_CODE_IMEI3) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("IMEI");
                SerialNumber.setText(result);
            }

        }

    }

    /**
     * The parameters shadow the fields Fullname, Mobile, Email, SerialNumber and app_type, so
     * inside this method those names are the passed strings and not the views. The password is
     * still read from the emailpass view.
     */
    private void AddCustomer(String Fullname, String Mobile, String Email, String IMEI, String IMEI2, long DeviceToken, String app_type, String SerialNumber) {
        try {
            if (EDIT)
                Message.setText(getString(R.string.PleaseWaitUpdatingimeinumber));
            else
                Message.setText(getString(R.string.PleaseWaitLoggingCreatingCustomer));
            // The progress view replaces Submit so it cannot be tapped again while the call runs.
            // onResponse, onFailure and the outer catch each restore both views.
            progressLayout.setVisibility(View.VISIBLE);

            Submit.setVisibility(View.GONE);
            MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
            AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
            // Credentials are read fresh on each call. Edit mode calls the update endpoint with
            // customerDetails.getId() in addition to the create endpoint's arguments, and both
            // send the device token as a string. enqueue returns at once, and on Android Retrofit
            // delivers the callbacks on the main thread, so they may touch the views.
            AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());

            (EDIT ? RetrofitClient.getPostService().customerRegistrationByKegenUpdate("", AccountID, AuthToken, MPIN, customerDetails.getId(), Fullname, Email, Mobile, IMEI, IMEI2, app_type, SerialNumber, emailpass.getText().toString(), String.valueOf(DeviceToken))
                    : RetrofitClient.getPostService().customerRegistrationByKegen("", AccountID, AuthToken, MPIN, Fullname, Email, Mobile, IMEI, IMEI2, app_type, SerialNumber, emailpass.getText().toString(), String.valueOf(DeviceToken))
            ).enqueue(new Callback<RegisterPost>() {
                @Override
                public void onResponse(Call<RegisterPost> call, Response<RegisterPost> response) {
                    // Any exception while reading the response, such as response.body() being null
                    // on a successful call, which throws at getResponse(), ends in the "Exception
                    // - " toast instead of crashing.
                    try {
                        progressLayout.setVisibility(View.GONE);
                        Submit.setVisibility(View.VISIBLE);
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());
                        if (response.isSuccessful()) {
                            RegisterPost registerPost = response.body();
                            if (registerPost.getResponse() != null) {

                                Log.e("RESPONSE", registerPost.getResponse());
                                Log.e("RESPONSE", registerPost.getMessage());
                                // On success the message is shown and the shared "Refresh" flag is
                                // set. The screen leaves only when the data list has at least one
                                // item; a success with no data keeps the form open.
                                if (registerPost.getResponse().equalsIgnoreCase("success")) {
                                    Toast.makeText(AddCustomerActivity.this, registerPost.getMessage(), Toast.LENGTH_LONG).show();
                                    SharedPrefs.setABoolean(getApplicationContext(), "Refresh", true);
                                    if (registerPost.getData() != null && registerPost.getData().size() > 0) {
                                        Log.e("RESPONSE", registerPost.getData().get(0).getCustomer_id());
                                        // A new customer opens UpdateCustomerActivity with the id
                                        // from the first data item, both IMEIs, the type and Flag
                                        // true, then finishes. An edit returns RESULT_OK with Flag
                                        // true to the caller.
                                        if (!EDIT) {
                                            Intent k = new Intent(AddCustomerActivity.this, UpdateCustomerActivity.class);
                                            k.putExtra("CustomerID", registerPost.getData().get(0).getCustomer_id());
                                            k.putExtra("IMEI", IMEI);
                                            k.putExtra("IMEI2", IMEI2);
                                            k.putExtra("Flag", true);
                                            k.putExtra("app_type", app_type);
                                            startActivity(k);
                                            finish();
                                        } else {
                                            Intent intent = new Intent();
                                            intent.putExtra("Flag", true);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }

                                } else {
                                    Toast.makeText(AddCustomerActivity.this, registerPost.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(AddCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                            }

                        } else {
                            // A non-2xx reply shows the HTTP status message from Retrofit.
                            Toast.makeText(AddCustomerActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(AddCustomerActivity.this, "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }


                }

                @Override
                public void onFailure(Call<RegisterPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Submit.setVisibility(View.VISIBLE);
                    Toast.makeText(AddCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
            Submit.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Requests an email OTP with AccountID, the address and the device token. A "success" reply
     * opens the OTP dialog and, if data is present, stores the first item's OTP and saves the
     * field text under "tempmail". Any other reply, an HTTP error or a network failure shows only
     * a toast.
     */
    public void ValidateEmail(String email) {

        long DeviceToken = commonUtil.getToken();

        RetrofitClient.getPostService().getEmailOTP("", AccountID, email, String.valueOf(DeviceToken)).enqueue(new Callback<OTPPost>() {
            @Override
            public void onResponse(Call<OTPPost> call, Response<OTPPost> response) {
                if (response.isSuccessful() && response.body() != null)
                {
                    Log.e("Response", "isSuccessful" +String.valueOf(response.body()));

                    if (response.body().getResponse().equalsIgnoreCase("success"))
                    {
                        Log.e("Response", "responseapi" +String.valueOf(response.body()));
                        // The dialog opens before OTP_response is set, but the assignment below
                        // runs in the same callback before the user can tap Verify. A success with
                        // no data leaves OTP_response from the previous request, or null.
                        getEmailVerify_dialogue();
                        if(response.body().getData().size() > 0) {
                            // Concatenation with "" turns the OTP into a string, e.g. a numeric
                            // 4821 becomes "4821", so the dialog can compare it with typed text
                            // using equals.
                            OTP_response = (""+response.body().getData().get(0).getOtp());
                            SharedPrefs.setStringValue("tempmail", Email.getText().toString(), getApplicationContext());
                            Toast.makeText(AddCustomerActivity.this, "OTP has sent to your emailID", Toast.LENGTH_SHORT).show();

                        }


                    }
                }
                else
                {
                    Toast.makeText(AddCustomerActivity.this, "Error", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<OTPPost> call, Throwable t) {

                Toast.makeText(AddCustomerActivity.this, "Failure", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Builds an untitled dialog from the dialoguecall layout with one OTP field and a Verify
     * button. A single tap on Verify is the only attempt: the dialog closes afterwards, and a new
     * try needs a new OTP request through the label.
     */
    private void getEmailVerify_dialogue()
    {

        Dialog bottomSheetDialog = new Dialog(AddCustomerActivity.this,R.style.SheetDialog);
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = LayoutInflater.from(AddCustomerActivity.this);
        View  dialogView = inflater.inflate(R.layout.dialoguecall,null);
        EditText EnterOTP = dialogView.findViewById(R.id.otp_edit);
        AppCompatButton btnVerify = dialogView.findViewById(R.id.verify_btn);
        bottomSheetDialog.setContentView(dialogView);

        EnterOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input does nothing beyond closing the dialog. A match marks the label
                // verified and copies the current field into TEMPmail, so textWatcher keeps
                // "Verified!" until the email is edited. A mismatch shows a toast.
                textfieldotp = EnterOTP.getText().toString();

                if (textfieldotp == null || textfieldotp.isEmpty() || textfieldotp.equals(""))
                {

                }
                else
                {
                    if (textfieldotp.equals(OTP_response))
                    {
                        VerifyEmail.setText("Verified!");
                        VerifyEmail.setTextColor(getResources().getColor(R.color.green));
                        Submit.setClickable(true);
                        TEMPmail = Email.getText().toString();
                        VerifyEmail.setClickable(false);
                        Toast.makeText(AddCustomerActivity.this, "Email ID Verified", Toast.LENGTH_SHORT).show();

                    }
                    else
                    {
                        Toast.makeText(AddCustomerActivity.this, "Please Enter Correct OTP", Toast.LENGTH_SHORT).show();

                    }
                }
                // Runs on every path, including empty input and a wrong code.
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.show();
        // Set after show: outside touches do not close the dialog, though the back key still
        // cancels it because it stays cancelable.
        bottomSheetDialog.setCanceledOnTouchOutside(false);

    }

}
