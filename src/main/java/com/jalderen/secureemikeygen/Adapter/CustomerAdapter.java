/*
 * Binds each customer record in a list to a card row in a RecyclerView and turns taps on the row
 * and its buttons into screen launches or a server check. onBindViewHolder reads the record's
 * status and app type to choose labels and to show or hide the lock, edit, serial, deleted date,
 * QR and Apple status views, then attaches click listeners that pack the same record into intents.
 * Edit screens are started for a result with request codes 10, 11 and 12, so their results return
 * to the hosting activity. The Apple status button runs checkStatus, which posts an enrollment
 * check and, when the server answers success, calls back into the hosting activity through
 * CheckCallback.
 */
package com.jalderen.secureemikeygen.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.jalderen.secureemikeygen.BuildConfig;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.activity.AddAppleIdActivity;
import com.jalderen.secureemikeygen.activity.AddCustomerActivity;
import com.jalderen.secureemikeygen.activity.CustomerDetailsActivity;
import com.jalderen.secureemikeygen.activity.GenerateCodeActivity;
import com.jalderen.secureemikeygen.activity.SignatureCustomerActivity;
import com.jalderen.secureemikeygen.activity.UpdateCustomerActivity;
import com.jalderen.secureemikeygen.api.CommonPost;
import com.jalderen.secureemikeygen.api.RetrofitClient5;
import com.jalderen.secureemikeygen.api.customer.CustomerResult;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Rows read from the list reference passed in, not from a copy, and the host activity must also
 * implement CheckCallback.
 */
public class CustomerAdapter extends RecyclerView.Adapter<CustomerAdapter.MyViewHolder> {

    /**
     * Looks up the row's views once per inflated row, so binding a recycled row only sets values
     * and visibility.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView FullName, Email, Mobile, PurchaseDate, PolicyStatusTV, LockStatusTV, IMEI, Password, Code,
                IMEIEdit, EmiEdit, SignatureEdit, AppType, SerialNumber, CheckAppleStatus, DeletedDate;
        private CardView item;
        private ImageView LockStatusIV;
        private LinearLayout LockStatusPart, IMEIEditPart,deletedDateLayout;
        private TextView QRCode;
        private LinearLayout SerialNumberLayout;
        public MyViewHolder(View view) {
            super(view);
            FullName = view.findViewById(R.id.FullName);
            Email = view.findViewById(R.id.Email);
            Mobile = view.findViewById(R.id.Mobile);
            PurchaseDate = view.findViewById(R.id.PurchaseDate);
            PolicyStatusTV = view.findViewById(R.id.PolicyStatusTV);
            LockStatusIV = view.findViewById(R.id.LockStatusIV);
            LockStatusTV = view.findViewById(R.id.LockStatusTV);
            IMEI = view.findViewById(R.id.IMEI);
            Password = view.findViewById(R.id.pass);
            Code = view.findViewById(R.id.Code);
            LockStatusPart = view.findViewById(R.id.LockStatusPart);
            item = view.findViewById(R.id.item);
            IMEIEdit = view.findViewById(R.id.IMEIEdit);

            IMEIEdit = view.findViewById(R.id.IMEIEdit);
            EmiEdit = view.findViewById(R.id.EmiEdit);
            SignatureEdit = view.findViewById(R.id.SignatureEdit);
            IMEIEditPart = view.findViewById(R.id.IMEIEditPart);
            QRCode = view.findViewById(R.id.QRCode);
            AppType = view.findViewById(R.id.AppType);
            SerialNumberLayout = view.findViewById(R.id.SerialNumberLayout);
            deletedDateLayout = view.findViewById(R.id.deletedDateLayout);
            SerialNumber = view.findViewById(R.id.SerialNumber);
            DeletedDate = view.findViewById(R.id.tvDeletedDate);
            CheckAppleStatus = view.findViewById(R.id.CheckAppleStatus);
        }
    }
    /**
     * Each row maps to the element at the same adapter position, and getItemCount returns this
     * list's size.
     */
    private ArrayList<CustomerResult> customerList;
    private Activity activity;
    /**
     * Holds the progress dialog of the latest Apple status check, so the asynchronous callbacks
     * can dismiss it.
     */
    private ProgressDialog pDialog;
    /**
     * The host activity seen as a listener, notified after a successful status check.
     */
    private CheckCallback checkCallback;

    public CustomerAdapter(Activity activity, ArrayList<CustomerResult> customerList) {
        this.activity = activity;
        this.customerList = customerList;
        // The cast throws ClassCastException at construction if the activity does not implement
        // CheckCallback, so such a host fails when the adapter is created rather than on the first
        // check.
        checkCallback = (CheckCallback) this.activity;
    }

    /**
     * Swaps in a new list reference and redraws every row; later changes to the old list no longer
     * show.
     */
    public void setData(ArrayList<CustomerResult> customerList) {
        this.customerList = customerList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        holder.FullName.setText(customerList.get(position).getFullname());
        holder.Email.setText(customerList.get(position).getEmail());
        holder.Mobile.setText(customerList.get(position).getMobile());
        holder.IMEI.setText(customerList.get(position).getImei_slot());
        holder.Password.setText(customerList.get(position).getPassword());
        holder.PurchaseDate.setText(customerList.get(position).getCreated_date());
        holder.Code.setText(customerList.get(position).getRegistration_no());

        // Status "0" shows the Inactive label and offers the IMEI edit part instead of a lock
        // state.
        if (customerList.get(position).getStatus().equalsIgnoreCase("0")) {
            holder.PolicyStatusTV.setText(activity.getString(R.string.Inactive));
            holder.PolicyStatusTV.setTextColor(activity.getResources().getColor(android.R.color.white));
            holder.LockStatusPart.setVisibility(View.GONE);
            holder.IMEIEditPart.setVisibility(View.VISIBLE);

        } else if (customerList.get(position).getStatus().equalsIgnoreCase("1") || customerList.get(position).getStatus()
                .equalsIgnoreCase("2")) {
            // Statuses "1" and "2" share one display: the Install label, no IMEI edit part, and a
            // lock indicator driven by the record's data list.
            holder.IMEIEditPart.setVisibility(View.GONE);
            holder.PolicyStatusTV.setText(activity.getString(R.string.Install));
            holder.PolicyStatusTV.setTextColor(activity.getResources().getColor(android.R.color.black));

            // Only the first data entry is read; with a null or empty list the lock part is
            // hidden.
            if (customerList.get(position).getData()!=null && customerList.get(position).getData().size()>0) {
                holder.LockStatusPart.setVisibility(View.VISIBLE);
                // Lock status "0" shows Unlocked; every other value shows the red Locked state.
                if (customerList.get(position).getData().get(0).getLock_status().equalsIgnoreCase("0")) {
                    holder.LockStatusIV.setImageDrawable(activity.getDrawable(R.drawable.ic_unlock));
                    holder.LockStatusTV.setText(activity.getString(R.string.Unlocked));
                    holder.LockStatusTV.setTextColor(activity.getResources().getColor(android.R.color.black));
                } else {
                    holder.LockStatusIV.setImageDrawable(activity.getDrawable(R.drawable.ic_lock));
                    holder.LockStatusTV.setText(activity.getString(R.string.Locked));
                    holder.LockStatusTV.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                }
            } else {
                holder.LockStatusPart.setVisibility(View.GONE);
            }
        } else if (customerList.get(position).getStatus().equalsIgnoreCase("3")) {
            holder.IMEIEditPart.setVisibility(View.GONE);
            holder.PolicyStatusTV.setText(activity.getString(R.string.Unclaimed));
            holder.PolicyStatusTV.setTextColor(activity.getResources().getColor(android.R.color.white));
            holder.LockStatusPart.setVisibility(View.GONE);
        }


        // A missing or blank app type skips this whole block, so the app type label and the serial,
        // deleted date, QR and Apple status views keep their recycled state.
        if (customerList.get(position).getApp_type() != null && !customerList.get(position).getApp_type().trim().equals("")) {
            // App type "2" is the only type with serial number and deleted date rows, and it hides
            // the QR button.
            if (customerList.get(position).getApp_type().equals("2")) {
                holder.AppType.setText(activity.getString(R.string.Product3));
                holder.SerialNumberLayout.setVisibility(View.VISIBLE);
                // The deleted date check below makes the final choice, so this visibility only
                // lasts when a usable date exists.
                holder.deletedDateLayout.setVisibility(View.VISIBLE);
                holder.QRCode.setVisibility(View.GONE);
                // The Apple status check is offered only while the record's status is "0".
                if (customerList.get(position).getStatus().equalsIgnoreCase("0")) {
                holder.CheckAppleStatus.setVisibility(View.VISIBLE);

                } else {
                holder.CheckAppleStatus.setVisibility(View.GONE);

                }
                // The text "null" is treated like a real null or an empty string; any of the three
                // clears the field, so "null" shows blank rather than the word.
                if (customerList.get(position).getSerial_number()!= null && !customerList.get(position).getSerial_number().equalsIgnoreCase("null") && !customerList.get(position).getSerial_number().isEmpty()) {
                    holder.SerialNumber.setText(customerList.get(position).getSerial_number());
                } else {
                    holder.SerialNumber.setText("");
                }
                // Same three-way test; without a usable date the whole deleted date row is hidden
                // rather than left blank.
                if (customerList.get(position).getDeleted_date()!= null && !customerList.get(position).getDeleted_date().equalsIgnoreCase("null") && !customerList.get(position).getDeleted_date().isEmpty()) {
                    holder.DeletedDate.setText(customerList.get(position).getDeleted_date());
                    holder.deletedDateLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.deletedDateLayout.setVisibility(View.GONE);

                }
            } else if (customerList.get(position).getApp_type().equals("1")) {
                // App type "1" shows the QR button and hides the serial, deleted date and Apple
                // status views.
                holder.AppType.setText(activity.getString(R.string.Product2));
                holder.SerialNumberLayout.setVisibility(View.GONE);
                holder.deletedDateLayout.setVisibility(View.GONE);
                holder.QRCode.setVisibility(View.VISIBLE);
                holder.CheckAppleStatus.setVisibility(View.GONE);
            } else {
                // Any other non-blank app type, for example "0" or "5", gets the Product1 label
                // with the same layout as type "1".
                holder.AppType.setText(activity.getString(R.string.Product1));
                holder.SerialNumberLayout.setVisibility(View.GONE);
                holder.deletedDateLayout.setVisibility(View.GONE);
                holder.QRCode.setVisibility(View.VISIBLE);
                holder.CheckAppleStatus.setVisibility(View.GONE);

            }
        }

        // The record's serial number is read when the button is tapped and passed to checkStatus.
        holder.CheckAppleStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkStatus(activity, customerList.get(position).getSerial_number());
            }
        });

        // Routes a row tap by status; order matters, because the Apple ID test must run before the
        // data test or an installed Apple device without an Apple email would open the details
        // screen instead.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inactive records only get the enrollment dialog.
                if (customerList.get(position).getStatus().equalsIgnoreCase("0")) {
                    loadDialog();
                } else if ((customerList.get(position).getStatus().equalsIgnoreCase("1") || customerList.get(position).getStatus()
                        .equalsIgnoreCase("2"))
                        && (customerList.get(position).getApple_email() == null || customerList.get(position).getApple_email().isEmpty())
                        && "2".equalsIgnoreCase(customerList.get(position).getApp_type())) {
                    // Installed Apple device without an Apple ID yet
                    Intent intent = new Intent(activity, AddAppleIdActivity.class);
                    // Writing the app type test as "2".equalsIgnoreCase(...) makes a null app type
                    // skip this branch instead of throwing; the record travels as a Serializable
                    // under "CustomerDetails", the same key the details and edit launches use.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CustomerDetails", customerList.get(position));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else if (customerList.get(position).getData() != null && customerList.get(position).getData().size() > 0) {
                    Intent intent = new Intent(activity, CustomerDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CustomerDetails", customerList.get(position));
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    // Records with no data entries fall back to the enrollment dialog, for example
                    // status "1", app type "1" and an empty data list.
                    loadDialog();
                }
            }
        });

        // Opens the add customer screen with the record and "EDIT" set to true, waiting for a
        // result under request code 10.
        holder.IMEIEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AddCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CustomerDetails", customerList.get(position));
                intent.putExtra("EDIT", true);
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 10);
            }
        });

        // Besides the serialized record, both IMEI slots and the app type go as separate extras
        // with "Flag" true; the result comes back under request code 11.
        holder.EmiEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, UpdateCustomerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CustomerDetails", customerList.get(position));
                intent.putExtra("IMEI", customerList.get(position).getImei_slot());
                intent.putExtra("IMEI2", customerList.get(position).getImei_slot2());
                intent.putExtra("Flag", true);
                intent.putExtra("app_type", customerList.get(position).getApp_type());
                intent.putExtras(bundle);
                activity.startActivityForResult(intent, 11);
            }
        });
        holder.SignatureEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags use 1 for absent and 2 for present, with the same null, "null" or empty
                // test as the display code; a signature_pic of "null" gives 1, while "sig.png"
                // gives 2.
                int signature_flag = 1;
                if (customerList.get(position).getSignature_pic() != null && !customerList.get(position).getSignature_pic().equalsIgnoreCase("null") && !customerList.get(position).getSignature_pic().isEmpty())
                    signature_flag = 2;

                // Price uses the same test, but only decides which string goes into the
                // "product_price" extra below.
                int price_flag = 1;
                if (customerList.get(position).getProduct_price() != null && !customerList.get(position).getProduct_price().equalsIgnoreCase("null") && !customerList.get(position).getProduct_price().isEmpty())
                    price_flag = 2;

                int aadhaar_flag = 1;
                if (customerList.get(position).getAadhaar_pic() != null && !customerList.get(position).getAadhaar_pic().equalsIgnoreCase("null") && !customerList.get(position).getAadhaar_pic().isEmpty())
                    aadhaar_flag = 2;
                Intent intent = new Intent(activity, SignatureCustomerActivity.class);
                // The raw picture paths go out even when their flag is 1, so the flag is the only
                // sign here of whether a path is usable.
                intent.putExtra("BeforeInactive", true);
                intent.putExtra("CustomerID", customerList.get(position).getId());
                intent.putExtra("SignatureFlag", signature_flag);
                intent.putExtra("SignaturePath", customerList.get(position).getSignature_pic());
                intent.putExtra("AadhaarFlag", aadhaar_flag);
                intent.putExtra("AadhaarPath", customerList.get(position).getAadhaar_pic());
                intent.putExtra("IMEI", customerList.get(position).getImei_slot());
                intent.putExtra("IMEI2", customerList.get(position).getImei_slot2());
                intent.putExtra("app_type", customerList.get(position).getApp_type());

                // An absent price becomes an empty string rather than null or the text "null".
                if (price_flag == 2)
                    intent.putExtra("product_price", customerList.get(position).getProduct_price());
                else
                    intent.putExtra("product_price", "");

                // Request code 12 marks results from the signature screen.
                activity.startActivityForResult(intent, 12);
            }
        });
        // The QR screen gets only the id, both IMEI slots and the app type, not the serialized
        // record, and is started without a result.
        holder.QRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GenerateCodeActivity.class);
                intent.putExtra("CustomerID", customerList.get(position).getId());
                intent.putExtra("IMEI", customerList.get(position).getImei_slot());
                intent.putExtra("IMEI2", customerList.get(position).getImei_slot2());
                intent.putExtra("app_type", customerList.get(position).getApp_type());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Shared by taps on inactive records and on records with no data entries; it ignores back
     * presses and outside touches, so only the OK button closes it, and that handler adds nothing
     * beyond the standard dismiss.
     */
    private void loadDialog() {
        new AlertDialog.Builder(activity)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(activity.getString(R.string.EnrollTitle))
                .setMessage(activity.getString(R.string.EnrollDesc))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.OK), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .show();
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }
    /**
     * The host activity implements this; checkStatus calls it once for each reply whose response
     * field equals "success", ignoring case.
     */
    public interface CheckCallback {
        void onCheckCallback();
    }

    /**
     * Shows a blocking progress dialog, reads stored credentials, enqueues the request, then
     * dismisses the dialog in whichever path ends the call: onResponse, onFailure, or the outer
     * catch for errors while building the request.
     */
    private void checkStatus(Activity activity, String serial_number) {
        try {

            // Non-cancelable, so back presses don't close it; only the callbacks and catch below
            // do.
            pDialog = new ProgressDialog(activity);
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.setMessage(activity.getResources().getString(R.string.CheckingStatus));
            pDialog.show();

            // Values are read at call time, so the latest stored credentials are sent.
            String MPIN = SharedPrefs.getStringValue("MPIN", activity);
            String AccountID = SharedPrefs.getStringValue("AccountID", activity);
            String AuthToken = SharedPrefs.getStringValue("AuthToken", activity);

            // The first argument is sent empty; the row's serial number and the build's
            // Authorization constant go with the stored values.
            Call<CommonPost> call = RetrofitClient5.getPostService().check_enrollment("", AccountID, MPIN, serial_number, AuthToken, BuildConfig.Authorization);
            // Retrofit runs the request off the main thread and on Android delivers both callbacks
            // on the main thread, which the dialog and Toast calls here rely on.
            call.enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    try {
                        // The isShowing check avoids dismissing a dialog that is already closed.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());

                        // Only a 2xx reply is parsed; any other reply shows its HTTP status
                        // message.
                        if (response.isSuccessful()) {
                            // A 2xx reply with no body leaves commonPost null; the next call then
                            // throws and the inner catch shows the exception message.
                            CommonPost commonPost = response.body();

                            // A body without a response field counts as a generic error.
                            if (commonPost.getResponse() != null) {
                                Log.e("RESPONSE", commonPost.getResponse());
                                Log.e("RESPONSE", commonPost.getMessage());
                                // The comparison ignores case, so "Success" or "SUCCESS" also
                                // trigger the callback; any other value only shows the server
                                // message.
                                if (commonPost.getResponse().equalsIgnoreCase("success")){
                                    Toast.makeText(activity, commonPost.getMessage(), Toast.LENGTH_LONG).show();
                                    // Runs after the toast, on the main thread, so the host
                                    // activity can update its views directly.
                                    checkCallback.onCheckCallback();
                                }else{
                                    Toast.makeText(activity, commonPost.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(activity, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply is shown with its message prefixed
                        // by "Exception - ".
                        Toast.makeText(activity, "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // Network errors, and replies Retrofit cannot turn into a CommonPost, end here
                // with the generic error message.
                @Override
                public void onFailure(Call<CommonPost> call, Throwable throwable) {
                    if (pDialog != null && pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception e) {
            // The dialog may not exist yet if construction failed, hence the null and isShowing
            // checks before dismissing.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }
}
