/*
 * Fetches the retailer's top-up transactions in one request and lists them, one row per
 * transaction. The request carries the stored AccountID, AuthToken and MPIN and the value of
 * commonUtil.getToken(). The adapter is created only once rows arrive, so the RecyclerView has
 * none until then. An empty or failed answer shows the no-history label or a toast instead.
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
import com.jalderen.secureemikeygen.api.topup.TopUpPost;
import com.jalderen.secureemikeygen.api.topup.TopUpResult;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The points topped up to the retailer's account.
 */
public class TopUpHistoryActivity extends AppCompatActivity {

    private RecyclerView TopUpHistoryRV;
    /**
     * Message is the text shown inside progressLayout while the request runs.
     */
    private TextView NoTopUpHistory, Message;
    private LinearLayout progressLayout;
    private CommonUtil commonUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.top_up_history);

        commonUtil = new CommonUtil();
        TopUpHistoryRV = findViewById(R.id.TopUpHistoryRV);
        NoTopUpHistory = findViewById(R.id.NoTopUpHistory);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        // Only the layout manager is set here; the adapter is attached in the response callback.
        TopUpHistoryRV.setLayoutManager(new LinearLayoutManager(this));

        getRetailerTransaction();
    }

    /**
     * Shows the waiting panel and queues the request, and every outcome hides the panel again.
     * There is no paging, so whatever one response returns is the whole history.
     */
    private void getRetailerTransaction() {
        try {
            Message.setText(getString(R.string.PleaseWaitLoadingTopupHistory));
            progressLayout.setVisibility(View.VISIBLE);

            String MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
            String AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
            String AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
            long token = commonUtil.getToken();
            RetrofitClient.getPostService().getRetailerTransaction("", AccountID, AuthToken, MPIN, String.valueOf(token)).enqueue(new Callback<TopUpPost>() {
                @Override
                public void onResponse(Call<TopUpPost> call, Response<TopUpPost> response) {
                    progressLayout.setVisibility(View.GONE);
                    try {
                        if (response.isSuccessful()) {
                            TopUpPost topUpPost = response.body();
                            // A success carrying at least one row is the only case that builds the
                            // list. Null data, an empty list or a non-success answer all fall to
                            // the else branch.
                            if (topUpPost.getResponse().equalsIgnoreCase("success") && topUpPost.getData() != null && topUpPost.getData().size() > 0) {
                                // The adapter holds the list returned by getData(), with one row
                                // per entry.
                                TopUpHistoryRV.setAdapter(new TopUpAdapter(topUpPost.getData()));
                            } else {
                                NoTopUpHistory.setVisibility(View.VISIBLE);
                                // A success answer with no rows counts as an empty history and
                                // shows only the label. Any other answer also shows the server's
                                // message.
                                if (!topUpPost.getResponse().equalsIgnoreCase("success")) {
                                    Toast.makeText(TopUpHistoryActivity.this, topUpPost.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // An HTTP error status only toasts the reason text, and the empty
                            // label is not shown in this case.
                            Toast.makeText(TopUpHistoryActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Also reached for a null body or a null response string, which show the
                        // generic error.
                        Toast.makeText(TopUpHistoryActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<TopUpPost> call, Throwable t) {
                    // On a network or parsing failure the label stays hidden, and the screen stays
                    // empty apart from the toast.
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(TopUpHistoryActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Reached for errors raised while reading preferences or building the call, before
            // anything is queued.
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(TopUpHistoryActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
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
     * Binds each TopUpResult to one top_history_item row, setting the transaction number, date,
     * sender, receiver and points as text.
     */
    private static class TopUpAdapter extends RecyclerView.Adapter<TopUpAdapter.MyViewHolder> {

        static class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView transaction_number, transaction_date, transfer_from, transfer_to, transfer_points;

            MyViewHolder(View view) {
                super(view);
                transaction_number = view.findViewById(R.id.transaction_number);
                transaction_date = view.findViewById(R.id.transaction_date);
                transfer_from = view.findViewById(R.id.transfer_from);
                transfer_to = view.findViewById(R.id.transfer_to);
                transfer_points = view.findViewById(R.id.transfer_points);
            }
        }

        private final ArrayList<TopUpResult> topUpList;

        TopUpAdapter(ArrayList<TopUpResult> topUpList) {
            this.topUpList = topUpList;
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.top_history_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.transaction_number.setText(topUpList.get(position).getTransaction_number());
            holder.transaction_date.setText(topUpList.get(position).getTransaction_date());
            holder.transfer_from.setText(topUpList.get(position).getTransfer_from());
            holder.transfer_to.setText(topUpList.get(position).getTransfer_to());
            holder.transfer_points.setText(topUpList.get(position).getTransfer_points());
        }

        @Override
        public int getItemCount() {
            // The row count equals the size of the list given at construction, which this code
            // never changes afterwards.
            return topUpList.size();
        }
    }
}
