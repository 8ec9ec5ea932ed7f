/*
 * Builds the camera screen's bottom control bar by inflating a photo layout and a video layout
 * asynchronously into this frame. Each layout is wrapped in a controller that wires its buttons
 * and zoom/shutter view to one shared Callback. Once both controllers exist, the bar shows one and
 * hides the other according to the stored mode. Each controller copies the callback, action string
 * and switch-camera flag when it is built, so setCallback and setCameraMode have to run before
 * inflation completes. A LiveData observer feeds the latest album cover into both thumbnails, and
 * orientation changes rotate the thumbnail and switch-camera buttons.
 */
package com.fenvaro.camera.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvaro.camera.ui.UiCameraMode;
import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;

import app.camera.CameraLayoutIds;
import app.camera.DrawableIds;
import app.camera.MipmapIds;
import app.camera.ResourceIds;

import net.fenvaro.android.xmlparser.ads.AdHelper;

/**
 * 拍照，视频界面底部UI
 */
public class UiCameraBottomView extends FrameLayout implements AsyncLayoutInflater.OnInflateFinishedListener {

    /**
     * Created in the three-argument constructor; both inflate requests complete later through
     * onInflateFinished on the main thread, in no guaranteed order.
     */
    public AsyncLayoutInflater mInflater;

    /**
     * Null until the video layout finishes inflating; showPhotoControls and showVideoControls
     * dereference both controllers unchecked, so they may only run once both exist.
     */
    public VideoController videoController;

    public PhotoController photoController;

    /**
     * Each controller keeps the value this field holds when it is constructed, so a later
     * setCallback never reaches an already built controller.
     */
    public Callback mCallback;

    public UiCameraMode mCameraMode;

    /**
     * Compared with the IMAGE_CAPTURE and VIDEO_CAPTURE action strings to pick the reduced button
     * layout; handed to each controller when it is created.
     */
    public String mAction;

    /**
     * While true, onInterceptTouchEvent takes touch streams away from the child buttons and zoom
     * views.
     */
    public boolean isIntercepting = false;

    /**
     * Holds the last non-null cover; a null album leaves it unchanged, so the thumbnail keeps
     * showing the previous cover.
     */
    public MediaItem mCurrentItem = null;

    /**
     * Copied into each controller at creation; a later setCameraMode only updates this field, not
     * the controllers' copies.
     */
    public boolean isSwitchCameraVisible = true;

    /**
     * Angle reached by the last rotation, used as the start angle of the next RotateAnimation so
     * successive rotations chain smoothly.
     */
    public int orientation = 0;

    public UiCameraBottomView(Context context) {
        this(context, null);
    }

    public UiCameraBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UiCameraBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (mInflater == null) {
            mInflater = new AsyncLayoutInflater(getContext());
        }

        // This frame is passed as the parent only for layout parameters; AsyncLayoutInflater does
        // not attach the view, so onInflateFinished adds it.
        mInflater.inflate(CameraLayoutIds.layout_photo_bottom, this, this);
        mInflater.inflate(CameraLayoutIds.layout_video_bottom, this, this);
    }

    @Override
    public void onInflateFinished(View view, int i, ViewGroup viewGroup) {
        // Attaches the freshly inflated layout to the parent that was given to inflate, which is
        // this frame.
        if (viewGroup != null)
            viewGroup.addView(view);

        if (i == CameraLayoutIds.layout_photo_bottom) {
            photoController = new PhotoController(view, mCallback, isSwitchCameraVisible);
            photoController.setAction(mAction);
        } else if (i == CameraLayoutIds.layout_video_bottom) {
            videoController = new VideoController(view, mCallback, isSwitchCameraVisible);
            videoController.setAction(mAction);
            // Only the video branch notifies the callback, telling it the video controller can now
            // be driven.
            mCallback.onVideoViewCreated();

        }

        // Whichever layout finishes second triggers the first mode switch; any mode other than
        // PHOTO, null included, ends in the video controls.
        if (photoController != null && videoController != null) {
            if (mCameraMode == UiCameraMode.PHOTO) {
                showPhotoControls();
            } else {
                showVideoControls();
            }
        }
    }

    /**
     * Wraps the inflated photo layout, routes its clicks and zoom-view events to the Callback, and
     * toggles button visibility between shutter, confirm/remark and zoom states.
     */
    public static class PhotoController implements View.OnClickListener, PhotoZoomAndShotView.ZoomListener {

        public final TextView determineButton, cancelButton;

        public final ShapeableImageView thumbnailView, switchCameraButton;

        public final ImageButton remarkButton;

        public final PhotoZoomAndShotView zoomAndShotView;

        /**
         * True from onZoomStart to onZoomStop; it blocks orientation animations on the buttons
         * that zoom has hidden.
         */
        public boolean isFrozen;

        public final View root;
        public final Callback callback;
        public AlbumItem albumItem;
        public final boolean isSwitchCameraVisible;

        public String mAction;

        /**
         * Looks each view up once; a layout missing any of these ids makes the listener setup
         * below throw a NullPointerException.
         */
        public PhotoController(View rootView, Callback listener, boolean isSwitchCameraVisible) {
            this.root = rootView;
            callback = listener;
            this.isSwitchCameraVisible = isSwitchCameraVisible;
            cancelButton = rootView.findViewById(ResourceIds.ui_photo_cancel);
            thumbnailView = rootView.findViewById(ResourceIds.ui_photo_thumbnail);
            zoomAndShotView = rootView.findViewById(ResourceIds.ui_photo_zoom_and_shot);
            remarkButton = rootView.findViewById(ResourceIds.ui_photo_remark);
            switchCameraButton = rootView.findViewById(ResourceIds.ui_photo_switchCameraBtn);
            determineButton = rootView.findViewById(ResourceIds.ui_photo_determine);

            remarkButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
            determineButton.setOnClickListener(this);
            zoomAndShotView.setListener(this);
            thumbnailView.setOnClickListener(this);
            switchCameraButton.setOnClickListener(this);
        }

        /**
         * Swaps to the confirm/remark layout by showing confirm and remark and hiding the switch
         * button. The shutter view is made INVISIBLE, so it still holds its space. The remark
         * click reverses this.
         */
        public void showIdleUi() {
            determineButton.setVisibility(VISIBLE);

            remarkButton.setVisibility(VISIBLE);

            switchCameraButton.setVisibility(GONE);

            zoomAndShotView.setVisibility(INVISIBLE);
        }

        public void hideRoot() {
            root.setVisibility(GONE);
        }

        @Override
        public void onTouchRelease() {

        }

        @Override
        public void onSingleTap() {
            // Tap events from the shutter view are forwarded only when a callback is present.
            if (callback != null) {
                callback.onSingleTap();
            }
        }

        @Override
        public void onLongPress() {

        }

        @Override
        public void onZoomStart() {
            isFrozen = true;
            // With the IMAGE_CAPTURE action the thumbnail is already hidden by applyMode, so only
            // switch and cancel are hidden. Otherwise the thumbnail and switch button are hidden
            // and their rotations cleared.
            if (mAction.equals("fenvaro.camera.action.IMAGE_CAPTURE")) {
                switchCameraButton.setVisibility(GONE);
                cancelButton.setVisibility(GONE);
            } else {
                thumbnailView.clearAnimation();
                thumbnailView.setVisibility(GONE);
                switchCameraButton.clearAnimation();
                switchCameraButton.setVisibility(GONE);
            }
            callback.onZoomStart();
        }

        @Override
        public void onZoomPercentChange(float percent) {
            if (callback != null) {
                callback.onZoomPercentChange(percent);
            }
        }

        @Override
        public void onZoomStop() {
            // Restores what onZoomStart hid, with the switch button obeying isSwitchCameraVisible.
            // Views whose animation was cleared lose their rotation until the next
            // setUiOrientation.
            isFrozen = false;
            if (mAction.equals("fenvaro.camera.action.IMAGE_CAPTURE")) {
                switchCameraButton.setVisibility(isSwitchCameraVisible ? VISIBLE : GONE);
                cancelButton.setVisibility(VISIBLE);
            } else {
                thumbnailView.setVisibility(VISIBLE);
                switchCameraButton.setVisibility(isSwitchCameraVisible ? VISIBLE : GONE);
            }
            callback.onZoomStop();
        }


        public void setAction(String action) {
            mAction = action;
        }

        /**
         * Stores the album whose cover Uri a thumbnail click opens.
         */
        public void setAlbumItem(AlbumItem albumItem) {
            this.albumItem = albumItem;
        }

        @Override
        public void onClick(View view) {
            final int id = view.getId();
            // All clicks are ignored while no callback is set.
            if (callback != null) {
                if (id == ResourceIds.ui_photo_thumbnail) {
                    // A thumbnail click does nothing until an album with a cover has arrived. When
                    // one has, it opens the cover's Uri and then asks AdHelper to show an ad.
                    if (albumItem != null && albumItem.getCoverItem() != null) {
                        callback.onOpenThumbnail(albumItem.getCoverItem().getUri());
                        AdHelper.getInstance().showAd();
                    }
                } else if (id == ResourceIds.ui_photo_switchCameraBtn) {
                    callback.onSwitchCamera();
                } else if (id == ResourceIds.ui_photo_cancel) {
                    callback.cancel();
                } else if (id == ResourceIds.ui_photo_determine) {
                    callback.onConfirm();
                } else if (id == ResourceIds.ui_photo_remark) {
                    callback.onRemark();
                    // Undoes showIdleUi after notifying the callback. The shutter view comes back,
                    // remark turns INVISIBLE, the switch button follows the flag and confirm is
                    // removed from layout.
                    zoomAndShotView.setVisibility(VISIBLE);
                    remarkButton.setVisibility(INVISIBLE);
                    switchCameraButton.setVisibility(isSwitchCameraVisible ? VISIBLE : GONE);
                    determineButton.setVisibility(GONE);
                }
            }
        }

        /**
         * The same Animation instance is shared by both views here and by the video controller, so
         * all of them rotate in step.
         */
        public void startAnimations(Animation animation) {
            if (!isFrozen) {
                thumbnailView.startAnimation(animation);
                switchCameraButton.startAnimation(animation);
            }
        }

        public void applyMode(UiCameraMode cameraMode) {
            // The IMAGE_CAPTURE action keeps root visibility and the zoom view's mode untouched
            // and shows cancel instead of the thumbnail. Otherwise the root is shown and the mode
            // is passed on to the zoom view.
            if (mAction.equals("fenvaro.camera.action.IMAGE_CAPTURE")) {
                switchCameraButton.setVisibility(isSwitchCameraVisible ? VISIBLE : GONE);
                thumbnailView.setVisibility(GONE);
                cancelButton.setVisibility(VISIBLE);
            } else {
                root.setVisibility(VISIBLE);
                switchCameraButton.setVisibility(isSwitchCameraVisible ? VISIBLE : GONE);
                zoomAndShotView.setCameraMode(cameraMode);
            }
        }
    }

    /**
     * Wraps the inflated video layout and tracks recording in videoState. The value 1 is the
     * initial non-recording state, a tap toggles between 1 and 0, and the pause button toggles
     * between 0 and 2. Each show method resets the whole button set for its state.
     */
    public static class VideoController implements View.OnClickListener, VideoZoomAndShotView.ZoomListener {

        public final ImageButton pauseButton, shotButton;
        public final TextView cancelButton;
        public final ShapeableImageView thumbnailView, switchCameraButton;

        public final VideoZoomAndShotView zoomAndShotView;

        public final View root;
        public final Callback callback;
        /**
         * isBusy is true during a zoom gesture. isPaused is true from the tap that sets videoState
         * to 0 until the tap that sets it back to 1. While either is set, startAnimations does
         * nothing.
         */
        public boolean isBusy, isPaused;
        /**
         * Starts at 1 and is changed only by onSingleTap, the pause click and setVideoState;
         * onZoomStop treats any value other than 0 and 1 as paused.
         */
        public int videoState;
        public AlbumItem albumItem;

        public boolean isSwitchCameraVisible = false;

        public String mAction;

        /**
         * Set by applyMode. In VIDEO mode a pause click goes to the callback; in any other mode it
         * drives the zoom view's timer instead.
         */
        public UiCameraMode mode;

        public VideoController(View mRootView, Callback callback, boolean isSwitchCameraVisible) {
            root = mRootView;
            this.callback = callback;
            this.isSwitchCameraVisible = isSwitchCameraVisible;
            videoState = 1;
            zoomAndShotView = mRootView.findViewById(ResourceIds.ui_video_zoom_and_shot);
            pauseButton = mRootView.findViewById(ResourceIds.ui_video_pause);
            shotButton = mRootView.findViewById(ResourceIds.ui_video_shot);
            thumbnailView = mRootView.findViewById(ResourceIds.ui_video_thumbnail);
            switchCameraButton = mRootView.findViewById(ResourceIds.ui_video_switch_camera_id);
            cancelButton = mRootView.findViewById(ResourceIds.ui_video_cancel);

            cancelButton.setOnClickListener(this);
            thumbnailView.setOnClickListener(this);
            switchCameraButton.setOnClickListener(this);
            pauseButton.setOnClickListener(this);
            shotButton.setOnClickListener(this);
            zoomAndShotView.setListener(this);
        }

        public final void showRecordingUi() {
            cancelButton.setVisibility(GONE);
            thumbnailView.clearAnimation();
            thumbnailView.setVisibility(GONE);
            // The pause button appears only on API 24 and above, showing the video_ic_star icon.
            // The snapshot button stays hidden in this variant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pauseButton.setVisibility(VISIBLE);
                pauseButton.setImageResource(DrawableIds.video_ic_star);
            } else {
                pauseButton.setVisibility(GONE);
            }

            zoomAndShotView.setVisibility(VISIBLE);
            switchCameraButton.clearAnimation();
            switchCameraButton.setVisibility(GONE);

            shotButton.setVisibility(GONE);
        }

        public final void showRecordingUiSnapshot() {
            cancelButton.setVisibility(GONE);
            thumbnailView.clearAnimation();
            thumbnailView.setVisibility(GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                pauseButton.setVisibility(VISIBLE);
                pauseButton.setImageResource(DrawableIds.video_ic_star);
            } else {
                pauseButton.setVisibility(GONE);
            }
            zoomAndShotView.setVisibility(VISIBLE);
            switchCameraButton.clearAnimation();
            switchCameraButton.setVisibility(GONE);
            // The snapshot button is shown only when the camera reports VIDEO_SNAPSHOT and the API
            // level is at least 24; otherwise it stays hidden.
            if (callback.getCameraCapabilities().supports(CameraCapabilities.Feature.VIDEO_SNAPSHOT)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shotButton.setVisibility(VISIBLE);
            } else {
                shotButton.setVisibility(GONE);
            }
        }

        /**
         * Non-recording layout used with the VIDEO_CAPTURE action: cancel is shown and the
         * thumbnail is hidden, the opposite of showIdleControls.
         */
        public final void showPreviewUi() {
            pauseButton.setVisibility(GONE);
            thumbnailView.clearAnimation();
            thumbnailView.setVisibility(GONE);
            cancelButton.setVisibility(VISIBLE);
            zoomAndShotView.setVisibility(VISIBLE);
            shotButton.setVisibility(GONE);
            switchCameraButton.setVisibility(isSwitchCameraVisible ? VISIBLE : GONE);
        }

        public void hideRoot() {
            root.setVisibility(GONE);
        }

        @Override
        public void onTimerFinished() {

        }

        /**
         * Non-recording layout for the normal flow: the thumbnail is shown, cancel is hidden, and
         * the switch button follows the flag.
         */
        public final void showIdleControls() {
            pauseButton.setVisibility(GONE);
            thumbnailView.setVisibility(VISIBLE);
            cancelButton.setVisibility(GONE);
            zoomAndShotView.setVisibility(VISIBLE);
            shotButton.setVisibility(GONE);
            switchCameraButton.setVisibility(isSwitchCameraVisible ? VISIBLE : GONE);
        }

        /**
         * Reached from onZoomStop when videoState is neither 0 nor 1, such as 2. The pause button
         * keeps whichever icon onClick last set.
         */
        public final void showPausedUi() {
            pauseButton.setVisibility(VISIBLE);
            thumbnailView.clearAnimation();
            thumbnailView.setVisibility(GONE);
            cancelButton.setVisibility(GONE);
            zoomAndShotView.setVisibility(VISIBLE);
            if (callback.getCameraCapabilities().supports(CameraCapabilities.Feature.VIDEO_SNAPSHOT)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                shotButton.setVisibility(VISIBLE);
            } else {
                shotButton.setVisibility(GONE);
            }

            switchCameraButton.clearAnimation();
            switchCameraButton.setVisibility(GONE);
        }

        @Override
        public void onSingleTap() {
            Log.e("UiCameraBottomView", "videoState=" + videoState);
            // Any state other than 1 maps to 1, so a tap while paused in state 2 stops recording.
            // For example, 2 becomes 1 and onVideoRecordStop is called.
            videoState = videoState == 1 ? 0 : 1;

            if (videoState == 0) {
                isPaused = true;
                if (mAction.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
                    showRecordingUi();
                } else {
                    showRecordingUiSnapshot();
                }
                if (callback != null) {
                    callback.onVideoRecordStart();
                }
            } else {
                isPaused = false;
                // With the VIDEO_CAPTURE action the buttons are left as they are after stopping;
                // other actions return to the idle controls.
                if (!mAction.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
                    showIdleControls();
                }
                if (callback != null) {
                    callback.onVideoRecordStop();
                }
            }
            // The shutter view is selected exactly while videoState is 0.
            zoomAndShotView.setSelected(videoState == 0);
        }

        @Override
        public void onTouchRelease() {

        }

        @Override
        public void onLongPress() {

        }

        @Override
        public void onZoomStart() {
            // Hides everything except the zoom view and sets isBusy so rotations are skipped until
            // onZoomStop.
            isBusy = true;
            thumbnailView.clearAnimation();
            thumbnailView.setVisibility(GONE);
            cancelButton.setVisibility(GONE);
            pauseButton.setVisibility(GONE);
            zoomAndShotView.setVisibility(VISIBLE);
            switchCameraButton.clearAnimation();
            switchCameraButton.setVisibility(GONE);
            shotButton.setVisibility(GONE);
            callback.onZoomStart();
        }

        @Override
        public void onZoomChange(float zoomPercent) {
            if (callback != null) {
                callback.onZoomPercentChange(zoomPercent);
            }
        }

        @Override
        public void onZoomStop() {
            isBusy = false;
            // Rebuilds the layout from videoState. 0 gives a recording variant chosen by action, 1
            // gives the preview layout (VIDEO_CAPTURE) or the idle controls, and any other value
            // gives the paused layout.
            if (videoState == 0) {
                if (mAction.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
                    showRecordingUi();
                } else {
                    showRecordingUiSnapshot();
                }
            } else if (videoState == 1) {
                if (mAction.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
                    showPreviewUi();
                } else {
                    showIdleControls();
                }

            } else {
                showPausedUi();
            }
            callback.onZoomStop();
        }

        @Override
        public void onClick(View view) {
            final int id = view.getId();
            if (callback != null) {
                Log.e("UiCameraBottomView", "mVideoState=" + videoState);
                // Pause clicks act only in states 0 and 2. From 0 the state becomes 2 with the
                // stop icon, and from 2 it becomes 0 with the star icon. In state 1 the click is
                // ignored.
                if (id == ResourceIds.ui_video_pause) {
                    if (videoState == 0) {
                        videoState = 2;
                        pauseButton.setImageResource(DrawableIds.video_ic_stop);
                        if (mode == UiCameraMode.VIDEO) {
                            callback.onVideoPause();
                        } else {
                            zoomAndShotView.startTimer();
                        }
                    } else if (videoState == 2) {
                        videoState = 0;
                        pauseButton.setImageResource(DrawableIds.video_ic_star);
                        if (mode == UiCameraMode.VIDEO) {
                            callback.onVideoResume();
                        } else {
                            zoomAndShotView.pauseTimer();
                        }
                    }
                } else if (id == ResourceIds.ui_video_shot) {
                    Log.e("UiCameraBottomView", "onVideoSnapShot");
                    // Leaves the shot button in its pressed state as it asks the callback for a
                    // snapshot.
                    shotButton.setPressed(true);
                    callback.onVideoSnapshot();
                } else if (id == ResourceIds.ui_video_thumbnail) {
                    // Same thumbnail rule as the photo controller: the click only acts once an
                    // album with a cover exists, then shows an ad after opening it.
                    if (albumItem != null && albumItem.getCoverItem() != null) {
                        callback.onOpenThumbnail(albumItem.getCoverItem().getUri());
                        AdHelper.getInstance().showAd();
                    }
                } else if (id == ResourceIds.ui_video_switch_camera_id) {
                    callback.onSwitchCamera();
                } else if (id == ResourceIds.ui_video_cancel) {
                    callback.cancel();
                }
            }
        }

        public void setAction(String action) {
            mAction = action;
        }

        public void setAlbumItem(AlbumItem albumItem) {
            this.albumItem = albumItem;
        }

        public void startAnimations(Animation animation) {
            if (!isBusy && !isPaused) {
                thumbnailView.startAnimation(animation);
                switchCameraButton.startAnimation(animation);
            }
        }

        /**
         * Stores the value without a range check; resetVideoState uses it to return to 1.
         */
        public void setVideoState(int state) {
            videoState = state;
        }

        public void applyMode(final UiCameraMode cameraMode) {
            // The mode is stored before anything else, so later pause clicks follow it even on the
            // VIDEO_CAPTURE path, which only shows the preview layout.
            mode = cameraMode;
            if (mAction.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
                showPreviewUi();
            } else {
                root.setVisibility(VISIBLE);
                switchCameraButton.setVisibility(isSwitchCameraVisible ? VISIBLE : GONE);
                zoomAndShotView.setCameraMode(cameraMode);
            }
        }
    }


    /**
     * Both controllers receive the album even when it is null. A null album clears their stored
     * album, so thumbnail clicks stop opening anything while the last cover is reloaded.
     */
    public final Observer<AlbumItem> thumbnailObserver = new Observer<AlbumItem>() {
        @Override
        public void onChanged(AlbumItem albumItem) {
            if (albumItem != null) {
                mCurrentItem = albumItem.getCoverItem();
            }

            if (mCurrentItem != null) {
                // The error image depends on the item type. Video items use MipmapIds.icon_photo5,
                // and image and any other items use icon_photo6.
                int placeholder = gallery.res.DrawableIds.icon_photo6;
                if (mCurrentItem instanceof ImageItem) {
                    placeholder = gallery.res.DrawableIds.icon_photo6;
                } else if (mCurrentItem instanceof VideoItem) {
                    placeholder = MipmapIds.icon_photo5;
                }

                if (photoController != null) {
                    photoController.setAlbumItem(albumItem);
                    loadThumbnail(photoController.root, photoController.thumbnailView, placeholder);
                }

                if (videoController != null) {
                    videoController.setAlbumItem(albumItem);
                    loadThumbnail(videoController.root, videoController.thumbnailView, placeholder);
                }
            }
        }
    };

    /**
     * Requires mCurrentItem to be non-null, which the observer checks. The request is tied to
     * rootView's lifecycle and shows icon_photo2 while loading. It bypasses the memory cache so
     * the cover is decoded again, and it loads a 10% size preview first.
     */
    public final void loadThumbnail(View rootView, ShapeableImageView thumbnailView, int placeHolder) {
        Glide.with(rootView)
                .load(mCurrentItem.getPath())
                .placeholder(gallery.res.DrawableIds.icon_photo2)
                .error(placeHolder)
                .centerCrop()
                .skipMemoryCache(true)
                .dontAnimate()
                .thumbnail(0.1f)
                .into(thumbnailView);
    }

    public Observer<AlbumItem> getThumbnailObserver() {
        return thumbnailObserver;
    }

    /**
     * The same percent reaches both zoom views, but each gets it through its own method.
     */
    public void setZoom(float zoom) {
        if (videoController != null) {
            videoController.zoomAndShotView.setZoomPercent(zoom);
        }

        if (photoController != null) {
            photoController.zoomAndShotView.initZoomFromPercent(zoom);
        }
    }

    /**
     * Only the photo zoom view receives the recording time; the video controller is not updated.
     */
    public void setRecordingTime(long recordingTime) {
        if (photoController != null) {
            photoController.zoomAndShotView.startProgressAnimation(recordingTime);
        }
    }

    public void showVideoControls() {
        photoController.hideRoot();
        videoController.applyMode(mCameraMode);
    }

    public void setThumbnailEnabled(boolean isEnable) {
        if (photoController != null) {
            photoController.thumbnailView.setEnabled(isEnable);
        }
    }

    public void setAllowZoom(boolean isZoomAllowed) {
        if (photoController != null) {
            photoController.zoomAndShotView.setIsAllowZoom(isZoomAllowed);
        }
    }

    /**
     * Switches the photo layout to confirm/remark through showIdleUi; does nothing before the
     * photo layout exists.
     */
    public void showCaptureUi() {
        if (photoController != null) {
            photoController.showIdleUi();
        }
    }

    /**
     * For any action other than VIDEO_CAPTURE, this returns to state 1 with the idle controls and
     * a deselected shutter. With VIDEO_CAPTURE it shows the recording layout and leaves videoState
     * unchanged.
     */
    public void resetVideoState() {
        if (videoController != null) {
            if (mAction.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
                videoController.showRecordingUi();
            } else {
                videoController.showIdleControls();
                videoController.zoomAndShotView.setSelected(false);
                videoController.setVideoState(1);
            }
        }
    }

    public void showPhotoControls() {
        videoController.hideRoot();
        photoController.applyMode(mCameraMode);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isIntercepting;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setCameraMode(UiCameraMode cameraMode, String action, boolean isSwitchCameraVisible) {
        mCameraMode = cameraMode;
        mAction = action;
        this.isSwitchCameraVisible = isSwitchCameraVisible;
        // Values are always stored, but only applied once both controllers exist; before that,
        // onInflateFinished applies them. Modes other than VIDEO and PHOTO are stored without
        // switching anything.
        if (cameraMode == UiCameraMode.VIDEO) {
            if (videoController != null && photoController != null) {
                showVideoControls();
            }
        } else if (cameraMode == UiCameraMode.PHOTO) {
            if (photoController != null && videoController != null)
                showPhotoControls();
        }
    }

    public void setIsIntercept(boolean isInterceptTouch) {
        if (isIntercepting != isInterceptTouch)
            isIntercepting = isInterceptTouch;
    }

    public void setUiOrientation(int orientation) {
        // Swaps 90 and 270 and passes every other value through. For example, 90 becomes 270 and
        // then -90, and 270 becomes 450 and then 90.
        if (orientation == 90 || orientation == 270) {
            orientation += 180;
            orientation = orientation - 360;
        }

        // Rotates about the view's center from the previous angle to the new one. From 0 with
        // input 90 it turns 0 to -90 over 100 ms, and setFillAfter keeps the final angle.
        Animation animation = new RotateAnimation(this.orientation, orientation,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setFillAfter(true);
        animation.setDuration(100);
        animation.setRepeatCount(0);
        animation.setInterpolator(new LinearInterpolator());
        // Stored even when the controllers skip the animation, so the next rotation starts from
        // this angle.
        this.orientation = orientation;
        if (photoController != null) {
            photoController.startAnimations(animation);
        }

        if (videoController != null) {
            videoController.startAnimations(animation);
        }
    }

    /**
     * Extends the photo zoom listener so zoom events from both controllers reach one receiver.
     * getCameraCapabilities is queried by the video controller to decide on the snapshot button.
     */
    public interface Callback extends PhotoZoomAndShotView.ZoomListener {
        void onOpenThumbnail(Uri uri);

        void onSwitchCamera();

        void onVideoPause();

        void onVideoResume();

        void onVideoSnapshot();

        void cancel();

        void onConfirm();

        void onVideoViewCreated();

        void onVideoRecordStart();

        void onVideoRecordStop();

        void onRemark();

        CameraCapabilities getCameraCapabilities();
    }


}
