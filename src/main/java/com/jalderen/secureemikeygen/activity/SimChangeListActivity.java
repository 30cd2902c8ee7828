/*
 * Lists SIM change records for the retailer's customers, fetched page by page from the server and
 * shown in a RecyclerView. Each request carries the stored AccountID, AuthToken and MPIN, the
 * current page number and the value of commonUtil.getToken(). A non-empty page is appended to the
 * shared list and the next page is requested at once, so the whole list loads in one chain of
 * calls when the screen opens. The chain ends on the first empty page, error answer or failure.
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
import com.jalderen.secureemikeygen.api.simchange.SimChangePost;
import com.jalderen.secureemikeygen.api.simchange.SimChangeResult;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The SIM changes that the customers' phones reported, newest first; each page is appended while
 * the server returns more.
 */
public class SimChangeListActivity extends AppCompatActivity {

    private RecyclerView CustomerRV;
    private TextView NoCustomerList, Message;
    private LinearLayout progressLayout;
    private CommonUtil commonUtil;
    /**
     * The next page to request. It starts at 1 and only grows, by one for each non-empty page
     * received.
     */
    private int page = 1;
    /**
     * The same list object is handed to the adapter, so appending here and notifying the adapter
     * is all it takes to show new rows.
     */
    private final ArrayList<SimChangeResult> simChangeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simchangelist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.simchange_list);

        commonUtil = new CommonUtil();
        CustomerRV = findViewById(R.id.CustomerRV);
        NoCustomerList = findViewById(R.id.NoCustomerList);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        CustomerRV.setLayoutManager(new LinearLayoutManager(this));
        CustomerRV.setAdapter(new SimChangeAdapter(simChangeList));

        getCustomerSimChangeDetails();
    }

    private void getCustomerSimChangeDetails() {
        try {
            Message.setText(getString(R.string.PleaseWaitLoadingCustomerList));
            // The panel is shown again for each page in the chain and hidden again when that
            // page's response arrives.
            progressLayout.setVisibility(View.VISIBLE);

            String MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
            String AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
            String AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
            long token = commonUtil.getToken();
            // The page number is sent as decimal text, for example "1" on the first request.
            RetrofitClient.getPostService().getCustomerSimChangeDetails("", AccountID, AuthToken, MPIN, String.valueOf(page), String.valueOf(token)).enqueue(new Callback<SimChangePost>() {
                @Override
                public void onResponse(Call<SimChangePost> call, Response<SimChangePost> response) {
                    progressLayout.setVisibility(View.GONE);
                    try {
                        if (response.isSuccessful()) {
                            SimChangePost simChangePost = response.body();
                            // Example: if pages 1 and 2 hold 10 records each and page 3 comes back
                            // empty, three requests are made, the list ends with 20 rows and page
                            // stays at 3.
                            if (simChangePost.getResponse().equalsIgnoreCase("success") && simChangePost.getData() != null && simChangePost.getData().size() > 0) {
                                simChangeList.addAll(simChangePost.getData());
                                CustomerRV.getAdapter().notifyDataSetChanged();
                                page++;
                                getCustomerSimChangeDetails();
                                // Returning here skips the empty-label update below until the
                                // chain has finished.
                                return;
                            } else if (!simChangePost.getResponse().equalsIgnoreCase("success")) {
                                Toast.makeText(SimChangeListActivity.this, simChangePost.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(SimChangeListActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(SimChangeListActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                    // Reached once the chain ends on a response. The label shows only when no page
                    // added any rows, so rows from earlier pages stay visible after a later error.
                    NoCustomerList.setVisibility(simChangeList.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailure(Call<SimChangePost> call, Throwable t) {
                    // A network failure keeps any rows already loaded and leaves the empty label
                    // as it was.
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(SimChangeListActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(SimChangeListActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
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
     * Binds each SimChangeResult to one simchagelist_item row, reading straight from the
     * activity's list.
     */
    private static class SimChangeAdapter extends RecyclerView.Adapter<SimChangeAdapter.MyViewHolder> {

        static class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView FullName, Mobile, IMEI, SimInfo, SimDate;

            MyViewHolder(View view) {
                super(view);
                FullName = view.findViewById(R.id.FullName);
                Mobile = view.findViewById(R.id.Mobile);
                IMEI = view.findViewById(R.id.IMEI);
                SimInfo = view.findViewById(R.id.SimInfo);
                SimDate = view.findViewById(R.id.SimDate);
            }
        }

        private final ArrayList<SimChangeResult> simChangeList;

        SimChangeAdapter(ArrayList<SimChangeResult> simChangeList) {
            this.simChangeList = simChangeList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.simchagelist_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.FullName.setText(simChangeList.get(position).getFullname());
            holder.Mobile.setText(simChangeList.get(position).getMobile());
            holder.IMEI.setText(simChangeList.get(position).getImei_slot());
            // Only the first SIM's provider and number are shown, joined by one space.
            holder.SimInfo.setText(simChangeList.get(position).getSim_provider1() + " " + simChangeList.get(position).getSim_number1());
            holder.SimDate.setText(simChangeList.get(position).getSim_date());
        }

        @Override
        public int getItemCount() {
            // The item count follows the shared list, so it grows as pages are appended.
            return simChangeList.size();
        }
    }
}
