package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvaro.lib.cgallery.widget.pager3.ViewPager3;

import app.media.ui.ToolbarController;
import gallery.data.model.ClassifyConfig;

/**
 * The detail and slideshow pager: a slideshow moves to the next page every few seconds until it is
 * stopped, and hides the toolbar while it runs.
 */
public class SlideShowViewPager extends ViewPager3 {
    public static final long SLIDE_INTERVAL = 3000;
    private ClassifyConfig slideSetting;
    private ToolbarController callback;
    private boolean autoPlaying;
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
            if (autoPlaying && count > 0) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
                postDelayed(this, SLIDE_INTERVAL);
            }
        }
    };

    public SlideShowViewPager(Context context) {
        super(context);
    }

    public SlideShowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideSetting(ClassifyConfig slideSetting) {
        this.slideSetting = slideSetting;
    }

    public void setCallback(ToolbarController callback) {
        this.callback = callback;
    }

    /** Starts the slideshow; a restart waits a whole interval before the next page. */
    public void startSlideShow(boolean restart) {
        if (autoPlaying && !restart) return;
        removeCallbacks(advance);
        autoPlaying = true;
        if (callback != null && callback.isShowing()) callback.hide();
        postDelayed(advance, SLIDE_INTERVAL);
    }

    public void stopSlideShow() {
        autoPlaying = false;
        removeCallbacks(advance);
    }

    public void stopAutoPlay() {
        stopSlideShow();
    }

    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopSlideShow();
        super.onDetachedFromWindow();
    }
}
