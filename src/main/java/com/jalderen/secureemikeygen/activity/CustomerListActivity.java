/*
 * Fetches the customer list page by page through one of four paged endpoints. The endpoint is
 * chosen by the first intent extra that is not -1, checked in the order index, lockindex,
 * appleIndex. Each successful non-empty page is appended to customerList, shown through the shared
 * adapter, and followed at once by a request for the next page, so the whole list loads without
 * scrolling. loadCustomers resets state and cancels the request in flight, which is why the
 * current call is kept in a field. finishLoading settles the progress and empty views once paging
 * stops.
 */
package com.jalderen.secureemikeygen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalderen.secureemikeygen.Adapter.CustomerAdapter;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.RetrofitClient;
import com.jalderen.secureemikeygen.api.customer.CustomerPost;
import com.jalderen.secureemikeygen.api.customer.CustomerResult;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The retailer's customers, all of them or those of one dashboard tile ("index" 0-3: customer
 * status, "lockindex" 0/1: device lock, "appleIndex": removed iPhone profiles). Pages are loaded
 * one after another while the server returns rows; an edit screen that returns RESULT_OK and a
 * successful enrolment check reload the list.
 */
public class CustomerListActivity extends AppCompatActivity implements CustomerAdapter.CheckCallback {

    private RecyclerView CustomerRV;
    private TextView NoCustomerList, Message;
    private LinearLayout progressLayout;
    private CustomerAdapter customerAdapter;
    private ArrayList<CustomerResult> customerList = new ArrayList<>();
    private CommonUtil commonUtil;
    /**
     * Session values read once in onCreate and sent with every page request.
     */
    private String AccountID, AuthToken, MPIN;
    /**
     * -1 in each filter means no filter; page counts from 1 and is advanced after each page
     * received.
     */
    private int index, lockindex, appleIndex, page;
    /**
     * The most recent request, kept so a reload can cancel it.
     */
    private Call<CustomerPost> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.customer_list));

        commonUtil = new CommonUtil();
        AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
        AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
        MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
        index = getIntent().getIntExtra("index", -1);
        lockindex = getIntent().getIntExtra("lockindex", -1);
        appleIndex = getIntent().getIntExtra("appleIndex", -1);

        CustomerRV = findViewById(R.id.CustomerRV);
        NoCustomerList = findViewById(R.id.NoCustomerList);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        customerAdapter = new CustomerAdapter(this, customerList);
        CustomerRV.setLayoutManager(new LinearLayoutManager(this));
        CustomerRV.setAdapter(customerAdapter);

        loadCustomers();
    }

    /** Starts the list again from the first page. */
    private void loadCustomers() {
        // Cancelling first stops the old request from appending rows to the new list; a cancelled
        // call reaches onFailure, where it is ignored.
        if (call != null) {
            call.cancel();
        }
        // The adapter is given a new list object instead of having the old one cleared, and the
        // callbacks read the field, so both work on the replacement.
        customerList = new ArrayList<>();
        customerAdapter.setData(customerList);
        NoCustomerList.setVisibility(View.GONE);
        page = 1;
        loadPage();
    }

    private void loadPage() {
        try {
            Message.setText(getString(R.string.PleaseWaitLoadingCustomerList));
            progressLayout.setVisibility(View.VISIBLE);

            String token = String.valueOf(commonUtil.getToken());
            String page_no = String.valueOf(page);
            // Only the first filter that is set is used; for example, index 2 with lockindex 1
            // queries by customer status 2 and ignores the lock filter.
            if (index != -1) {
                call = RetrofitClient.getPostService().getCustomerListByCustomerStatusPage("", AccountID, AuthToken, MPIN, page_no, String.valueOf(index), token);
            } else if (lockindex != -1) {
                call = RetrofitClient.getPostService().getCustomerListByDeviceStatusPage("", AccountID, AuthToken, MPIN, page_no, String.valueOf(lockindex), token);
            } else if (appleIndex != -1) {
                call = RetrofitClient.getPostService().getAppleRemovedProfileCustomerListPageApi("", AccountID, AuthToken, MPIN, page_no, String.valueOf(appleIndex), token);
            } else {
                // The unfiltered list passes an empty string where the filtered calls pass their
                // filter value.
                call = RetrofitClient.getPostService().getCustomerListPage("", AccountID, AuthToken, MPIN, page_no, "", token);
            }
            call.enqueue(new Callback<CustomerPost>() {
                @Override
                public void onResponse(Call<CustomerPost> call, Response<CustomerPost> response) {
                    try {
                        // Paging goes on while each page returns rows: pages 1 and 2 with rows,
                        // then an empty page 3, make three requests and stop.
                        if (response.isSuccessful() && response.body().getResponse().equalsIgnoreCase("success")
                                && response.body().getData() != null && response.body().getData().size() > 0) {
                            customerList.addAll(response.body().getData());
                            customerAdapter.notifyDataSetChanged();
                            page++;
                            loadPage();
                            return;
                        }
                        // A page without rows ends the list; when there is no first page, the
                        // server's message says why (e.g. an expired session).
                        if (customerList.isEmpty() && response.isSuccessful()) {
                            // Once some rows are shown, a failed or empty later page ends paging
                            // without a toast.
                            Toast.makeText(CustomerListActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(CustomerListActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                    finishLoading();
                }

                @Override
                public void onFailure(Call<CustomerPost> call, Throwable t) {
                    // A cancelled call comes from the reload in loadCustomers and is not an error,
                    // so it neither toasts nor touches the views the new load is driving.
                    if (!call.isCanceled()) {
                        finishLoading();
                        Toast.makeText(CustomerListActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            finishLoading();
            Toast.makeText(CustomerListActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    private void finishLoading() {
        progressLayout.setVisibility(View.GONE);
        // The empty label depends only on the rows gathered, so a failed first page also shows it.
        NoCustomerList.setVisibility(customerList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCheckCallback() {
        loadCustomers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 10, 11 and 12 together with RESULT_OK trigger a reload; any other
        // result leaves the list as loaded.
        if ((requestCode == 10 || requestCode == 11 || requestCode == 12) && resultCode == RESULT_OK) {
            loadCustomers();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
