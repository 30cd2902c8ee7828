/*
 * Loads every page of the account's customer list, keeps the customers that have at least one
 * device, and shows each with a checkbox and its lock state. Checking a row puts that customer's
 * first device id into selected. The Lock and Unlock buttons send one request per selected id and
 * count the replies in pending; when the last one arrives they set the "Refresh" flag and reload
 * the list from page one. AccountID, AuthToken and MPIN are read from SharedPrefs once in onCreate
 * and sent with every request.
 */
package com.jalderen.secureemikeygen.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.CommonPost;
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
 * The enrolled customers (installed, with a device) and their lock state: the selected devices are
 * locked or unlocked together, then the list reloads and the dashboard refreshes its counts.
 */
public class MultipleLockUnlockList extends AppCompatActivity {

    private RecyclerView CustomerRV;
    private TextView NoCustomerList, Message;
    private AppCompatButton Lock, Unlock;
    private LinearLayout progressLayout;
    private CommonUtil commonUtil;
    /**
     * Read once in onCreate; a value saved elsewhere later is not seen until this screen is
     * created again.
     */
    private String MPIN = "";
    private String AccountID = "";
    private String AuthToken = "";
    /**
     * Next page to request; loadCustomers resets it to 1 and each page that yields data advances
     * it.
     */
    private int page = 1;
    /**
     * Number of lock or unlock requests still waiting for a reply; replied() counts it down.
     */
    private int pending = 0;
    /**
     * Backing list for LockUnlockAdapter; it only ever holds customers whose device list is
     * non-empty, because onBindViewHolder reads their first device.
     */
    private final ArrayList<CustomerResult> customerList = new ArrayList<>();
    /** Device ids of the selected rows. */
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_lock_unlock_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.Multiple_LockUnlock_List);

        commonUtil = new CommonUtil();
        MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
        AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
        AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
        CustomerRV = findViewById(R.id.CustomerRV);
        NoCustomerList = findViewById(R.id.NoCustomerList);
        Lock = findViewById(R.id.Lock);
        Unlock = findViewById(R.id.Unlock);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        CustomerRV.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads customerList and selected directly, so each change to them needs a
        // notifyDataSetChanged to reach the screen.
        CustomerRV.setAdapter(new LockUnlockAdapter());

        Lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockUnlock(true);
            }
        });

        Unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockUnlock(false);
            }
        });

        loadCustomers();
    }

    /** Starts the list again from its first page. */
    private void loadCustomers() {
        // Clearing selected here also drops selections whose rows may no longer exist after the
        // reload.
        page = 1;
        customerList.clear();
        selected.clear();
        // Notified right after clearing so the RecyclerView drops the old rows while the first
        // page is still in flight.
        CustomerRV.getAdapter().notifyDataSetChanged();
        getCustomerList();
    }

    private void getCustomerList() {
        try {
            Message.setText(getString(R.string.PleaseWaitLoadingCustomerList));
            progressLayout.setVisibility(View.VISIBLE);

            long token = commonUtil.getToken();
            // The page number is sent as text and the "1" argument is passed unchanged on every
            // page; a fresh token goes with each request.
            RetrofitClient.getPostService().getCustomerListByCustomerStatusPage("", AccountID, AuthToken, MPIN, String.valueOf(page), "1", String.valueOf(token)).enqueue(new Callback<CustomerPost>() {
                @Override
                public void onResponse(Call<CustomerPost> call, Response<CustomerPost> response) {
                    progressLayout.setVisibility(View.GONE);
                    try {
                        if (response.isSuccessful()) {
                            CustomerPost customerPost = response.body();
                            // A page counts only if the reply says success and carries at least
                            // one customer; the first page that does not ends the paging.
                            if (customerPost.getResponse().equalsIgnoreCase("success") && customerPost.getData() != null && customerPost.getData().size() > 0) {
                                for (CustomerResult customer : customerPost.getData()) {
                                    // Customers with a null or empty device list are skipped, so a
                                    // page can advance the count without adding any rows.
                                    if (customer.getData() != null && customer.getData().size() > 0) {
                                        customerList.add(customer);
                                    }
                                }
                                CustomerRV.getAdapter().notifyDataSetChanged();
                                page++;
                                // Requests the next page from inside the callback, so pages load
                                // one after another: with two pages of data the calls go to page
                                // 1, 2 and then 3, whose empty or unsuccessful reply stops the
                                // chain.
                                getCustomerList();
                                // Returning here skips the empty-state update below until the
                                // final page has answered.
                                return;
                            } else if (customerList.isEmpty()) {
                                Toast.makeText(MultipleLockUnlockList.this, customerPost.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(MultipleLockUnlockList.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(MultipleLockUnlockList.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                    // Runs when paging ends through an ending reply, an HTTP error or an
                    // exception; onFailure leaves the empty-state text as it was.
                    NoCustomerList.setVisibility(customerList.isEmpty() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onFailure(Call<CustomerPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Toast.makeText(MultipleLockUnlockList.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
            Toast.makeText(MultipleLockUnlockList.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    /** Sends devicelock or deviceunlock for each selected device; the list reloads once all have replied. */
    private void lockUnlock(boolean lock) {
        // With nothing selected no request is sent and the progress layout is not shown.
        if (selected.isEmpty()) {
            Toast.makeText(MultipleLockUnlockList.this, getString(R.string.PleaseSelectatleastoneitem), Toast.LENGTH_SHORT).show();
            return;
        }
        Message.setText(getString(lock ? R.string.PleaseWaitLockingCustomerDevice : R.string.PleaseWaitUnlockingCustomerDevice));
        progressLayout.setVisibility(View.VISIBLE);
        // Set once, before the loop, to the number of calls queued; each callback lowers it
        // exactly once through replied(). Example: three selected ids give 3, and the third reply,
        // success or failure, triggers the reload.
        pending = selected.size();
        for (String device_id : selected) {
            // Each device request gets its own value from commonUtil.getToken().
            long token = commonUtil.getToken();
            Call<CommonPost> call = lock
                    ? RetrofitClient.getPostService().devicelock("", AccountID, AuthToken, MPIN, device_id, String.valueOf(token))
                    : RetrofitClient.getPostService().deviceunlock("", AccountID, AuthToken, MPIN, device_id, String.valueOf(token));
            call.enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    // A null body counts as a failure here; the toast shows the server message
                    // only for a successful reply with a body.
                    if (response.isSuccessful() && response.body() != null) {
                        Toast.makeText(MultipleLockUnlockList.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MultipleLockUnlockList.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                    }
                    replied();
                }

                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    Toast.makeText(MultipleLockUnlockList.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                    // Failures also count down, so the reload still runs when some requests fail.
                    replied();
                }
            });
        }
    }

    private void replied() {
        pending--;
        // Only the last reply reloads; the progress layout stays up until then, and the reload's
        // own list request hides it when that reply arrives.
        if (pending == 0) {
            // The dashboard reloads its locked / unlocked counts when it resumes.
            SharedPrefs.setABoolean(getApplicationContext(), "Refresh", true);
            // Reloading re-reads each device's lock state from the server and clears the
            // selection.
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

    private class LockUnlockAdapter extends RecyclerView.Adapter<LockUnlockAdapter.MyViewHolder> {

        class MyViewHolder extends RecyclerView.ViewHolder {
            private final CheckBox Selected;
            private final TextView FullName, Mobile, LockStatusTV;
            private final ImageView LockStatusIV;

            MyViewHolder(View view) {
                super(view);
                Selected = view.findViewById(R.id.Selected);
                FullName = view.findViewById(R.id.FullName);
                Mobile = view.findViewById(R.id.Mobile);
                LockStatusTV = view.findViewById(R.id.LockStatusTV);
                LockStatusIV = view.findViewById(R.id.LockStatusIV);
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lockunlock_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // First device of the customer; this is the id that lockUnlock sends for the row.
            final String device_id = customerList.get(position).getData().get(0).getId();
            holder.FullName.setText(customerList.get(position).getFullname());
            holder.Mobile.setText(customerList.get(position).getMobile());
            // As in CustomerAdapter: "0" is unlocked, any other value locked.
            if (customerList.get(position).getData().get(0).getLock_status().equalsIgnoreCase("0")) {
                holder.LockStatusIV.setImageResource(R.drawable.ic_unlock);
                holder.LockStatusTV.setText(getString(R.string.Unlocked));
                holder.LockStatusTV.setTextColor(getResources().getColor(android.R.color.black));
            } else {
                holder.LockStatusIV.setImageResource(R.drawable.ic_lock);
                holder.LockStatusTV.setText(getString(R.string.Locked));
                holder.LockStatusTV.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
            }
            // The listener is removed before setChecked because a recycled holder still carries
            // the listener of the row it showed before, which would otherwise add or remove that
            // other row's device id.
            holder.Selected.setOnCheckedChangeListener(null);
            holder.Selected.setChecked(selected.contains(device_id));
            holder.Selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Removing first and adding only when checked keeps each id in selected at
                    // most once, whatever the order of check events.
                    selected.remove(device_id);
                    if (isChecked) {
                        selected.add(device_id);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return customerList.size();
        }
    }
}
