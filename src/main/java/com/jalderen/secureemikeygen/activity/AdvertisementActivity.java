/*
 * Publishes a retailer advertisement in two chained requests. The chosen gallery image is copied
 * into a private cache file and uploaded as a multipart form through RetrofitClient2. Only after a
 * "success" reply is the notification request sent through RetrofitClient with the title. Both
 * steps share the AccountID read from SharedPrefs at start and the adFile field set by
 * onActivityResult. Every ending, success or not, goes through done, which hides the progress
 * layout, brings back Submit and shows a toast; the screen closes only when the second step
 * answers "success".
 */
package com.jalderen.secureemikeygen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.CommonPost;
import com.jalderen.secureemikeygen.api.RetrofitClient;
import com.jalderen.secureemikeygen.api.RetrofitClient2;
import com.jalderen.secureemikeygen.util.CommonUtil;
import com.jalderen.secureemikeygen.util.SharedPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends an advertisement to the retailer's customers: the image chosen from the gallery is uploaded
 * (update_retailer_ad), then the customers are notified with its title (send_fcm_retailer_to_customer).
 */
public class AdvertisementActivity extends AppCompatActivity {

    /**
     * Request code that ties the gallery pick to its result in onActivityResult; it only has to
     * differ from other requests this activity starts.
     */
    private static final int CHOOSE_GALLERY_RESULT = 12;
    private EditText Title;
    private ImageView AdvImg;
    private AppCompatButton Upload, Submit;
    private LinearLayout progressLayout;
    private TextView Message;
    private CommonUtil commonUtil;
    private String AccountID = "";
    /** The chosen image, copied into the cache; null until one is chosen. */
    private File adFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.SendAdvertisement);

        commonUtil = new CommonUtil();
        AccountID = SharedPrefs.getStringValue("AccountID", getApplicationContext());
        Title = findViewById(R.id.Title);
        AdvImg = findViewById(R.id.AdvImg);
        Upload = findViewById(R.id.Upload);
        Submit = findViewById(R.id.Submit);
        progressLayout = findViewById(R.id.progressLayout);
        Message = findViewById(R.id.Message);
        progressLayout.setVisibility(View.GONE);

        Upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the images collection lets the user choose one image from the
                // media store, which comes back as a content URI.
                Intent gallery_Intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(gallery_Intent, CHOOSE_GALLERY_RESULT);
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked before the image, and the trimmed title is what gets sent.
                if (Title.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AdvertisementActivity.this, getString(R.string.PleaseEnterTitle), Toast.LENGTH_SHORT).show();
                } else if (adFile == null) {
                    Toast.makeText(AdvertisementActivity.this, getString(R.string.PleaseChooseImageFile), Toast.LENGTH_SHORT).show();
                } else {
                    update_retailer_ad(Title.getText().toString().trim());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored, leaving any earlier image in
        // place.
        if (requestCode == CHOOSE_GALLERY_RESULT && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // The same fixed cache name is reused, so each new pick overwrites the previous copy;
            // the copy gives the upload a real File instead of a content URI.
            File file = new File(getCacheDir(), "advertisement.jpg");
            // try-with-resources closes both streams even when the copy fails.
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read returns -1 at end of stream; a 20,000-byte
                // image takes three reads, of 8192, 8192 and 3616 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // Set only after the whole copy succeeds.
                adFile = file;
                // Disk and memory caching are skipped because the path never changes; a cached
                // bitmap would show the previous pick after a new one.
                Glide.with(AdvertisementActivity.this).load(file)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(AdvImg);
            } catch (Exception e) {
                // A failed copy clears the selection, so Submit asks for an image again.
                adFile = null;
                Toast.makeText(AdvertisementActivity.this, getString(R.string.PleaseChooseImageFile), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** First step: uploads the image; a "success" reply goes on to send it. */
    private void update_retailer_ad(final String title) {
        try {
            Message.setText(getString(R.string.PleaseWaitSendingAdvertisement));
            progressLayout.setVisibility(View.VISIBLE);
            Submit.setVisibility(View.GONE);

            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), adFile);
            MultipartBody.Part part = MultipartBody.Part.createFormData("banner_image", adFile.getName(), requestFile);
            // Two plain-text parts go with the image: an empty one and the account id.
            RequestBody honeypot = RequestBody.create(MediaType.parse("text/plain"), "");
            RequestBody account_id = RequestBody.create(MediaType.parse("text/plain"), AccountID);
            long token = commonUtil.getToken();
            RetrofitClient2.getPostService().update_retailer_ad(part, honeypot, account_id, String.valueOf(token)).enqueue(new Callback<CommonPost>() {
                @Override
                public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                    // Only a successful HTTP status with a body whose response is "success", in
                    // any case, moves on to the second step, passing the captured title along
                    // unchanged.
                    if (response.isSuccessful() && response.body() != null && "success".equalsIgnoreCase(response.body().getResponse())) {
                        send_fcm_retailer_to_customer(title);
                    } else {
                        // A readable body supplies the server's message; an HTTP error or a
                        // missing body falls back to the generic text.
                        done(response.isSuccessful() && response.body() != null ? response.body().getMessage() : getString(R.string.Something_Went_Wrong));
                    }
                }

                @Override
                public void onFailure(Call<CommonPost> call, Throwable t) {
                    done(getString(R.string.Something_Went_Wrong));
                }
            });
        } catch (Exception e) {
            done(getString(R.string.Something_Went_Wrong));
        }
    }

    /** Second step: notifies the customers; the screen closes when the server has sent it. */
    private void send_fcm_retailer_to_customer(String title) {
        // A fresh token value is taken for this second request instead of reusing the upload's.
        long token = commonUtil.getToken();
        RetrofitClient.getPostService().send_fcm_retailer_to_customer("", AccountID, title, String.valueOf(token)).enqueue(new Callback<CommonPost>() {
            @Override
            public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // done runs before finish, so the server's message is still toasted when the
                    // screen then closes.
                    done(response.body().getMessage());
                    if ("success".equalsIgnoreCase(response.body().getResponse())) {
                        finish();
                    }
                } else {
                    done(getString(R.string.Something_Went_Wrong));
                }
            }

            @Override
            public void onFailure(Call<CommonPost> call, Throwable t) {
                done(getString(R.string.Something_Went_Wrong));
            }
        });
    }

    private void done(String message) {
        progressLayout.setVisibility(View.GONE);
        Submit.setVisibility(View.VISIBLE);
        Toast.makeText(AdvertisementActivity.this, message, Toast.LENGTH_LONG).show();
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
