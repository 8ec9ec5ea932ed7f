/*
 * Shows a paged list of MediaItem entries at full screen size: images go in a zoomable gesture
 * view, and videos go in a video view with play and mute buttons. The constructor reads the
 * display size once and builds Glide options from it. The shared requestBuilder carries those
 * options into each holder's bind, and the Glide ListPreloader hooks request the same stored path
 * at the same screen size. getItemViewType and onCreateViewHolder agree on 0 for images and 1 for
 * videos. The video holder keeps its thumbnail and buttons in step with MediaPlayer callbacks and
 * clicks, and uses the adapter's AudioManager for mute state.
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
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
 * Also acts as Glide's ListPreloader size and model provider, so one object supplies both the
 * items and what to preload for them.
 */
public class PickerZoomAdapter2 extends androidx.paging.PagedListAdapter<MediaItem, PickerZoomAdapter2.BaseViewHolder>
        implements com.bumptech.glide.ListPreloader.PreloadSizeProvider<MediaItem>, com.bumptech.glide.ListPreloader.PreloadModelProvider<MediaItem> {

    public final LayoutInflater inflater;
    public final com.bumptech.glide.request.RequestOptions options;

    /**
     * Display size in pixels, captured once in the constructor and used both as the Glide override
     * and as the preload size; being final, it is not updated on a later rotation.
     */
    public final int screenWidth;
    public final int screenHeight;

    /**
     * Caller's builder with the full-screen options applied; the holders load through it, so
     * images and video thumbnails share the size, placeholder and error drawable.
     */
    public final com.bumptech.glide.RequestBuilder<Drawable> requestBuilder;
    public final Context context;
    /**
     * The video holder reads and changes the music stream's volume and mute state through this
     * service.
     */
    public final AudioManager audioManager;


    public PickerZoomAdapter2(Context context, com.bumptech.glide.RequestBuilder<Drawable> requestBuilder,
                              androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback) {
        super(diffCallback);
        inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics fills outMetrics with the default display's size in pixels, which both fields
        // and the override below are taken from.
        wm.getDefaultDisplay().getMetrics(outMetrics);

        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

        // full-screen size with placeholder and error drawables
        options = com.bumptech.glide.request.RequestOptions.fitCenterTransform()
                .override(outMetrics.widthPixels, outMetrics.heightPixels)
                .error(DrawableResources.icon_photo6)
                .placeholder(DrawableResources.icon_photo2);

        // Because the options are applied here, holders only add the source and, for images, a
        // signature.
        this.requestBuilder = requestBuilder.apply(options);

        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

    }


    @Override
    public List<MediaItem> getPreloadItems(int position) {
        // getItem is the range-checked override below, so an out-of-range position yields an empty
        // list and the preloader gets no null model.
        MediaItem item = getItem(position);
        if (item == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(item);
    }

    /**
     * These numbers must match the branches in onCreateViewHolder, which inflates the image layout for 0 and the
     * video layout for 1.
     */
    @Override
    public int getItemViewType(int position) {
        // Any item that is neither an image nor a video, null included, gets -1.
        MediaItem item = getItem(position);
        if (item instanceof ImageItem) {
            return 0;
        } else if (item instanceof VideoItem) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Range-checked lookup: a negative position or one at or past getItemCount() returns null instead of
     * reaching PagedListAdapter.getItem.
     */
    public MediaItem getItem(int position) {
        if (position > -1 && position < getItemCount()) {
            return super.getItem(position);
        }
        return null;
    }

    /**
     * Loads the file where it is stored now, as the holders' bind methods do. This request is
     * built from a fresh chain with the same options, not from requestBuilder.
     */
    @Override
    public com.bumptech.glide.RequestBuilder<?> getPreloadRequestBuilder(MediaItem item) {
        // No signature is set here, unlike in ImageViewHolder.bind.
        String filePath = item.getStoredPath();

        return com.bumptech.glide.Glide.with(context).asDrawable()
                .apply(options)
                .load(filePath);
    }

    @Override
    public int[] getPreloadSize(MediaItem item, int adapterPosition, int perItemPosition) {
        // Reports the same width and height that options override to, so the size the preloader is
        // told matches the request it builds.
        return new int[]{screenWidth, screenHeight};
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Binding is skipped when the position no longer maps to an item or the holder is null, so
        // the view keeps whatever it last showed.
        MediaItem item = getItem(position);
        if (holder != null && item != null) {
            holder.bind(item);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 and 1 come from getItemViewType; each layout has to contain the ids its holder looks
        // up in its constructor.
        if (viewType == 0) {
            View view = inflater.inflate(LayoutRes.cgallery_picker_zoom_image, parent, false);
            return new ImageViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(LayoutRes.cgallery_picker_zoom_video, parent, false);
            return new VideoViewHolder(view);
        } else {
            return null;
        }
    }


    /**
     * Lets onBindViewHolder call bind without knowing whether the item is an image or a video.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(MediaItem item);
    }

    public class ImageViewHolder extends BaseViewHolder {
        public final GestureImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(IdRes.cgallery_picker_zoom_image);

            // zoom and gesture behaviour of the preview
            Settings settings = imageView.getController().getSettings();
            // Zoom is capped at five times the fitted size.
            settings.setMaxZoom(5.0F);
            settings.enableGestures();
            settings.setPanEnabled(true);
            settings.setZoomEnabled(true);
            settings.setDoubleTapEnabled(true);
            settings.setRotationEnabled(true);
            settings.setRestrictRotation(true);
            // With fill viewport on, images smaller than the view are scaled up, and the INSIDE
            // fit keeps the whole image within the view, centred by the gravity below.
            settings.setFillViewport(true);
            settings.setFitMethod(Settings.Fit.INSIDE);
            settings.setGravity(Gravity.CENTER);
        }

        @Override
        public void bind(MediaItem item) {
            String filePath = item.getStoredPath();
            // The signature becomes part of Glide's cache key, so two items with the same path but
            // different signatures get separate cache entries.
            requestBuilder.load(filePath)
                    .signature(item.getSignature())
                    .into(imageView);
        }
    }

    /**
     * Clicks on the mute, play and video views, plus the player's prepared and completion events,
     * all come to this holder, which keeps the thumbnail, play button and mute button in step with
     * playback.
     */
    public class VideoViewHolder extends BaseViewHolder implements View.OnClickListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

        public final CompatVideoView videoView;
        public final AppCompatImageView muteButton;
        public final AppCompatImageView thumbView;
        public final AppCompatImageView playButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(IdRes.cgallery_picker_zoom_video2);
            muteButton = itemView.findViewById(IdRes.cgallery_picker_zoom_video_mute2);
            thumbView = itemView.findViewById(IdRes.cgallery_picker_zoom_video_thumb2);
            playButton = itemView.findViewById(IdRes.cgallery_picker_zoom_video_play2);

            // Starts with sound shown as off; onPrepared or a play click selects it once playback
            // starts at a music volume above 0.
            muteButton.setSelected(false);

            muteButton.setOnClickListener(this);
            playButton.setOnClickListener(this);
            videoView.setOnClickListener(this);

            // Listeners are set once per holder, not per bind, because the holder itself handles
            // every item it is bound to.
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
        }

        @Override
        public void bind(MediaItem item) {
            String filePath = item.getStoredPath();
            // The video plays from the stored path, while the thumbnail loads by content URI
            // through the shared builder, so it gets the full-screen override and placeholder.
            videoView.setVideoPath(filePath);
            requestBuilder.load(item.getUri()).into(thumbView);
        }

        /**
         * Returns the page to its idle look: thumbnail and unselected play button shown, mute
         * disabled and unselected, and playback paused if running; the position is not rewound.
         */
        public void resetVideoState() {
            thumbView.setVisibility(View.VISIBLE);
            muteButton.setEnabled(false);
            muteButton.setSelected(false);

            if (videoView.isPlaying()) {
                videoView.pause();
            }

            playButton.setVisibility(View.VISIBLE);
            playButton.setSelected(false);
        }

        /**
         * Acts only while playing, and selects the button exactly when the music volume is above
         * 0; when stopped, the button is left as it is.
         */
        public void updateMuteButton() {
            if (audioManager != null && videoView.isPlaying()) {
                muteButton.setSelected(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
            }
        }

        /**
         * Unlike resetVideoState, this hides both buttons instead of showing the play button, and
         * leaves their selected and enabled states unchanged.
         */
        public void showThumbnailOnly() {
            thumbView.setVisibility(View.VISIBLE);
            if (videoView.isPlaying()) {
                videoView.pause();
            }
            playButton.setVisibility(View.GONE);
            muteButton.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.cgallery_picker_zoom_video_mute2) {
                if (audioManager != null) {
                    // a selected mute button means sound is on
                    boolean isSelected = muteButton.isSelected();
                    muteButton.setSelected(!isSelected);

                    // Sound on (true) mutes the stream, and sound off (false) unmutes it.
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isSelected);
                    // Unmuting at volume 0 would still be silent, so the volume is raised to 5
                    // with the feedback sound. For example, a click on an unselected button at
                    // volume 0 ends with the button selected, the stream unmuted and the volume at
                    // 5.
                    if (!isSelected
                            && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5,
                                AudioManager.FLAG_PLAY_SOUND);
                    }
                }
            } else if (id == IdRes.cgallery_picker_zoom_video_play2) {
                // A selected play button means playing; a click pauses and unselects it but leaves
                // the thumbnail hidden and the button visible.
                if (playButton.isSelected()) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    playButton.setSelected(false);
                } else {
                    // start runs only if not already playing; the thumbnail is hidden and mute
                    // enabled then, and mute shows sound on when the music volume is above 0.
                    if (!videoView.isPlaying()) {
                        videoView.start();

                        thumbView.setVisibility(View.GONE);
                        muteButton.setEnabled(true);

                        if (audioManager != null
                                && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                            muteButton.setSelected(true);
                        }
                    }
                    playButton.setSelected(true);
                    // After 2 seconds the play button is hidden only if playback is still running,
                    // so a pause within that time keeps it on screen.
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
                // Tapping the video itself shows the play button again and enables mute; the same
                // 2-second check hides the button if playback continues.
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
            // At the end of playback the page returns to its idle look, as in resetVideoState but
            // without a pause call.
            playButton.setVisibility(View.VISIBLE);
            playButton.setSelected(false);
            muteButton.setEnabled(false);
            muteButton.setSelected(false);
            thumbView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Autoplays once prepared. When not already playing and the view reports it is ready,
            // playback starts after 500 ms, while the buttons and thumbnail switch to their
            // playing state at once, not after the delay.
            if (!videoView.isPlaying()) {
                if (videoView.isReadyToPlay()) {
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because a play click during the delay may already have
                            // started playback.
                            if (!videoView.isPlaying()) {
                                videoView.start();
                            }
                        }
                    }, 500);
                    playButton.setSelected(true);
                    thumbView.setVisibility(View.GONE);
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                        muteButton.setSelected(true);
                    }
                    muteButton.setEnabled(true);
                    // Counted from the same moment as the 500 ms start, so playback has run about
                    // 1.5 seconds when the play button is checked.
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
}
