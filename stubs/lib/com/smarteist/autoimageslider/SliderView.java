/*
 * Stand-in for the slider view of com.smarteist.autoimageslider, which no registry here serves.
 * It holds one page per adapter item, shows one at a time and, while auto-cycling, moves to the
 * next page every scroll time (forwards for LAYOUT_DIRECTION_LTR, else backwards).
 */
package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Pages are created and bound once, when the adapter is set, and change only by the timer:
 * setAutoCycle(true) must come before startAutoCycle, and detaching stops the timer. Unlike the
 * library's slider, this stub cannot be swiped and shows no indicator.
 */
public class SliderView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int autoCycleDirection = LAYOUT_DIRECTION_LTR;
    private int scrollTimeInSec = 2;
    private boolean autoCycle;
    private int currentPage;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = getChildCount();
            if (count > 0) {
                int step = autoCycleDirection == LAYOUT_DIRECTION_LTR ? 1 : count - 1;
                showPage((currentPage + step) % count);
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setSliderAdapter(SliderViewAdapter adapter) {
        removeAllViews();
        for (int position = 0; position < adapter.getCount(); position++) {
            SliderViewAdapter.ViewHolder holder = adapter.onCreateViewHolder(this);
            adapter.onBindViewHolder(holder, position);
            addView(holder.itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showPage(0);
    }

    public void setAutoCycleDirection(int direction) {
        autoCycleDirection = direction;
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = seconds;
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            handler.removeCallbacks(nextPage);
        }
    }

    public void startAutoCycle() {
        handler.removeCallbacks(nextPage);
        if (autoCycle) {
            handler.postDelayed(nextPage, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private void showPage(int page) {
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? View.VISIBLE : View.GONE);
        }
    }
}
