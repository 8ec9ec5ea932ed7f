/*
 * Shows media items one per page at full screen: photos can be zoomed, panned and rotated, and
 * videos play with their own play and mute controls. The items live in an AsyncListDiffer, so
 * submitList diffs each new list off the main thread, and getItem, getItemCount and
 * getPreloadItems all read the differ's current list. Both holders load through one Glide request
 * builder whose options fit the image to the display size in pixels. The same options and size are
 * given to Glide's list preloader through getPreloadRequestBuilder and getPreloadSize. View type 0
 * maps to the image holder and 1 to the video holder.
 */
package gallery.detail.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.CompatVideoView;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;

import gallery.launcher.DrawableResources;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;

import java.util.Collections;
import java.util.List;

/**
 * Serves as both of Glide's preload providers, so one instance can be passed to a ListPreloader
 * for the model list and for the size.
 */
public class PickerZoomAdapter extends RecyclerView.Adapter<PickerZoomAdapter.PickerViewHolder> implements com.bumptech.glide.ListPreloader.PreloadSizeProvider<MediaItem>, com.bumptech.glide.ListPreloader.PreloadModelProvider<MediaItem> {
    public final LayoutInflater inflater;
    public final Context context;
    /**
     * Used by every bound image and by every preload request, so changing it changes both paths.
     */
    public final com.bumptech.glide.request.RequestOptions requestOptions;
    /**
     * The caller's builder with requestOptions applied once in the constructor; the holders call
     * load on it for each bind.
     */
    public final com.bumptech.glide.RequestBuilder<Drawable> requestBuilder;
    public final AudioManager audioManager;

    /**
     * Read once at construction and final, so a later change in display size is not reflected in
     * load or preload sizes.
     */
    public final int screenWidth;
    public final int screenHeight;

    public final androidx.recyclerview.widget.AsyncListDiffer<MediaItem> differ;

    public PickerZoomAdapter(
            Context context,
            com.bumptech.glide.RequestBuilder<Drawable> requestBuilder,
            androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback
    ) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // fitCenter with this override scales the image to fit within the screen while keeping its
        // aspect ratio. For example, on a 1080x2340 screen a 4000x3000 photo is scaled by
        // min(1080/4000, 2340/3000) = 0.27 to about 1080x810.
        requestOptions = com.bumptech.glide.request.RequestOptions.fitCenterTransform()
                .override(dm.widthPixels, dm.heightPixels)
                .error(DrawableResources.icon_photo6)
                .placeholder(DrawableResources.icon_photo2);
        this.requestBuilder = requestBuilder.apply(requestOptions);

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The differ sends its change notifications to this adapter, so list changes must go
        // through submitList and not be written to a list directly.
        differ = new androidx.recyclerview.widget.AsyncListDiffer<>(this, diffCallback);
    }

    @NonNull
    @Override
    public List<MediaItem> getPreloadItems(int position) {
        MediaItem mediaItem = getItem(position);
        // An out-of-range position yields an empty list, so the preloader skips it instead of
        // getting a null model.
        return mediaItem == null ? Collections.<MediaItem>emptyList() : Collections.singletonList(mediaItem);
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = getItem(position);
        // Videos are 1 and everything else is 0. These values must match the branches in onCreateViewHolder, which
        // returns null for any other view type.
        if (item instanceof VideoItem) {
            return 1;
        } else {
            return 0;
        }
    }

    @Nullable
    public MediaItem getItem(int position) {
        List<MediaItem> mediaItems = differ.getCurrentList();
        // Accepts only 0 to size-1. RecyclerView.NO_POSITION (-1) and any index past the end
        // return null, which callers must handle.
        boolean isFun = position > -1 && position < mediaItems.size();
        if (isFun) {
            return mediaItems.get(position);
        }
        return null;
    }

    @Override
    public com.bumptech.glide.RequestBuilder<?> getPreloadRequestBuilder(MediaItem item) {
        // Preloads by stored path with the shared options, at the size that getPreloadSize
        // reports.
        String requestPath = item.getStoredPath();

        return com.bumptech.glide.Glide.with(context).asDrawable()
                .apply(requestOptions)
                .load(requestPath);
    }

    @Nullable
    @Override
    public int[] getPreloadSize(MediaItem item, int adapterPosition, int perItemPosition) {
        // Always the full screen size, whatever the item or position, matching the override in
        // requestOptions.
        return new int[]{screenWidth, screenHeight};
    }

    @Override
    public void onBindViewHolder(PickerViewHolder holder, int position) {
        MediaItem item = getItem(position);
        // A null item, for example from a stale position after a list change, leaves the holder
        // showing whatever it was bound to before.
        if (holder != null && item != null) {
            holder.bind(item);
        }
    }

    @Override
    public PickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = inflater.inflate(LayoutRes.cgallery_picker_zoom_image,
                    parent, false);
            return new PickerImageViewHolder(v);
        } else if (viewType == 1) {
            View v = inflater.inflate(LayoutRes.cgallery_picker_zoom_video,
                    parent, false);
            return new PickerVideoViewHolder(v);
        }
        return null;
    }

    public void submitList(List<MediaItem> newList, Runnable commitCallback) {
        // The differ computes the diff in the background and then updates the current list and
        // this adapter; commitCallback runs after the new list is committed.
        differ.submitList(newList, commitCallback);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public abstract class PickerViewHolder extends RecyclerView.ViewHolder {
        public PickerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(MediaItem item);
    }

    public class PickerImageViewHolder extends PickerViewHolder {
        public final GestureImageView imageView;

        public PickerImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(IdRes.cgallery_picker_zoom_image);

            // Allows up to 5x zoom, plus pan, double tap and rotation, with rotation restricted.
            // Fit INSIDE with fillViewport keeps the whole image in view and lets smaller images
            // scale up to fill it, centred.
            Settings settings = imageView.getController().getSettings();
            settings.setMaxZoom(5f);
            settings.enableGestures();
            settings.setPanEnabled(true);
            settings.setZoomEnabled(true);
            settings.setDoubleTapEnabled(true);
            settings.setRotationEnabled(true);
            settings.setRestrictRotation(true);
            settings.setFillViewport(true);
            settings.setFitMethod(Settings.Fit.INSIDE);
            settings.setGravity(Gravity.CENTER);
        }

        @Override
        public void bind(MediaItem item) {
            String requestPath = item.getStoredPath();
            // The item's signature is part of Glide's cache key, so an item whose signature
            // changes is loaded again instead of being served from the cache.
            requestBuilder.load(requestPath)
                    .signature(item.getSignature())
                    .into(imageView);
        }
    }

    /**
     * The buttons' selected flags carry playback state: a selected play button means playback was
     * requested, and a selected mute button means sound is on. The mute button is enabled only
     * while a video has been started.
     */
    public class PickerVideoViewHolder extends PickerViewHolder implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
        public final CompatVideoView videoView;
        public final AppCompatImageView muteButton;
        public final AppCompatImageView playButton;
        public final AppCompatImageView thumbView;

        public PickerVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            videoView = itemView.findViewById(IdRes.cgallery_picker_zoom_video2);
            muteButton = itemView.findViewById(IdRes.cgallery_picker_zoom_video_mute2);
            thumbView = itemView.findViewById(IdRes.cgallery_picker_zoom_video_thumb2);
            playButton = itemView.findViewById(IdRes.cgallery_picker_zoom_video_play2);
            // Starts unselected, showing sound as off, until playback begins.
            muteButton.setSelected(false);
            muteButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            videoView.setOnClickListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
        }

        @Override
        public void bind(MediaItem item) {
            String requestPath = item.getStoredPath();
            // Setting the path does not start playback; it starts from a play tap or from
            // onPrepared when auto-play is on. The thumbnail covers the video surface until then.
            videoView.setVideoPath(requestPath);
            requestBuilder.load(item.getUri()).into(thumbView);
        }

        /**
         * Returns to the idle look: thumbnail on top, mute off and disabled, play button visible
         * and unselected. It pauses but does not seek, so the position is kept.
         */
        public void resetState() {
            thumbView.setVisibility(View.VISIBLE);
            muteButton.setEnabled(false);
            muteButton.setSelected(false);
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            playButton.setVisibility(View.VISIBLE);
            playButton.setSelected(false);
        }

        public void updateMuteState() {
            // Takes effect only while playing. The mute button becomes selected if the music
            // stream volume is above zero and unselected if it is zero.
            if (audioManager != null && videoView.isPlaying()) {
                muteButton.setSelected(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
            }
        }

        /**
         * Unlike resetState, this hides both controls, leaving only the thumbnail, and it leaves
         * the buttons' selected and enabled state unchanged.
         */
        public void showThumbnail() {
            thumbView.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            playButton.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // One listener serves the mute button, the play button and the video surface, told
            // apart by view id.
            int id = v.getId();
            if (id == IdRes.cgallery_picker_zoom_video_mute2) {
                if (audioManager != null) {
                    // Example: a selected button (sound on) calls setStreamMute(true) and becomes
                    // unselected. An unselected button calls setStreamMute(false); if the music
                    // volume then reads 0, it is raised to 5 with FLAG_PLAY_SOUND so that unmuting
                    // can be heard.
                    boolean isSelected = muteButton.isSelected();
                    muteButton.setSelected(!isSelected);
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isSelected);
                    if (!isSelected && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, AudioManager.FLAG_PLAY_SOUND);
                    }
                }
            } else if (id == IdRes.cgallery_picker_zoom_video_play2) {
                // A selected play button acts as pause; a pause tap leaves the play button
                // visible.
                if (playButton.isSelected()) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    playButton.setSelected(false);
                } else {
                    // Starts only if not already playing. Hiding the thumbnail reveals the video,
                    // and enabling mute lets sound be toggled.
                    if (!videoView.isPlaying()) {
                        videoView.start();
                        thumbView.setVisibility(View.GONE);
                        muteButton.setEnabled(true);
                        if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                            muteButton.setSelected(true);
                        }
                    }
                    playButton.setSelected(true);
                    // After 2000 ms the play button hides only if the video is still playing, so
                    // pausing within that time keeps it on screen.
                    playButton.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (videoView.isPlaying()) {
                                playButton.setVisibility(View.GONE);
                            }
                        }
                    }, 2000);
                }
            } else if (id == IdRes.cgallery_picker_zoom_video2) {
                // A tap on the video brings the play button back for about two seconds while
                // playing, so the user can pause.
                playButton.setVisibility(View.VISIBLE);
                muteButton.setEnabled(true);
                playButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView.isPlaying()) {
                            playButton.setVisibility(View.GONE);
                        }
                    }
                }, 2000);
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Returns the controls to the idle state, as resetState does, without touching the
            // player.
            playButton.setVisibility(View.VISIBLE);
            playButton.setSelected(false);
            muteButton.setEnabled(false);
            muteButton.setSelected(false);
            thumbView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // A player that is already playing is left alone, so a second prepare does not
            // schedule another start.
            if (videoView.isPlaying()) return;

            // With auto-play, the button and thumbnail state is set at once, but start runs 500 ms
            // later.
            if (videoView.isAutoPlay()) {
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoView.start();
                    }
                }, 500);
                playButton.setSelected(true);
                thumbView.setVisibility(View.GONE);
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                    muteButton.setSelected(true);
                }
                // Same 2000 ms auto-hide as a play tap, counted from prepare, so it is about 1500
                // ms after the delayed start.
                videoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView.isPlaying()) {
                            playButton.setVisibility(View.GONE);
                        }
                    }
                }, 2000);
            }
        }
    }
}
