/*
 * A Dialog with no title bar that shows a banner's title and its image, loaded with Glide. The
 * close button does not dismiss the dialog itself; it calls back into the hosting activity, which
 * decides what happens next. The hosting activity must therefore implement AdvertiseCallback.
 */
package com.jalderen.secureemikeygen.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalderen.secureemikeygen.BuildConfig;
import com.jalderen.secureemikeygen.R;
import com.jalderen.secureemikeygen.api.advertise.BannerResult;

/**
 * The advertisement popup of the dashboard: the banner image with its title, and a close button
 * that hands back to the hosting activity through AdvertiseCallback.
 */
public class AdvertiseDialog extends Dialog {

    public interface AdvertiseCallback {
        void onAdvertiseCallback();
    }

    /**
     * Used as the Glide context and, cast to AdvertiseCallback, as the receiver of the close
     * click; an activity that does not implement the interface throws ClassCastException when
     * close is tapped.
     */
    private final Activity activity;
    private final BannerResult bannerResult;

    public AdvertiseDialog(Activity activity, BannerResult bannerResult) {
        super(activity);
        this.activity = activity;
        this.bannerResult = bannerResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects requesting a window feature after the
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customs_dialog);

        TextView Title = findViewById(R.id.Title);
        ImageView AdvImg = findViewById(R.id.AdvImg);
        TextView AdvClose = findViewById(R.id.AdvClose);

        Title.setText(bannerResult.getAdvertise_title());
        // The image URL is the BuildConfig.BANNER prefix followed by the banner's image name;
        // app_logo shows while the image loads and again if the load fails.
        Glide.with(activity)
                .load(BuildConfig.BANNER + bannerResult.getBanner_image())
                .placeholder(R.drawable.app_logo)
                .error(R.drawable.app_logo)
                .into(AdvImg);

        // The dialog stays open after the click unless the callback dismisses it.
        AdvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AdvertiseCallback) activity).onAdvertiseCallback();
            }
        });
    }
}
