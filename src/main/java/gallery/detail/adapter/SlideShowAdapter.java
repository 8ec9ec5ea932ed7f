/*
 * Feeds a slideshow of photos and videos, holding the items in an AsyncListDiffer so that every
 * lookup and count reads the differ's current list. Images load through a Glide builder whose
 * decode size and memory caching depend on the device level and API level. Videos play in a
 * CompatVideoView and tell an optional ToolbarController to show when playback starts and to hide
 * when it ends or fails while stopped. Callers drive video playback through startPlayback and
 * resetPlayback on the video holder. currentPosition only holds a value that callers set.
 */
package gallery.detail.adapter;

import android.content.Context;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.CompatVideoView;
import com.alexvasilkov.gestures.views.GestureImageView;

import app.media.ui.ToolbarController;
import gallery.res.util.DeviceUtils;
import gallery.launcher.DrawableResources;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;

import java.util.List;

public class SlideShowAdapter extends RecyclerView.Adapter<SlideShowAdapter.SlideViewHolder> {
    public final LayoutInflater inflater;
    public final com.bumptech.glide.request.RequestOptions requestOptions;
    public final com.bumptech.glide.RequestBuilder<Drawable> requestBuilder;

    public final int screenWidth;
    public final int screenHeight;

    public final androidx.recyclerview.widget.AsyncListDiffer<MediaItem> differ;
    /**
     * May be null; every use checks it first.
     */
    public ToolbarController listener;

    public SlideShowAdapter(
            Context context,
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder,
            androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback
    ) {
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Device level 0 loads at screen size, other levels at twice the screen size
        boolean downsample = DeviceUtils.getDeviceLevel(context.getApplicationContext()) == 0;
        int widthPx = downsample ? dm.widthPixels : dm.widthPixels * 2;
        int heightPx = downsample ? dm.heightPixels : dm.heightPixels * 2;

        // Example on a 1080x1920 screen, from Jelly Bean on: a level 0 device gets an override of
        // 1080x1920 and skips the memory cache, and any other level gets 2160x3840 and uses it.
        // Below Jelly Bean, loads always use the screen size and skip the memory cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            requestOptions = com.bumptech.glide.request.RequestOptions.fitCenterTransform()
                    .override(widthPx, heightPx)
                    .error(DrawableResources.icon_photo6)
                    .skipMemoryCache(downsample)
                    .placeholder(new ColorDrawable(Color.BLACK));
        } else {
            requestOptions = com.bumptech.glide.request.RequestOptions.fitCenterTransform()
                    .override(dm.widthPixels, dm.heightPixels)
                    .error(DrawableResources.icon_photo6)
                    .skipMemoryCache(true)
                    .placeholder(new ColorDrawable(Color.BLACK));
        }
        this.requestBuilder = requestBuilder.apply(requestOptions);

        differ = new androidx.recyclerview.widget.AsyncListDiffer<>(this, diffCallback);
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = getItem(position);
        if (item instanceof VideoItem) {
            // The type values are the reverse of PickerZoomAdapter: 0 is video here. onCreateViewHolder maps every
            // value other than 0 to the image layout.
            return 0;
        } else {
            return 1;
        }
    }

    @Nullable
    public MediaItem getItem(int position) {
        List<MediaItem> mediaItems = differ.getCurrentList();
        // Only 0 to size-1 is valid; -1 or an index past the end returns null.
        boolean isFun = position > -1 && position < mediaItems.size();
        if (isFun) {
            return mediaItems.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull SlideViewHolder holder, int position) {
        MediaItem item = getItem(position);
        // A null item leaves the holder unbound, keeping its previous content.
        if (item != null) {
            holder.bind(item);
        }
    }

    @NonNull
    @Override
    public SlideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = inflater.inflate(LayoutRes.cgallery_slide_show_video, parent, false);
            return new SlideVideoViewHolder(view);
        } else {
            View view = inflater.inflate(LayoutRes.cgallery_slide_show_image, parent, false);
            return new SlideImageViewHolder(view);
        }
    }

    /** The page the slideshow shows now. */
    public int currentPosition;

    /**
     * Only stores the value; it does not notify the adapter or change any view.
     */
    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setListener(ToolbarController view) {
        this.listener = view;
    }

    public void submitList(List<MediaItem> newList, Runnable commitCallback) {
        differ.submitList(newList, commitCallback);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public abstract class SlideViewHolder extends RecyclerView.ViewHolder {
        public SlideViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(MediaItem item);

    }

    public class SlideImageViewHolder extends SlideViewHolder {
        public GestureImageView imageView;

        public SlideImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.cgallery_slide_photo);
        }

        @Override
        public void bind(MediaItem item) {
            // Only releases after Q load by content URI. Q and earlier load by the path where the
            // file is stored now.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Uri requestUri = item.getUri();
                requestBuilder.load(requestUri)
                        .signature(item.getSignature())
                        .into(imageView);
            } else {
                requestBuilder.load(item.getStoredPath())
                        .signature(item.getSignature())
                        .into(imageView);
            }
        }
    }

    /**
     * Registers its player listeners in bind instead of the constructor, so each bind sets this
     * holder again on the video view.
     */
    public class SlideVideoViewHolder extends SlideViewHolder implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        public CompatVideoView videoView;

        public SlideVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            videoView = itemView.findViewById(IdRes.cgallery_slide_video);
        }

        @Override
        public void bind(MediaItem item) {
            final String requestPath = item.getStoredPath();
            // On releases after Q the video is set by content URI, and on Q and earlier by stored
            // path, as with images.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Uri uri = item.getUri();
                videoView.setVideoURI(uri);
            } else {
                videoView.setVideoPath(requestPath);
            }
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
        }

        /**
         * After 500 ms it shows the toolbar, if set, and then starts the video. It does not check
         * whether the video is already playing.
         */
        public void startPlayback() {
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

        public void resetPlayback() {
            // Acts only while playing: it pauses and rewinds to the start. A video that is already
            // paused keeps its position.
            if (videoView.isPlaying()) {
                videoView.pause();
                videoView.seekTo(0);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // The toolbar hides only when the video has stopped playing.
            if (listener != null && !videoView.isPlaying()) {
                listener.hide();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (listener != null && !videoView.isPlaying()) {
                listener.hide();
            }
            // Returning true tells the player that the error was handled here.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (videoView.isPlaying()) return;

            // Auto-play waits 1000 ms, twice startPlayback's delay, before it shows the toolbar
            // and starts.
            if (videoView.isAutoPlay()) {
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
