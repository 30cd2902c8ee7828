/*
 * Collects a customer's EMI terms, works out the derived amounts live as the inputs change, and
 * sends everything to the server. One text watcher on the four inputs calls calculate, which fills
 * the balance, total and monthly fields that Submit later sends as shown. The financer spinner is
 * filled asynchronously from the server, with a prompt at index 0 that Submit refuses. A
 * successful save either returns to the caller or moves a new customer on to
 * SignatureCustomerActivity, passing the IDs and price along.
 */
package com.jalderen.secureemikeygen.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.textfield.TextInputEditText;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.CommonPost;
import com.jalderen.secureemikeygen.api.RetrofitClient;
import com.jalderen.secureemikeygen.api.customer.CustomerResult;
import com.jalderen.secureemikeygen.api.financerlist.FinancerPost;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The EMI details of a customer: financer, product price, down payment, number of months and
 * interest rate; the balance (price less down payment), the total (balance plus the flat interest
 * on it) and the monthly amount (total over the months, rounded up) are worked out as they are
 * typed. A new customer goes on to the signature step; with "CustomerDetails" (editing from the
 * customer list) the screen returns RESULT_OK with Flag=true.
 */
public class UpdateCustomerActivity extends AppCompatActivity {

    private Spinner spinnerFL;
    /**
     * RestAmount, TotalEMI and MonthlyEMIAmount are filled by calculate and sent as they read, so
     * the server receives the rounded display text.
     */
    private TextInputEditText ProductPrice, DownPayment, RestAmount, NoOfEmi, InterestRate, MonthlyEMIAmount, TotalEMI, emi_date, City;
    private AppCompatButton Submit;
    private LinearLayout progressLayout;
    private TextView Message;
    private CommonUtil commonUtil;
    /**
     * Non-null only when editing an existing customer. It switches the title, the prefill, the
     * financer preselection, the profile value sent and the result path after saving.
     */
    private CustomerResult customerDetails;
    /**
     * CustomerID comes from the customer record when editing and from the "CustomerID" extra
     * otherwise. IMEI and IMEI2 are null if their extras are missing and are only passed on to the
     * signature step.
     */
    private String CustomerID = "", IMEI = "", IMEI2 = "", app_type = "";
    /**
     * Spinner items: index 0 is the select-financer prompt, and the server's financer names follow
     * it.
     */
    private final ArrayList<String> financers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_customer);

        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinnerFL = findViewById(R.id.spinnerFL);
        ProductPrice = findViewById(R.id.ProductPrice);
        DownPayment = findViewById(R.id.DownPayment);
        RestAmount = findViewById(R.id.RestAmount);
        NoOfEmi = findViewById(R.id.NoOfEmi);
        InterestRate = findViewById(R.id.InterestRate);
        MonthlyEMIAmount = findViewById(R.id.MonthlyEMIAmount);
        TotalEMI = findViewById(R.id.TotalEMI);
        emi_date = findViewById(R.id.emi_date);
        City = findViewById(R.id.City);
        Submit = findViewById(R.id.Submit);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        IMEI = getIntent().getStringExtra("IMEI");
        IMEI2 = getIntent().getStringExtra("IMEI2");
        if (getIntent().hasExtra("app_type")) {
            app_type = getIntent().getStringExtra("app_type");
        }
        if (getIntent().hasExtra("CustomerDetails")) {
            // The record arrives as a Serializable extra. The financer is not set here because the
            // spinner's items exist only after FinancerList responds.
            customerDetails = (CustomerResult) getIntent().getExtras().getSerializable("CustomerDetails");
            CustomerID = customerDetails.getId();
            getSupportActionBar().setTitle(getString(R.string.EditEMIDetails));
            ProductPrice.setText(customerDetails.getProduct_price());
            DownPayment.setText(customerDetails.getDown_payment());
            NoOfEmi.setText(customerDetails.getMonth());
            InterestRate.setText(customerDetails.getInterest_rate());
            emi_date.setText(customerDetails.getEmi_date());
            City.setText(customerDetails.getCity());
        } else {
            CustomerID = getIntent().getStringExtra("CustomerID");
            getSupportActionBar().setTitle(getString(R.string.EMIDetails));
        }

        TextWatcher amounts = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change in any of the four inputs recomputes all three derived fields.
                calculate();
            }
        };
        ProductPrice.addTextChangedListener(amounts);
        DownPayment.addTextChangedListener(amounts);
        NoOfEmi.addTextChangedListener(amounts);
        InterestRate.addTextChangedListener(amounts);
        // The prefilled values were set before the watcher was attached, so this call fills the
        // derived fields once for an edited customer. For a new customer it shows 0 and 0 and
        // leaves the monthly field blank.
        calculate();

        emi_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(UpdateCustomerActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added. The date is written
                        // as zero-padded year-month-day, under Locale.US so the digits stay
                        // Western on any device locale.
                        emi_date.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double price = number(ProductPrice);
                // The checks run in order and stop at the first failure. Position 0 is the prompt
                // and -1 means no items, as when the financer list never loaded, so both are
                // refused. A down payment equal to or above the price is refused, which keeps the
                // computed balance above zero. A month count such as 2.5 passes, and calculate
                // truncates it to 2. Interest is only checked for emptiness, so non-numeric text
                // counts as 0. Connectivity is checked last, after every field check has passed.
                if (spinnerFL.getSelectedItemPosition() <= 0)
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.EnterFinancer), Toast.LENGTH_SHORT).show();
                else if (price <= 0)
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.EnterProductPrice), Toast.LENGTH_SHORT).show();
                else if (number(DownPayment) >= price)
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.DownPaymentLessThanProductPrice), Toast.LENGTH_SHORT).show();
                else if (number(NoOfEmi) < 1)
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.EnterNumberOfEMI), Toast.LENGTH_SHORT).show();
                else if (InterestRate.getText().toString().trim().isEmpty())
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.EnterInterestRate), Toast.LENGTH_SHORT).show();
                else if (emi_date.getText().toString().trim().isEmpty())
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.EMIDateCheck), Toast.LENGTH_SHORT).show();
                else if (City.getText().toString().trim().isEmpty())
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.EnterCity), Toast.LENGTH_SHORT).show();
                else if (!CommonUtil.isOnline(UpdateCustomerActivity.this))
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.NoInternetConnection), Toast.LENGTH_LONG).show();
                else
                    UpdateEmiDetails();
            }
        });

        FinancerList();
    }

    /** The field's number, or 0 when it is empty or not a number. */
    private static double number(TextView field) {
        // The text is trimmed first, so " 1500 " gives 1500.0, while "1,500" fails to parse and
        // gives 0.
        try {
            return Double.parseDouble(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Flat interest on the balance, not compounded. Example: a price of 12000 and a down payment
     * of 2000 give a balance of 10000; at 12 percent the total is 11200; over 6 months 11200 / 6 =
     * 1866.67, shown as 1867 because the monthly amount is rounded up while the balance and total
     * are rounded to nearest.
     */
    private void calculate() {
        double rest = number(ProductPrice) - number(DownPayment);
        double total = rest + rest * number(InterestRate) / 100;
        int months = (int) number(NoOfEmi);
        RestAmount.setText(String.valueOf(Math.round(rest)));
        TotalEMI.setText(String.valueOf(Math.round(total)));
        // With no months or zero months, the monthly field is left blank instead of dividing by
        // zero.
        MonthlyEMIAmount.setText(months > 0 ? String.valueOf((long) Math.ceil(total / months)) : "");
    }

    private void FinancerList() {
        // The request carries only an empty first argument and the token, with no account fields.
        RetrofitClient.getPostService().financer_list("", String.valueOf(commonUtil.getToken())).enqueue(new Callback<FinancerPost>() {
            @Override
            public void onResponse(Call<FinancerPost> call, Response<FinancerPost> response) {
                // Retrofit gives a null body for an error status; in either case the condition
                // fails and the not-found toast is shown.
                FinancerPost financerPost = response.body();
                if (response.isSuccessful() && financerPost != null && financerPost.getResponse().equalsIgnoreCase("success")) {
                    // Clearing first keeps a repeat call from duplicating the prompt or the names.
                    financers.clear();
                    financers.add(getString(R.string.SelectFinanceType));
                    financers.addAll(financerPost.getData());
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(UpdateCustomerActivity.this, android.R.layout.simple_spinner_dropdown_item, financers);
                    spinnerFL.setAdapter(adapter);
                    // Preselection matches the stored financer name exactly. A name no longer in
                    // the server list leaves the prompt selected, which Submit will refuse.
                    if (customerDetails != null && financers.contains(customerDetails.getFinancer_name())) {
                        spinnerFL.setSelection(financers.indexOf(customerDetails.getFinancer_name()));
                    }
                } else {
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.FinancerListNotFound), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<FinancerPost> call, Throwable t) {
                Toast.makeText(UpdateCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Hides Submit while the request is in flight so it cannot be sent twice, and shows it again
     * on every response or failure.
     */
    private void UpdateEmiDetails() {
        Message.setText(getString(R.string.PleaseWaitUpdatingCustomerEmiDetails));
        progressLayout.setVisibility(View.VISIBLE);
        Submit.setVisibility(View.GONE);
        String AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
        String MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
        final String product_price = ProductPrice.getText().toString().trim();
        // The selected item is a financer name and never the prompt, because Submit checked the
        // position first. The computed fields are sent untrimmed as calculate wrote them. An
        // edited customer sends its stored profile value, and a new customer sends an empty
        // string.
        RetrofitClient.getPostService().customer_details_update(spinnerFL.getSelectedItem().toString(), product_price,
                DownPayment.getText().toString().trim(), RestAmount.getText().toString(), NoOfEmi.getText().toString().trim(),
                InterestRate.getText().toString().trim(), TotalEMI.getText().toString(), MonthlyEMIAmount.getText().toString(),
                emi_date.getText().toString().trim(), City.getText().toString().trim(),
                customerDetails == null ? "" : customerDetails.getCustomer_profile(), "", AccountID, CustomerID, MPIN,
                String.valueOf(commonUtil.getToken())).enqueue(new Callback<CommonPost>() {
            @Override
            public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                progressLayout.setVisibility(View.GONE);
                Submit.setVisibility(View.VISIBLE);
                CommonPost commonPost = response.body();
                if (!response.isSuccessful() || commonPost == null) {
                    Toast.makeText(UpdateCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    return;
                }
                // Any readable answer shows the server's message, whether it reports success or
                // not.
                Toast.makeText(UpdateCustomerActivity.this, commonPost.getMessage(), Toast.LENGTH_LONG).show();
                // On a non-success answer the screen stays open with the form intact for
                // correction.
                if (commonPost.getResponse().equalsIgnoreCase("success")) {
                    if (customerDetails != null) {
                        Intent intent = new Intent();
                        intent.putExtra("Flag", true);
                        // The result is set before finish so the caller receives RESULT_OK with
                        // Flag=true.
                        setResult(RESULT_OK, intent);
                    } else {
                        // No "Flag" here: SignatureCustomerActivity takes any "Flag" extra for retailer mode.
                        Intent intent = new Intent(UpdateCustomerActivity.this, SignatureCustomerActivity.class);
                        intent.putExtra("CustomerID", CustomerID);
                        intent.putExtra("IMEI", IMEI);
                        intent.putExtra("IMEI2", IMEI2);
                        // Both flags are set to 1 and passed, with the price and app type, for the
                        // signature step.
                        intent.putExtra("SignatureFlag", 1);
                        intent.putExtra("AadhaarFlag", 1);
                        intent.putExtra("product_price", product_price);
                        intent.putExtra("app_type", app_type);
                        startActivity(intent);
                    }
                    // Finishes in both branches, so back from the signature step does not return
                    // to this form.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<CommonPost> call, Throwable t) {
                progressLayout.setVisibility(View.GONE);
                Submit.setVisibility(View.VISIBLE);
                Toast.makeText(UpdateCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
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
