/*
 * Feeds a list of SliderData to the image slider: getCount reports the list size,
 * onCreateViewHolder inflates one sliderview layout per slide, and onBindViewHolder works out each
 * slide's address and loads it with Glide into the holder's single ImageView. The isServerImage
 * flag, fixed at construction, decides for the whole adapter whether addresses get the
 * BuildConfig.CARD prefix.
 */
package com.jalderen.secureemikeygen.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalderen.secureemikeygen.BuildConfig;
import com.jalderen.secureemikeygen.Model.SliderData;
import com.jalderen.secureemikeygen.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

/**
 * Slides for the dashboard. Server card images are names joined to BuildConfig.CARD; the
 * built-in banners are full URLs used as they are.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterViewHolder> {

    private final Context context;
    private final ArrayList<SliderData> sliderDataArrayList;
    /**
     * Set once per adapter, so one slider cannot mix prefixed card names with full URLs.
     */
    private final boolean isServerImage;

    public SliderAdapter(Context context, ArrayList<SliderData> sliderDataArrayList, boolean isServerImage) {
        this.context = context;
        this.sliderDataArrayList = sliderDataArrayList;
        this.isServerImage = isServerImage;
    }

    @Override
    public SliderAdapterViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with no parent, so the layout params on the root of sliderview are not applied
        // against a container.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.sliderview, null);
        return new SliderAdapterViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterViewHolder viewHolder, int position) {
        String url = sliderDataArrayList.get(position).getImgUrl();
        if (isServerImage) {
            // Plain string concatenation: a server name "a.png" becomes BuildConfig.CARD followed
            // by "a.png", so any path separator has to be part of the prefix.
            url = BuildConfig.CARD + url;
        }
        // The app logo shows while the image loads and also takes the place of any image that
        // fails to load.
        Glide.with(context)
                .load(url)
                .placeholder(R.drawable.app_logo)
                .error(R.drawable.app_logo)
                .into(viewHolder.myimage);
    }

    @Override
    public int getCount() {
        return sliderDataArrayList.size();
    }

    static class SliderAdapterViewHolder extends SliderViewAdapter.ViewHolder {
        ImageView myimage;

        public SliderAdapterViewHolder(View itemView) {
            super(itemView);
            myimage = itemView.findViewById(R.id.myimage);
        }
    }
}
