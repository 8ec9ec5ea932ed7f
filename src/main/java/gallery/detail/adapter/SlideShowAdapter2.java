/*
 * Builds the pages of a full-screen slideshow from a paged list of MediaItem entries, with images
 * in a gesture view and videos in a video view. The constructor reads the display size and
 * rotation once and turns them into Glide options. Through requestBuilder, every image bind
 * inherits their size, memory-cache choice and black placeholder, plus a cross-fade. Video holders
 * start playback on their own once prepared. They report to the optional ToolbarController,
 * calling show just before starting and hide after completion or an error when nothing is playing.
 * setCurrentPosition only stores a value.
 */
package gallery.detail.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.CompatVideoView;
import com.alexvasilkov.gestures.views.GestureImageView;

import app.media.ui.ToolbarController;
import gallery.launcher.DrawableResources;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import gallery.res.util.DeviceUtils;

/**
 * Slideshow pages. View type 0 is a video; every other item, including null at an out-of-range
 * position, is 1. onCreateViewHolder therefore always returns a holder.
 */
public class SlideShowAdapter2 extends androidx.paging.PagedListAdapter<MediaItem, SlideShowAdapter2.SlideBaseViewHolder> {

    public final LayoutInflater inflater;
    public final com.bumptech.glide.request.RequestOptions options;

    public final int screenWidth;
    public final int screenHeight;

    public final com.bumptech.glide.RequestBuilder<Drawable> requestBuilder;
    /**
     * Optional, and checked for null at each use in the video holder; it is read when the
     * callbacks run, so setting it later still takes effect.
     */
    public ToolbarController listener;

    public SlideShowAdapter2(Context context, com.bumptech.glide.RequestBuilder<Drawable> requestBuilder,
                             androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback) {
        super(diffCallback);
        inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        // The rotation is compared with 0 only, so any other rotation counts as not portrait.
        boolean portrait = DeviceUtils.getRotation(context.getApplicationContext()) == 0;

        // load at double size unless the device is in its natural rotation
        int optWidth = portrait ? outMetrics.widthPixels : outMetrics.widthPixels * 2;
        // For a 1080 by 2340 display at a non-zero rotation, the override is 2160 by 4680; at
        // rotation 0 it stays 1080 by 2340.
        int optHeight = portrait ? outMetrics.heightPixels : outMetrics.heightPixels * 2;

        // From Jelly Bean on, the memory cache is skipped only at rotation 0; older versions
        // always skip it and always use the plain display size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            options = com.bumptech.glide.request.RequestOptions.fitCenterTransform()
                    .override(optWidth, optHeight)
                    .skipMemoryCache(portrait)
                    .error(DrawableResources.icon_photo6)
                    .placeholder(new ColorDrawable(0xff000000));
        } else {
            options = com.bumptech.glide.request.RequestOptions.fitCenterTransform()
                    .override(outMetrics.widthPixels, outMetrics.heightPixels)
                    .error(DrawableResources.icon_photo6)
                    .skipMemoryCache(true)
                    .placeholder(new ColorDrawable(0xff000000));
        }

        // The cross-fade makes each image fade in over the black placeholder.
        this.requestBuilder = requestBuilder.apply(options).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = getItem(position);
        if (item instanceof VideoItem) {
            return 0;
        } else {
            return 1;
        }
    }

    public MediaItem getItem(int position) {
        if (position > -1 && position < getItemCount()) {
            return super.getItem(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(SlideBaseViewHolder holder, int position) {
        // There is no null check on the holder, since onCreateViewHolder here never returns null.
        MediaItem item = getItem(position);
        if (item != null) {
            holder.bind(item);
        }
    }

    @Override
    public SlideBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(LayoutRes.cgallery_slide_show_video,
                    parent, false);
            return new SlideVideoViewHolder(view);
        } else {
            View view = inflater.inflate(LayoutRes.cgallery_slide_show_image, parent, false);
            return new SlideImageViewHolder(view);
        }
    }

    /** The page the slideshow shows now. */
    public int currentPosition;

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setListener(ToolbarController listener) {
        this.listener = listener;
    }

    public abstract class SlideBaseViewHolder extends RecyclerView.ViewHolder {

        public SlideBaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(MediaItem item);
    }

    public class SlideImageViewHolder extends SlideBaseViewHolder {
        public GestureImageView imageView;

        public SlideImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.cgallery_slide_photo);
        }

        @Override
        public void bind(MediaItem item) {
            // Above Android Q images load from the content URI. On Q and below they load from the
            // path where the file is stored now, as the other adapters do.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                requestBuilder
                        .load(item.getUri())
                        .signature(item.getSignature())
                        .into(imageView);
            } else {
                String filePath = item.getStoredPath();
                requestBuilder
                        .load(filePath)
                        .signature(item.getSignature())
                        .into(imageView);
            }
        }
    }

    public class SlideVideoViewHolder extends SlideBaseViewHolder implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        public CompatVideoView videoView;

        public SlideVideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(IdRes.cgallery_slide_video);
        }

        @Override
        public void bind(MediaItem item) {
            // filePath is read on every version but used only on Q and below.
            String filePath = item.getStoredPath();
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Uri videoUri = item.getUri();
                videoView.setVideoURI(videoUri);
            } else {
                videoView.setVideoPath(filePath);
            }
            // The listeners are set on each bind, after the source, and all point at this holder.
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
        }

        /**
         * Rewinds to the start only if the video is playing. Then, if the view reports it is
         * ready, shows the toolbar and starts playback 500 ms later. A video that was paused is
         * not rewound first.
         */
        public void replayVideo() {
            if (videoView.isPlaying()) {
                videoView.pause();
                videoView.seekTo(0);
            }
            if (!videoView.isPlaying()) {
                if (videoView.isReadyToPlay()) {
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.show();
                            }
                            videoView.start();
                        }
                    }, 500);
                }
            }
        }

        /**
         * Pauses and rewinds a running video without restarting it; a video that is not playing
         * keeps its position.
         */
        public void resetVideo() {
            if (videoView.isPlaying()) {
                videoView.pause();
                videoView.seekTo(0);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The isPlaying check keeps the toolbar shown if playback has already started again.
            if (listener != null && !videoView.isPlaying()) {
                listener.hide();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (listener != null && !videoView.isPlaying()) {
                listener.hide();
            }
            // Returning true reports the error as handled.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Autoplays after prepare with a 1000 ms delay, twice that of replayVideo; in both,
            // the toolbar is shown right before start.
            if (!videoView.isPlaying()) {
                if (videoView.isReadyToPlay()) {
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.show();
                            }
                            videoView.start();
                        }
                    }, 1000);
                }
            }
        }
    }
}
