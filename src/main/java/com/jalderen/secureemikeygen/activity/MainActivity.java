/*
 * Runs the retailer dashboard: onCreate binds the views, points each card and drawer item at
 * another activity, subscribes once to a messaging topic, then starts a Play in-app update check,
 * a balance request and an advertisement request. The balance reply fills the count and balance
 * views from its first record. That reply can also open an update dialog or log the user out. The
 * balance request runs again on swipe, on resume while the "Refresh" preference is set, and when
 * an add-customer screen returns with Flag true. Both network calls send the MPIN, AccountID and
 * AuthToken values read once in onCreate, and logout blanks them in SharedPrefs before returning
 * to SplashActivity.
 */
package com.jalderen.secureemikeygen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.smarteist.autoimageslider.SliderView;
import com.jalderen.secureemikeygen.Adapter.SliderAdapter;
import com.jalderen.secureemikeygen.BuildConfig;
import com.jalderen.secureemikeygen.Model.SliderData;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.RetrofitClient;
import com.jalderen.secureemikeygen.api.advertise.BannerPost;
import com.jalderen.secureemikeygen.api.advertise.BannerResult;
import com.jalderen.secureemikeygen.api.balance.BalancePost;
import com.jalderen.secureemikeygen.db.DatabaseClient;
import com.jalderen.secureemikeygen.util.AdvertiseDialog;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;
import com.jalderen.secureemikeygen.util.UpdateMeeDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the drawer item callback, handled in onNavigationItemSelected, and the advertisement
 * dialog callback, handled in onAdvertiseCallback, which closes the dialog held in cdd.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdvertiseDialog.AdvertiseCallback {

    /**
     * Request code for the three add-customer launches, matched in onActivityResult to decide on a
     * balance refresh; it is kept apart from 100, the code used by the Play update flow.
     */
    private static final int ADD_RESULT = 10;
    private DrawerLayout dl;
    private ActionBarDrawerToggle t;
    private NavigationView nv;
    private ImageView navigation_drawer, notification_keygen;
    private CardView add_iphone, add_customer, add_customer_infinity, customer_list, multiple_lock_unlock_list, help, top_up, profile, m_pin, SendAdvertisement;
    private ImageView notification;
    private TextView retailer_name, iRemoveProfile;
    private LinearLayout inactive, install, locked, unlocked, deactivated, uninstall, linearRemoveAppleProfile;
    private TextView Message;
    private AppUpdateManager appUpdateManager = null;
    private TextView Balance;
    private TextView notification_bag;
    private CommonUtil commonUtil;
    /**
     * Credential fields start empty and are replaced from SharedPrefs in onCreate before any
     * request is sent; later changes to those preferences are not seen until the activity is
     * created again.
     */
    private String MPIN = "";
    private String AccountID = "";
    private String AuthToken = "";
    private TextView IphoneMLBalance;
    private TextView MLApple;
    private TextView Locked;
    private TextView Unlocked;
    private TextView TPro;
    private TextView TInfinity;
    private TextView Inactive;
    private TextView Install;
    private TextView Deactivated;
    private TextView Uninstall;
    private DialogInterface Dialog;
    private CharSequence[] options = null;
    private int Item;
    private SwipeRefreshLayout SwipeRefresh;
    private LinearLayout progressLayout;
    /**
     * Set by playstoreAutoUpdate and read by OnSuccessListener, so playstoreAutoUpdate has to run
     * first; if it threw before assignment, the null use in OnSuccessListener is caught and logged
     * there.
     */
    private Task<AppUpdateInfo> appUpdateInfoTask;

    private SliderView sliderView;
    /**
     * One list reused by every loadBanner call, which clears it before refilling, so repeated
     * loads replace the slides rather than append to them.
     */
    private ArrayList<SliderData> sliderDataArrayList = new ArrayList<>();
    /**
     * Holds the advertisement dialog last shown so onAdvertiseCallback can dismiss it; it stays
     * null when no reply carried a banner image.
     */
    private AdvertiseDialog cdd;
    /**
     * Both Firebase fields are assigned only in ForceUpdate, and getdata dereferences
     * databaseReference, so getdata needs ForceUpdate to have run first.
     */
    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_dashboard);

        // Created before any request because both advertisement_show and RetailerAccountBalance
        // take their request token from it.
        commonUtil = new CommonUtil();
        commonUtil.FLAG_SECURE(getWindow());

        Balance = findViewById(R.id.Balance);
        IphoneMLBalance = findViewById(R.id.IphoneMLBalance);
        MLApple = findViewById(R.id.MLApple);
        TPro = findViewById(R.id.TPro);
        TInfinity = findViewById(R.id.TInfinity);
        Inactive = findViewById(R.id.Inactive);
        Install = findViewById(R.id.Install);
        Locked = findViewById(R.id.Locked);
        Unlocked = findViewById(R.id.Unlocked);
        Deactivated = findViewById(R.id.Deactivated);
        Uninstall = findViewById(R.id.Uninstall);
        progressLayout = findViewById(R.id.progressLayout);
        iRemoveProfile = findViewById(R.id.iRemoveProfile);
        Message = findViewById(R.id.Message);
        // The overlay starts hidden and is shown only while the balance request is in flight.
        progressLayout.setVisibility(View.GONE);
        SendAdvertisement = findViewById(R.id.SendAdvertisement);
        SwipeRefresh = findViewById(R.id.SwipeRefresh);
        add_iphone = findViewById(R.id.add_iphone);
        add_customer = findViewById(R.id.add_customer);
        add_customer_infinity = findViewById(R.id.add_customer_infinity);
        customer_list = findViewById(R.id.customer_list);
        top_up = findViewById(R.id.top_up);
        profile = findViewById(R.id.profile);
        m_pin = findViewById(R.id.m_pin);
        help = findViewById(R.id.help);
        retailer_name = findViewById(R.id.retailer_name);
        navigation_drawer = findViewById(R.id.navigation_drawer);
        inactive = findViewById(R.id.inactive);
        install = findViewById(R.id.install);
        locked = findViewById(R.id.locked);
        unlocked = findViewById(R.id.unlocked);
        deactivated = findViewById(R.id.deactivated);
        uninstall = findViewById(R.id.uninstall);
        linearRemoveAppleProfile = findViewById(R.id.linearRemoveAppleProfile);
        multiple_lock_unlock_list = findViewById(R.id.multiple_lock_unlock_list);
        notification = findViewById(R.id.notification);
        notification_keygen = findViewById(R.id.notification_keygen);
        notification_bag = findViewById(R.id.notification_bag);

        // Session values are read here once; the two network calls below send them with each
        // request.
        MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
        AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
        AuthToken = SharedPrefs.getStringValue("AuthToken", getApplicationContext());
        String name = SharedPrefs.getStringValue("Fullname", getApplicationContext());
        retailer_name.setText(name);

        dl = findViewById(R.id.drawer_layout);
        // The toggle is registered as a drawer listener and synced so its state matches the drawer
        // at start.
        t = new ActionBarDrawerToggle(this, dl, R.string.Open, R.string.Close);

        dl.addDrawerListener(t);
        t.syncState();

        nv = findViewById(R.id.nv);

        navigation_drawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the left drawer while the toggle's indicator is enabled and closes it
                // otherwise; the else-if covers exactly the remaining case.
                if (t.isDrawerIndicatorEnabled()) {
                    dl.openDrawer(Gravity.LEFT);
                } else if (!t.isDrawerIndicatorEnabled()) {
                    dl.closeDrawer(Gravity.LEFT);
                }
            }
        });

        nv.setNavigationItemSelectedListener(this);
        // A null tint list turns off menu icon tinting, so drawer icons keep the colours in their
        // own drawables.
        nv.setItemIconTintList(null);

        add_iphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddCustomerActivity.class);
                // EDIT false and app_type "2" set this card apart from the other two add cards,
                // which send "0" and "1" to the same activity.
                intent.putExtra("EDIT", false);
                intent.putExtra("app_type", "2");
                // Started for a result so onActivityResult can refresh the balance when the new
                // entry is saved.
                startActivityForResult(intent, ADD_RESULT);
            }
        });

        add_customer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddCustomerActivity.class);
                intent.putExtra("EDIT", false);
                intent.putExtra("app_type", "0");
                startActivityForResult(intent, ADD_RESULT);
            }
        });

        add_customer_infinity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AddCustomerActivity.class);
                intent.putExtra("EDIT", false);
                intent.putExtra("app_type", "1");
                startActivityForResult(intent, ADD_RESULT);
            }
        });

        customer_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sent with no extra, so the list screen opens on whatever it uses when no index
                // is given.
                Intent intent = new Intent(MainActivity.this, CustomerListActivity.class);
                startActivity(intent);
            }
        });

        multiple_lock_unlock_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MultipleLockUnlockList.class);
                startActivity(intent);
            }
        });

        top_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, TopUpHistoryActivity.class);
                startActivity(intent);
            }
        });

        SendAdvertisement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AdvertisementActivity.class);
                startActivity(intent);
            }
        });

        SwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared again in every callback of RetailerAccountBalance,
                // success or failure.
                SwipeRefresh.setRefreshing(true);
                RetailerAccountBalance();
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

        m_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MpinSetActivity.class);
                // ChangeMpin true is the same extra the drawer's menu_mpin item sends.
                intent.putExtra("ChangeMpin", true);
                startActivity(intent);
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                // Help index 1 matches the drawer's help item; the drawer's SupportGuidelines item
                // sends 2 to the same activity.
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        });


        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, EmiDueListActivity.class);
                startActivity(intent);
            }
        });

        inactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CustomerListActivity.class);
                // The four status rows send index 0 (inactive), 1 (install), 2 (deactivated) and 3
                // (uninstall) to one list activity.
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });

        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CustomerListActivity.class);
                intent.putExtra("index", 1);
                startActivity(intent);
            }
        });

        deactivated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CustomerListActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
        });

        uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CustomerListActivity.class);
                intent.putExtra("index", 3);
                startActivity(intent);
            }
        });

        linearRemoveAppleProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CustomerListActivity.class);
                // Uses a separate extra key, appleIndex, instead of index, so the list screen can
                // tell this filter apart from the status filters.
                intent.putExtra("appleIndex", 1);
                startActivity(intent);
            }
        });

        locked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CustomerListActivity.class);
                // lockindex 1 opens the locked filter here, and the unlocked row below sends
                // lockindex 0.
                intent.putExtra("lockindex", 1);
                startActivity(intent);
            }
        });

        unlocked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CustomerListActivity.class);
                intent.putExtra("lockindex", 0);
                startActivity(intent);
            }
        });

        // SUBSCRIBED is set only when the subscription task succeeds, so a failed attempt is
        // retried the next time this screen is created; logout resets it to false.
        if (!SharedPrefs.isBooleanSet(getApplicationContext(), "SUBSCRIBED")) {
            FirebaseMessaging.getInstance().subscribeToTopic("1665663491682")
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                            if (task.isSuccessful()) {
                                SharedPrefs.setABoolean(getApplicationContext(), "SUBSCRIBED", true);
                                Log.d("TAG", "onComplete: SUBSCRIBED");
                            }
                        }
                    });
            Log.d("TAG", "onComplete: " + FirebaseMessaging.getInstance().subscribeToTopic("1665663491682"));
        }

        notification_keygen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, NotificationActivity.class);
                startActivity(intent);
            }
        });

        // The update check, balance request and advertisement request start in this order but run
        // at the same time, and their replies can arrive in any order.
        playstoreAutoUpdate();

        RetailerAccountBalance();

        advertisement_show();
    }

    /**
     * Asks the server for banner data and ends every outcome in one loadBanner call: with the
     * reply's list on success with data, otherwise with null, which loads the built-in slides.
     */
    private void advertisement_show() {
        try {
            // The numeric token from commonUtil is sent as its decimal string together with the
            // stored account id and MPIN; the first argument is an empty string.
            long token = commonUtil.getToken();
            RetrofitClient.getPostService().advertisement_show("", AccountID, MPIN, String.valueOf(token)).enqueue(new Callback<BannerPost>() {
                @Override
                public void onResponse(Call<BannerPost> call, Response<BannerPost> response) {
                    try {
                        // Shares progressLayout with the balance request, so this reply also hides
                        // the overlay whichever request finishes first.
                        progressLayout.setVisibility(View.GONE);
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());
                        if (response.isSuccessful()) {
                            BannerPost getresponse = response.body();
                            // A successful reply with a null body throws here; the catch below
                            // then falls back to loadBanner(null).
                            if (getresponse.getResponse() != null) {
                                Log.e("RESPONSE", getresponse.getResponse());
                                Log.e("RESPONSE", getresponse.getMessage());

                                if (getresponse.getResponse().equalsIgnoreCase("success")) {
                                    // Example: a "success" reply whose list has one entry with a
                                    // banner image first shows the dialog, then fills the slider
                                    // from that same entry's card images.
                                    if ((getresponse.getData() != null) && (getresponse.getData().size() > 0)) {

                                        // The popup shows only if the first entry has a banner
                                        // image, but the slider is still loaded from the list
                                        // either way.
                                        if (getresponse.getData().get(0).getBanner_image() != null) {
                                            cdd = new AdvertiseDialog(MainActivity.this, getresponse.getData().get(0));
                                            cdd.setCancelable(true);
                                            // A transparent window background lets the dialog's
                                            // own layout supply the visible shape.
                                            cdd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                            cdd.show();
                                        }

                                        // If building or showing the dialog throws, this line is
                                        // skipped and the catch loads the built-in slides instead.
                                        loadBanner(getresponse.getData());
                                    } else {
                                        loadBanner(null);
                                    }
                                } else {
                                    loadBanner(null);
                                }
                            } else {
                                loadBanner(null);
                            }
                        } else {
                            loadBanner(null);
                        }
                    } catch (Exception e) {
                        Log.e("RESPONSE", "RESPONSE" + e.getMessage());
                        loadBanner(null);
                    }
                }

                @Override
                public void onFailure(Call<BannerPost> call, Throwable t) {
                    // Network or conversion failure: logs the message and falls back to the
                    // built-in slides.
                    Log.e("RESPONSE", "RESPONSE" + t.getMessage());
                    loadBanner(null);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while building or enqueuing the request, before any
            // callback runs.
            Log.e("RESPONSE", "RESPONSE" + e.getMessage());
            loadBanner(null);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
        // Each matched item opens its screen and then closes the drawer; an id that matches no
        // branch does nothing.
        int itemId = item.getItemId();
        if (itemId == R.id.menu_customer_list) {
            startActivity(new Intent(this, CustomerListActivity.class));
            dl.closeDrawer(Gravity.LEFT);
        } else if (itemId == R.id.menu_top_history) {
            startActivity(new Intent(this, TopUpHistoryActivity.class));
            dl.closeDrawer(Gravity.LEFT);
        } else if (itemId == R.id.menu_advertisement) {
            startActivity(new Intent(this, AdvertisementActivity.class));
            dl.closeDrawer(Gravity.LEFT);
        } else if (itemId == R.id.menu_simchange) {
            startActivity(new Intent(this, SimChangeListActivity.class));
            dl.closeDrawer(Gravity.LEFT);
        } else if (itemId == R.id.menu_profile) {
            startActivity(new Intent(this, ProfileActivity.class));
            dl.closeDrawer(Gravity.LEFT);
        } else if (itemId == R.id.menu_mpin) {
            Intent intent = new Intent(this, MpinSetActivity.class);
            intent.putExtra("ChangeMpin", true);
            startActivity(intent);
            dl.closeDrawer(Gravity.LEFT);
        } else if (itemId == R.id.help) {
            Intent intent1 = new Intent(this, HelpActivity.class);
            intent1.putExtra("index", 1);
            startActivity(intent1);
            dl.closeDrawer(Gravity.LEFT);
        } else if (itemId == R.id.SupportGuidelines) {
            Intent intent2 = new Intent(this, HelpActivity.class);
            intent2.putExtra("index", 2);
            startActivity(intent2);
            dl.closeDrawer(Gravity.LEFT);
        } else if (itemId == R.id.menu_privacy_ploicy) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
            dl.closeDrawer(Gravity.LEFT);
        } else if (itemId == R.id.menu_logout) {
            // The confirmation cannot be dismissed by tapping outside, so logout runs only on Yes;
            // No closes the dialog without action.
            new AlertDialog.Builder(this).setIcon(R.mipmap.ic_launcher).setTitle(getString(R.string.Logout)).setMessage(getString(R.string.AreWantLogout)).setCancelable(false)
                    .setPositiveButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            logout();
                        }
                    }).setNegativeButton(getString(R.string.No), null).show();
            // The drawer closes right after the dialog is shown, without waiting for the user's
            // answer.
            dl.closeDrawer(Gravity.LEFT);
        }
        // Returns true for every id, including unmatched ones, which tells the navigation view the
        // item was handled.
        return true;
    }

    /**
     * Blanks the stored session and profile values and resets the flags, then opens SplashActivity
     * and finishes the dashboard so Back does not return to it.
     */
    private void logout() {
        SharedPrefs.setStringValue("Fullname", "", getApplicationContext());
        SharedPrefs.setStringValue("AccountID", "", getApplicationContext());
        SharedPrefs.setStringValue("MPIN", "", getApplicationContext());
        SharedPrefs.setStringValue("AuthToken", "", getApplicationContext());
        SharedPrefs.setABoolean(getApplicationContext(), "Refresh", false);
        SharedPrefs.setStringValue("RETAILER_QR_PIC", "", getApplicationContext());
        SharedPrefs.setABoolean(getApplicationContext(), "RETAILER_QR_UPDATE", false);
        SharedPrefs.setStringValue("RETAILER_SIGNATURE_PIC", "", getApplicationContext());
        SharedPrefs.setABoolean(getApplicationContext(), "RETAILER_SIGNATURE_UPDATE", false);
        SharedPrefs.setStringValue("RETAILER_NUMBER", "", getApplicationContext());
        // Resetting SUBSCRIBED makes the next dashboard creation subscribe to the topic again.
        SharedPrefs.setABoolean(getApplicationContext(), "SUBSCRIBED", false);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Fetches the retailer's balances and customer counts with a progress overlay, then fills the
     * dashboard, shows a message, or logs out, depending on the reply.
     */
    private void RetailerAccountBalance() {
        try {
            // The overlay stays up until one of the callbacks or the outer catch hides it.
            progressLayout.setVisibility(View.VISIBLE);
            Message.setText(getString(R.string.PleaseWaitCheckingBalance));

            long token = commonUtil.getToken();
            // The app's version code is sent with the balance request and is also the threshold
            // used by downloadApk and getdata below.
            RetrofitClient.getPostService().getRetailerAccountBalance("", AccountID, AuthToken, MPIN, BuildConfig.VERSION_CODE, String.valueOf(token)).enqueue(new Callback<BalancePost>() {
                @Override
                public void onResponse(Call<BalancePost> call, Response<BalancePost> response) {
                    // Logs the token value captured before the call was enqueued.
                    Log.e("token", "tokenn" + String.valueOf(token));
                    try {
                        // The progress overlay is hidden whatever started the call: a swipe, the
                        // first load from onCreate, onResume or onActivityResult.
                        progressLayout.setVisibility(View.GONE);
                        // Only clears the spinner when it is active, as for a first load or a
                        // resume it was never started.
                        if (SwipeRefresh.isRefreshing()) {
                            SwipeRefresh.setRefreshing(false);
                        }
                        // A non-2xx HTTP reply skips all parsing and shows the HTTP status
                        // message.
                        if (response.isSuccessful()) {
                            BalancePost getresponse = response.body();
                            if (getresponse.getResponse() != null) {
                                if (getresponse.getResponse().equalsIgnoreCase("success")) {
                                    if ((getresponse.getData() != null) && (getresponse.getData().size() > 0)) {

                                        // This runs before any balance field is shown, so the
                                        // update dialog can appear on every successful refresh
                                        // while the server reports a value above the app's
                                        // version code. Only the first element of the data list
                                        // is read; any further entries are ignored.
                                        downloadApk(getresponse.getData().get(0).getUrl(), getresponse.getData().get(0).getLatestVersion());

                                        // Each view takes its text straight from the first
                                        // record's string fields, product1 and product2 points to
                                        // the two balances and the status counts to their rows.
                                        Balance.setText(getresponse.getData().get(0).getProduct1_point());
                                        IphoneMLBalance.setText(getresponse.getData().get(0).getProduct2_point());
                                        TPro.setText(getresponse.getData().get(0).getProduct1());
                                        TInfinity.setText(getresponse.getData().get(0).getProduct2());
                                        MLApple.setText(getresponse.getData().get(0).getProduct3());
                                        Inactive.setText(getresponse.getData().get(0).getInactive());
                                        Install.setText(getresponse.getData().get(0).getInstall());
                                        Locked.setText(getresponse.getData().get(0).getPunonlock());
                                        Unlocked.setText(getresponse.getData().get(0).getPunonregister());
                                        Deactivated.setText(getresponse.getData().get(0).getDeactive());
                                        Uninstall.setText(getresponse.getData().get(0).getUninstall());
                                        iRemoveProfile.setText(getresponse.getData().get(0).getRemoved_apple_profile());
                                        // Clears the Refresh flag so onResume will not fetch again
                                        // until something sets it to true.
                                        SharedPrefs.setABoolean(getApplicationContext(), "Refresh", false);
                                    } else {
                                        // A "success" reply with a null or empty list leaves the
                                        // old values on screen and shows the server's message.
                                        Toast.makeText(MainActivity.this, getresponse.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    // A non-success reply whose status string is "200" is treated
                                    // as an expired session: logout runs and a login prompt is
                                    // shown. Example: response "failed" with status "200" logs
                                    // out, while status "401" only shows the message. A null
                                    // status throws and reaches the catch below.
                                    if (getresponse.getStatus().equals("200")) {
                                        logout();
                                        Toast.makeText(MainActivity.this, "Please Login Again", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(MainActivity.this, getresponse.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(MainActivity.this, response.message(), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any exception while reading the body, such as a null body or null field,
                        // ends here with the exception message in a toast.
                        Toast.makeText(MainActivity.this, "Exception - " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Call<BalancePost> call, Throwable t) {
                    // Network or conversion failure resets the overlay and spinner the same way as
                    // a successful reply.
                    progressLayout.setVisibility(View.GONE);
                    if (SwipeRefresh.isRefreshing()) {
                        SwipeRefresh.setRefreshing(false);
                    }
                    Toast.makeText(MainActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown before the request is enqueued, so the overlay does not
            // stay visible.
            progressLayout.setVisibility(View.GONE);
            if (SwipeRefresh.isRefreshing()) {
                SwipeRefresh.setRefreshing(false);
            }
            Toast.makeText(MainActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Watches the flexible update download: DOWNLOADED offers the install snackbar, INSTALLED and
     * FAILED unregister the listener, and other statuses such as downloading are ignored.
     */
    InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                Toast.makeText(getApplicationContext(), "DOWNLOADED", Toast.LENGTH_LONG).show();
                popupSnackbarForCompleteUpdate();
            } else if (installState.installStatus() == InstallStatus.INSTALLED) {
                Toast.makeText(getApplicationContext(), "INSTALLED", Toast.LENGTH_LONG).show();
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(this);
                }
            } else if (installState.installStatus() == InstallStatus.INSTALLING) {
                Toast.makeText(getApplicationContext(), "INSTALLING", Toast.LENGTH_LONG).show();
            } else if (installState.installStatus() == InstallStatus.FAILED) {
                Toast.makeText(getApplicationContext(), "FAILED", Toast.LENGTH_LONG).show();
                if (appUpdateManager != null) {
                    appUpdateManager.unregisterListener(listener);
                }
            }
        }
    };

    /**
     * Creates the update manager, starts reading update info, and registers the install listener
     * before any flow starts, so download progress from that flow reaches the listener.
     */
    private void playstoreAutoUpdate() {
        try {

            appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
            appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

            appUpdateManager.registerListener(listener);

            // The info task may still be pending; the handler attached here runs when it
            // completes.
            OnSuccessListener();
        } catch (Exception e) {
            Log.e("Exception 2 : ", e.getMessage());
        }
    }

    /**
     * Adds a success handler to the single info task from playstoreAutoUpdate; each call,
     * including every onResume, adds another handler to that same task.
     */
    private void OnSuccessListener() {
        try {

            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                // Starts the flexible flow when an update is available and that type is allowed.
                // The second branch restarts the flow when an update already started by the app is
                // in progress. Both use request code 100, which onActivityResult reports on.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, 100);
                    } catch (Exception e) {
                        Log.e("Exception 1 : ", e.getMessage());
                    }
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, MainActivity.this, 100);
                    } catch (Exception e) {
                        Log.e("Exception 1 : ", e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Exception 3 : ", e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the install listener when the screen goes away, in case INSTALLED or FAILED
        // did not already do so.
        super.onDestroy();
        try {
            if (appUpdateManager != null) {
                appUpdateManager.unregisterListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Display the snackbar notification AlertMessage to end user.
    private void popupSnackbarForCompleteUpdate() {
        // The snackbar stays until the user acts, and its Install action calls completeUpdate so
        // the downloaded update is applied.
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.MainLayout),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(
                "Install",
                view -> {
                    if (appUpdateManager != null) {
                        appUpdateManager.completeUpdate();
                    }
                });
        snackbar.setActionTextColor(getResources().getColor(android.R.color.holo_green_dark));
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 100 is the Play update flow; any result other than RESULT_OK is reported as a
        // failure, including the user cancelling.
        if (requestCode == 100) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Auto Update Failed", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Auto Update Success", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == ADD_RESULT) {
            // Refreshes only when the add screen returned RESULT_OK with Flag true; a cancel, null
            // data or Flag false leaves the dashboard unchanged.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getBooleanExtra("Flag", false)) {
                        RetailerAccountBalance();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the update state on every resume, so an available update is offered again
        // after the user returns.
        OnSuccessListener();
        if (SharedPrefs.isBooleanSet(getApplicationContext(), "Refresh")) {
            RetailerAccountBalance();
        }

        // Recounts unread notifications on every resume so the badge reflects messages received or
        // read elsewhere.
        getNotificationByRead();
    }

    /**
     * Counts notifications stored with read false through the local database client on the calling
     * thread, here the main thread when called from onResume, and shows the count on the badge.
     */
    public void getNotificationByRead() {

        try {
            List<?> getNotifications = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().notificationDAO().getNotificationByRead(false);

            if (getNotifications != null && getNotifications.size() > 0) {
                // Example: three unread rows set the badge to "3"; a null list, an empty list, or
                // any exception sets it to "0".
                notification_bag.setText("" + getNotifications.size());
            } else {
                notification_bag.setText("0");
            }
        } catch (Exception e) {
            notification_bag.setText("0");
        }
    }

    /*
     *Advertise Call Back
     * */

    @Override
    public void onAdvertiseCallback() {

        // Dismisses only a dialog that exists and is still showing, so repeated callbacks or a
        // callback with no dialog do nothing.
        if (cdd != null && cdd.isShowing())
            cdd.dismiss();

    }

    /**
     * Fills the image slider: null selects the three built-in images, and a list uses the non-null
     * card images of its first entry.
     */
    private void loadBanner(ArrayList<BannerResult> data) {
        // The view is looked up again on every call rather than cached.
        sliderView = findViewById(R.id.slider);

        // Clearing first stops a second call, such as a later reply, from stacking slides onto
        // earlier ones.
        sliderDataArrayList.clear();

        if (data == null) {

            // adding the urls inside array list
            sliderDataArrayList.add(new SliderData("https://images.promo.example/image/Banner_01.png"));
            sliderDataArrayList.add(new SliderData("https://images.promo.example/image/Banner_02.png"));
            sliderDataArrayList.add(new SliderData("https://images.promo.example/image/Banner_03.png"));

            // passing this array list inside our adapter class.
            SliderAdapter adapter = new SliderAdapter(MainActivity.this, sliderDataArrayList, false);

            sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);

            sliderView.setSliderAdapter(adapter);

            // below method is used to
            // setstart autocycle for slider.
            sliderView.setScrollTimeInSec(3);
            sliderView.setAutoCycle(true);
            sliderView.startAutoCycle();

        } else {

            // Only the first entry's four card images are read, in order, skipping nulls. Example:
            // card 0 and card 2 set and the others null give two slides, card 0 then card 2.
            if (data.get(0).getCard_image_0() != null) {
                sliderDataArrayList.add(new SliderData(data.get(0).getCard_image_0()));
            }

            if (data.get(0).getCard_image_1() != null) {
                sliderDataArrayList.add(new SliderData(data.get(0).getCard_image_1()));
            }

            if (data.get(0).getCard_image_2() != null) {
                sliderDataArrayList.add(new SliderData(data.get(0).getCard_image_2()));
            }

            if (data.get(0).getCard_image_3() != null) {
                sliderDataArrayList.add(new SliderData(data.get(0).getCard_image_3()));
            }

            // When all four card images are null, no adapter is set and the slider's visibility is
            // left as it was.
            if (sliderDataArrayList.size() > 0) {
                // Only this branch sets the slider visible; the built-in branch leaves visibility
                // to the layout.
                sliderView.setVisibility(View.VISIBLE);

                // passing this array list inside our adapter class.
                SliderAdapter adapter = new SliderAdapter(MainActivity.this, sliderDataArrayList, true);

                sliderView.setAutoCycleDirection(SliderView.LAYOUT_DIRECTION_LTR);

                sliderView.setSliderAdapter(adapter);

                // below method is used to
                // set start autocycle for slider.
                sliderView.setScrollTimeInSec(3);
                sliderView.setAutoCycle(true);
                sliderView.startAutoCycle();
            }
        }
    }

    /**
     * Initialises Firebase and points databaseReference at the "version" node, then attaches the
     * listener in getdata, which depends on that reference.
     */
    private void ForceUpdate() {
        Log.e("FCM : ", "ForceUpdate");

        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("version");

        getdata();
    }

    /**
     * The dialog is shown only when the server version is strictly greater than the app's version
     * code (45). For example, 46 shows it while 45 or lower does nothing.
     */
    private void downloadApk(String url, int latestVer) {
        if (latestVer > BuildConfig.VERSION_CODE) {
            String appPackageName = getApplicationContext().getPackageName();
            // Hands the server's url and the package name to the dialog, so the download target
            // comes from the balance reply.
            new UpdateMeeDialog().showDialogAddRoute(this, appPackageName, url);
        }
    }

    /**
     * addValueEventListener keeps listening after the first read, so onDataChange runs once with
     * the current value and again on each change, and the dialog can appear more than once.
     */
    private void getdata() {
        Log.e("FCM : ", "getdata");

        //calling add value event listener method for getting the values from database.
        databaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                try {
                    if (snapshot.exists() && snapshot.getValue() != null) {
                        // Firebase returns whole numbers as Long, so a stored 46 becomes 46 here;
                        // a value stored as text or a fraction fails the cast and is caught below.
                        int versionCode = ((Long) snapshot.getValue()).intValue();

                        Log.e("FCM : ", "onDataChange - " + versionCode);

                        Log.e("FCM : ", "onDataChange - " + BuildConfig.VERSION_CODE);

                        if (versionCode > BuildConfig.VERSION_CODE) {
                            String appPackageName = getApplicationContext().getPackageName();

                            UpdateMeeDialog updateMeeDialog = new UpdateMeeDialog();
                            // Unlike downloadApk, this builds a market details URI from the
                            // package name instead of using a server-supplied url.
                            updateMeeDialog.showDialogAddRoute(MainActivity.this, appPackageName, "market://details?id=" + appPackageName);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

                // A cancelled read, such as one denied by database rules, is only logged, and no
                // dialog is shown.
                Log.e("FCM : ", "onCancelled - " + error.getMessage());
            }
        });
    }
}
