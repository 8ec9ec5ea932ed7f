/*
 * Binds a paged list of media items to full-screen detail pages: a zoomable image page for photos
 * and a player page with seek bar, play and mute controls for videos. The constructor sizes the
 * Glide requests once from the display metrics. Each holder's bind loads the full image behind a
 * small thumbnail request and reports the result through DetailListener. Video holders are
 * collected in videoHolders so that onLayoutChange can shift their control margins when the bottom
 * bar or the page resizes, and bind replays the latest shift for holders bound later. A volume
 * receiver is registered at construction and must be released with unregisterVolumeReceiver.
 */
package gallery.detail.adapter;

import android.annotation.SuppressLint;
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

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;
import androidx.paging.PagedList;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.CompatVideoView;
import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;

import gallery.res.util.DateFormatUtils;
import gallery.res.util.DeviceUtils;
import gallery.app.core.ui.detail.main.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for media detail pages. Items are either photos ({@link PhotoHolder}) or videos
 * ({@link VideoHolder}).
 */
public class DetailAdapter extends PagedListAdapter<MediaItem, RecyclerView.ViewHolder> implements ListPreloader.PreloadSizeProvider<MediaItem>, ListPreloader.PreloadModelProvider<MediaItem>, View.OnLayoutChangeListener {

    public final Context context;
    public final LayoutInflater inflater;
    public final int screenWidth;
    public final int screenHeight;
    /**
     * Full display height from getRealSize, which counts system decorations that getMetrics can
     * leave out; applyBottomDelta compares the bottom bar's edge against it.
     */
    public final int realHeight;
    /**
     * Shared by mainRequest and every preload request, so preloaded images match what the pages
     * load.
     */
    public final RequestOptions requestOptions;
    public final RequestBuilder<Drawable> mainRequest;
    public final RequestBuilder<Drawable> thumbnailRequest;
    /**
     * Bottom edge of the bottom bar from its last layout. onLayoutChange updates it only after the
     * holders have applied a delta, so during that loop applyBottomDelta sees the previous edge.
     */
    public int bottomPosition;
    /**
     * Video holders that receive margin shifts; trackHolder adds them without duplicates, and
     * VideoHolder.bind adds itself while the list is empty.
     */
    public final ArrayList<VideoHolder> videoHolders;
    /**
     * Video holder last passed to trackHolder, or null after a photo page; VolumeReceiver acts
     * only on this holder.
     */
    public VideoHolder currentHolder;
    /**
     * Latest page height and bottom-bar shift, kept so VideoHolder.bind can apply them to holders
     * bound after the layout changed.
     */
    public int layoutOffset;
    public int bottomDelta;

    public VolumeReceiver volumeReceiver;
    public DetailListener listener;

    public DetailAdapter(Context context, RequestBuilder<Drawable> requestBuilder, @NonNull DiffUtil.ItemCallback<MediaItem> diffCallback) {
        super(diffCallback);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // getRealSize exists only from API 17, so older devices fall back to the metrics height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            realHeight = point.y;
        } else {
            realHeight = screenHeight;
        }
        boolean interpolation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
        boolean isPhone = DeviceUtils.getDeviceType(context.getApplicationContext()) == 0;
        // Example for a 1080 x 1920 screen: the type-0 device branch caps full images at 1620 x
        // 2880 and thumbnails at 108 x 192; the other branch uses 2160 x 3840 and 432 x 768.
        int screenWidth2 = isPhone ? (int) (screenWidth * 1.5D) : screenWidth * 2;
        int screenHeight2 = isPhone ? (int) (screenHeight * 1.5D) : screenHeight * 2;
        int thumbWidth = isPhone ? (int) (screenWidth * 0.1D) : (int) (screenWidth * 0.4D);
        int thumbHeight = isPhone ? (int) (screenHeight * 0.1D) : (int) (screenHeight * 0.4D);
        // From Jelly Bean on, the larger caps apply and only the type-0 branch skips the memory
        // cache. Older versions always skip it and cap at the plain screen size.
        if (interpolation) {
            this.requestOptions = RequestOptions.fitCenterTransform().override(screenWidth2, screenHeight2).skipMemoryCache(isPhone).error(R.drawable.icon_photo6);
        } else {
            this.requestOptions = RequestOptions.fitCenterTransform().skipMemoryCache(true).override(screenWidth, screenHeight).error(R.drawable.icon_photo6);
        }
        this.mainRequest = requestBuilder.apply(this.requestOptions);
        // Registered on the given context here, so each adapter needs exactly one matching
        // unregisterVolumeReceiver call.
        this.registerVolumeReceiver();
        this.videoHolders = new ArrayList();
        // Low-resolution request used as the thumbnail of each main request, so a small image
        // shows while the full one decodes.
        this.thumbnailRequest = Glide.with(context).asDrawable().override(thumbWidth, thumbHeight).listener((RequestListener) null);

    }

    @NonNull
    @Override
    public List<MediaItem> getPreloadItems(int position) {
        // ListPreloader asks for one model per position; the list is empty when the position is
        // out of range or the paged item is not loaded yet.
        MediaItem item = getItemAt(position);
        if (item == null) {
            return Collections.emptyList();
        } else {
            return Collections.singletonList(item);
        }
    }

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }
    /**
     * Called for the page that becomes current. A video holder becomes currentHolder and joins
     * videoHolders once. A photo holder clears currentHolder, so volume changes no longer touch
     * any video controls. Other holder types leave the state unchanged.
     */
    public void trackHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof MediaViewHolder) {
            MediaViewHolder MediaViewHolder = (MediaViewHolder) holder;
            if (MediaViewHolder instanceof VideoHolder) {
                currentHolder = (VideoHolder)MediaViewHolder;
                if (!videoHolders.contains(currentHolder)) {
                    videoHolders.add(currentHolder);
                }
            } else {
                currentHolder = null;
            }
        }
    }
    public void unregisterVolumeReceiver() {
        // Context.unregisterReceiver throws when the receiver is not registered, so a second call
        // fails.
        context.unregisterReceiver(volumeReceiver);
    }

    public MediaItem getItemAt(int position) {
        // Range check before PagedListAdapter.getItem; that call can still return null for a
        // placeholder whose page has not loaded.
        if (position > -1 && position < getItemCount()) {
            return super.getItem(position);
        }
        return null;
    }

    @Override
    public void onCurrentListChanged(PagedList<MediaItem> currentList) {
        super.onCurrentListChanged(currentList);
        // Fires on every list swap with a non-null list, and only once a listener is set.
        if (currentList != null && listener != null) {
            listener.onDataChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        MediaItem item = getItemAt(position);
        // A null (unloaded) item gets type 0, so placeholders inflate a photo page.
        return (item instanceof VideoItem) ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaItem item = getItemAt(position);
        // Unloaded items are not bound, so a recycled holder keeps its previous content until the
        // item arrives and the list changes again.
        if (item != null) {
            ((MediaViewHolder) holder).bind(item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 inflates the photo layout; any other type inflates the video layout and holder.
        @LayoutRes int layoutId = viewType == 0 ? R.layout.cgallery_item_detail_image : R.layout.cgallery_item_detail_video;
        View view = inflater.inflate(layoutId, parent, false);
        return viewType == 0 ? new PhotoHolder(view) : new VideoHolder(view);
    }


    /**
     * Moves the video controls when the bottom bar or the page height changes.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The bottom bar and the page both report here. Bar moves turn into a delta, and page
        // height changes turn into a one-time offset per holder.
        if (v.getId() == R.id.cgallery_detail_bottom) {
            // oldBottom is 0 on the first layout, so the first placement of the bar shifts
            // nothing. listener must already be set here, since it is read without a null check.
            if (oldBottom != 0 && oldBottom != bottom) {
                if (!listener.isControlsHidden()) {
                    // A bar whose bottom moves from 2340 to 2214 gives a delta of 126, which
                    // raises the controls by 126 pixels; the reverse move gives -126.
                    bottomDelta = oldBottom - bottom;
                    int videoSize = videoHolders.size();
                    if (videoSize != 0) {
                        for (int i = 0; i < videoSize; i++) {
                            videoHolders.get(i).applyBottomDelta(bottomDelta);
                        }
                    }
                }
            }
            // Updated after the loop, so applyBottomDelta has just compared the delta with the old
            // edge.
            bottomPosition = bottom;
        } else {
            int newHeight = bottom - top;
            int oldHeight = oldBottom - oldTop;
            if (newHeight != oldHeight) {
                // The new page height becomes the offset; holders that already added an offset
                // ignore it because of marginApplied.
                layoutOffset = newHeight;
                if (videoHolders.size() != 0) {
                    for (VideoHolder holder : videoHolders) {
                        holder.applyBottomOffset(layoutOffset);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public int[] getPreloadSize(@NonNull MediaItem item, int adapterPosition, int itemPosition) {
        // Preload targets are twice the screen size from Jelly Bean on, or the plain screen size
        // before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return new int[]{this.screenWidth * 2, this.screenHeight * 2};
        } else {
            return new int[]{this.screenWidth, this.screenHeight};
        }
    }

    @NonNull
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull MediaItem item) {
        // Preloads load by file path with the shared options, independent of the Uri used by bind
        // on newer versions.
        String path = item.getPath();
        return Glide.with(context).asDrawable().apply(requestOptions).load(path);
    }

    /**
     * Both success and failure notify onMediaLoaded, so the listener hears once per load for each
     * bound item whatever the outcome. Returning false lets Glide still set the image or the error
     * drawable on the target.
     */
    public final RequestListener<Drawable> createRequestListener(MediaItem item) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (listener != null) {
                    listener.onMediaLoaded(item);
                }
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (listener != null) {
                    listener.onMediaLoaded(item);
                }
                return false;
            }
        };
    }

    public final void registerVolumeReceiver() {
        volumeReceiver = new VolumeReceiver();
        IntentFilter filter = new IntentFilter();
        // Action string of the system volume-change broadcast.
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        context.registerReceiver(volumeReceiver, filter);
    }

    /**
     * Photo page: a gesture image view whose taps drive the controls shown by the listener.
     */
    public class PhotoHolder extends MediaViewHolder {
        public final GestureImageView photoView;

        public PhotoHolder(View itemView) {
            super(itemView);
            this.photoView = (GestureImageView)itemView.findViewById(R.id.cgallery_detail_photo);
            // Allows zoom up to 5x, pan, double-tap and restricted rotation, and fits the image
            // inside the viewport centered.
            Settings settings = this.photoView.getController().getSettings();
            settings.setMaxZoom(5.0F);
            settings.enableGestures();
            settings.setPanEnabled(true);
            settings.setZoomEnabled(true);
            settings.setDoubleTapEnabled(true);
            settings.setRotationEnabled(true);
            settings.setRestrictRotation(true);
            settings.setFillViewport(true);
            settings.setFitMethod(Settings.Fit.INSIDE);
            settings.setGravity(Gravity.CENTER);
            this.photoView.getController().setOnGesturesListener(new GestureController.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    // A confirmed single tap (not a double tap) toggles the controls and consumes
                    // the event.
                    if (listener != null) {
                        listener.onToggleControls();
                    }
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent event) {}

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    // Hides visible controls on a double tap, but never shows hidden ones.
                    // Returning false leaves the default double-tap zoom to the gesture library.
                    if (listener != null && !listener.isControlsHidden()) {
                        listener.onToggleControls();
                    }
                    return false;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return false;
                }

                @Override
                public void onDown(MotionEvent event) {
                    int pointerCount = event.getPointerCount();
                    // A second finger going down hides visible controls, so a pinch does not leave
                    // them over the image.
                    if (pointerCount > 1 && listener != null && !listener.isControlsHidden()) {
                        listener.onToggleControls();
                    }

                }

                @Override
                public void onUpOrCancel(MotionEvent event) {}
            });
        }

        @Override
        public void bind(MediaItem item) {
            String path = null;
            // Above Android 10 the item loads by content Uri, otherwise by file path. The
            // signature keys the cache on the item, and the thumbnail request shows first.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Uri uri = item.getUri();
                mainRequest.load(uri).thumbnail(thumbnailRequest.load(uri))
                        .signature(item.getSignature())
                        .listener(createRequestListener(item)).into(this.photoView);
            } else {
                path = item.getPath();
                mainRequest.load(path).thumbnail(thumbnailRequest.load(path))
                        .signature(item.getSignature())
                        .listener(createRequestListener(item)).into(this.photoView);
            }
            // The item id as transition name links this view to the matching thumbnail in
            // shared-element transitions.
            ViewCompat.setTransitionName(this.photoView, String.valueOf(item.getId()));
        }

        @Override
        public View getThumbnail() {
            return this.photoView;
        }

        @Override
        public void setChecked(boolean checked) {}

    }

    /**
     * Video page: a thumbnail over a video view, with seek bar, times, play indicator, play button
     * and mute button. The video view, seek bar and clicks all report back to this holder.
     */
    public class VideoHolder extends MediaViewHolder implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener, CompatVideoView.OnProgressListener {
        public CompatVideoView videoView;
        public ImageView thumbnail;
        public ImageButton playIndicator;
        public TextView processTime;
        public TextView endTime;
        public AppCompatSeekBar seekBar;
        public TextView playButton;
        public ImageView muteButton;
        /**
         * True while the user drags the seek bar, so progress updates from the player do not move
         * the thumb.
         */
        public boolean isTracking;
        /**
         * Set when a start is asked for before it can happen; onPrepared consumes it.
         */
        public boolean pendingPlay;
        /**
         * Guards applyBottomOffset so the page offset is added to the margins at most once per
         * holder.
         */
        public boolean marginApplied;
        /**
         * Item whose path and Uri the play button hands to the listener.
         */
        public MediaItem currentItem;
        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            this.videoView = (CompatVideoView)itemView.findViewById(R.id.cgallery_detail_video);
            this.thumbnail = (ImageView)itemView.findViewById(R.id.cgallery_detail_video_thumb);
            this.playIndicator = (ImageButton)itemView.findViewById(R.id.cgallery_detail_video_indicator);
            RelativeLayout seekGroup = (RelativeLayout)itemView.findViewById(R.id.cgallery_detail_video_seek_group);
            this.processTime = (TextView)itemView.findViewById(R.id.cgallery_detail_video_process_time);
            this.endTime = (TextView)itemView.findViewById(R.id.cgallery_detail_video_end_time);
            this.seekBar = (AppCompatSeekBar)itemView.findViewById(R.id.cgallery_detail_video_seek_bar);
            this.playButton = (TextView)itemView.findViewById(R.id.cgallery_detail_video_playVideo);
            this.muteButton = (ImageView)itemView.findViewById(R.id.cgallery_detail_video_mute);
            // Unselected stands for sound off. VolumeReceiver and the mute click treat selected as
            // sound on.
            this.muteButton.setSelected(false);
            itemView.setOnClickListener(this);
            this.playIndicator.setOnClickListener(this);
            this.videoView.setOnProgressListener(this);
            this.videoView.setOnPreparedListener(this);
            this.videoView.setOnCompletionListener(this);
            this.videoView.setOnInfoListener(this);
            this.seekBar.setOnSeekBarChangeListener(this);
            this.playButton.setOnClickListener(this);
            this.muteButton.setOnClickListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Lift the controls above the system navigation bar once insets are known
                itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressLint("ObsoleteSdkInt")
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onGlobalLayout() {
                        WindowInsets insets = itemView.getRootWindowInsets();
                        if (insets != null) {
                            // Root insets stay null until the view is attached. The listener
                            // removes itself on the first non-null insets, so the navigation-bar
                            // inset is added to the margins only once.
                            itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) playButton.getLayoutParams();
                            layoutParams.bottomMargin = layoutParams.bottomMargin + insets.getSystemWindowInsetBottom();
                            playButton.setLayoutParams(layoutParams);
                            ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) muteButton.getLayoutParams();
                            layoutParams2.bottomMargin = layoutParams2.bottomMargin + insets.getSystemWindowInsetBottom();
                            muteButton.setLayoutParams(layoutParams2);
                        }
                    }
                });
            }
        }

        @Override
        public void bind(MediaItem item) {
            // Ensures the first bound video holder gets layout shifts even before trackHolder has
            // seen it.
            if (videoHolders.isEmpty()) {
                videoHolders.add(this);
            }
            String path = null;
            MediaItem mediaItem = this.getMediaItem();
            // A new item id resets the video source and thumbnail. If the id is the same but the
            // item differs, only the stored item is updated and the loaded video is kept.
            if (mediaItem == null || mediaItem.getId() != item.getId()) {
                this.currentItem = item;
                path = item.getPath();
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    Uri uri = item.getUri();
                    this.videoView.setVideoURI(uri);
                    mainRequest.load(uri).thumbnail(thumbnailRequest.load(uri))
                            .signature(item.getSignature())
                            .listener(createRequestListener(item)).into(this.thumbnail);
                } else {
                    this.videoView.setVideoPath(path);
                    mainRequest.load(path).thumbnail(thumbnailRequest.load(path))
                            .signature(item.getSignature())
                            .listener(createRequestListener(item)).into(this.thumbnail);
                }
                ViewCompat.setTransitionName(this.thumbnail, String.valueOf(item.getId()));
                this.setMediaItem(item);
            } else if (!mediaItem.equals(item)) {
                this.currentItem = item;
                this.setMediaItem(item);
            }
            // The mute button stays disabled until rendering starts (onInfo) or startPlayback
            // resumes from a non-zero position.
            muteButton.setEnabled(false);
            if (listener != null) {
                muteButton.setVisibility(listener.isControlsHidden() ? View.INVISIBLE : View.VISIBLE);
                playButton.setVisibility(listener.isControlsHidden() ? View.INVISIBLE : View.VISIBLE);
            }
            // Replays the latest page offset and bar delta so a holder created after those layout
            // changes lines up with the others.
            applyBottomOffset(layoutOffset);
            applyBottomDelta(bottomDelta);
        }

        @Override
        public View getThumbnail() {
            return this.thumbnail;
        }

        @Override
        public void setChecked(boolean checked) {
            muteButton.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
            playButton.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
        }

        public void startPlayback() {
            // The start is deferred when there is no listener, playback is blocked, the video is
            // already playing or not prepared yet. onPrepared retries, and may defer again if
            // still blocked.
            if (listener == null || listener.isPlaybackBlocked() || videoView.isPlaying() || !videoView.isPrepared()) {
                pendingPlay = true;
            } else {
                videoView.start();
                playIndicator.setSelected(true);
                // At position 0 no frame has rendered yet, so the thumbnail stays until onInfo
                // reports rendering.
                if (videoView.getCurrentPosition() != 0) {
                    thumbnail.setVisibility(View.INVISIBLE);
                    muteButton.setEnabled(true);
                }
            }
        }
        /**
         * Puts the page back to its idle look: the thumbnail shows, mute is disabled and
         * unselected, and a deferred start is dropped. Only a playing video is paused.
         */
        public void resetPlayback() {
            pendingPlay = false;
            thumbnail.setVisibility(View.VISIBLE);
            muteButton.setEnabled(false);
            muteButton.setSelected(false);
            if (videoView.isPlaying()) {
                playIndicator.setSelected(false);
                videoView.pause();
            }
        }

        public void applyBottomOffset(int offset) {
            // A zero offset does nothing, so a holder bound before any page height change can
            // still take the first real one.
            if (offset != 0 && !marginApplied) {
                marginApplied = true;
                ConstraintLayout.LayoutParams playlp = (ConstraintLayout.LayoutParams) playButton.getLayoutParams();
                playlp.bottomMargin = playlp.bottomMargin + offset;
                playButton.setLayoutParams(playlp);
                ConstraintLayout.LayoutParams mutelp = (ConstraintLayout.LayoutParams) muteButton.getLayoutParams();
                mutelp.bottomMargin = mutelp.bottomMargin + offset;
                muteButton.setLayoutParams(mutelp);
            }
        }

        public void applyBottomDelta(int delta) {
            if (delta != 0) {
                // Example with realHeight 2340: a bar that was at 2214 moving up by 114 is
                // ignored, while one leaving 2340 for 2214 shifts by 126. A negative delta is
                // dropped when the bar sat at the full height. A positive one is dropped when it
                // sat above it.
                if (delta < 0 && bottomPosition == realHeight) {
                    delta = 0;
                } else if (delta > 0 && bottomPosition < realHeight) {
                    delta = 0;
                }
                ConstraintLayout.LayoutParams playlp = (ConstraintLayout.LayoutParams) playButton.getLayoutParams();
                playlp.bottomMargin = playlp.bottomMargin + delta;
                playButton.setLayoutParams(playlp);
                ConstraintLayout.LayoutParams mutelp = (ConstraintLayout.LayoutParams) muteButton.getLayoutParams();
                mutelp.bottomMargin = mutelp.bottomMargin + delta;
                muteButton.setLayoutParams(mutelp);
            }
        }

        public void stopPlayback() {
            // Pauses, shows the thumbnail and releases the video view's player.
            videoView.pause();
            thumbnail.setVisibility(View.VISIBLE);
            videoView.release(true);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.cgallery_detail_video_indicator) {
                // The indicator's selected state doubles as the playing flag: a tap on a selected
                // indicator pauses and shows the thumbnail, otherwise playback starts.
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
            } else if (id == R.id.cgallery_detail_video_playVideo) {
                if (listener != null) {
                    // Pauses this page's video and hands the current item's path and Uri to the
                    // listener; currentItem is set by bind, so the holder must be bound first.
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                    listener.onVideoSourceChanged(currentItem.getPath(), currentItem.getUri());
                }
            } else if (id == R.id.cgallery_detail_video_mute) {
                if (listener != null) {
                    // Passes the old selected state: tapping while sound is on sends true (mute)
                    // and deselects the button.
                    boolean mute = muteButton.isSelected();
                    muteButton.setSelected(!mute);
                    listener.onMuteChanged(mute);
                }
            } else if (listener != null) {
                // Any other click, such as on the page itself, toggles the controls and then
                // matches the buttons to the new hidden state.
                listener.onToggleControls();
                setChecked(listener.isControlsHidden());
            }
        }

        @Override
        public void onProgressUpdate(int percent, long total, long current) {
            // The player reports progress as a percent, the same scale onProgressChanged seeks
            // with.
            if (!isTracking) {
                seekBar.setProgress(percent);
                processTime.setText(DateFormatUtils.formatTime(current));
            }
        }

        public void onCompletion(MediaPlayer mp) {
            // At the end the bar resets to 0, the indicator shows paused and the thumbnail covers
            // the last frame.
            seekBar.setProgress(0);
            playIndicator.setSelected(false);
            thumbnail.setVisibility(View.VISIBLE);
            processTime.setText(DateFormatUtils.formatTime(-1L));
        }

        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // MediaPlayer info code 3 is MEDIA_INFO_VIDEO_RENDERING_START: the first frame is on
            // screen, so the thumbnail can go and mute becomes usable.
            if (3 == what) {
                muteButton.setEnabled(true);
                thumbnail.setVisibility(View.INVISIBLE);
                return true;
            } else {
                return false;
            }
        }

        public void onPrepared(MediaPlayer mp) {
            // Shows the total duration once it is known, then runs a start that was deferred
            // before preparation finished.
            int duration = mp.getDuration();
            endTime.setText(DateFormatUtils.formatTime(duration));
            if (pendingPlay) {
                pendingPlay = false;
                startPlayback();
            }
        }
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                long duration = videoView.getDuration();
                // Progress is a percent of the duration, as onProgressUpdate sets it: 25 on a
                // 60000 ms video seeks to 15000 ms. Only user drags seek; progress set from code is
                // ignored.
                long target = duration * progress / 100L;
                videoView.seekTo((int) target);
            }
        }
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While tracking, onProgressUpdate leaves the bar and current time alone.
            isTracking = true;
        }
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTracking = false;
        }
    }


    /**
     * Marks the current video as unmuted when the music stream volume changes.
     */
    public class VolumeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stream type 3 is AudioManager.STREAM_MUSIC; broadcasts for other streams are
            // ignored.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                int type = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (type == 3) {
                    Context appContext = DetailAdapter.this.context.getApplicationContext();
                    if (appContext != null) {
                        AudioManager audio = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
                        if (audio != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // From API 23 the stream's mute flag is checked, and only a
                                // playing video is marked as having sound.
                                if (currentHolder != null && !audio.isStreamMute(3) && currentHolder.videoView.isPlaying()) {
                                    currentHolder.muteButton.setSelected(true);
                                    if (listener != null) {
                                        listener.onMuteChanged(false);
                                    }
                                }
                            } else if (audio.getStreamVolume(3) > 0) {
                                if (currentHolder != null) {
                                    currentHolder.muteButton.setSelected(true);
                                    if (listener != null) {
                                        listener.onMuteChanged(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Callbacks from the adapter and its holders to the detail screen. isControlsHidden drives
     * button visibility and gesture handling, and isPlaybackBlocked defers startPlayback.
     */
    public interface DetailListener {
        void onDataChanged();

        void onVideoSourceChanged(String videoUrl, Uri uri);

        void onMediaLoaded(MediaItem item);

        void onToggleControls();

        void onMuteChanged(boolean muted);
        boolean isControlsHidden();

        boolean isPlaybackBlocked();
    }
}
