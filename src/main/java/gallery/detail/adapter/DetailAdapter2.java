/*
 * Drives a full-screen pager of photos and videos: photos show in a zoomable gesture view, and
 * videos show in a video view with play, seek and mute controls over a thumbnail. The list lives
 * in an AsyncListDiffer fed by submitList, and getItem, the view-type choice and the binders all
 * read from it. Glide loads each page with a small thumbnail request first, and the same decode
 * options serve the ListPreloader callbacks. Layout changes on the bottom bar and on one other
 * view are stored in shared offset fields and pushed into the bottom margins of every holder in
 * boundVideoHolders and of each newly bound video holder. A volume receiver is registered in the
 * constructor and updates the current video holder's mute button; the owner must call
 * unregisterVolumeReceiver to release it and must call setCurrentHolder to say which page is
 * showing.
 */
package gallery.detail.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.CompatVideoView;
import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;

import androidx.core.view.ViewCompat;

import gallery.launcher.DrawableResources;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import gallery.res.util.DateFormatUtils;
import gallery.res.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves three roles: RecyclerView adapter, Glide preload provider (both model and size), and
 * layout-change listener for whichever views it is attached to.
 */
public class DetailAdapter2 extends RecyclerView.Adapter implements
        com.bumptech.glide.ListPreloader.PreloadSizeProvider<MediaItem>,
        com.bumptech.glide.ListPreloader.PreloadModelProvider<MediaItem>, View.OnLayoutChangeListener {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Holds the committed list; it computes diffs off the main thread and dispatches the resulting
     * change notifications to this adapter.
     */
    private final androidx.recyclerview.widget.AsyncListDiffer<MediaItem> listDiffer;
    /**
     * Low-resolution request passed as the thumbnail of every full load, so a rough image appears
     * before the full decode finishes.
     */
    private final com.bumptech.glide.RequestBuilder<Drawable> thumbnailRequest;
    /**
     * Built from the caller's request with requestOptions applied; each bind calls load on it with
     * a new path.
     */
    private final com.bumptech.glide.RequestBuilder<Drawable> fullImageRequest;
    /**
     * Shared decode options for the full image loads and for the preload requests.
     */
    private final com.bumptech.glide.request.RequestOptions requestOptions;

    private final int screenWidth;
    private final int screenHeight;
    /**
     * Includes system bars where the platform reports them; applyBottomOffset compares it against
     * bottomEdge to tell whether the bottom bar reaches the physical screen edge.
     */
    private final int realScreenHeight;
    /**
     * Last height seen for the non-bottom view in onLayoutChange; it is added to a holder's button
     * margins at most once.
     */
    private int topOffset;
    /**
     * Distance the bottom bar's bottom edge moved at the last change, computed as old minus new,
     * so positive means it moved up.
     */
    private int bottomOffset;
    /**
     * Bottom coordinate of the bottom bar at its latest layout, recorded even on the first layout.
     */
    private int bottomEdge;

    private VolumeReceiver volumeReceiver;
    /**
     * Video holders that receive offset updates; setCurrentHolder adds to it without duplicates,
     * and bind adds the first holder when the list is empty. Nothing in this class removes
     * entries.
     */
    private final ArrayList<VideoHolder> boundVideoHolders;
    /**
     * Page the volume receiver acts on; null while the current page is a photo.
     */
    private VideoHolder currentVideoHolder;

    public DetailAdapter2(Context context, com.bumptech.glide.RequestBuilder<Drawable> thumbProvider, androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // DisplayMetrics can leave out system decorations, so heightPixels may be smaller than the
        // physical height read below.
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // getRealSize needs API 17; older devices fall back to the metrics height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point point = new Point();
            manager.getDefaultDisplay().getRealSize(point);
            realScreenHeight = point.y;
        } else {
            realScreenHeight = screenHeight;
        }
        // Device type 0 is treated as a phone. Example at 1080x2340: a phone decodes full images
        // at 1620x3510 and thumbnails at 108x234, while other devices use 2160x4680 and 432x936.
        boolean isPhone = DeviceUtils.getDeviceType(context.getApplicationContext()) == 0;
        int imageWidth = isPhone ? (int) (screenWidth * 1.5) : screenWidth * 2;
        int imageHeight = isPhone ? (int) (screenHeight * 1.5) : screenHeight * 2;

        int thumbWidth = isPhone ? (int) (screenWidth * 0.1) : (int) (screenWidth * 0.4);
        int thumbHeight = isPhone ? (int) (screenHeight * 0.1) : (int) (screenHeight * 0.4);

        // On API 16 and above, full images are capped at the computed size, and only phones skip
        // the memory cache; older devices always skip it and cap at screen size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            requestOptions = com.bumptech.glide.request.RequestOptions.fitCenterTransform()
                    .override(imageWidth, imageHeight)
                    .skipMemoryCache(isPhone)
                    .error(DrawableResources.icon_photo6);
        } else {
            requestOptions = com.bumptech.glide.request.RequestOptions.fitCenterTransform()
                    .skipMemoryCache(true)
                    .override(screenWidth, screenHeight)
                    .error(DrawableResources.icon_photo6);
        }
        fullImageRequest = thumbProvider.apply(requestOptions);
        // Binding the differ to this adapter makes each committed list turn into notify calls
        // here.
        listDiffer = new androidx.recyclerview.widget.AsyncListDiffer<>(this, diffCallback);
        // Registered for the adapter's whole life; unregisterVolumeReceiver must be called exactly
        // once to pair with this.
        registerVolumeReceiver();
        boundVideoHolders = new ArrayList<>();
        // Passing null to listener leaves this thumbnail request without a listener; load results
        // are reported only by the full request's listener set in bind.
        thumbnailRequest = com.bumptech.glide.Glide.with(context).asDrawable()
                .override(thumbWidth, thumbHeight)
                .listener(null);
    }

    @NonNull
    @Override
    public List<MediaItem> getPreloadItems(int position) {
        // An out-of-range position yields an empty list, so the preloader skips it instead of
        // receiving a null model.
        MediaItem mediaItem = getItem(position);
        return null == mediaItem ? Collections.<MediaItem>emptyList() : Collections.singletonList(mediaItem);
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = getItem(position);
        // Type 1 marks video and 0 everything else; onCreateViewHolder picks the layout and holder
        // class from the same two values.
        return item instanceof VideoItem ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaItem item = getItem(position);
        // getItem returns null for positions outside the committed list, and binding is then
        // skipped.
        if (item == null) return;
        ((MediaViewHolder) holder).bind(item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layoutId = viewType == 0 ? LayoutRes.cgallery_item_detail_image : LayoutRes.cgallery_item_detail_video;
        View itemView = inflater.inflate(layoutId, parent, false);
        // onBindViewHolder casts to MediaViewHolder, which holds because both holder classes
        // extend it.
        return viewType == 0 ? new PhotoHolder(itemView) : new VideoHolder(itemView);
    }

    /**
     * Bounds-checked lookup that returns null instead of throwing for -1 or any position at or
     * beyond the size, e.g. 5 in a list of 5.
     */
    public MediaItem getItem(int position) {
        List<MediaItem> list = listDiffer.getCurrentList();
        return position > -1 && position < list.size() ? list.get(position) : null;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Views with the bottom-bar id take the first branch; any other view this listener is
        // attached to is treated as the source of topOffset.
        if (v.getId() == IdRes.cgallery_detail_bottom) {
            // The bottom bar moved: shift the video controls by the same amount
            if (oldBottom != 0 && oldBottom != bottom) {
                // Reads the listener without a null check, so setListener must be called before
                // the bar can move.
                if (!listener.isControlsHidden()) {
                    // Example: the bar's bottom goes from 2400 to 2274, giving an offset of 126
                    // that raises each holder's buttons by 126. While controls are hidden, the
                    // offset is neither stored nor pushed.
                    bottomOffset = oldBottom - bottom;
                    int count = boundVideoHolders.size();
                    if (count != 0) {
                        for (int i = 0; i < count; i++) {
                            boundVideoHolders.get(i).applyBottomOffset(bottomOffset);
                        }
                    }
                }
            }
            // Stored on every layout so that applyBottomOffset can clamp against the bar's current
            // position.
            bottomEdge = bottom;
        } else {
            int height = bottom - top;
            int oldHeight = oldBottom - oldTop;
            // Only a change in height matters; moves that keep the same height are ignored.
            if (height == oldHeight) return;
            topOffset = height;
            if (boundVideoHolders.size() == 0) return;
            for (VideoHolder boundVideoHolder : boundVideoHolders) {
                // applyInitialOffset ignores holders that have already applied an offset, so only
                // holders not yet shifted pick up the new height.
                boundVideoHolder.applyInitialOffset(topOffset);
            }
        }
    }

    @NonNull
    @Override
    public com.bumptech.glide.RequestBuilder<?> getPreloadRequestBuilder(@NonNull MediaItem item) {
        // Path choice: the recycle-bin path for recycled items, then the private path for private
        // items, otherwise the regular path. The binders use the same rule.
        String data = item.isRecycled() ? item.getRecycleBinPath() : item.isPrivate() ? item.getPrivatePath() : item.getPath();
        // Applies the same decode options as the full image request so that preloading decodes at
        // the same size.
        return com.bumptech.glide.Glide.with(context).asDrawable().apply(requestOptions).load(data);
    }

    @Nullable
    @Override
    public int[] getPreloadSize(@NonNull MediaItem item, int adapterPosition, int itemPosition) {
        // Requests twice the screen size on API 16 and above, and the plain screen size below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new int[]{screenWidth * 2, screenHeight * 2};
        } else {
            return new int[]{screenWidth, screenHeight};
        }
    }

    /**
     * Reacts only to volume changes on the music stream and flips the current video's mute button
     * to its sound-on state.
     */
    public class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing stream-type extra defaults to -1, which fails the STREAM_MUSIC check just
            // like any other stream.
            if (!"android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())
                    || intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1) != AudioManager.STREAM_MUSIC) {
                return;
            }
            Context applicationContext = DetailAdapter2.this.context.getApplicationContext();
            if (applicationContext == null) {
                return;
            }
            AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }
            // From API 23 the mute state can be read directly, and the button changes only while
            // the current video is playing and the stream is not muted. Older devices use volume
            // above zero and need only a current video holder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (currentVideoHolder != null
                        && !audioManager.isStreamMute(AudioManager.STREAM_MUSIC)
                        && currentVideoHolder.videoView.isPlaying()) {
                    // A selected mute button means sound on: onClick reads selected as true,
                    // deselects it and reports onMuteChanged(true).
                    currentVideoHolder.muteButton.setSelected(true);
                    listener.onMuteChanged(false);
                }
            } else if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0
                    && currentVideoHolder != null) {
                currentVideoHolder.muteButton.setSelected(true);
                listener.onMuteChanged(false);
            }
        }
    }

    private void registerVolumeReceiver() {
        volumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
    }

    /**
     * Most paths check this for null, but onLayoutChange and the volume receiver call it directly.
     */
    private DetailListener listener;

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    public interface DetailListener {

        /**
         * Called from the video play button with the item's path and Uri.
         */
        void onOpenMedia(String filepath, Uri ViewCompat);

        /**
         * Receives true when the user switches sound off and false when sound comes on, per the
         * onClick and receiver traces.
         */
        void onMuteChanged(boolean muteOn);

        /**
         * Checked by playIfAllowed before any automatic start.
         */
        boolean isPlaybackBlocked();

        /**
         * Fired when the full image request for an item finishes, whether it loaded or failed.
         */
        void onItemLoaded(@NonNull MediaItem item);

        /**
         * Read to decide button visibility and whether bottom-bar moves shift the buttons.
         */
        boolean isControlsHidden();

        /**
         * Fired for single taps, some double taps and multi-touch downs on photos, and for taps on
         * a video page outside its buttons.
         */
        void onTapped();
    }

    public void setCurrentHolder(RecyclerView.ViewHolder currentHolder) {
        // Holders of other types are ignored, and a photo holder clears the current video so the
        // volume receiver stops acting.
        if (!(currentHolder instanceof MediaViewHolder)) return;
        MediaViewHolder holder = (MediaViewHolder) currentHolder;
        if (holder instanceof VideoHolder) {
            currentVideoHolder = (VideoHolder) holder;
            if (!boundVideoHolders.contains(currentVideoHolder)) {
                boundVideoHolders.add(currentVideoHolder);
            }
        } else {
            currentVideoHolder = null;
        }
    }

    public void submitList(List<MediaItem> list, @Nullable Runnable commitCallback) {
        // The committed list, and therefore getItemCount, changes only once the diff finishes;
        // commitCallback runs after that commit.
        listDiffer.submitList(list, commitCallback);
    }

    public void unregisterVolumeReceiver() {
        // Calling this a second time makes Android throw IllegalArgumentException, because the
        // receiver is no longer registered.
        context.unregisterReceiver(volumeReceiver);
    }

    @Override
    public int getItemCount() {
        // Reflects the committed list, which lags a just-submitted list until its diff completes.
        return listDiffer.getCurrentList().size();
    }

    /**
     * Photo page backed by a gesture view that supports pan, zoom, rotation and double tap.
     */
    public class PhotoHolder extends MediaViewHolder {

        private final GestureImageView photoView;

        public PhotoHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(IdRes.cgallery_detail_photo);
            Settings settings = photoView.getController().getSettings();
            settings.enableGestures();
            settings.setPanEnabled(true);
            settings.setZoomEnabled(true);
            settings.setDoubleTapEnabled(true);
            settings.setRotationEnabled(true);
            // Rotation is enabled but restricted, and the image fits inside the viewport,
            // centered, with the viewport filled.
            settings.setRestrictRotation(true);
            settings.setFillViewport(true);
            settings.setFitMethod(Settings.Fit.INSIDE);
            settings.setGravity(Gravity.CENTER);

            photoView.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {

                @Override
                public void onUpOrCancel(@NonNull MotionEvent e) {
                }

                // Returning false leaves the controller's own double-tap handling in place.
                @Override
                public boolean onDoubleTap(@Nullable MotionEvent e) {
                    // Reports a tap only while controls are showing, so a double tap can hide
                    // controls but never shows them.
                    if (listener != null) {
                        if (!listener.isControlsHidden()) {
                            listener.onTapped();
                        }
                    }
                    return false;
                }

                @Override
                public void onDown(@NonNull MotionEvent event) {
                    // A second finger landing starts a pinch or rotate, which hides the controls
                    // in the same way a double tap does.
                    if (event.getPointerCount() > 1) {
                        if (listener != null) {
                            if (!listener.isControlsHidden()) {
                                listener.onTapped();
                            }
                        }
                    }
                }

                @Override
                public void onLongPress(@NonNull MotionEvent e) {
                }

                // Every confirmed single tap is reported and consumed, whatever the controls'
                // state.
                @Override
                public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                    if (listener != null) {
                        listener.onTapped();
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapUp(@NonNull MotionEvent e) {
                    return false;
                }
            });

            // Resets the gesture state 500 ms after construction, once the view has had time to
            // lay out.
            photoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    photoView.getController().resetState();
                }
            }, 500);
        }

        @Override
        public void bind(MediaItem item) {
            // Uses the same recycle-bin, private or regular path rule as the preloader.
            String data = item.isRecycled() ? item.getRecycleBinPath() : item.isPrivate() ? item.getPrivatePath() : item.getPath();

            ((com.bumptech.glide.RequestBuilder) fullImageRequest.load(data)
                    .thumbnail(thumbnailRequest.load(data))
                    .signature(item.getSignature()))
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            if (listener != null) listener.onItemLoaded(item);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (listener != null) listener.onItemLoaded(item);
                            return false;
                        }
                    })
                    .into(photoView);
            // The item id becomes the transition name, so a shared-element transition can match
            // this view by id.
            ViewCompat.setTransitionName(photoView, String.valueOf(item.getId()));
        }

        @Override
        public void setChecked(boolean checked) {

        }

        @Override
        public View getThumbnail() {
            return photoView;
        }
    }

    /**
     * Video page that shows a thumbnail over the video until the first frame renders, with its own
     * seek bar, time labels, play indicator, mute button and external-play button.
     */
    public class VideoHolder extends MediaViewHolder implements View.OnClickListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener,
            CompatVideoView.OnProgressListener {

        private final CompatVideoView videoView;
        private final ImageView thumbnail;
        private final ImageButton playIndicator;
        private final TextView progressTime;
        private final TextView endTime;
        private final AppCompatSeekBar seekBar;
        private final TextView playVideoButton;
        private final ImageView muteButton;
        /**
         * Last bound item, read by the external-play button.
         */
        private MediaItem mediaItem2;
        /**
         * True while the user drags the seek bar, so playback progress does not move the thumb
         * under their finger.
         */
        private boolean isSeeking;
        /**
         * Set by the first non-zero initial offset and never cleared, so that offset is added only
         * once for this holder's lifetime, across rebinds.
         */
        private boolean marginsApplied;

        public VideoHolder(View itemView) {
            super(itemView);
            videoView = itemView.findViewById(IdRes.cgallery_detail_video);
            thumbnail = itemView.findViewById(IdRes.cgallery_detail_video_thumb);
            playIndicator = itemView.findViewById(IdRes.cgallery_detail_video_indicator);
            RelativeLayout seekGroup = itemView.findViewById(IdRes.cgallery_detail_video_seek_group);
            progressTime = itemView.findViewById(IdRes.cgallery_detail_video_process_time);
            endTime = itemView.findViewById(IdRes.cgallery_detail_video_end_time);
            seekBar = itemView.findViewById(IdRes.cgallery_detail_video_seek_bar);
            playVideoButton = itemView.findViewById(IdRes.cgallery_detail_video_playVideo);
            muteButton = itemView.findViewById(IdRes.cgallery_detail_video_mute);
            // Starts in the sound-off state; see the onClick trace for what selected means.
            muteButton.setSelected(false);
            // Taps anywhere outside the buttons land on itemView and reach the else branch of
            // onClick.
            itemView.setOnClickListener(this);
            playIndicator.setOnClickListener(this);
            videoView.setOnProgressListener(this);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnInfoListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            playVideoButton.setOnClickListener(this);
            muteButton.setOnClickListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Lift the buttons above the navigation bar once the insets are known
                itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        WindowInsets insets = itemView.getRootWindowInsets();
                        // Insets are null until the view is attached, so the listener stays
                        // registered until they arrive and then removes itself, which keeps the
                        // inset from being added twice.
                        if (insets == null) return;
                        itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) playVideoButton.getLayoutParams();
                        lp.bottomMargin += insets.getSystemWindowInsetBottom();
                        playVideoButton.setLayoutParams(lp);
                        lp = (ConstraintLayout.LayoutParams) muteButton.getLayoutParams();
                        lp.bottomMargin += insets.getSystemWindowInsetBottom();
                        muteButton.setLayoutParams(lp);
                    }
                });
            }
        }

        @Override
        public View getThumbnail() {
            return thumbnail;
        }

        @Override
        public void setChecked(boolean checked) {
            // INVISIBLE keeps the buttons' layout space, so hiding and showing them does not move
            // other views.
            muteButton.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
            playVideoButton.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void bind(MediaItem item) {
            mediaItem2 = item;
            // Registers the first bound holder even before setCurrentHolder runs, so early layout
            // changes still reach it.
            if (boundVideoHolders.isEmpty()) {
                boundVideoHolders.add(this);
            }
            String data = item.isRecycled() ? item.getRecycleBinPath() : item.isPrivate() ? item.getPrivatePath() : item.getPath();

            // The video view gets the path here, while the full image request loads a still from
            // the same path into the thumbnail.
            videoView.setVideoPath(data);
            ((com.bumptech.glide.RequestBuilder) fullImageRequest.load(data)
                    .thumbnail(thumbnailRequest.load(data))
                    .signature(item.getSignature()))
                    .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                            if (listener != null) listener.onItemLoaded(item);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (listener != null) listener.onItemLoaded(item);
                            return false;
                        }
                    })
                    .into(thumbnail);
            ViewCompat.setTransitionName(thumbnail, String.valueOf(item.getId()));
            // The mute button stays disabled until the first frame renders in onInfo or
            // playIfAllowed starts from a non-zero position.
            muteButton.setEnabled(false);
            if (listener != null) {
                // Button visibility follows the current controls state so a recycled holder does
                // not keep stale visibility.
                muteButton.setVisibility(listener.isControlsHidden() ? View.INVISIBLE : View.VISIBLE);
                playVideoButton.setVisibility(listener.isControlsHidden() ? View.INVISIBLE : View.VISIBLE);
            }
            // Applies the latest stored offsets so a newly bound page lines up with pages already
            // on screen.
            applyInitialOffset(topOffset);
            applyBottomOffset(bottomOffset);
        }

        public void playIfAllowed() {
            // Does nothing if there is no listener, playback is blocked, the video is already
            // playing or it is not yet prepared.
            if (listener == null || listener.isPlaybackBlocked()
                    || videoView.isPlaying() || !videoView.isPrepared()) return;
            videoView.start();
            playIndicator.setSelected(true);
            // At position 0 no frame has rendered yet, so the thumbnail stays until onInfo reports
            // that rendering has started.
            if (videoView.getCurrentPosition() != 0) {
                thumbnail.setVisibility(View.INVISIBLE);
                muteButton.setEnabled(true);
            }
        }

        public void pausePlayback() {
            // The thumbnail and mute reset happen even if the video was not playing, so the page
            // always returns to its idle look.
            thumbnail.setVisibility(View.VISIBLE);
            muteButton.setEnabled(false);
            muteButton.setSelected(false);
            if (videoView.isPlaying()) {
                playIndicator.setSelected(false);
                videoView.pause();
            }
        }

        public void applyInitialOffset(int height) {
            // Zero means no height has been measured yet and leaves the holder free to apply a
            // later non-zero height.
            if (height == 0 || marginsApplied) return;
            marginsApplied = true;
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) playVideoButton.getLayoutParams();
            lp.bottomMargin += height;
            playVideoButton.setLayoutParams(lp);
            lp = (ConstraintLayout.LayoutParams) muteButton.getLayoutParams();
            lp.bottomMargin += height;
            muteButton.setLayoutParams(lp);
        }

        private void applyBottomOffset(int offset) {
            if (offset == 0) return;
            // A downward move (negative) is dropped when the bar already sits at the physical
            // bottom, and an upward move is dropped while the bar ends above it. Example with
            // realScreenHeight 2400: an offset of 126 with bottomEdge 2400 adds 126, and with
            // bottomEdge 2274 it adds 0.
            if ((offset < 0 && bottomEdge == realScreenHeight)
                    || (offset > 0 && bottomEdge < realScreenHeight)) {
                offset = 0;
            }
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) playVideoButton.getLayoutParams();
            lp.bottomMargin += offset;
            playVideoButton.setLayoutParams(lp);
            lp = (ConstraintLayout.LayoutParams) muteButton.getLayoutParams();
            lp.bottomMargin += offset;
            muteButton.setLayoutParams(lp);
        }

        @Override
        public void onProgressUpdate(int percent, long duration, long currentTime) {
            // Progress arrives as a percentage, which matches the seek bar's 0 to 100 range, and
            // the elapsed time label is formatted from milliseconds.
            if (!isSeeking) {
                seekBar.setProgress(percent);
                progressTime.setText(DateFormatUtils.formatDuration(currentTime));
            }
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The play indicator toggles playback directly without consulting isPlaybackBlocked,
            // unlike playIfAllowed.
            if (id == IdRes.cgallery_detail_video_indicator) {
                if (playIndicator.isSelected()) {
                    playIndicator.setSelected(false);
                    videoView.pause();
                    thumbnail.setVisibility(View.VISIBLE);
                } else {
                    playIndicator.setSelected(true);
                    videoView.start();
                    if (videoView.getCurrentPosition() != 0) {
                        thumbnail.setVisibility(View.INVISIBLE);
                    }
                }
            } else if (id == IdRes.cgallery_detail_video_playVideo) {
                if (listener != null) {
                    listener.onOpenMedia(mediaItem2.getPath(), mediaItem2.getUri());
                }
            } else if (id == IdRes.cgallery_detail_video_mute) {
                if (listener != null) {
                    // select holds the state before the click: if it was selected (sound on), the
                    // button is deselected and onMuteChanged(true) turns sound off.
                    boolean select = muteButton.isSelected();
                    muteButton.setSelected(!select);
                    listener.onMuteChanged(select);
                }
            } else {
                if (listener != null) {
                    listener.onTapped();
                    // Reads isControlsHidden after onTapped, so the buttons follow the state the
                    // tap just produced.
                    setChecked(listener.isControlsHidden());
                }
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the seek bar, indicator and thumbnail so the next tap on the indicator starts
            // from an idle page.
            seekBar.setProgress(0);
            playIndicator.setSelected(false);
            thumbnail.setVisibility(View.VISIBLE);
            progressTime.setText(DateFormatUtils.formatDuration(-1));
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The first rendered frame is the point where the thumbnail can be hidden without a
            // blank flash; returning true marks the event as handled.
            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                muteButton.setEnabled(true);
                thumbnail.setVisibility(View.INVISIBLE);
                return true;
            }
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer player) {
            // Duration is in milliseconds and fills the end-time label once the player is ready.
            int duration = player.getDuration();
            endTime.setText(DateFormatUtils.formatDuration(duration));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek; setProgress calls from onProgressUpdate arrive with fromUser
            // false and cause no seek loop.
            if (fromUser) {
                int duration = videoView.getDuration();
                // Casting to long before multiplying keeps the product from overflowing int on
                // clips longer than about six hours. The seek bar runs from 0 to 100, as
                // onProgressUpdate sets it, so 90,000 ms at progress 25 seeks to 22,500 ms.
                long newposition = (long) duration * progress / 100;
                videoView.seekTo((int) newposition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Paired with onStopTrackingTouch to bracket a drag, during which onProgressUpdate
            // leaves the bar and label alone.
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
        }
    }
}
