/*
 * Loads every EMI page in a chain. Each call to getCustomerEmiDueList requests the current page
 * number, appends its rows to the single customerList shared with the nested EmiDueAdapter,
 * advances page and calls itself again. The chain stops at the first page with no rows, a
 * non-"success" reply or an error. Because the adapter holds the same list object,
 * notifyDataSetChanged is enough to show new rows. Session values are read from SharedPrefs for
 * each page request.
 */
package com.jalderen.secureemikeygen.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * The customers with EMI details, by EMI date; each page is appended while the server returns more.
 */
public class EmiDueListActivity extends AppCompatActivity {

    private RecyclerView EMIRV;
    private TextView NoCustomerList, Message;
    private LinearLayout progressLayout;
    private CommonUtil commonUtil;
    /**
     * Next page to request, starting at 1; it only grows, because the screen never reloads from
     * the start.
     */
    private int page = 1;
    /**
     * Final and shared by reference with the adapter; rows are only ever appended.
     */
    private final ArrayList<CustomerResult> customerList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emi_due_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.emidue_list);

        commonUtil = new CommonUtil();
        EMIRV = findViewById(R.id.EMIRV);
        NoCustomerList = findViewById(R.id.NoCustomerList);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        EMIRV.setLayoutManager(new LinearLayoutManager(this));
        EMIRV.setAdapter(new EmiDueAdapter(customerList));

        getCustomerEmiDueList();
    }

    private void getCustomerEmiDueList() {
        try {
            Message.setText(getString(R.string.PleaseWaitLoadingCustomerList));
            progressLayout.setVisibility(View.VISIBLE);

            String MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
            String AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
            String AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
            long token = commonUtil.getToken();
            // The empty first argument and the token's decimal text go with the account, auth and
            // MPIN values and the page number.
            RetrofitClient.getPostService().getCustomerEmiDueListPage("", AccountID, AuthToken, MPIN, String.valueOf(page), String.valueOf(token)).enqueue(new Callback<CustomerPost>() {
                @Override
                public void onResponse(Call<CustomerPost> call, Response<CustomerPost> response) {
                    // Hidden on each reply and shown again by the next chained call.
                    progressLayout.setVisibility(View.GONE);
                    try {
                        if (response.isSuccessful()) {
                            CustomerPost customerPost = response.body();
                            // The chain continues only when the reply is "success" and has rows;
                            // for example, three full pages and then an empty one make four
                            // requests.
                            if (customerPost.getResponse().equalsIgnoreCase("success") && customerPost.getData() != null && customerPost.getData().size() > 0) {
                                customerList.addAll(customerPost.getData());
                                EMIRV.getAdapter().notifyDataSetChanged();
                                page++;
                                getCustomerEmiDueList();
                                return;
                            } else if (!customerPost.getResponse().equalsIgnoreCase("success")) {
                                Toast.makeText(EmiDueListActivity.this, customerPost.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // HTTP errors show the status text from the response line.
                            Toast.makeText(EmiDueListActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(EmiDueListActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                    // Runs on every reply that stops the chain, so the empty label appears only
                    // when no page brought rows.
                    NoCustomerList.setVisibility(customerList.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailure(Call<CustomerPost> call, Throwable t) {
                    // A network failure keeps the rows already loaded and does not update the
                    // empty label.
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(EmiDueListActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(EmiDueListActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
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

    /**
     * Read-only adapter that shows name, mobile, EMI date and amount for each customer; being
     * static, it holds no reference to the activity.
     */
    private static class EmiDueAdapter extends RecyclerView.Adapter<EmiDueAdapter.MyViewHolder> {

        static class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView FullName, Mobile, emi_date, emi_amount;

            MyViewHolder(View view) {
                super(view);
                FullName = view.findViewById(R.id.FullName);
                Mobile = view.findViewById(R.id.Mobile);
                emi_date = view.findViewById(R.id.emi_date);
                emi_amount = view.findViewById(R.id.emi_amount);
            }
        }

        private final ArrayList<CustomerResult> customerList;

        EmiDueAdapter(ArrayList<CustomerResult> customerList) {
            this.customerList = customerList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the item layout's params are
            // honoured and RecyclerView adds the view itself.
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.emiduelist_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.FullName.setText(customerList.get(position).getFullname());
            holder.Mobile.setText(customerList.get(position).getMobile());
            holder.emi_date.setText(customerList.get(position).getEmi_date());
            holder.emi_amount.setText(customerList.get(position).getEmi_amount());
        }

        @Override
        public int getItemCount() {
            return customerList.size();
        }
    }
}
