/*
 * Collects either a customer's ID-card photo and signature or a retailer's signature, shows what
 * is already stored, and uploads new images in two server steps. onCreate reads intent extras and
 * stored preferences to decide which sections and buttons are visible and whether an existing
 * image is preloaded from remote storage. The Add buttons gather an image: the ID card goes
 * through a permission check, a camera-or-gallery chooser and onActivityResult, while the
 * signature comes back from TakeSignatureActivity. The Submit buttons confirm with a dialog, post
 * the file as multipart, and on a "success" reply make a second call that records the file name
 * against the account. The shared fields bitmap, picturePath and sig_image_path carry the picked
 * image from onActivityResult to the submit handlers.
 */
package com.jalderen.secureemikeygen.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.CommonPost;
import com.jalderen.secureemikeygen.api.RetrofitClient;
import com.jalderen.secureemikeygen.api.RetrofitClient2;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.Constant;
import com.jalderen.secureemikeygen.util.ImageRotator;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen runs in one of two modes fixed in onCreate: retailer mode when a "Flag" extra is
 * present, customer mode when a "CustomerID" extra is present. The upload and result callbacks
 * later branch on IsRetailer.
 */
public class SignatureCustomerActivity extends AppCompatActivity {
    /**
     * Each Part layout wraps one upload section, and each progress layout replaces its Submit
     * button while a request is in flight.
     */
    private LinearLayout SignaturePart, AadhaarCardPart, progressLayout, progressLayoutAadhaarCard;
    private ImageView Signature, AadhaarCard;
    private AppCompatButton Submit, SubmitAadhaarCard, AddSignature, AddAadhaarCard;
    private TextView Message, SignatureTitle, MessageAadhaarCard;
    private CommonUtil commonUtil;
    /**
     * These start as empty strings so the request builders always get a non-null value.
     * sig_image_path stays null until TakeSignatureActivity returns a path, and the Submit handler
     * reads that null as "no signature yet".
     */
    private String CustomerID = "", IMEI = "", IMEI2 = "", MPIN = "", AccountID = "", sig_image_path = null, product_price = "", app_type = "";
    /**
     * Flag comes from the retailer intent, the other two from the customer intent. In each, 1
     * means add and 2 means an image already exists; in customer mode the meaning of 2 depends on
     * BeforeInactive.
     */
    private int Flag = 0, SignatureFlag = 0, AadhaarFlag = 0;
    /**
     * Set once in onCreate and read by the upload code to choose the retailer or the customer
     * endpoints and messages.
     */
    private boolean IsRetailer = false;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to know which
     * screen returned.
     */
    private static final int SIGNATURE_RESULT = 13;
    private static final int TAKE_PHOTO_RESULT = 11;
    private static final int CHOOSE_GALLERY_RESULT = 12;
    /**
     * The chooser dialog and the index of the item tapped are kept so that loadChoosePhoto can
     * read them after the click listener returns.
     */
    private DialogInterface Dialog;
    private int Item;
    /**
     * Request codes for the one-permission-at-a-time chain in getPermission.
     * onRequestPermissionsResult matches on them and calls getPermission again to request the next
     * missing permission.
     */
    private final int PERMISSION_REQUEST_CAMERA = 101;
    private final int PERMISSION_REQUEST_WRITE_STORAGE = 102;
    private final int PERMISSION_REQUEST_READ_STORAGE = 103;
    private final int PERMISSION_REQUEST_MEDIA_FILE = 104;

    /**
     * Used only for the batch request in checkAllNecessaryPermissions, which asks for every
     * permission in allReqPermissions that is still missing.
     */
    private static final int PERMISSIONS_REQUEST_CODE_1 = 2;
    /**
     * The permissions needed on the older-platform path. checkPermissionsGranted requires all
     * three before the chooser opens.
     */
    private String[] allReqPermissions = {
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };
    /**
     * Chooser labels. They are set in load and compared by text in loadChoosePhoto, so the two
     * must change together.
     */
    private CharSequence[] options = null;
    /**
     * photoFile is the full-size camera target. photoFile_Compressed is the resized copy that is
     * uploaded; getBitmapFile returns it, or null when resizing fails.
     */
    private File photoFile = null, photoFile_Compressed = null;
    /**
     * The decoded ID-card image that getBitmapFile resizes. It is set only in onActivityResult,
     * from the camera or the gallery.
     */
    private Bitmap bitmap = null;
    /**
     * Absolute path of the chosen ID-card image. It is set by createImageFile, the camera result
     * or the gallery query, and the Aadhaar Submit handler refuses to proceed while it is null.
     */
    private String picturePath = null;
    private ActionBar actionBar;
    /**
     * Configures the screen from intent extras. Retailer mode shows only the signature section.
     * Customer mode decides per section whether it can be edited or only viewed, and whether an
     * existing image is loaded. When both sections set the action bar title, the signature branch
     * runs last and wins. For example, AadhaarFlag 2 with SignatureFlag 1 ends titled
     * AddSignature.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_customer);

        commonUtil = new CommonUtil();
        // FLAG_SECURE is applied to the window right after the layout is set, so the screen is
        // protected from its first frame.
        commonUtil.FLAG_SECURE(getWindow());

        actionBar = getSupportActionBar();
        // The home arrow is handled in onOptionsItemSelected, which finishes the activity.
        actionBar.setDisplayHomeAsUpEnabled(true); // for back button

        // MPIN and AccountID come from SharedPrefs and are sent with the second-step record calls
        // in update_customer_aadhaar and update_customer_signature.
        MPIN = SharedPrefs.getStringValue("MPIN", getApplicationContext());
        AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
        // app_type is forwarded to GenerateCodeActivity later, and the value "2" suppresses that
        // launch.
        if (getIntent().hasExtra("app_type")) {
            app_type = getIntent().getStringExtra("app_type");
        }
        // A screen recreated while the camera was in front gets its target file back.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            photoFile = new File(savedInstanceState.getString("photoFile"));
        }
        AadhaarCardPart = findViewById(R.id.AadhaarCardPart);
        AddAadhaarCard = findViewById(R.id.AddAadhaarCard);
        AadhaarCard = findViewById(R.id.AadhaarCard);
        SubmitAadhaarCard = findViewById(R.id.SubmitAadhaarCard);
        progressLayoutAadhaarCard = findViewById(R.id.progressLayoutAadhaarCard);
        MessageAadhaarCard = findViewById(R.id.MessageAadhaarCard);

        SignaturePart = findViewById(R.id.SignaturePart);
        SignatureTitle = findViewById(R.id.SignatureTitle);
        AddSignature = findViewById(R.id.AddSignature);
        Submit = findViewById(R.id.Submit);
        Signature = findViewById(R.id.Signature);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);

        // The presence of "Flag" alone selects retailer mode, even when a "CustomerID" extra is
        // also present, because this branch is tested first.
        if (getIntent().hasExtra("Flag")) {
            IsRetailer = true;
            Flag = getIntent().getIntExtra("Flag", 0);

            SignatureTitle.setText(getString(R.string.RetailerSignature));
            Log.e("RESPONSE", "Flag-" + Flag);
            // Flag 0 or 1 allows adding a signature. Any other value, for example 2, shows the
            // stored retailer signature read-only.
            if (Flag == 0 || Flag == 1) {
                AddSignature.setVisibility(View.VISIBLE);
                Submit.setVisibility(View.VISIBLE);
                actionBar.setTitle(getString(R.string.AddSignature));
            } else {
                AddSignature.setVisibility(View.GONE);
                Submit.setVisibility(View.GONE);
                actionBar.setTitle(getString(R.string.ViewSignature));
                // The stored file name is appended to a fixed remote folder. An empty name leaves
                // the placeholder view untouched.
                String signature_pic = SharedPrefs.getStringValue("RETAILER_SIGNATURE_PIC", getApplicationContext());
                if (!signature_pic.isEmpty()) {
                    String SIGNATURE_PIC = "https://storage.vendor.example/uploads/app/retailer_signature/" + signature_pic;
                    Log.e("RESPONSE", "RETAILER_SIGNATURE_PIC-" + signature_pic);
                    // Caching is disabled in both memory and disk, so a re-uploaded image under
                    // the same name is always fetched fresh. ic_signature is shown if the load
                    // fails.
                    Glide.with(getApplicationContext())
                            .load(SIGNATURE_PIC)
                            .error(R.drawable.ic_signature)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(Signature);
                }
            }
        } else if (getIntent().hasExtra("CustomerID")) {
            // Customer mode. IMEI is required here and is later used both as the local photo file
            // name and as the extra passed to TakeSignatureActivity.
            IsRetailer = false;
            CustomerID = getIntent().getStringExtra("CustomerID");
            IMEI = getIntent().getStringExtra("IMEI");
            if (getIntent().hasExtra("IMEI2")) {
                IMEI2 = getIntent().getStringExtra("IMEI2");
            }

            // BeforeInactive changes what flag value 2 means. When true, a value of 2 still allows
            // re-upload and only preloads the current image. When false, a value of 2 makes the
            // section view-only. The same extra is read again after a successful signature upload
            // to choose how the screen ends.
            boolean BeforeInactive = getIntent().getBooleanExtra("BeforeInactive", false);
            Log.e("RESPONSE", "BeforeInactive-" + BeforeInactive);
            if (BeforeInactive) {

                // AadhaarFlag is read only when the extra exists. Otherwise it stays 0, and
                // neither branch changes the Aadhaar buttons.
                if (getIntent().hasExtra("AadhaarFlag")) {
                    AadhaarFlag = getIntent().getIntExtra("AadhaarFlag", 0);
                    Log.e("RESPONSE", "AadhaarFlag-" + AadhaarFlag);
                    if (AadhaarFlag == 1) {
                        AddAadhaarCard.setVisibility(View.VISIBLE);
                        SubmitAadhaarCard.setVisibility(View.VISIBLE);
                        actionBar.setTitle(getString(R.string.AddAadhaar));
                    } else if (AadhaarFlag == 2) {
                        AddAadhaarCard.setVisibility(View.VISIBLE);
                        SubmitAadhaarCard.setVisibility(View.VISIBLE);
                        actionBar.setTitle(getString(R.string.AddAadhaar));
                        // Both the path extra and a non-empty value are needed before the existing
                        // image is requested. Otherwise the view keeps its layout default.
                        if (getIntent().hasExtra("AadhaarPath")) {
                            String AadhaarPath = getIntent().getStringExtra("AadhaarPath");
                            if (!AadhaarPath.isEmpty()) {
                                String AADHAARD_PIC = "https://storage.vendor.example/uploads/app/customer_aadhaar/" + AadhaarPath;
                                Log.e("RESPONSE", "AADHAARD_PIC-" + AadhaarPath);
                                Glide.with(getApplicationContext())
                                        .load(AADHAARD_PIC)
                                        .error(R.drawable.ic_signature)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .into(AadhaarCard);
                            }
                        }
                    }
                }

                // In this branch product_price is read only when SignatureFlag is present. The
                // other branch reads it unconditionally.
                SignatureTitle.setText(getString(R.string.CustomerSignature));
                // SignatureFlag 1 and 2 both allow adding; 2 additionally preloads the stored
                // signature.
                if (getIntent().hasExtra("SignatureFlag")) {
                    SignatureFlag = getIntent().getIntExtra("SignatureFlag", 0);
                    Log.e("RESPONSE", "SignatureFlag-" + SignatureFlag);
                    product_price = getIntent().getStringExtra("product_price");
                    if (SignatureFlag == 1) {
                        AddSignature.setVisibility(View.VISIBLE);
                        Submit.setVisibility(View.VISIBLE);
                        actionBar.setTitle(getString(R.string.AddSignature));
                    } else if (SignatureFlag == 2) {
                        AddSignature.setVisibility(View.VISIBLE);
                        Submit.setVisibility(View.VISIBLE);
                        actionBar.setTitle(getString(R.string.AddSignature));
                        if (getIntent().hasExtra("SignaturePath")) {
                            String SignaturePath = getIntent().getStringExtra("SignaturePath");
                            if (!SignaturePath.isEmpty()) {
                                String SIGNATURE_PIC = "https://storage.vendor.example/uploads/app/customer_signature/" + SignaturePath;
                                Log.e("RESPONSE", "SIGNATURE_PIC-" + SignaturePath);
                                Glide.with(getApplicationContext())
                                        .load(SIGNATURE_PIC)
                                        .error(R.drawable.ic_signature)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .into(Signature);
                            }
                        }
                    }
                }
            } else {

                // In the non-BeforeInactive branch, a missing extra leaves AadhaarFlag at 0, which
                // falls through to the final else below.
                if (getIntent().hasExtra("AadhaarFlag")) {
                    AadhaarFlag = getIntent().getIntExtra("AadhaarFlag", 0);
                    Log.e("RESPONSE", "AadhaarFlag-" + AadhaarFlag);
                }
                // 1 opens the Aadhaar section for adding, and 2 makes it view-only with the stored
                // image.
                if (AadhaarFlag == 1) {
                    AddAadhaarCard.setVisibility(View.VISIBLE);
                    SubmitAadhaarCard.setVisibility(View.VISIBLE);
                    actionBar.setTitle(getString(R.string.AddAadhaar));
                } else if (AadhaarFlag == 2) {
                    AddAadhaarCard.setVisibility(View.GONE);
                    SubmitAadhaarCard.setVisibility(View.GONE);
                    actionBar.setTitle(getString(R.string.ViewAadhaar));
                    if (getIntent().hasExtra("AadhaarPath")) {
                        String AadhaarPath = getIntent().getStringExtra("AadhaarPath");
                        if (!AadhaarPath.isEmpty()) {
                            String AADHAARD_PIC = "https://storage.vendor.example/uploads/app/customer_aadhaar/" + AadhaarPath;
                            Log.e("RESPONSE", "AADHAARD_PIC-" + AadhaarPath);
                            Glide.with(getApplicationContext())
                                    .load(AADHAARD_PIC)
                                    .error(R.drawable.ic_signature)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(AadhaarCard);
                        }
                    }
                }else {
                    // Any other AadhaarFlag, including the default 0, shows the signature section
                    // and hides the Aadhaar section.
                    SignaturePart.setVisibility(View.VISIBLE);
                    AadhaarCardPart.setVisibility(View.GONE);
                }


                // The title set here replaces any title set by the Aadhaar block above once a
                // signature branch applies.
                SignatureTitle.setText(getString(R.string.CustomerSignature));
                if (getIntent().hasExtra("SignatureFlag")) {
                    SignatureFlag = getIntent().getIntExtra("SignatureFlag", 0);
                    Log.e("RESPONSE", "SignatureFlag-" + SignatureFlag);

                }
                // product_price is null if the extra is absent. After a successful signature
                // upload, a null or empty value skips opening GenerateCodeActivity.
                product_price = getIntent().getStringExtra("product_price");

                // 1 allows adding a signature, and 2 makes the section view-only with the stored
                // signature.
                if (SignatureFlag == 1) {
                    AddSignature.setVisibility(View.VISIBLE);
                    Submit.setVisibility(View.VISIBLE);
                    actionBar.setTitle(getString(R.string.AddSignature));
                } else if (SignatureFlag == 2) {
                    AddSignature.setVisibility(View.GONE);
                    Submit.setVisibility(View.GONE);
                    actionBar.setTitle(getString(R.string.ViewSignature));
                    if (getIntent().hasExtra("SignaturePath")) {
                        String SignaturePath = getIntent().getStringExtra("SignaturePath");
                        if (!SignaturePath.isEmpty()) {
                            String SIGNATURE_PIC = "https://storage.vendor.example/uploads/app/customer_signature/" + SignaturePath;
                            Log.e("RESPONSE", "SIGNATURE_PIC-" + SignaturePath);
                            Glide.with(getApplicationContext())
                                    .load(SIGNATURE_PIC)
                                    .error(R.drawable.ic_signature)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(true)
                                    .into(Signature);
                        }
                    }
                }else {
                    // Any other SignatureFlag hides the signature section and shows the Aadhaar
                    // section. Because this runs after the Aadhaar block, it overrides the
                    // visibility set by that block's own else when both flags are outside 1 and 2.
                    SignaturePart.setVisibility(View.GONE);
                    AadhaarCardPart.setVisibility(View.VISIBLE);
                }
            }
        }

        // Retailer mode never shows the ID-card section, whatever the layout default.
        if (IsRetailer) {
            AadhaarCardPart.setVisibility(View.GONE);
        }
        // Android 13 and later use the one-at-a-time permission chain. Older versions request
        // every missing permission in one batch. Both end in load(), which opens the chooser.
        AddAadhaarCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getPermission();
                } else {
                    checkAllNecessaryPermissions();
                }
            }
        });
        // Both a recorded picturePath and a file produced by getBitmapFile are needed. If resizing
        // fails, getBitmapFile returns null, so the check stops the upload.
        SubmitAadhaarCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isOnline(SignatureCustomerActivity.this)) {
                    if (picturePath != null) {
                        // The uploaded file is the 400x200 resized copy, not the original picture
                        // at picturePath.
                        File aadhaarFile = getBitmapFile();
                        if (aadhaarFile != null && aadhaarFile.exists()) {
                            Log.e("RESPONSE", "path");
                            upload_aadhaar(aadhaarFile);
                        } else {
                            Log.e("RESPONSE", "no path");
                            Toast.makeText(SignatureCustomerActivity.this, getString(R.string.CustomerAadhaarPic), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Log.e("RESPONSE", "no path");
                        Toast.makeText(SignatureCustomerActivity.this, getString(R.string.CustomerAadhaarPic), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SignatureCustomerActivity.this, getString(R.string.NoInternet), Toast.LENGTH_LONG).show();
                }
            }
        });

        // TakeSignatureActivity receives an "IMEI" extra. Retailers send AccountID under that key
        // instead of a device IMEI. The result comes back as SIGNATURE_RESULT.
        AddSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SignatureCustomerActivity.this, TakeSignatureActivity.class);
                // This tests the intent extra directly rather than IsRetailer, which gives the
                // same answer because onCreate set IsRetailer from the same extra.
                if (getIntent().hasExtra("Flag")) {
                    intent.putExtra("IMEI", AccountID);
                } else {
                    intent.putExtra("IMEI", IMEI);
                }
                startActivityForResult(intent, SIGNATURE_RESULT);
            }
        });

        // Only a path returned by TakeSignatureActivity that still exists on disk is uploaded.
        // Otherwise the user is asked to sign first.
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.isOnline(SignatureCustomerActivity.this)) {
                    if (sig_image_path != null) {
                        File signatureFile = new File(sig_image_path);
                        if (signatureFile.exists()) {
                            Log.e("RESPONSE", "path");
                            upload_signature(signatureFile);
                        } else {
                            Log.e("RESPONSE", "no path");
                            Toast.makeText(SignatureCustomerActivity.this, getString(R.string.CustomerSign), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Log.e("RESPONSE", "no path");
                        Toast.makeText(SignatureCustomerActivity.this, getString(R.string.CustomerSign), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(SignatureCustomerActivity.this, getString(R.string.NoInternet), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    // Requests the missing permissions one at a time and opens the photo chooser once all are granted
    private void getPermission() {
        // All four states are read up front, but which ones matter depends on the platform version
        // checked next.
        int hasCameraPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int hasReadMediaFilePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // On Android 13 and later the chain is camera first, then READ_MEDIA_IMAGES. Each grant
        // returns through onRequestPermissionsResult, which calls this method again until load()
        // is reached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        PERMISSION_REQUEST_CAMERA);
            } else {
                if (hasReadMediaFilePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            PERMISSION_REQUEST_MEDIA_FILE);
                } else {
                    load();
                }
            }
        } else {
            // The older branch checks camera, then read, then write storage.
            // onRequestPermissionsResult re-enters this method only on Android 13 and later, and
            // the click handler sends older versions to checkAllNecessaryPermissions instead.
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        PERMISSION_REQUEST_MEDIA_FILE);
            } else {
                if (readPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSION_REQUEST_READ_STORAGE);
                } else {
                    if (writePermission != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PERMISSION_REQUEST_WRITE_STORAGE);
                    } else {
                        load();
                    }
                }
            }
        }
    }
    /**
     * The action-bar home arrow closes the screen without setting a result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Collects only the permissions not yet granted. If none are missing, the chooser opens
     * immediately with no system prompt.
     */
    public void checkAllNecessaryPermissions() {
        List<String> reqPermissions = new ArrayList<>();
        for (String needPer : allReqPermissions) {
            if (!checkPermission(needPer))
                reqPermissions.add(needPer);
        }
        // The reply arrives under PERMISSIONS_REQUEST_CODE_1, and onRequestPermissionsResult
        // re-checks all three permissions before calling load().
        if (reqPermissions.size() > 0) {
            ActivityCompat.requestPermissions(this, reqPermissions.toArray(new String[0]), PERMISSIONS_REQUEST_CODE_1);
        } else {
            load();
        }
    }

    /**
     * Builds the chooser. The tap listener stores the dialog and index in fields and hands off to
     * loadChoosePhoto.
     */
    private void load() {
        options = new CharSequence[]{"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Choose Profile Photo");
        // setItems dismisses the dialog after a tap, so the Cancel branch in loadChoosePhoto only
        // repeats that.
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Dialog = dialog;
                Item = item;
                loadChoosePhoto();
            }
        });
        builder.show();
    }

    /**
     * Dispatches on the label text at the tapped index. "Take Photo" and "Choose from Gallery"
     * match the literals set in load. Cancel is compared with the R.string.Cancel resource.
     */
    private void loadChoosePhoto() {
        if (options[Item].equals("Take Photo")) {
            openCamera();
        } else if (options[Item].equals("Choose from Gallery")) {
            loadGallery();
        } else if (options[Item].equals(getResources().getString(R.string.Cancel))) {
            Dialog.dismiss();
        }
    }


    /**
     * Any exception, whether from creating the file or from FileProvider, falls back to the
     * gallery after a toast, so the user can still pick an image.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Creating the file also records picturePath before the camera returns.
            photoFile = createImageFile();

            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(SignatureCustomerActivity.this, Constant.fileProvider, photoFile));
            // The write grant lets the camera app save into the content URI supplied by
            // FileProvider under Constant.fileProvider.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, TAKE_PHOTO_RESULT);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.TakePhotoNotAvailable), Toast.LENGTH_LONG).show();
            // The gallery result is handled by CHOOSE_GALLERY_RESULT in onActivityResult.
            loadGallery();
        }
    }


    /**
     * ACTION_PICK on the external images collection returns a content URI, and onActivityResult
     * resolves it to a file path through the DATA column.
     */
    private void loadGallery() {
        Intent gallery_Intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery_Intent, CHOOSE_GALLERY_RESULT);
    }


    /**
     * The name is IMEI plus an underscore, for example "123_.jpg". This keeps it distinct from the
     * "123.jpg" that getBitmapFile writes into the same folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        File image;
        // On Android 11 and later the photo goes to the shared Pictures folder. Earlier versions
        // use the app's external cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            image = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES) + File.separator + IMEI + "_" + ".jpg");
        } else {
            image = new File(getExternalCacheDir() + File.separator + IMEI + "_" + ".jpg");
        }
        // A leftover file from an earlier attempt is deleted so that createNewFile starts empty. A
        // failed delete is ignored.
        if (image.exists()) {
            try {
                image.delete();
            } catch (Exception e) {
            }
        }

        // createNewFile can throw IOException, which propagates to openCamera and triggers the
        // gallery fallback.
        image.createNewFile();
        picturePath = image.getAbsolutePath();


        return image;
    }

    /**
     * Resizes the current bitmap to exactly 400x200, encodes it as JPEG at quality 100 and writes
     * it to IMEI + ".jpg". Any failure, including a null bitmap, is caught and returns null.
     */
    public File getBitmapFile() {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // The target size is fixed at 400x200 whatever the source shape.
            int newWidth = 400;
            int newHeight = 200;

            // Each axis is scaled on its own, so the aspect ratio is not kept. A 1600x1200 photo
            // gives scaleX 400/1600 = 0.25 and scaleY 200/1200 ≈ 0.1667, producing a 400x200
            // result.
            float scaleX = (float) newWidth / width;
            float scaleY = (float) newHeight / height;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);

            // With filter set to true, bilinear filtering is applied while scaling down.
            Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The JPEG bytes are held in memory first and then written to the file in one call.
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // The output folder follows the same version rule as createImageFile, so both files
            // sit side by side.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                photoFile_Compressed = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES) + File.separator + IMEI + ".jpg");
            } else {
                photoFile_Compressed = new File(getExternalCacheDir() + File.separator + IMEI + ".jpg");
            }
            // The previous compressed copy is removed so the new bytes are not mixed with old
            // content.
            if (photoFile_Compressed.exists()) {
                try {
                    photoFile_Compressed.delete();
                } catch (Exception e) {
                }
            }
            photoFile_Compressed.createNewFile();
            FileOutputStream fos = new FileOutputStream(photoFile_Compressed);
            fos.write(bos.toByteArray());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            photoFile_Compressed = null;
        }
        // The returned file is checked for existence by the Aadhaar Submit handler before
        // upload_aadhaar runs.
        return photoFile_Compressed;
    }


    /**
     * Routes permission replies. The batch code opens the chooser only if all three permissions
     * are now granted. The single-permission codes restart getPermission only on Android 13 and
     * later, and only when the permission was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The check re-reads the live grant state rather than grantResults, so a permission
            // granted earlier also counts.
            case PERMISSIONS_REQUEST_CODE_1: {

                if (!checkPermissionsGranted()) {
                    Toast.makeText(getApplicationContext(), getString(R.string.CameraPermissionRequired), Toast.LENGTH_LONG).show();
                } else {
                    load();
                }
                return;
            }
            // After a granted single-permission reply on Android 13 and later, getPermission
            // re-checks the state and requests the next missing permission or opens the chooser.
            // A denial ends the chain.
            case PERMISSION_REQUEST_CAMERA:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPermission();
                }
                return;
            case PERMISSION_REQUEST_MEDIA_FILE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPermission();
                }
                return;
            case PERMISSION_REQUEST_READ_STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPermission();
                }
                return;
            case PERMISSION_REQUEST_WRITE_STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPermission();
                }
                return;
        }
        // Reached only for request codes not listed above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns true only when all three permissions in allReqPermissions are granted. It stops at
     * the first missing one.
     */
    public boolean checkPermissionsGranted() {
        for (String needPer : allReqPermissions) {
            if (!checkPermission(needPer)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The check uses the application context, which reports the same grants as the activity.
     */
    private boolean checkPermission(String permission) {
        return ActivityCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Keeps the camera's target file, which the camera result reads, across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoFile != null) {
            outState.putString("photoFile", photoFile.getAbsolutePath());
        }
    }

    /**
     * Turns returned images into state. Camera and gallery results fill picturePath and bitmap and
     * preview into the AadhaarCard view. A signature result stores sig_image_path and previews it.
     * Cancelled results leave the previous state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // The camera writes into photoFile, so its path is used here instead of the intent
            // data.
            case TAKE_PHOTO_RESULT:
                if (resultCode == Activity.RESULT_OK) {
                    // The path is re-read from photoFile, the file createImageFile produced for
                    // this capture.
                    picturePath = photoFile.getAbsolutePath();
                    ImageRotator imageRotator = new ImageRotator();
                    try {
                        bitmap = imageRotator.rotateImage(picturePath);
                    } catch (Exception e) {
                        bitmap = null;
                    }
                    // If ImageRotator returns null or throws, the preview loads straight from the
                    // file and bitmap stays null.
                    if (bitmap == null) {
                        Glide.with(SignatureCustomerActivity.this).load(photoFile.getAbsolutePath())
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(AadhaarCard);
                    } else {
                        AadhaarCard.setImageDrawable(null);
                        Glide.with(SignatureCustomerActivity.this).load(bitmap)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(AadhaarCard);
                    }
                }
                break;

            // The gallery result is a content URI. The MediaStore DATA column is queried to get a
            // file path that ImageRotator and BitmapFactory can read.
            case CHOOSE_GALLERY_RESULT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri resultUri = data.getData();
                    // A single-column projection, so index 0 of filePathColumn names the column
                    // looked up below.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    if (resultUri != null) {
                        Cursor cursor = getContentResolver().query(resultUri,
                                filePathColumn, null, null, null);

                        if (cursor != null) {
                            // Only the first row is read, because a single picked image yields one
                            // row.
                            cursor.moveToFirst();
                            int pathId = cursor.getColumnIndex(filePathColumn[0]);
                            picturePath = cursor.getString(pathId);

                            ImageRotator imageRotator = new ImageRotator();
                            try {
                                bitmap = imageRotator.rotateImage(picturePath);
                            } catch (Exception e) {
                                bitmap = null;
                            }

                            // If rotation fails, the file is decoded without rotation, so bitmap
                            // is still set for getBitmapFile.
                            if (bitmap == null) {
                                bitmap = BitmapFactory.decodeFile(picturePath);
                                Glide.with(SignatureCustomerActivity.this).load(bitmap)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .into(AadhaarCard);
                            } else {
                                AadhaarCard.setImageDrawable(null);
                                Glide.with(SignatureCustomerActivity.this).load(bitmap)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .skipMemoryCache(true)
                                        .into(AadhaarCard);
                            }
                            cursor.close();
                        }
                    }
                }
                break;

            // TakeSignatureActivity returns the saved signature's path under "SignatureImagePath".
            // The Submit handler later checks that the file exists.
            case SIGNATURE_RESULT:

                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // A RESULT_OK without data leaves any earlier signature path in place.
                        sig_image_path = data.getStringExtra("SignatureImagePath");
                        Glide.with(getApplicationContext()).load(sig_image_path)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .skipMemoryCache(true)
                                .into(Signature);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Asks for confirmation before uploading the ID card. The positive button carries the No label
     * and only dismisses. The negative button, labelled Yes, starts upload_aadhaar_. The dialog
     * cannot be cancelled by tapping outside.
     */
    private void upload_aadhaar(final File aadhaar_pic) {
        try {
            String message = getString(R.string.UploadAadhaarTitle);

            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.app_logo)
                    .setTitle(getString(R.string.Alert))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                        // The upload starts before the dialog is dismissed. The progress view it
                        // shows sits in the activity layout, so dismissal does not affect it.
                        public void onClick(DialogInterface dialog, int which) {
                            upload_aadhaar_(aadhaar_pic);
                            dialog.dismiss();
                        }
                    })

                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First of two steps. It posts the image as a multipart "aadhaar_pic" field through
     * RetrofitClient2. Only a reply whose response field equals "success", ignoring case, moves on
     * to update_customer_aadhaar. Every other outcome restores the Submit button and shows a
     * message.
     */
    public void upload_aadhaar_(final File aadhaar_pic) {
        try {
            MessageAadhaarCard.setText(getString(R.string.PleaseWaitUpdatingCustomerAadhaar));
            progressLayoutAadhaarCard.setVisibility(View.VISIBLE);
            // Submit is hidden while the request runs so the same file cannot be sent twice. Each
            // failure path below shows it again.
            SubmitAadhaarCard.setVisibility(View.GONE);

            MultipartBody.Part part;
            // A null file becomes an empty text/plain part under the same field name, so the
            // request keeps its shape.
            if (aadhaar_pic != null) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), aadhaar_pic);
                part = MultipartBody.Part.createFormData("aadhaar_pic", aadhaar_pic.getName(), requestFile);
            } else {
                RequestBody requestFile = RequestBody.create(MediaType.parse("text/plain"), "");
                part = MultipartBody.Part.createFormData("aadhaar_pic", "", requestFile);
            }

            // The second multipart value is always sent as an empty text part.
            RequestBody honeypot = RequestBody.create(MediaType.parse("text/plain"), "");

            // A fresh token from CommonUtil is sent as a decimal string with each call.
            long token = commonUtil.getToken();
            Log.e("RESPONSE", "upload_aadhaar_");

            // The Retrofit callbacks run on the main thread on Android, which is why they can
            // update views and show toasts directly.
            Call<CommonPost> call = RetrofitClient2.getPostService().update_customer_aadhaar(part, honeypot,String.valueOf(token));
            call.enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    try {
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());

                        if (response.isSuccessful()) {

                            CommonPost responseModel = response.body();
                            Log.e("RESPONSE", responseModel.getResponse());
                            Log.e("RESPONSE", responseModel.getMessage());
                            // A successful upload keeps the progress view visible.
                            // update_customer_aadhaar hides it when its own reply arrives.
                            if (responseModel.getResponse().equalsIgnoreCase("success")) {
                                // Only the file's name, not its content, travels in the second
                                // step.
                                update_customer_aadhaar(aadhaar_pic);
                            } else {
                                progressLayoutAadhaarCard.setVisibility(View.GONE);
                                SubmitAadhaarCard.setVisibility(View.VISIBLE);
                                // failed response
                                Toast.makeText(SignatureCustomerActivity.this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            progressLayoutAadhaarCard.setVisibility(View.GONE);
                            SubmitAadhaarCard.setVisibility(View.VISIBLE);
                            Toast.makeText(SignatureCustomerActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressLayoutAadhaarCard.setVisibility(View.GONE);
                        SubmitAadhaarCard.setVisibility(View.VISIBLE);
                        Log.e("RESPONSE", "onResponse - " + e.getMessage());
                        Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    progressLayoutAadhaarCard.setVisibility(View.GONE);
                    SubmitAadhaarCard.setVisibility(View.VISIBLE);
                    Log.e("RESPONSE", "onFailure - " + t.getMessage());
                    Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            progressLayoutAadhaarCard.setVisibility(View.GONE);
            SubmitAadhaarCard.setVisibility(View.VISIBLE);
            Log.e("RESPONSE", "Exception - " + e.getMessage());
            Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Second step. It records the uploaded file name with AccountID, CustomerID and MPIN through
     * RetrofitClient. The progress view is hidden as soon as any reply arrives. The server message
     * is shown whether the reply is success or failure, and the screen stays open either way.
     */
    public void update_customer_aadhaar(final File aadhaar_pic) {

        try {
            // The name comes from the local file, for example "123.jpg" for IMEI 123, so the
            // server stores the name of the file uploaded in the first step.
            String Image = "";
            if (aadhaar_pic == null) {
                Image = "";
            } else if (aadhaar_pic != null) {
                Image = aadhaar_pic.getName();
            }
            long token = commonUtil.getToken();
            Log.e("RESPONSE", "update_customer_aadhaar");
            // The second argument is always an empty string.
            Call<CommonPost> call = RetrofitClient.getPostService().update_customer_aadhaar(Image, "", AccountID, CustomerID, MPIN,String.valueOf(token));
            call.enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    try {
                        // Hiding the progress view first means that any exception from the steps
                        // after it still leaves the button usable.
                        progressLayoutAadhaarCard.setVisibility(View.GONE);
                        SubmitAadhaarCard.setVisibility(View.VISIBLE);
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());

                        if (response.isSuccessful()) {

                            CommonPost responseModel = response.body();
                            Log.e("RESPONSE", responseModel.getResponse());
                            Log.e("RESPONSE", responseModel.getMessage());
                            // Unlike the signature flow, success here neither finishes the
                            // activity nor deletes the local file.
                            if (responseModel.getResponse().equalsIgnoreCase("success")) {
                                Toast.makeText(SignatureCustomerActivity.this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();

                            } else {
                                Toast.makeText(SignatureCustomerActivity.this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SignatureCustomerActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressLayoutAadhaarCard.setVisibility(View.GONE);
                        SubmitAadhaarCard.setVisibility(View.VISIBLE);
                        Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    progressLayoutAadhaarCard.setVisibility(View.GONE);
                    SubmitAadhaarCard.setVisibility(View.VISIBLE);
                    Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            progressLayoutAadhaarCard.setVisibility(View.GONE);
            SubmitAadhaarCard.setVisibility(View.VISIBLE);
            Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a confirmation message that differs for retailer and customer. When the file is null,
     * it appends the SignaturePic string. The buttons are arranged as in upload_aadhaar: the No
     * label only dismisses, and the Yes label starts upload_signature_.
     */
    private void upload_signature(final File signature_pic) {
        try {
            String picture = "";
            // picture stays empty for a real file, so the message then ends with a single space.
            if (signature_pic == null) {
                picture = getString(R.string.SignaturePic);
            }
            String message = "";
            if (IsRetailer) {
                message = getString(R.string.UploadRetailerSignatureTitle);
            } else {
                message = getString(R.string.UploadSignatureTitle);
            }
            // The two parts are joined with a space, for example "<title> <SignaturePic text>"
            // when no file is given.
            message = message + " " + picture;

            new AlertDialog.Builder(this)
                    .setIcon(R.drawable.app_logo)
                    .setTitle(getString(R.string.Alert))
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.No), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    })
                    .setNegativeButton(getString(R.string.Yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            upload_signature_(signature_pic);
                            dialog.dismiss();
                        }
                    })

                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First of two steps for the signature. It posts the file under "signature_pic" to the
     * retailer or customer endpoint on RetrofitClient2. A "success" reply continues to
     * update_customer_signature, and anything else restores the Submit button.
     */
    public void upload_signature_(final File signature_pic) {
        try {
            if (IsRetailer) {
                Message.setText(getString(R.string.PleaseWaitUpdatingRetailerSignature));
            } else {
                Message.setText(getString(R.string.PleaseWaitUpdatingCustomerSignature));
            }
            progressLayout.setVisibility(View.VISIBLE);
            // Submit stays hidden until a failure path or update_customer_signature shows it
            // again.
            Submit.setVisibility(View.GONE);

            MultipartBody.Part part;
            if (signature_pic != null) {
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), signature_pic);
                part = MultipartBody.Part.createFormData("signature_pic", signature_pic.getName(), requestFile);
            } else {
                RequestBody requestFile = RequestBody.create(MediaType.parse("text/plain"), "");
                part = MultipartBody.Part.createFormData("signature_pic", "", requestFile);
            }

            RequestBody honeypot = RequestBody.create(MediaType.parse("text/plain"), "");

            long token = commonUtil.getToken();
            Call<CommonPost> call = null;
            // IsRetailer picks the endpoint. Both take the same three parts: file, an empty text
            // part and the token.
            if (IsRetailer) {
                call = RetrofitClient2.getPostService().update_retailer_signature(part, honeypot,String.valueOf(token));
            } else {
                call = RetrofitClient2.getPostService().update_customer_signature(part, honeypot,String.valueOf(token));
            }

            call.enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    try {
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());

                        if (response.isSuccessful()) {

                            CommonPost responseModel = response.body();
                            Log.e("RESPONSE", responseModel.getResponse());
                            Log.e("RESPONSE", responseModel.getMessage());
                            if (responseModel.getResponse().equalsIgnoreCase("success")) {
                                // The progress view stays up until the record call replies.
                                update_customer_signature(signature_pic);
                            } else {
                                progressLayout.setVisibility(View.GONE);
                                Submit.setVisibility(View.VISIBLE);
                                // failed response
                                Toast.makeText(SignatureCustomerActivity.this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            progressLayout.setVisibility(View.GONE);
                            Submit.setVisibility(View.VISIBLE);
                            Toast.makeText(SignatureCustomerActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressLayout.setVisibility(View.GONE);
                        Submit.setVisibility(View.VISIBLE);
                        Log.e("RESPONSE", "onResponse - " + e.getMessage());
                        Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Submit.setVisibility(View.VISIBLE);
                    Log.e("RESPONSE", "onFailure - " + t.getMessage());
                    Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
            Submit.setVisibility(View.VISIBLE);
            Log.e("RESPONSE", "Exception - " + e.getMessage());
            Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Second step for the signature. It records the file name through RetrofitClient. On a
     * "success" reply it deletes the local signature file, sets the follow-up for the current mode
     * and finishes the activity. On any other reply it keeps the screen open with the server
     * message.
     */
    public void update_customer_signature(final File signature_pic) {

        try {
            String Image = "";
            if (signature_pic == null) {
                Image = "";
            } else if (signature_pic != null) {
                Image = signature_pic.getName();
            }
            long token = commonUtil.getToken();
            Log.e("RESPONSE", "update_customer_details");
            Call<CommonPost> call = null;
            if (IsRetailer) {
                // The retailer call sends no CustomerID. The customer call adds it between
                // AccountID and MPIN.
                call = RetrofitClient.getPostService().update_retailer_signature(Image, "", AccountID, MPIN,String.valueOf(token));
            } else {
                call = RetrofitClient.getPostService().update_customer_signature(Image, "", AccountID, CustomerID, MPIN,String.valueOf(token));
            }
            call.enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    try {
                        // The progress view is hidden before the reply is inspected, so failure
                        // paths and exceptions leave Submit usable.
                        progressLayout.setVisibility(View.GONE);
                        Submit.setVisibility(View.VISIBLE);
                        Log.e("RESPONSE", String.valueOf(response.isSuccessful()));
                        Log.e("RESPONSE", response.message());

                        if (response.isSuccessful()) {

                            CommonPost responseModel = response.body();
                            Log.e("RESPONSE", responseModel.getResponse());
                            Log.e("RESPONSE", responseModel.getMessage());
                            // Only this branch closes the screen. Non-success replies show the
                            // message and leave the user free to resubmit.
                            if (responseModel.getResponse().equalsIgnoreCase("success")) {
                                Toast.makeText(SignatureCustomerActivity.this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                                // The local file has been uploaded, so it is removed. A failed
                                // delete is ignored and does not block finishing.
                                if (signature_pic.exists()) {
                                    try {
                                        signature_pic.delete();
                                    } catch (Exception e) {
                                    }
                                }
                                // For customers the flow splits on the BeforeInactive extra read
                                // again from the launching intent. Retailers only record a
                                // preference.
                                if (!IsRetailer) {
                                    boolean BeforeInactive = getIntent().getBooleanExtra("BeforeInactive", false);
                                    // The calling screen gets RESULT_OK with Flag=true. setResult
                                    // is called before finish below, so the result is delivered.
                                    if (BeforeInactive) {
                                        Intent intent = new Intent();
                                        intent.putExtra("Flag", true);
                                        setResult(RESULT_OK, intent);
                                    } else {
                                        // GenerateCodeActivity opens only when a price was passed
                                        // and app_type is not "2". For example, app_type "1" with
                                        // a price opens it, while app_type "2" just closes this
                                        // screen.
                                        if (product_price != null && !product_price.isEmpty()) {
                                            // app_type starts as "" and is replaced only by a
                                            // present extra, so the default case opens
                                            // GenerateCodeActivity.
                                            if(!app_type.equals("2")) {
                                                Intent intent = new Intent(SignatureCustomerActivity.this, GenerateCodeActivity.class);
                                                intent.putExtra("CustomerID", CustomerID);
                                                intent.putExtra("IMEI", IMEI);
                                                intent.putExtra("IMEI2", IMEI2);
                                                intent.putExtra("app_type", app_type);
                                                startActivity(intent);
                                            }
                                        }
                                    }
                                } else {
                                    // The RETAILER_SIGNATURE_UPDATE preference is left true in
                                    // SharedPrefs for other screens to read. No activity result is
                                    // set in retailer mode.
                                    SharedPrefs.setABoolean(getApplicationContext(), "RETAILER_SIGNATURE_UPDATE", true);
                                }
                                // finish runs in every success case, after any activity launch or
                                // result above has been set.
                                finish();
                            } else {
                                Toast.makeText(SignatureCustomerActivity.this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(SignatureCustomerActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        progressLayout.setVisibility(View.GONE);
                        Submit.setVisibility(View.VISIBLE);
                        Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                    }
                }


                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    progressLayout.setVisibility(View.GONE);
                    Submit.setVisibility(View.VISIBLE);
                    Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
                }

            });
        } catch (Exception e) {
            progressLayout.setVisibility(View.GONE);
            Submit.setVisibility(View.VISIBLE);
            Toast.makeText(SignatureCustomerActivity.this, getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
        }

    }
}
