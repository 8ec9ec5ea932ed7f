/*
 * Runs a camera screen: it binds the preview and control views, answers the camera library through
 * the cameraListener host, and turns taps, gestures, keys, tabs and menus into parameter changes,
 * captures, recordings and saves. Camera callbacks fill size and capture settings from
 * preferences, then post message codes to UiHandler so menus, preview layout, thumbnails and
 * panels update on the main looper. Mode, filter selection, pending effect, zoom percentages and
 * the last capture are fields that many handlers share and reset. onCreate attaches the camera and
 * creates the handler, onViewCreated binds views, and onResume and onPause start and stop sensors,
 * listeners and timers.
 */
package app.camera.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.camera.AppPreferences;
import app.camera.CameraDimenIds;
import app.camera.CameraLayoutIds;
import app.camera.CameraPreferenceSetup;
import app.camera.CameraStringIds;
import app.camera.ResourceIds;
import app.camera.XmlIds;
import app.camera.advance.CameraParameters;
import app.camera.advance.CameraCallbackUtils;
import app.camera.advance.CameraSize;
import app.camera.advance.LocationProvider;
import app.camera.advance.MediaSaver;
import app.camera.advance.MediaStoreHelper;
import app.camera.advance.PreviewSizeProvider;
import app.camera.advance.ShutterSoundFactory;
import app.camera.advance.capture.CaptureInfo;
import app.camera.advance.capture.CaptureUtils;
import app.effects.EffectFragment;
import app.effects.FilterCatalog;
import app.observer.ChangeObserver;
import app.permission.PermissionHelper;
import app.timer.ScreenUtils;
import camera.util.CameraUtils;
import camera.util.PreviewLayoutHelper;
import com.fenvaro.camera.common.ui.FlashView;
import com.fenvaro.camera.ui.UiCameraMode;
import com.fenvaro.camera.ui.activity.BlackActivity;
import com.fenvaro.camera.ui.activity.CameraSettingActivity;
import com.fenvaro.camera.ui.view.FilterStrengthLayout;
import com.fenvaro.camera.ui.view.FocusView;
import com.fenvaro.camera.ui.view.GridLineView;
import com.fenvaro.camera.ui.view.MainInterceptFrameLayout;
import com.fenvaro.camera.ui.view.SpiritLevelView;
import com.fenvaro.camera.ui.widget.CenteredTabLayout;
import com.fenvaro.camera.ui.widget.CountDownView;
import com.fenvaro.camera.ui.widget.ProContrlView;
import com.fenvaro.camera.ui.widget.UiCameraBottomView;
import com.fenvaro.camera.ui.widget.UiTopMenuView;
import com.fenvaro.cfilters.CEffectCameraPreviewView;
import com.fenvaro.lib.cameracompat.AspectRatio;
import com.fenvaro.lib.cameracompat.CameraCapabilities;
import com.fenvaro.lib.cameracompat.CooCamera;
import com.fenvaro.lib.cameracompat.PreviewGestures;
import com.fenvaro.lib.cameracompat.VideoRecorder;
import com.fenvaro.lib.cameracompat.preferences.CameraPreference;
import com.fenvaro.lib.cameracompat.preferences.PreferenceGroup;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import effect.Effect;
import effect.EffectFactory;
import effect.EffectJpegController;
import effect.FilterCallback;
import effect.OffScreenRender;

import androidx.fragment.app.FragmentTransaction;

import gallery.launcher.GalleryLauncher;
import gallery.viewmodel.MediaLookupViewModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.fenvaro.android.xmlparser.ads.AdHelper;

import poster.model.ImageInfo;
import poster.model.LayerGroup;

public class CameraUiFragment extends Fragment implements UiCameraBottomView.Callback, UiTopMenuView.TopMenuListener,
        CenteredTabLayout.TabSelectedListener, CountDownView.OnCountDownFinishedListener, View.OnKeyListener,
        PreviewGestures.ScaleListener, FocusView.FocusCallback, EffectJpegController.ResultListener, OnSeekChangeListener,
        EffectFragment.EffectFragmentListener, SensorEventListener, ChangeObserver.ChangeListener,
        MainInterceptFrameLayout.IdleCallback, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * App-wide preference store read for flash, sizes, timer, grid and save path. This fragment is
     * registered as its change listener only between onResume and onPause.
     */
    private AppPreferences preferences;
    private MediaSaver mediaSaver;
    /**
     * Intent action taken from the fragment arguments in onCreate. It picks the starting mode and
     * save path, decides what happens after a save (return a result for IMAGE_CAPTURE, open a
     * preview for VIDEO_CAPTURE) and hides the mode tabs for those two capture actions.
     */
    private String action;
    private PreferenceGroup preferenceGroup;
    private Location location;
    /**
     * videoFilePath and videoValues describe the output when MediaStoreHelper.useMediaStore is
     * false; videoUri and videoFileDescriptor are used instead when it is true.
     * prepareVideoRecording fills one pair and onRecordStop finishes it.
     */
    private String videoFilePath;
    private Uri videoUri;
    private ContentValues videoValues;
    private String savePath;
    private ParcelFileDescriptor videoFileDescriptor;
    public static final String KEY_CAMERA_ID = "pref_camera_id_key";
    private static final String TAG = "CameraUiFragment";
    public static final String KEY_RATIO = "pref_camera_picture_ratio_key";
    private CEffectCameraPreviewView previewView;
    private SurfaceTexture surfaceTexture;
    /**
     * Rotation of the last captured JPEG, read from its capture info. It rotates the review bitmap
     * and is handed to every save call.
     */
    private int jpegRotation;
    /**
     * Device orientation snapped by OrientationListener; it stays ORIENTATION_UNKNOWN until the
     * first usable reading and feeds both capture params and the video orientation sum.
     */
    private int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    private OrientationListener orientationListener;
    private UiCameraBottomView bottomView;
    private UiTopMenuView topMenuView;
    private FrameLayout previewContainer;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private AudioManager audioManager;
    /**
     * Selected filter category and item in the catalog from getCategories. A zero in either index
     * means no filter is selected; the BEAUTY tab sets both to 1.
     */
    private int firstLevelIndex = 0;
    private int secondLevelIndex = 0;
    private TextView timerText;
    private CenteredTabLayout modeTabs;
    private ConstraintLayout videoTimerLayout;
    private ConstraintLayout floatLayout;
    private UiCameraMode cameraMode = UiCameraMode.PHOTO;
    private EffectFragment effectFragment;
    /**
     * Picture and video sizes start at these defaults and are replaced by the "WxH" strings stored
     * in preferences when the camera asks for settings.
     */
    private int pictureWidth = 1280;
    private int pictureHeight = 960;
    private int videoWidth = 1280;
    private int videoHeight = 960;
    /**
     * Bytes of the last capture, kept so onConfirm can still run them through the effect processor
     * after the review screen.
     */
    private byte[] jpegData;
    private String pictureName;
    private ProContrlView proControlView;
    private ImageView previewImage;
    private long captureTimestamp;
    private Bitmap lastBitmap;
    private FlashView flashView;
    private String country;
    private int cameraId;
    /**
     * Holds "on" or "off"; it only changes behaviour when cameraId is 1, where a screen flash
     * overlay is shown instead of a hardware flash.
     */
    private String frontFlashMode = "off";
    private CameraCapabilities cameraCapabilities;
    private CooCamera camera;
    private CaptureInfo captureInfo;
    /**
     * Zoom percent (0 to 100) in effect between gestures. enlargePercentage and shrinkPercentage
     * are per-gesture values that onZoomEnd folds back into this base.
     */
    private float basePercent = 0;
    private float enlargePercentage;
    private float shrinkPercentage;
    private TextView zoomText;
    private FilterStrengthLayout filterStrengthLayout;
    private IndicatorSeekBar filterSeekBar;
    private TextView strengthText;
    private List<LayerGroup> effectGroups;
    private EffectJpegController photoProcessor;
    private EffectFragment.EffectItem currentEffectItem;
    /**
     * Set true once pendingEffect has been submitted to photoProcessor. While it is true, clearing
     * pendingEffect only drops the reference and does not call destroy on it.
     */
    private boolean isProcessingEffect = false;
    /**
     * Effect applied to saved photos; null selects the plain save path in onPictureData and
     * onConfirm.
     */
    private Effect pendingEffect;
    /**
     * Last intensity given to the preview effect, reapplied by onPhotoCaptured when the preview
     * restarts.
     */
    private float effectStrength = 0f;
    private LocationProvider locationHelper;
    /**
     * False when the camera reports exactly one camera; passed to the bottom view with every mode
     * change.
     */
    private boolean canSwitchCamera = true;
    private View captureBlink;
    /**
     * Set by onTabScrollStarted so a swipe-driven tab change skips the vibration; the next tab
     * change clears it again.
     */
    private boolean suppressVibrate = false;
    private FocusView focusView;
    private PreviewGestures previewGestures;
    private Vibrator vibrator;
    /**
     * Result of setSessionOption(true) from the last exposure change. A countdown start calls
     * setSessionOption(false) when this is true.
     */
    private boolean isAeLocked;
    /**
     * Listener with empty callbacks, passed to every fadeView call.
     */
    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private View transitionMask;
    private CameraPreferenceSetup preferenceMenuHelper;
    /**
     * Cached vertical toast offset; 0 means it has not been computed yet.
     */
    private int toastOffset = 0;
    private CameraSize previewSize;
    /**
     * True until the first onFocusStarted. It builds the mode tabs only once and keeps
     * size-preference changes from restarting a preview that has not opened yet.
     */
    private boolean isFirstSizeChange = true;
    /**
     * Display rotation in degrees, computed once in onCreate and reported to the camera by
     * getSensorOrientation.
     */
    private int displayRotation;
    private MainInterceptFrameLayout interceptLayout;
    private ContentResolver contentResolver;
    private GridLineView gridLineView;
    private CountDownView countDownView;
    private CameraSize videoSize = null;
    private SpiritLevelView spiritLevelView;
    private SensorManager sensorManager;
    private ShutterSoundFactory.ShutterSound shutterSound;
    /**
     * The first preview layout applies its offsets without animation; each later one animates the
     * float layout with a ChangeBounds transition.
     */
    private boolean skipTransition = true;
    private ChangeObserver imageObserver;
    private ChangeObserver videoObserver;

    /**
     * Called after each saved photo or video. It refreshes the gallery thumbnail, opens the viewer
     * right away for non-video saves when pref_picture_now is set, and then acts on the intent
     * action.
     */
    private final MediaSaver.MediaSavedListener mediaSavedListener = new MediaSaver.MediaSavedListener() {
        @Override
        public void onMediaSaved(Uri uri) {
            Log.e(TAG, "onMediaSaved    uri=" + uri);
            onVideoViewCreated();
            if (cameraMode != UiCameraMode.VIDEO && preferences.getBoolean("pref_picture_now", false))
                onOpenThumbnail(uri);
            // VIDEO_CAPTURE shows the saved clip in VideoPreviewFragment. IMAGE_CAPTURE returns
            // the Uri as RESULT_OK data and finishes the activity; with a null Uri it finishes
            // without setting a result.
            if (action.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
                openDetailFragment(uri);
            } else if (action.equals("fenvaro.camera.action.IMAGE_CAPTURE")) {
                if (uri != null) {
                    Intent intent = new Intent();
                    intent.setData(uri);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
            }
        }
    };

    /**
     * Any tap on the preview closes the effect picker and strength panel through resetUiState.
     */
    private final PreviewGestures.TapListener scaleListener = new PreviewGestures.TapListener() {
        @Override
        public void onTap(int x, int y) {
            resetUiState();
        }
    };

    /**
     * Keeps surfaceTexture in step with the TextureView and tells the camera whether a preview
     * surface is ready. Returning true from onSurfaceTextureDestroyed lets the view release the
     * texture itself.
     */
    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
            if (camera != null)
                camera.updatePreviewSurfaceReadyState(true);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            surfaceTexture = surface;
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (camera != null)
                camera.updatePreviewSurfaceReadyState(false);
            surfaceTexture = null;
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Recording callbacks from the video recorder: ticks update the timer text, pause and start
     * handle audio focus, and stop saves the file and restores the controls.
     */
    private final VideoRecorder.DurationListener recorderListener = new VideoRecorder.DurationListener() {
        @Override
        public void onTick(long millis) {
            // The bottom view intercepts input while the reported time is zero or less, and input
            // is released from the first positive tick on.
            bottomView.setIsIntercept(millis <= 0);
            String format = CameraUtils.formatDuration(millis, false, true);
            timerText.setText(format);
        }

        @Override
        public void onRecordStart() {
            // Gives back the audio focus that onRecordPause requested.
            if (audioManager != null)
                audioManager.abandonAudioFocus(audioFocusListener);
        }

        @Override
        public void onRecordPause() {
            Context context = getContext();
            if (context == null)
                return;
            // Any audio focus change stops an active recording with the focus-change reason, which
            // showVideoStopReason reports as a toast.
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    if (camera.isRecording())
                        camera.stopVideoRecording(VideoRecorder.VideoStopState.VIDEO_STOP_BY_FOCUS_CHANGE_STATE);
                }
            };
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Transient focus on the music stream, so another app's playback is asked to pause
                // only for a while.
                audioManager.requestAudioFocus(audioFocusListener,
                        AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            }
        }

        // A toast explains the reason first. Unless the recorder reported an error, the file path
        // branch checks that the file exists and is not empty, reads its duration and saves it
        // with videoValues; the MediaStore branch closes the write descriptor and updates the
        // entry. The early returns for a missing path or an absent or empty file leave before
        // restoreUi.
        @Override
        public void onRecordStop(VideoRecorder.VideoStopState stopState) {
            showVideoStopReason(stopState);
            if (stopState != VideoRecorder.VideoStopState.VIDEO_STOP_ERROR_STATE) {
                if (!MediaStoreHelper.useMediaStore) {
                    if (videoFilePath == null) return;
                    File f = new File(videoFilePath);
                    if (!f.exists()) {
                        Log.e(TAG, "Invalid file");
                        videoValues = null;
                        return;
                    }
                    if (f.length() <= 0) {
                        Log.e(TAG, "Invalid file");
                        videoValues = null;
                        return;
                    }
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    // Duration stays 0 when the metadata cannot be read, and saveVideo is still
                    // called with that 0.
                    long duration = 0L;

                    try {
                        retriever.setDataSource(videoFilePath);
                        try (FileInputStream videoInput = new FileInputStream(new File(videoFilePath).getAbsolutePath())) {
                            retriever.setDataSource(videoInput.getFD());
                        }
                        duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    } catch (IOException | RuntimeException e) {
                        Log.e(TAG, "cannot access the file");
                    }
                    try {
                        // Released in its own try so the retriever is freed even when reading the
                        // file failed above.
                        retriever.release();
                    } catch (IOException e) {
                        Log.e(TAG, "cannot release the retriever");
                    }
                    mediaSaver.saveVideo(videoFilePath, duration, videoValues, mediaSavedListener,
                            contentResolver);

                } else {
                    // The descriptor opened in prepareVideoRecording is closed and cleared so the
                    // next recording opens a fresh one.
                    if (videoFileDescriptor != null) {
                        try {
                            videoFileDescriptor.close();
                        } catch (IOException ex) {
                            Log.e(TAG, "" + ex.getMessage());
                        }
                        videoFileDescriptor = null;
                    }
                    // The MediaStore entry is only updated on Q and later; on older versions
                    // nothing more happens to it here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mediaSaver.updateVideo(videoUri, contentResolver, mediaSavedListener);
                    }
                }
            }
            // Reached on error stops too, so the timer, tabs and shutter state come back after
            // every recording that does not take an early return.
            restoreUi();
        }
    };

    /**
     * Host given to CooCamera.attach. The camera library calls these methods to get surfaces,
     * sizes and capture settings and to report opening, previews, pictures, errors and recording
     * state.
     */
    private final CooCamera.PreviewHost cameraListener = new CooCamera.PreviewHost() {
        @Override
        public void onPreviewClicked() {
            // Preview taps are ignored in VIDEO mode; PRO routes them to manual focus, and the
            // other modes shoot only when sp_more_touch is enabled.
            if (cameraMode != UiCameraMode.VIDEO) {
                if (cameraMode == UiCameraMode.PRO) {
                    proControlView.onFocusActivated();
                } else if (preferences.getBoolean("sp_more_touch", false)) {
                    onSingleTap();
                }
            }
        }

        @Override
        public void attachCamera(CooCamera camera) {
            CameraUiFragment.this.camera = camera;
            canSwitchCamera = CameraUiFragment.this.camera.getCameraCount() != 1;
        }

        // Runs with the id of the opened camera: stores the id, makes the camera a tap listener,
        // seeds size defaults, builds the mode tabs on the first call only, then starts the
        // preview. Every non-video mode, including BEAUTY, PRO and SQUARE, uses the PHOTO camera
        // mode.
        @Override
        public void onFocusStarted(int id) {
            Log.e(TAG, "onCameraOpened");
            if (camera == null) return;
            cameraId = id;
            previewGestures.addTapListener(camera);

            preferenceMenuHelper.initSizeDefaults(id, camera.getCapabilities());

            if (isFirstSizeChange) {
                isFirstSizeChange = false;
                populateModeTabs();
            }
            if (cameraMode != UiCameraMode.VIDEO) {
                camera.startPreview(false, CooCamera.CameraMode.PHOTO);
            } else {
                camera.startPreview(false, CooCamera.CameraMode.VIDEO);
            }
        }

        // Stores the bytes, capture info, rotation, timestamp and file name of the shot.
        // IMAGE_CAPTURE builds a rotated, watermarked review bitmap on a worker thread and waits
        // for onConfirm; any other action saves at once, plainly or through the effect processor.
        @Override
        public void onPictureData(byte[] data, int id) {
            Log.e(TAG, "onPictureTaken");

            jpegData = data;
            captureInfo = CaptureUtils.createInfo(jpegData);
            jpegRotation = CaptureUtils.getJpegRotation(captureInfo);
            captureTimestamp = System.currentTimeMillis();
            pictureName = CameraUtils.formatFileName(captureTimestamp);
            if (action.equals("fenvaro.camera.action.IMAGE_CAPTURE")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // lastBitmap is written on this worker thread and only read on the main
                        // looper after MSG_CAPTURED_THUMBNAIL arrives.
                        lastBitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
                        lastBitmap = rotateBitmap(lastBitmap, jpegRotation);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String nowTime = formatter.format(new Date(System.currentTimeMillis()));
                        String mBranding = "Shot on " + Build.BRAND + " " +
                                Build.MODEL;
                        lastBitmap = drawWatermarkText(lastBitmap, nowTime, mBranding,
                                "Sample Studio");
                        uiHandler.obtainMessage(MSG_CAPTURED_THUMBNAIL).sendToTarget();
                    }
                }).start();

            } else {
                if (pendingEffect == null) {
                    saveJpegWithLocation(jpegData, captureTimestamp, pictureName, location);
                } else {
                    saveEffectImage(jpegData, pictureName, captureTimestamp);
                }
            }
        }

        // Runs once the preview has started: reapplies the current filter and strength, resets
        // zoom to 1x, remeasures the level, applies the flash preference and sets the exposure
        // range of the focus view. With null capabilities it returns before the transition mask is
        // hidden.
        @Override
        public void onPhotoCaptured(int id) {
            Log.e(TAG, "onPreviewStarted");
            onFxScrolled(firstLevelIndex, secondLevelIndex, effectStrength);

            resetZoom();
            spiritLevelView.measureArea();
            applyFlashMode(cameraMode);
            CameraCapabilities capabilities = camera.getCapabilities();
            if (capabilities == null) return;
            int totalEv = capabilities.getMaxExposureCompensation();
            int minEv = capabilities.getMinExposureCompensation();
            focusView.setExposureCompensationRange(minEv, totalEv);
            // The mask is set GONE and then faded from 1 to 0, so the fade started by a mode or
            // camera switch ends here.
            transitionMask.setVisibility(View.GONE);
            fadeView(transitionMask, 1, 0, animationListener);
        }

        @Override
        public android.graphics.SurfaceTexture getPreviewTexture() {
            return surfaceTexture;
        }

        @Override
        public int getCameraId() {
            return cameraId;
        }

        @Override
        public Context getContext() {
            return CameraUiFragment.this.getContext().getApplicationContext();
        }

        // Error -1 restarts the app and error 5 closes the activity, each after a toast; other
        // codes are ignored.
        @Override
        public void onCameraError(int code, int error) {
            if (error == -1) {
                Toast.makeText(getActivity(), getResources().getString(CameraStringIds.camera_error_title), Toast.LENGTH_LONG).show();
                restartApp();
            } else if (error == 5) {
                Toast.makeText(getActivity(), getResources().getString(CameraStringIds.camera_error_title), Toast.LENGTH_LONG).show();
                getActivity().finish();
            }
        }

        // Fills orientation and location for a still capture. Exposure times of 1,000,000,000 or
        // more are also shown on the bottom view divided by 1,000,000, so 2,000,000,000 shows as
        // 2000.
        @Override
        public void fillCaptureParams(CooCamera.CaptureParams data) {
            long exposureTime = camera.getCameraParameters().getExposureTime();
            if (exposureTime >= 1000 * 1000 * 1000) {
                bottomView.setRecordingTime(exposureTime / 1000000);
            }

            data.orientation = orientation;
            Location location = locationHelper.getLocation();
            if (location != null) {
                // A copy is changed so the provider's own Location keeps its time; the time is
                // divided by 1000, so 12,345,000 becomes 12,345.
                location = new Location(location);
                location.setTime(location.getTime() / 1000L);
                data.location = location;
            }
            // Set even when null, so the saves that follow use the location of the latest capture.
            CameraUiFragment.this.location = location;
        }

        // Input is intercepted while controls are disabled. When they are enabled in a non-video
        // mode and the action is not IMAGE_CAPTURE, the top menu and mode tabs are shown again
        // through MSG_SHOW_BOTTOM_CONTROLS.
        @Override
        public void setControlsEnabled(boolean enabled) {
            if (interceptLayout != null)
                interceptLayout.setIsIntercept(!enabled);
            if (cameraMode != UiCameraMode.VIDEO && !action.equals("fenvaro.camera.action.IMAGE_CAPTURE")) {
                if (enabled)
                    uiHandler.obtainMessage(MSG_SHOW_BOTTOM_CONTROLS).sendToTarget();
            }
        }

        @Override
        public void setCapturing(boolean capturing) {
            if (interceptLayout != null)
                interceptLayout.setIsIntercept(!capturing);
        }

        // Settings for video: builds the video menu group, reads the video size for the current
        // camera, reports the picture size and uses the video size as the preview size, then posts
        // a layout pass. A preference such as "1920x1080" splits into width 1920 and height 1080.
        @Override
        public void fillSizeSettings(CooCamera.SizeSettings settings) {
            preferenceGroup = preferenceMenuHelper.getPreferenceGroup(XmlIds.video_menu_preferences, cameraId,camera.getCapabilities());
            uiHandler.obtainMessage(MSG_INITIALIZE_MENUS).sendToTarget();
            String id = null;
            // getSupportedHeight(cameraId) returning 0 selects the back-camera key; any other
            // value selects the front-camera key.
            boolean preferDefaultCamera = camera.getSupportedHeight(cameraId) == 0;
            if (preferDefaultCamera) {
                id = "pref_video_size_back";
            } else {
                id = "pref_video_size_front";
            }
            String value = preferences.getString(id, null);
            if (value != null) {
                String[] sizes = value.split("x");
                videoWidth = Integer.parseInt(sizes[0]);
                videoHeight = Integer.parseInt(sizes[1]);
            }
            settings.pictureHeight = pictureHeight;
            settings.pictureWidth = pictureWidth;
            settings.previewHeight = videoHeight;
            settings.previewWidth = videoWidth;
            videoSize = new CameraSize(videoWidth, videoHeight);
            previewSize = videoSize;
            uiHandler.obtainMessage(MSG_APPLY_PREVIEW_FIT).sendToTarget();
        }

        // Settings for photo modes. SQUARE takes the first 1:1 supported size; other modes read
        // the "WxH" picture size of the current camera. The preview size is then picked by aspect
        // ratio, and the menus and preview layout are refreshed on the main looper.
        @Override
        public void fillPreviewSettings(CooCamera.PreviewSettings settings) {
            if (camera != null) {

                CameraCapabilities capabilities = camera.getCapabilities();
                if (capabilities == null) return;
                if (cameraMode == UiCameraMode.SQUARE) {
                    List<CameraSize> supported = listSupportedSizes();
                    CameraSize square = findSquareSize(supported);
                    if (square != null) {
                        pictureWidth = square.getWidth();
                        pictureHeight = square.getHeight();
                    }
                } else {
                    String id = null;
                    boolean preferDefaultCamera = camera.getSupportedHeight(cameraId) == 0;
                    if (preferDefaultCamera) {
                        id = "picture_size_back";
                    } else {
                        id = "picture_size_front";
                    }

                    String value = preferences.getString(id, null);
                    if (value != null) {
                        String[] sizes = value.split("x");
                        pictureWidth = Integer.parseInt(sizes[0]);
                        pictureHeight = Integer.parseInt(sizes[1]);
                    }
                }

                // The preview is matched on aspect ratio only: a 4000x3000 picture asks for the
                // preview size closest to 1.333 from the supported list.
                List<CameraSize> cameraSizes = capabilities.getSupportedPreviewSizes();
                CameraSize previewSize;
                if (cameraMode == UiCameraMode.VIDEO) {
                    previewSize = CameraUtils.getOptimalPreviewSize(getActivity(), cameraSizes, (double) videoWidth / videoHeight);
                } else {
                    previewSize = CameraUtils.getOptimalPreviewSize(getActivity(), cameraSizes, (double) pictureWidth / pictureHeight);
                }

                CameraUiFragment.this.previewSize = previewSize;
                settings.previewWidth = previewSize.getWidth();
                settings.previewHeight = previewSize.getHeight();

                settings.pictureWidth = pictureWidth;
                settings.pictureHeight = pictureHeight;
                settings.jpegRotation = 256;

                // Only PRO mode hands the pro control view to the camera as its settings filter.
                if (cameraMode == UiCameraMode.PRO)
                    settings.filter = proControlView;

                cameraCapabilities = camera.getCapabilities();
                preferenceGroup = preferenceMenuHelper.getPreferenceGroup(XmlIds.photo_menu_preferences, cameraId,camera.getCapabilities());
                // The camera-switch entry is dropped with fewer than two cameras, and the ratio
                // entry is dropped in SQUARE mode, which always uses a 1:1 size.
                if (camera.getCameraCount() < 2)
                    preferenceGroup.removePreference(KEY_CAMERA_ID);
                if (cameraMode == UiCameraMode.SQUARE)
                    preferenceGroup.removePreference(KEY_RATIO);
                // The effect processor is started with the picture size before the menus are
                // rebuilt, so an effect save after this uses the current size.
                photoProcessor.start(pictureWidth, pictureHeight);
                uiHandler.obtainMessage(MSG_INITIALIZE_MENUS).sendToTarget();
                uiHandler.obtainMessage(MSG_APPLY_PREVIEW_FIT).sendToTarget();
            }
        }

        @Override
        public int getSensorOrientation() {
            return displayRotation;
        }

        @Override
        public PreviewSizeProvider.Config getPreviewConfig() {
            return focusView;
        }

        @Override
        public Rect getDisplayRect() {
            Rect rect = new Rect();
            previewView.getDrawingRect(rect);
            return rect;
        }
        // Fills the video settings: an orientation value, location, output target and listener.
        // Sensor value 90 with device orientation 270 gives (90 + 270) % 360 = 0 when
        // getSupportedHeight is not 1, and (90 - 270 + 360) % 360 = 180 when it is; an unknown
        // orientation leaves 0.
        @SuppressLint("NewApi")
        @Override
        public void prepareVideoRecording(CooCamera.VideoSettings settings) {
            int cameraOrientation = 0;
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                boolean preferDefaultCamera = camera.getSupportedHeight(cameraId) != 1;
                int sensorDeviceOrientation = camera.getSupportedWidth(cameraId);
                cameraOrientation = preferDefaultCamera ?
                        (sensorDeviceOrientation + orientation) % 360
                        : (sensorDeviceOrientation - orientation + 360) % 360;
            }
            settings.maxSize = cameraOrientation;
            Location location = locationHelper.getLocation();
            if (location != null) {
                location = new Location(location);
                location.setTime(location.getTime() / 1000L);
                settings.location = location;
            }
            CameraUiFragment.this.location = location;
            // With MediaStore an entry is inserted under DCIM/Camera/ and opened for writing; if
            // opening fails no descriptor is set. Otherwise prepareVideoOutput builds a file path
            // under savePath.
            if (MediaStoreHelper.useMediaStore) {
                videoUri = MediaStoreHelper.insertVideoUri(contentResolver, "DCIM/Camera/", videoSize, location);
                try {
                    videoFileDescriptor = contentResolver.openFileDescriptor(videoUri, "w", null);
                    if (videoFileDescriptor != null) {
                        settings.fileDescriptor = videoFileDescriptor.getFileDescriptor();
                    }
                } catch (IOException ex) {
                    Log.e(TAG, "" + ex.getMessage());
                }
            } else {
                videoFilePath = prepareVideoOutput(location);
                settings.fileName = videoFilePath;
            }
            settings.audioEnabled = false;
            settings.outputPath = Build.MODEL;
            settings.encoderProfile = recorderListener;
        }

        // Hides the front screen flash when it was shown, plays shutter sound 3 when recording has
        // stopped and pref_picture_sound is on (default true), and always posts the capture blink.
        @Override
        public void onVideoStateChanged(boolean started) {
            if (frontFlashMode.equals("on") && cameraId == 1){
                flashView.hideFlash(getActivity());
            }
            if (!started) {
                if (preferences.getBoolean("pref_picture_sound", true)) {
                    shutterSound.play(3);
                }
            }
            uiHandler.obtainMessage(MSG_SHOW_CAPTURE_BLINK).sendToTarget();
        }

        @Override
        public void setPreviewMirror(boolean y) {
            CameraCallbackUtils.notifyPreviewChanged(this, y);
        }

        @Override
        public void onPreviewIdle() {
            CameraCallbackUtils.notifyPreviewIdle(this);
        }

        @Override
        public void onVideoFrame(byte[] data, int imageFormat) {
            CameraCallbackUtils.notifyVideoFrame(this, data, imageFormat);
        }
    };

    /**
     * Each callback reads the current parameters, changes one value and writes them back. A
     * non-auto ISO, a non-zero exposure time or a non-auto scene also resets the top menu flash;
     * white balance and scene are only written when they change.
     */
    private final ProContrlView.ProControlCallback proControlListener = new ProContrlView.ProControlCallback() {
        @Override
        public void onIsoValueChanged(CameraCapabilities.IsoValue isoValue) {
            if (camera != null) {
                CameraParameters cameraParameters = camera.getCameraParameters();
                if (isoValue != CameraCapabilities.IsoValue.AUTO && topMenuView != null)
                    topMenuView.resetFlashMode();
                cameraParameters.setIsoValue(isoValue);
                camera.setCameraParameters(cameraParameters);
            }
        }

        @Override
        public void setManualFocus(CameraCapabilities.FocusMode focusMode, float distance) {
            if (camera != null) {
                CameraParameters cameraParameters = camera.getCameraParameters();
                cameraParameters.setFocusMode(focusMode);
                // A focus distance is only set for MANUAL focus; the focus view is cleared even
                // when no camera is attached.
                if (focusMode == CameraCapabilities.FocusMode.MANUAL)
                    cameraParameters.setFocusDistance(distance);
                camera.setCameraParameters(cameraParameters);
            }
            focusView.clearFocus();
        }

        @Override
        public void setWhiteBalance(CameraCapabilities.WhiteBalance whiteBalance) {
            if (camera != null) {
                CameraParameters cameraParameters = camera.getCameraParameters();
                if (cameraParameters.getWhiteBalance() != whiteBalance) {
                    cameraParameters.setWhiteBalance(whiteBalance);
                    camera.setCameraParameters(cameraParameters);
                }
            }
        }

        @Override
        public void onExposureTimeChanged(long exposureTime) {
            if (camera != null) {
                CameraParameters cameraParameters = camera.getCameraParameters();
                if (exposureTime != 0 && topMenuView != null)
                    topMenuView.resetFlashMode();
                cameraParameters.setExposureTime(exposureTime);
                camera.setCameraParameters(cameraParameters);
            }
        }

        @Override
        public void setSceneMode(CameraCapabilities.SceneMode sceneMode) {
            if (camera != null) {
                CameraParameters cameraParameters = camera.getCameraParameters();
                if (sceneMode != CameraCapabilities.SceneMode.AUTO && topMenuView != null)
                    topMenuView.resetFlashMode();
                if (cameraParameters.getSceneMode() != sceneMode) {
                    cameraParameters.setSceneMode(sceneMode);
                    camera.setCameraParameters(cameraParameters);
                }
            }
        }
    };


    /**
     * The idle timer is cancelled first, so the black screen from onIdle does not start while
     * settings are open.
     */
    @Override
    public void onVideoSettingClicked() {
        interceptLayout.cancelIdleTimer();
        Context context = getContext();
        if(context!=null)
            startActivity(new Intent(context, CameraSettingActivity.class));
        AdHelper.getInstance().showAd();
    }

    /**
     * Maps a 0 to 100 percent onto a ratio from 1 to the maximum. With a maximum of 8 and 50
     * percent: (8 - 1) * 0.5 + 1 = 4.5, shown as "X 4.5"; the label rounds to one decimal, so
     * 2.345 shows as 2.3.
     */
    public void applyZoom(float percentage) {
        if (camera != null) {
            CameraCapabilities capabilities = getCameraCapabilities();
            float maxZoom = capabilities.getMaxZoomRatio();
            float value = (maxZoom - 1) * (percentage / 100) + 1;
            CameraParameters params = camera.getCameraParameters();
            if (params != null) {
                params.setZoom(value);
                camera.setCameraParameters(params);
            }
            String zoomValue = String.valueOf(Math.round(value * 10.0f) / 10.0f);
            zoomText.setText("X " + zoomValue);
        }
    }

    @Override
    public void onVideoRecordStop() {
        if (camera != null) {
            camera.stopVideoRecording(VideoRecorder.VideoStopState.VIDEO_STOP_BY_SHUTTER_STATE);
        }
    }

    /**
     * The front flash preference is read only when the app may write system settings; otherwise
     * the top menu's front flash is reset and frontFlashMode keeps its earlier value.
     */
    private void loadFrontFlashSetting() {
        if (PermissionHelper.canWriteSettings(getActivity()))
            frontFlashMode = preferences.getString("pref_camera_front_flash", "off");
        else
            topMenuView.resetFrontFlash();
    }

    /**
     * Copies the bitmap into a new ARGB_8888 bitmap and, when both time and branding are given,
     * draws three 100 px lines: branding and watermark text left at x = 150 near the bottom, time
     * right-aligned 150 px from the right edge. A null bitmap gives null.
     */
    private Bitmap drawWatermarkText(Bitmap file, String nowTime, String mBranding, String watermarkText) {
        if (file == null)
            return null;
        int width = file.getWidth();
        int height = file.getHeight();
        Bitmap bmpChanged = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpChanged);
        canvas.drawBitmap(file, 0, 0, null);
        if (nowTime != null && mBranding != null) {

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(15);
            paint.setColor(Color.WHITE);

            Typeface typeface1 = Typeface.createFromAsset(getContext().getAssets(), "font/Orbitron-SemiBold.ttf");
            paint.setTypeface(typeface1);

            paint.setTextSize(100);
            Rect bounds = new Rect();
            paint.getTextBounds(mBranding, 0, mBranding.length(), bounds);
            Rect bounds1 = new Rect();
            paint.getTextBounds(watermarkText, 0, watermarkText.length(), bounds1);
            Rect bounds2 = new Rect();
            paint.getTextBounds(nowTime, 0, nowTime.length(), bounds2);
            // Baselines are stacked from the bottom: with height 3000 and text bounds 70 px tall,
            // the watermark sits at 3000 - 70 - 25 = 2905 and the branding at 3000 - 70 - 25 - 70
            // - 100 = 2735.
            canvas.drawText(mBranding, 150,
                    height - bounds.height() - 25 - bounds1.height() - 100, paint);
            canvas.drawText(watermarkText, 150,
                    height - bounds1.height() - 25, paint);
            canvas.drawText(nowTime, width - bounds2.width() - 150,
                    height - bounds2.height() - 25, paint);
        }
        canvas.save();
        canvas.restore();
        return bmpChanged;
    }

    /**
     * The size comes from the capture info of the JPEG rather than pictureWidth and pictureHeight.
     * The finished JPEG comes back through onResult, which does the save.
     */
    private void saveEffectImage(byte[] data, String pictureName, long captureTimestamp) {
        int width = CaptureUtils.getWidth(captureInfo);
        int height = CaptureUtils.getHeight(captureInfo);
        EffectJpegController.JpegRequest newRequest = new EffectJpegController.JpegRequest(
                pendingEffect,
                data,
                pictureName,
                captureTimestamp,
                location,
                width,
                height,
                jpegRotation,
                captureInfo);
        photoProcessor.submit(newRequest);
        isProcessingEffect = true;
    }

    /**
     * Maps a pinch onto a zoom percent. Pinch-out: a factor of 1.5 becomes 0.5, and 0.5 / 2 * 100
     * = 25 is added to the base; a factor of 2 on base 60 gives 110, capped at 100. Pinch-in:
     * factors are floored at 0.4, so 0.8 gives 0.2 / 0.6 * 100 = 33.3, and base 60 zooms to 26.7.
     */
    @Override
    public void onZoom(float scaleFactor) {
        if (scaleFactor > 1) {
            if (scaleFactor >= 3) {
                scaleFactor = 3;
            }
            scaleFactor = scaleFactor - 1;
            scaleFactor = scaleFactor >= 2 ? 2 : scaleFactor;
            if (basePercent != 0) {
                enlargePercentage = basePercent + scaleFactor / 2.0f * 100.0f;
            } else {
                enlargePercentage = scaleFactor / 2.0f * 100.0f;
            }

            if (enlargePercentage >= 100) {
                enlargePercentage = 100;
            }
            applyZoom(enlargePercentage);
        } else {
            if (scaleFactor <= 0.4f) {
                scaleFactor = (float) 0.4;
            }
            scaleFactor = 1 - scaleFactor;
            scaleFactor = scaleFactor >= 0.6f ? 0.6f : scaleFactor;
            shrinkPercentage = scaleFactor / 0.6f * 100.0f;
            // A shrink larger than the base pins the zoom at 0 rather than going negative.
            if (basePercent >= shrinkPercentage) {
                applyZoom(basePercent - shrinkPercentage);
            } else {
                applyZoom(0);
            }
        }
    }

    /**
     * Returns the first 1:1 size in the order given, or null when there is none.
     */
    private CameraSize findSquareSize(List<CameraSize> sizes) {
        for (CameraSize size : sizes) {
            if (AspectRatio.OneOne == size.aspectRatio) {
                return size;
            }
        }
        return null;
    }

    /**
     * Passes a layout host to PreviewLayoutHelper, which sizes the preview container for the
     * target size within the screen, status bar, top menu and navigation bar. target must be
     * non-null.
     */
    private void layoutPreviewForAspect(CameraSize target) {
        PreviewLayoutHelper.layoutPreview(getResources(), new PreviewLayoutHelper.LayoutHost() {
            @Override
            public FrameLayout.LayoutParams getLayoutParams() {
                return (FrameLayout.LayoutParams) previewContainer.getLayoutParams();
            }

            @Override
            public int getPreviewWidth() {
                return target.getWidth();
            }

            @Override
            public int getPreviewHeight() {
                return target.getHeight();
            }

            @Override
            public int getSurfaceWidth() {
                return interceptLayout.getWidth();
            }

            @Override
            public int getContainerHeight() {
                return interceptLayout.getHeight();
            }

            @Override
            public int getExtraTopSpace() {
                return ScreenUtils.getStatusBarHeight(getContext());
            }

            @Override
            public int getTopPadding() {
                return getResources().getDimensionPixelOffset(CameraDimenIds.ui_camera_top_menu_height);
            }

            @Override
            public int getBottomSpace() {
                return VideoPreviewFragment.getNavigationBarHeight(getActivity());
            }

            @Override
            public int getMinGap() {
                return getResources().getDimensionPixelOffset(CameraDimenIds.scroll_height);
            }

            @Override
            public int getOffsetResId() {
                return CameraDimenIds.bottomView_height;
            }

            @Override
            public void applyLayoutParams(FrameLayout.LayoutParams params, int w, int h) {
                previewContainer.setLayoutParams(params);
                previewView.setAspectRatio(w, h, true);
            }

            @Override
            public void setOffsets(int contentHeight, int bottomMargin) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bottomView.getLayoutParams();
                // The bottom view fills the content height minus the minimum gap: 600 px content
                // with a 40 px gap gives 560 px.
                params.height = contentHeight - getMinGap();
                params.bottomMargin = bottomMargin;
                bottomView.setLayoutParams(params);

                if (skipTransition) {
                    skipTransition = false;
                } else {
                    Transition transition = new ChangeBounds();
                    transition.setDuration(500L);
                    TransitionManager.beginDelayedTransition(floatLayout, transition);
                }
            }
        });
    }


    /**
     * Builds the output path savePath/VIDEO_<yyyyMMdd_HHmmssSSS>.mp4 and the matching values that
     * onRecordStop saves. DATE_TAKEN is in milliseconds and DATE_MODIFIED in seconds. videoSize
     * must already be set, as fillSizeSettings does; latitude and longitude are added only with a
     * location.
     */
    private String prepareVideoOutput(Location location) {
        long dateTaken = System.currentTimeMillis();
        String title = "VIDEO_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS").format(dateTaken);
        String filename = title + ".mp4";
        String path = savePath + "/" + filename;
        videoValues = new ContentValues(9);
        videoValues.put(MediaStore.Video.Media.TITLE, title);
        videoValues.put(MediaStore.Video.Media.DISPLAY_NAME, filename);
        videoValues.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        videoValues.put(MediaStore.Video.Media.DATE_MODIFIED, dateTaken / 1000);
        videoValues.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        videoValues.put(MediaStore.Video.Media.DATA, path);
        videoValues.put(MediaStore.Video.Media.RESOLUTION, videoSize.getWidth()
                + "x" + videoSize.getHeight());
        if (location != null) {
            videoValues.put(MediaStore.Video.Media.LATITUDE, location.getLatitude());
            videoValues.put(MediaStore.Video.Media.LONGITUDE, location.getLongitude());
        }
        return path;
    }

    /**
     * VIDEO reads the video flash key and every other mode reads the photo key. Null and "off"
     * give OFF, "on" gives ON, "torch" gives TORCH, and any other string gives AUTO.
     */
    private CameraCapabilities.FlashMode resolveFlashMode(UiCameraMode modeOverride) {
        String key = modeOverride == UiCameraMode.VIDEO
                ? "pref_camera_video_flash_mode_key"
                : "pref_camera_flash_mode_key";

        String flashSetting = preferences.getString(key, null);
        if (flashSetting == null) {
            return CameraCapabilities.FlashMode.OFF;
        }
        if ("off".equals(flashSetting)) {
            return CameraCapabilities.FlashMode.OFF;
        }
        if ("on".equals(flashSetting)) {
            return CameraCapabilities.FlashMode.ON;
        }
        if ("torch".equals(flashSetting)) {
            return CameraCapabilities.FlashMode.TORCH;
        }
        return CameraCapabilities.FlashMode.AUTO;
    }


    /**
     * The net of the gesture becomes the base for the next one. Continuing the pinch-in example,
     * enlargePercentage is still 60 from onZoomBegin, so the base becomes 60 - 33.3 = 26.7,
     * matching what applyZoom was last given. When the shrink reaches or passes it, both
     * percentages and the base return to zero.
     */
    @Override
    public void onZoomEnd() {
        zoomText.setVisibility(View.GONE);
        Log.e(TAG, "enlargePercentage=" + enlargePercentage + "  shrinkPercentage=" + shrinkPercentage);
        if (enlargePercentage > shrinkPercentage) {
            enlargePercentage = enlargePercentage - shrinkPercentage;
        } else {
            enlargePercentage = 0;
            shrinkPercentage = 0;
        }
        basePercent = enlargePercentage;
        bottomView.setZoom(basePercent);
    }

    /**
     * Falls back to the Camera folder inside the public DCIM directory.
     */
    private String defaultSavePath() {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return directory.toString() + "/Camera";
    }

    @Override
    public void onZoomBegin() {
        // Seeded with the base so a gesture that never enlarges still carries the base into
        // onZoomEnd.
        enlargePercentage = basePercent;
        shrinkPercentage = 0;
        zoomText.setVisibility(View.VISIBLE);
    }

    /**
     * Sorts the capability list in place, then keeps only sizes allowed by the off-screen
     * renderer's maximum size.
     */
    private List<CameraSize> listSupportedSizes() {
        Pair<Integer, Integer> maxSize = OffScreenRender.getMaxSize();
        CameraCapabilities capabilities = getCameraCapabilities();
        List<CameraSize> supported = capabilities.getSupportedPictureSizes();
        Collections.sort(supported);
        supported = CameraPreferenceSetup.filterBySize(supported, maxSize);
        return supported;
    }

    @Override
    public void onRemark() {
        previewImage.setVisibility(View.GONE);
        topMenuView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean isTopMenuEnabled() {
        // Reports true while the countdown is running.
        return countDownView.isRunning();
    }

    /**
     * Half the screen height minus the bottom view, mode tabs and 20 px: with 2400 px, a 400 px
     * bottom view and 100 px tabs, 1200 - 400 - 100 - 20 = 680. It is cached once non-zero, so a
     * zero result is recomputed next time.
     */
    private int computeToastY() {
        if (toastOffset != 0)
            return toastOffset;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        toastOffset = dm.heightPixels / 2 - bottomView.getHeight() - modeTabs.getHeight() - 20;
        return toastOffset;
    }

    /**
     * Switching to video drops the photo effect preset and its filter indices before the preview
     * restarts in VIDEO mode. Input stays intercepted until the camera re-enables controls.
     */
    public void switchToVideoMode() {
        interceptLayout.setIsIntercept(true);
        cameraMode = UiCameraMode.VIDEO;
        bottomView.setCameraMode(cameraMode, action, canSwitchCamera);
        if (camera != null) {
            if (pendingEffect != null) {
                pendingEffect = null;
                firstLevelIndex = 0;
                secondLevelIndex = 0;
            }
            camera.restartPreview(false, CooCamera.CameraMode.VIDEO);
        }
    }

    public void hideFilterPanel() {
        if (filterStrengthLayout.getVisibility() == View.VISIBLE) {
            filterStrengthLayout.setVisibility(View.GONE);
            filterStrengthLayout.setIsIntercept(false);
        }
    }

    /**
     * VIDEO_CAPTURE starts in VIDEO and every other action in PHOTO. Only CAMERA_APP reads the
     * save path from preferences (default DCIM/Camera); other actions take "save_path" from the
     * arguments.
     */
    private void initModeFromAction(String action) {
        if (!action.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
            cameraMode = UiCameraMode.PHOTO;
        } else {
            cameraMode = UiCameraMode.VIDEO;
        }
        if(!action.equals("fenvaro.camera.action.CAMERA_APP")){
            savePath = getArguments().getString("save_path");
        }
        else
            savePath = preferences.getString("pref_picture_save",defaultSavePath());
    }

    @Override
    public void onTabSelected(int position, CenteredTabLayout.TabItem item) {
        resetUiState();
        UiCameraMode mode = (UiCameraMode) item.getTag();
        if (mode != cameraMode) {
            if (mode == UiCameraMode.PRO) {
                proControlView.setVisibility(View.VISIBLE);
            } else {
                proControlView.setVisibility(View.INVISIBLE);
            }
            switch (mode) {
                case VIDEO: {
                    switchToVideoMode();
                    break;
                }
                case PHOTO:
                case BEAUTY:
                case PRO:
                case SQUARE: {
                    // BEAUTY keeps any pending effect and selects filter position 1/1; the other
                    // photo modes clear the pending effect and both indices. The bottom view is
                    // given PHOTO for all of them.
                    if (mode == UiCameraMode.BEAUTY) {
                        interceptLayout.setIsIntercept(true);
                        cameraMode = mode;
                        bottomView.setCameraMode(UiCameraMode.PHOTO, action, canSwitchCamera);
                        firstLevelIndex = 1;
                        secondLevelIndex = 1;
                        if (camera != null) {
                            camera.restartPreview(false, CooCamera.CameraMode.PHOTO);
                        }
                    } else {
                        cameraMode = mode;
                        interceptLayout.setIsIntercept(true);
                        bottomView.setCameraMode(UiCameraMode.PHOTO, action, canSwitchCamera);
                        if (camera != null) {
                            if (pendingEffect != null) {
                                pendingEffect = null;
                                firstLevelIndex = 0;
                                secondLevelIndex = 0;
                            }
                            camera.restartPreview(false, CooCamera.CameraMode.PHOTO);
                        }
                    }
                    break;
                }
            }

            if (!suppressVibrate) {
                // The vibrator is only looked up on Android M and later; on older versions it
                // stays null and no vibration occurs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && vibrator == null) {
                    vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                }
                if (vibrator != null)
                    vibrator.vibrate(1L);
            } else {
                suppressVibrate = false;
            }
            if (transitionMask.getVisibility() != View.VISIBLE) {
                transitionMask.setVisibility(View.VISIBLE);
                fadeView(transitionMask, 0, 1, animationListener);
            }
            spiritLevelView.invalidateSize();
        }
    }

    /**
     * Sets the effect used when saving photos. An operation item with request code 0 or 1 clears
     * it, calling destroy only when it is not being processed. Otherwise the effect is built from
     * assets for operations or resources otherwise, and the callback applies the strength and
     * stores it as pendingEffect.
     */
    private void applyFilterPreset(boolean isOperation, int requestCode, float strength) {
        if (isOperation && (requestCode == 0 || requestCode == 1)) {
            if (!isProcessingEffect) {
                if (pendingEffect != null)
                    pendingEffect.destroy();
            }
            pendingEffect = null;
            isProcessingEffect = false;
        } else {
            EffectFactory factory = EffectFactory.getInstance();
            FilterCallback callback = new FilterCallback() {
                @Override
                public void onFilterChanged(final Effect effect) {
                    if (effect.hasIntensity()) {
                        effect.setIntensity(strength);
                    }
                    pendingEffect = effect;
                    isProcessingEffect = false;
                }

                @Override
                public void onReset()
                {
                }
            };
            if (isOperation) {
                factory.createFromAssets(requestCode, getActivity().getAssets(), callback);
            } else {
                factory.createFromResources(requestCode, getActivity().getResources(), callback);
            }
        }
    }

    /**
     * Parameters are only written when the value changes; the lock state returned by
     * setSessionOption is kept for the countdown.
     */
    @Override
    public void onExposureChanged(int value) {
        if (camera != null) {
            CameraParameters params = camera.getCameraParameters();
            if (params.getExposureCompensation() != value) {
                isAeLocked = camera.setSessionOption(true);
                params.setExposureCompensation(value);
                camera.setCameraParameters(params);
            }
        }
    }

    /**
     * Builds one tab per camera mode, skipping SQUARE when the square ratio is unsupported, and
     * selects the tab of cameraMode (index 0 if it is absent). Dropping SQUARE shifts every later
     * mode one index to the left.
     */
    private void populateModeTabs() {
        List<CenteredTabLayout.TabItem> items = new ArrayList<>();

        UiCameraMode[] allModes = UiCameraMode.getCameraModes();
        List<UiCameraMode> availableModes = new ArrayList<>();

        for (UiCameraMode mode : allModes) {
            boolean skip = (mode == UiCameraMode.SQUARE) && !preferenceMenuHelper.isSquareRatioSupported();
            if (skip) {
                continue;
            }
            availableModes.add(mode);
            CenteredTabLayout.TabItem item = new CenteredTabLayout.TabItem(mode);
            item.setTextResId(mode.getTitleResId());
            items.add(item);
        }

        int selectedIndex = 0;
        for (int i = 0; i < availableModes.size(); i++) {
            if (availableModes.get(i) == cameraMode) {
                selectedIndex = i;
                break;
            }
        }

        CenteredTabLayout.ListTabAdapter adapter = new CenteredTabLayout.ListTabAdapter(items);
        modeTabs.setAdapter(adapter, selectedIndex);
    }

    @Override
    public void onChanged() {
        uiHandler.obtainMessage(MSG_REFRESH_THUMB).sendToTarget();
    }

    public void resetFilterProgress() {
        filterSeekBar.setProgress(100.00f);
        strengthText.setText("100%");
    }

    /**
     * Refreshes the gallery thumbnail. It needs either storage permission, then observes the
     * newest album item under savePath through a view model scoped to this fragment; each call
     * adds another observation.
     */
    @Override
    public void onVideoViewCreated() {
        Context ctx = getContext();
        if (ctx == null)
            return;

        boolean hasStoragePermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        if (!hasStoragePermission)
            return;

        Observer<AlbumItem> observer = bottomView.getThumbnailObserver();
        if (observer != null) {
            new ViewModelProvider(this).get(MediaLookupViewModel.class)
                    .loadAlbumByPath(contentResolver, savePath)
                    .observe(this, observer);
        }
    }

    private void resetZoomPercents() {
        enlargePercentage = 0;
        shrinkPercentage = 0;
        basePercent = 0;
    }

    /**
     * All three sensors must exist, but only the orientation sensor is registered, at game rate.
     */
    private void registerSensors() {
        if ((sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null)
                && (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null)
                && (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null)) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
        }
    }

    /**
     * Zoom ratio 1 matches 0 percent in applyZoom, since (max - 1) * 0 + 1 = 1, so the camera, the
     * slider and the gesture state agree. camera must be non-null.
     */
    private void resetZoom() {
        CameraParameters cameraParameters = camera.getCameraParameters();
        if (cameraParameters != null) {
            cameraParameters.setZoom(1);
            camera.setCameraParameters(cameraParameters);
        }
        bottomView.setZoom(0);
        resetZoomPercents();
    }

    /**
     * Saves the JPEG built by the effect processor. Versions above Q save under the relative path
     * DCIM/Camera/, while Q and older use the absolute savePath.
     */
    @Override
    public void onResult(byte[] jpegData, String pictureName, long captureTimestamp, int width, int height, Location location, int orientation, Object userData) {
        Context context = getContext();
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            String Path = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? "DCIM/Camera/" : savePath;
            mediaSaver.saveJpeg(jpegData, Path, pictureName, captureTimestamp, CameraUiFragment.this.location, width, height, jpegRotation, captureInfo, mediaSavedListener, contentResolver, "jpeg");
        }
    }

    @Override
    public void onVideoPause() {
        if (camera != null) {
            camera.isVideoStarted();
        }
    }

    @Override
    public void onVolumeKey() {
        if (preferences.getBoolean("pref_setting_picture_volume", false))
            onSingleTap();
    }

    /**
     * Finishes the activity and starts the package's launch intent again with CLEAR_TOP.
     */
    private void restartApp() {
        if (getContext() != null && getActivity() != null && getResources() != null) {
            getActivity().finish();
            Intent i = getContext().getPackageManager()
                    .getLaunchIntentForPackage(getContext().getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

    }

    /**
     * pref_picture_time holds the delay in seconds. With 0 the shot runs at once; a tap during a
     * countdown cancels it, shoots right away and re-enables the controls; otherwise a countdown
     * starts and zoom, thumbnail, swipes and scaling are blocked until onCountDownFinished.
     */
    @Override
    public void onSingleTap() {
        int time = Integer.parseInt(preferences.getString("pref_picture_time", "0"));
        if (time <= 0) {
            applyCaptureFlash(cameraId);
        } else {
            if (countDownView.isRunning()) {
                countDownView.cancel();
                applyCaptureFlash(cameraId);
                if (interceptLayout != null)
                    interceptLayout.setIsIntercept(true);
                bottomView.setAllowZoom(true);
                bottomView.setThumbnailEnabled(true);
                previewGestures.setIsHorizontalSwipe(true);
                previewGestures.setIsSupportScale(true);
            } else {
                boolean hasSound = preferences.getBoolean("pref_count_down", false);
                // An exposure lock set by onExposureChanged is released before the countdown
                // starts.
                if (isAeLocked) {
                    camera.setSessionOption(false);
                }
                countDownView.start(time, hasSound);
                topMenuView.setVisibility(View.GONE);
                modeTabs.setVisibility(View.GONE);
                bottomView.setAllowZoom(false);
                bottomView.setThumbnailEnabled(false);
                previewGestures.setIsHorizontalSwipe(false);
                previewGestures.setIsSupportScale(false);
            }
        }
    }

    @Override
    public void onCountDownFinished() {
        applyCaptureFlash(cameraId);
        if (interceptLayout != null)
            interceptLayout.setIsIntercept(true);
        bottomView.setAllowZoom(true);
        bottomView.setThumbnailEnabled(true);
        previewGestures.setIsHorizontalSwipe(true);
        previewGestures.setIsSupportScale(true);
    }

    /**
     * Rotates around the origin with filtering; the new bitmap takes the rotated bounds, so
     * 4000x3000 at 90 degrees becomes 3000x4000.
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Hides the menus and tabs and blocks swipes for the whole recording; restoreUi undoes this
     * when recording stops.
     */
    @Override
    public void onVideoRecordStart() {
        interceptLayout.cancelIdleTimer();
        videoTimerLayout.setVisibility(View.VISIBLE);
        topMenuView.setVisibility(View.GONE);
        modeTabs.setVisibility(View.GONE);
        bottomView.setIsIntercept(true);
        previewGestures.setIsHorizontalSwipe(false);
        if (camera != null) {
            camera.startVideoRecording();
        }

    }

    /**
     * Plain JPEG save using pictureWidth and pictureHeight; above Q the relative DCIM/Camera/ path
     * replaces savePath.
     */
    private void saveJpegWithLocation(byte[] data, long captureTimestamp, String name, android.location.Location loc) {
        Context context = getContext();
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            String savePath = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? "DCIM/Camera/" :CameraUiFragment.this.savePath;
            mediaSaver.saveJpeg(data, savePath, name, captureTimestamp, loc, pictureWidth, pictureHeight, jpegRotation,captureInfo, mediaSavedListener, contentResolver,"jpeg");
        }
    }

    @Override
    public void cancel() {
        getActivity().finish();
    }

    /**
     * Saves the watermarked review bitmap confirmed in the IMAGE_CAPTURE flow, with the same path
     * rule as saveJpegWithLocation.
     */
    private void saveBitmapWithLocation(Bitmap bitmap, long captureTimestamp, String name, android.location.Location loc) {
        Context context = getContext();
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            String savePath = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q ? "DCIM/Camera/" :CameraUiFragment.this.savePath;
            mediaSaver.saveBitmap(bitmap, savePath, name, captureTimestamp, loc, jpegRotation,mediaSavedListener, contentResolver, "jpeg");
        }
    }

    /**
     * The blink overlay is removed again after 50 ms through the UI handler.
     */
    private void showCaptureBlink() {
        captureBlink.setVisibility(View.VISIBLE);
        uiHandler.postDelayed(() -> {
            hideCaptureBlink();
        }, 50);
    }

    private void hideCaptureBlink() {
        captureBlink.setVisibility(View.GONE);
    }

    @Override
    public void onZoomStart() {
        zoomText.setVisibility(View.VISIBLE);
    }

    /**
     * The idle timer is always cancelled; the gallery detail view only opens for a non-null Uri.
     */
    @Override
    public void onOpenThumbnail(Uri uri) {
        interceptLayout.cancelIdleTimer();
        if (uri != null) {
            GalleryLauncher.LaunchBuilder builder = new GalleryLauncher.LaunchBuilder(getActivity(), "cgallery.intent.action.Camera2Detail");
            builder.setData(uri);
            builder.build().launch();
        }
    }

    /**
     * The strength panel only appears when the pending effect has an adjustable intensity.
     */
    @Override
    public void onFxReady() {
        if (pendingEffect != null && pendingEffect.hasIntensity()) {
            showFilterPanel();
        }
    }

    /**
     * Review state for IMAGE_CAPTURE: the watermarked bitmap is shown until onConfirm saves it or
     * onRemark hides it.
     */
    private void showCapturedThumbnail() {
        bottomView.showCaptureUi();
        previewImage.setVisibility(View.VISIBLE);
        topMenuView.setVisibility(View.GONE);
        previewImage.setImageBitmap(lastBitmap);
    }

    /**
     * A slider value becomes the new base, so the next pinch continues from it.
     */
    @Override
    public void onZoomPercentChange(float percentage) {
        Log.e(TAG, "percentage=" + percentage);
        basePercent = percentage;
        applyZoom(basePercent);
    }

    /**
     * The preview replaces the camera container and is added to the back stack, so Back returns to
     * the camera screen.
     */
    private void openDetailFragment(Uri uri) {
        VideoPreviewFragment formDetailFragment = new VideoPreviewFragment();
        Bundle arguments = new Bundle();
        arguments.putString("uri", uri.toString());
        formDetailFragment.setArguments(arguments);
        FragmentTransaction fragmentTr = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTr.replace(ResourceIds.camera_container, formDetailFragment);
        fragmentTr.addToBackStack(null);
        fragmentTr.commit();
    }

    /**
     * Falls back to the activity when the fragment reports no context.
     */
    @Override
    public Context getContext(){
        Context ctx = super.getContext();
        if(ctx ==null)
            ctx = getActivity();
        return ctx;
    }

    public void showFilterPanel() {
        if (filterStrengthLayout.getVisibility() != View.VISIBLE) {
            filterStrengthLayout.setVisibility(View.VISIBLE);
            filterStrengthLayout.setIsIntercept(true);
        }
    }

    @Override
    public CameraCapabilities getCameraCapabilities() {
        if (camera != null)
            return camera.getCapabilities();
        return null;
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Only user drags count: progress 75 becomes strength 0.75. The filter indices are passed back
     * unchanged, so onFxScrolled does not reset the bar to 100%.
     */
    @Override
    public void onSeeking(SeekParams seekParams) {
        Log.e("seekbar", "onProgressChanged   progress=" + seekParams.progress + "  fromUser=" + seekParams.fromUser);
        if (seekParams.fromUser) {
            float strength = seekParams.progress / 100f;
            onFxScrolled(firstLevelIndex,secondLevelIndex,strength);
            strengthText.setText(seekParams.progress + "%");
        }

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

    }

    /**
     * Shutter stops show no toast; error, maximum duration, maximum size, focus change and pause
     * stops each show a short toast.
     */
    private void showVideoStopReason(VideoRecorder.VideoStopState stopState) {
        if(stopState == VideoRecorder.VideoStopState.VIDEO_STOP_ERROR_STATE){
            showToast("error");
        }
        else if(stopState == VideoRecorder.VideoStopState.VIDEO_STOP_MAX_DURATION_STATE){
            showToast("Max duration");
        }
        else if(stopState == VideoRecorder.VideoStopState.VIDEO_STOP_MAX_FILE_SIZE_STATE){
            showToast(getString(CameraStringIds.video_reach_size_limit));
        }
        else if(stopState == VideoRecorder.VideoStopState.VIDEO_STOP_BY_SHUTTER_STATE){
        }
        else if(stopState == VideoRecorder.VideoStopState.VIDEO_STOP_BY_FOCUS_CHANGE_STATE){
            showToast("Focus change");
        }
        else if(stopState == VideoRecorder.VideoStopState.VIDEO_STOP_BY_ON_PAUSE_STATE){
            showToast("on pause");
        }
    }

    @Override
    public void onZoomStop() {
        zoomText.setVisibility(View.GONE);
    }

    @Override
    public void onTouchRelease() {
    }

    @Override
    public void onVideoSnapshot() {
        camera.setMirrored(false);
    }

    @Override
    public void onLongPress() {
    }

    /**
     * Centered toast shifted down by computeToastY.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, computeToastY());
        toast.show();
    }

    /**
     * Alternates between ids 0 and 1: (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0. The mask fades in over
     * the preview until onPhotoCaptured fades it out.
     */
    @Override
    public void onSwitchCamera() {
        interceptLayout.setIsIntercept(true);
        cameraId = (cameraId + 1) % 2;
        if (camera != null) {
            camera.stopPreview(cameraId);
        }

        transitionMask.setVisibility(View.VISIBLE);
        fadeView(transitionMask, 0, 1, animationListener);
    }

    /**
     * Opens the effect picker at the current filter position; PRO controls are hidden while it is
     * shown and return in onFilterDisabled.
     */
    @Override
    public void onFilterEnabled() {
        hideFilterPanel();
        if (cameraMode == UiCameraMode.PRO)
            proControlView.setVisibility(View.GONE);
        effectFragment = new EffectFragment();
        Bundle args = new Bundle();
        args.putInt("FIRST_LEVEL_SELECTED_POSITION", firstLevelIndex);
        args.putInt("SECOND_LEVEL_SELECTED_POSITION", secondLevelIndex);
        effectFragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(ResourceIds.effect_fragment, effectFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onTabScrollStarted() {
        suppressVibrate = true;
    }

    private void showBottomControls() {
        topMenuView.setVisibility(View.VISIBLE);
        modeTabs.setVisibility(View.VISIBLE);
    }

    /**
     * A selection counts only when both levels are non-zero. A new position resets the strength
     * bar to 100%. The indices are stored before the lookup, so an unknown group or an
     * out-of-range item still records the position; an effect item sets both the save preset and
     * the preview effect.
     */
    @Override
    public void onFxScrolled(int firstLevel, int secondLevel, float strength) {
        boolean onEffectSelected = firstLevel != 0 && secondLevel != 0;
        topMenuView.setFilterSelected(onEffectSelected);

        boolean positionChanged = (secondLevel != this.secondLevelIndex) || (firstLevel != this.firstLevelIndex);
        if (positionChanged) {
            resetFilterProgress();
        }

        this.firstLevelIndex = firstLevel;
        this.secondLevelIndex = secondLevel;

        LayerGroup group = getCategories().get(firstLevel);
        if (group == null) {
            return;
        }

        List<ImageInfo> infos = group.getChildren();
        if (infos == null || secondLevel < 0 || secondLevel >= infos.size()) {
            return;
        }

        ImageInfo info = infos.get(secondLevel);
        if (info instanceof EffectFragment.EffectItem) {
            EffectFragment.EffectItem item = (EffectFragment.EffectItem) info;
            currentEffectItem = item;

            applyFilterPreset(item.isShowProcess(), item.getFilterType(), strength);
            applyEffectAsync(item.isShowProcess(), item.getFilterType(), firstLevel, secondLevel, strength);
        }
    }

    /**
     * 100 ms alpha animation; fillAfter keeps the end alpha after it finishes.
     */
    private void fadeView(View view, float startAlpha, float endAlpha, Animation.AnimationListener listener) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(100);
        alphaAnimation.setAnimationListener(listener);
        view.startAnimation(alphaAnimation);
    }

    /**
     * On idle the screen may sleep again and a black activity is shown.
     */
    @Override
    public void onIdle() {
        Activity activity = getActivity();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        startActivity(new Intent(getContext(), BlackActivity.class));
    }

    /**
     * Keeps the screen on and starts the idle timer that later calls onIdle.
     */
    private void keepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        interceptLayout.startIdleTimer();
    }

    @Override
    public void onFilterDisabled() {
        if (cameraMode == UiCameraMode.PRO)
            proControlView.setVisibility(View.VISIBLE);
        if (effectFragment != null) {
            effectFragment.dismiss();
            effectFragment = null;
        }
        hideFilterPanel();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    /**
     * Only camera id 1 looks at the mirror preference and the front flash. With the front flash
     * "on", the mirror call runs only when the screen flash is actually shown; every other camera
     * id calls setMirrored(false). camera must be non-null.
     */
    private void applyCaptureFlash(int cameraId) {
        boolean isMirror = preferences.getBoolean("pref_mirror", false);
        if (cameraId == 1) {
            if (isMirror) {
                if (frontFlashMode.equals("on")) {
                    boolean show = flashView.showFlash(getActivity(), null);
                    if (show) {
                        camera.applyMirror(false, CooCamera.Mirror.HORIZONTAL);
                    }
                } else {
                    camera.applyMirror(false, CooCamera.Mirror.HORIZONTAL);
                }
            } else {
                if (frontFlashMode.equals("on")) {
                    boolean show = flashView.showFlash(getActivity(), null);
                    if (show) {
                        camera.setMirrored(false);
                    }
                } else {
                    camera.setMirrored(false);
                }
            }
        } else {
            camera.setMirrored(false);
        }
    }

    /**
     * Builds the preview effect from assets or resources. With an intensity it is given the
     * strength and the strength panel is shown only while the effect picker is open; without one
     * the panel is hidden. The effect is then set on the preview view.
     */
    private void applyEffectAsync(boolean isOperation, int requestCode, int firstLevel, int second, float strength) {
        EffectFactory factory = EffectFactory.getInstance();
        FilterCallback callback = new FilterCallback() {
            @Override
            public void onFilterChanged(final Effect effect) {
                boolean hasStrength = effect.hasIntensity();
                if (hasStrength) {
                    if (effectFragment != null) {
                        uiHandler.obtainMessage(MSG_SHOW_FILTER_PICK).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(MSG_HIDE_FILTER_PICK).sendToTarget();
                    }
                    effectStrength = strength;
                    effect.setIntensity(strength);
                } else {
                    uiHandler.obtainMessage(MSG_HIDE_FILTER_PICK).sendToTarget();
                }
                previewView.setCEffect(effect);
            }

            @Override
            public void onReset() {
                Log.e(TAG, "onCEffectCreateFailed");
            }
        };
        if (isOperation) {
            factory.createFromAssets(requestCode, getActivity().getAssets(), callback);
        } else {
            factory.createFromResources(requestCode, getActivity().getResources(), callback);
        }
    }

    /**
     * country is recorded in onCreate; a mismatch with the new configuration's country restarts
     * the app.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        Log.e(TAG, "onConfigurationChanged     getCountry=" + newConfiguration.locale.getCountry() + "  getLanguage=" + newConfiguration.locale.getLanguage());
        if (country != newConfiguration.locale.getCountry()) {
            restartApp();
        }
    }

    /**
     * Runs UI work on the main looper. The weak reference lets a queued message find the fragment
     * gone and be dropped instead of keeping it alive.
     */
    private static class UiHandler extends Handler {
        private final WeakReference<CameraUiFragment> owner;

        UiHandler(CameraUiFragment fragment) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraUiFragment activity = owner.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_CAPTURE_BLINK: {
                    activity.showCaptureBlink();
                    break;
                }
                case MSG_SHOW_BOTTOM_CONTROLS: {
                    activity.showBottomControls();
                    break;
                }
                case MSG_SHOW_FILTER_PICK: {
                    activity.showFilterPanel();
                    break;
                }
                case MSG_HIDE_FILTER_PICK: {
                    activity.hideFilterPanel();
                    break;
                }
                case MSG_INITIALIZE_MENUS: {
                    activity.applyMenusFrom();
                    break;
                }
                case MSG_REFRESH_THUMB: {
                    activity.refreshThumbnail();
                    break;
                }
                case MSG_CAPTURED_THUMBNAIL: {
                    activity.showCapturedThumbnail();
                    break;
                }
                case MSG_APPLY_PREVIEW_FIT: {
                    activity.layoutPreviewForAspect(activity.previewSize);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Message codes used only by handleMessage; each must stay distinct.
     */
    private static final int MSG_SHOW_CAPTURE_BLINK = 3;
    private static final int MSG_SHOW_BOTTOM_CONTROLS = 5;
    private static final int MSG_SHOW_FILTER_PICK = 6;
    private static final int MSG_HIDE_FILTER_PICK = 7;
    private static final int MSG_INITIALIZE_MENUS = 2;
    private static final int MSG_APPLY_PREVIEW_FIT = 1;
    private static final int MSG_REFRESH_THUMB = 8;
    private static final int MSG_CAPTURED_THUMBNAIL = 4;
    private UiHandler uiHandler;

    /**
     * Preferences are loaded before initModeFromAction reads them, and the handler and preference
     * helper exist before CooCamera.attach registers cameraListener, whose callbacks use both.
     * Media observers, the location provider (inactive until onResume) and the saver are set up
     * here and released in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        Locale locale = Locale.getDefault();
        country = locale.getCountry();
        Log.e(TAG, "onCreate   default     getCountry=" + locale.getCountry() + "  getLanguage=" + locale.getLanguage());
        preferences = AppPreferences.getInstance(getContext());
        action = getArguments().getString("action");
        initModeFromAction(action);
        Activity activity = requireActivity();
        photoProcessor = new EffectJpegController(getContext().getAssets(), CameraUiFragment.this);
        uiHandler = new UiHandler(CameraUiFragment.this);

        preferenceMenuHelper = new CameraPreferenceSetup(preferences, getContext());
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenRot = display.getRotation();
        displayRotation = CameraUtils.toDegrees(screenRot);
        CooCamera.attach(this, cameraListener);
        contentResolver = activity.getContentResolver();
        imageObserver = new ChangeObserver();
        videoObserver = new ChangeObserver();
        imageObserver.setListener(this);
        videoObserver.setListener(this);
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, imageObserver);
        contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, videoObserver);
        shutterSound = ShutterSoundFactory.create(getContext(), true);
        locationHelper = new LocationProvider(getContext(), result -> {
        });
        locationHelper.setEnabled(false);
        orientationListener = new OrientationListener(getContext());
        mediaSaver = new MediaSaver(visible -> {
        });
        mediaSaver.initialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(CameraLayoutIds.fragment_camera, container, false);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        contentResolver.unregisterContentObserver(imageObserver);
        contentResolver.unregisterContentObserver(videoObserver);
        mediaSaver.release();
        shutterSound.release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Volume keys shoot in non-video modes when pref_setting_picture_volume is on; Back closes an
     * open effect picker. Any other case returns false so default handling runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean enable = preferences.getBoolean("pref_setting_picture_volume", false);
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_UP: {
                    if (enable) {
                        if (cameraMode != UiCameraMode.VIDEO) {
                            onSingleTap();
                            return true;
                        }
                    }
                    break;
                }
                case KeyEvent.KEYCODE_BACK: {
                    if (effectFragment != null) {
                        resetUiState();
                        return true;
                    }
                    break;
                }
            }

        }
        return false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Undoes onResume: stops the idle timer, sensors, preference listener, countdown, location,
     * orientation tracking and effect processor, and hides the front screen flash.
     */
    @Override
    public void onPause() {
        super.onPause();
        interceptLayout.cancelIdleTimer();
        sensorManager.unregisterListener(this);
        if (frontFlashMode.equals("on") && cameraId == 1){
            flashView.hideFlash(getActivity());
        }
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        if (countDownView.isRunning())
            countDownView.cancel();

        previewView.onPause();
        imageObserver.onSelfChange(true);
        videoObserver.onSelfChange(true);
        if (locationHelper != null)
            locationHelper.setActive(false);
        orientationListener.disable();
        photoProcessor.stop();
    }

    /**
     * Restores the idle controls, zoom and flash state each time the screen returns. When no
     * surface is ready the camera is told so, and the transition mask fades in over the preview.
     */
    @Override
    public void onResume() {
        Log.e(TAG,"onResume  ");
        super.onResume();
        keepScreenOn();
        registerSensors();
        preferences.registerOnSharedPreferenceChangeListener(this);
        resetUiState();
        videoTimerLayout.setVisibility(View.GONE);
        modeTabs.setVisibility(View.VISIBLE);
        topMenuView.setVisibility(View.VISIBLE);
        bottomView.setAllowZoom(true);
        bottomView.setThumbnailEnabled(true);
        previewGestures.setIsHorizontalSwipe(true);
        previewGestures.setIsSupportScale(true);
        bottomView.setZoom(0);
        bottomView.setIsIntercept(false);
        resetZoomPercents();
        loadFrontFlashSetting();
        previewView.onResume();

        if (surfaceTexture == null && camera != null)
            camera.updatePreviewSurfaceReadyState(false);
        // Also reloads savePath from preferences, for every action.
        loadGridSettings();

        boolean locationEnabled = preferences.getBoolean("pref_camera_location_key", false);
        locationHelper.setActive(locationEnabled);
        orientationListener.enable();
        hideModeTabsForIntent();
        transitionMask.setVisibility(View.VISIBLE);
        fadeView(transitionMask, 0, 1, animationListener);
    }

    /**
     * values[1] is pitch and values[2] is roll. Beyond 15 degrees on either axis the level stops
     * tracking: pitch 10 with roll -20 stops it, pitch 10 with roll 5 updates it.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float pitch = event.values[SensorManager.DATA_X + 1];
            float roll = event.values[SensorManager.DATA_X + 2];

            boolean tooTilted = Math.abs(pitch) > 15 || Math.abs(roll) > 15;

            if (tooTilted) {
                spiritLevelView.stopTracking();
            } else {
                spiritLevelView.updateTilt(pitch, roll);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stops the effect processor and drops the pending effect, destroying it only when it is not
     * being processed.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (photoProcessor != null)
            photoProcessor.stop();
        if (pendingEffect != null && !isProcessingEffect)
            pendingEffect.destroy();
        pendingEffect = null;
        isProcessingEffect = false;
    }

    /**
     * The intercept layout takes focus so that key events reach onKey. canSwitchCamera is only
     * refreshed here when the camera has already been attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        interceptLayout = view.findViewById(ResourceIds.contentView);
        interceptLayout.setCallback(this);
        interceptLayout.setFocusable(true);
        interceptLayout.setFocusableInTouchMode(true);
        interceptLayout.requestFocus();
        interceptLayout.setOnKeyListener(this);
        spiritLevelView = view.findViewById(ResourceIds.spirit_level_view);
        previewImage = view.findViewById(ResourceIds.show_preview_image);
        flashView = view.findViewById(ResourceIds.front_flash_fill_light);
        previewContainer = view.findViewById(ResourceIds.previewSizeFitRootView);
        previewView = view.findViewById(ResourceIds.previewView);
        gridLineView = view.findViewById(ResourceIds.guideLineView);
        previewGestures = view.findViewById(ResourceIds.preview_gestures);
        focusView = view.findViewById(ResourceIds.focus_view);
        countDownView = view.findViewById(ResourceIds.countdownView);
        countDownView.setCountDownFinishedListener(this);
        videoTimerLayout = view.findViewById(ResourceIds.video_timer);
        timerText = view.findViewById(ResourceIds.tv_main_time_clock);
        filterStrengthLayout = view.findViewById(ResourceIds.seek_bar_layout);
        filterSeekBar = view.findViewById(ResourceIds.filter_seek_bar);
        strengthText = view.findViewById(ResourceIds.seek_bar_text_strength);
        filterSeekBar.setOnSeekChangeListener(this);
        zoomText = view.findViewById(ResourceIds.tv_main_zoom);
        captureBlink = view.findViewById(ResourceIds.capture_blink);
        previewGestures.setOnScaleListener(this);
        previewGestures.setOnVerticalScrollListener(focusView);
        focusView.setFocusCallback(this);
        transitionMask = view.findViewById(ResourceIds.preview_transitionMask);
        floatLayout = view.findViewById(ResourceIds.floatOnPreview);
        proControlView = view.findViewById(ResourceIds.cameraUiPro);
        proControlView.setOnProControlCallback(proControlListener);
        bottomView = view.findViewById(ResourceIds.cameraUiBottom);
        topMenuView = view.findViewById(ResourceIds.cameraUiTopMenu);
        topMenuView.setOnTopMenuActionListener(this);
        modeTabs = view.findViewById(ResourceIds.cameraUiModeTabs);
        modeTabs.setOnCenteredTabSelectedListener(this);
        previewGestures.setSwipeListener(modeTabs);
        previewView.setSurfaceTextureListener(surfaceListener);
        previewGestures.addTapListener(scaleListener);
        bottomView.setCallback(this);
        if (camera != null) {
            canSwitchCamera = camera.getCameraCount()==1?false:true;
        }
        bottomView.setCameraMode(cameraMode, action, canSwitchCamera);
    }

    /**
     * Restores PRO controls for PRO mode, closes the effect picker and strength panel, and marks
     * the filter selected only when both indices are non-zero.
     */
    private void resetUiState() {
        if (cameraMode == UiCameraMode.PRO)
            proControlView.setVisibility(View.VISIBLE);
        else
            proControlView.setVisibility(View.INVISIBLE);
        if (effectFragment != null) {
            effectFragment.dismiss();
            effectFragment = null;
        }
        hideFilterPanel();
        topMenuView.setFilterSelected(!((firstLevelIndex == 0 || secondLevelIndex == 0) ? true : false));
        topMenuView.resetFilter();
    }


    /**
     * In PRO mode a flash other than OFF resets the manual controls, the reverse of
     * proControlListener resetting the flash for manual values.
     */
    private void applyFlashMode(UiCameraMode mode) {
        CameraCapabilities.FlashMode flashMode = resolveFlashMode(mode);

        if (camera != null) {
            if (mode == UiCameraMode.PRO && flashMode != CameraCapabilities.FlashMode.OFF) {
                proControlView.resetControls();
            }

            CameraParameters params = camera.getCameraParameters();
            if (params != null) {
                params.setFlashMode(flashMode);
                camera.setCameraParameters(params);
            }
        }
    }

    /**
     * Gives the top menu the current preference group and, when it has a manual sub-group, passes
     * that and the capabilities to the pro control view. It also stores whether the shutter sound
     * can be disabled.
     */
    private void applyMenusFrom() {
        PreferenceGroup group = preferenceGroup;
        if (group != null) {
            topMenuView.setPreferenceGroup(group, cameraMode, action, cameraId);
            CameraPreference preference = preferenceGroup.findPreference("pref_camera_manual_key");
            if (preference instanceof PreferenceGroup) {
                proControlView.setPreferenceGroup((PreferenceGroup) preference);
                proControlView.setCameraCapabilities(cameraCapabilities);
            }
        }
        boolean supportDisableShutterSound = preferenceMenuHelper.isShutterSoundDisableSupported();
        preferences.putBoolean("key_is_support_disable_shutter_sound", supportDisableShutterSound);
    }

    /**
     * Runs after recording: restarts the idle timer and brings back tabs and top menu except for
     * VIDEO_CAPTURE, which keeps them hidden.
     */
    private void restoreUi() {
        interceptLayout.startIdleTimer();
        videoTimerLayout.setVisibility(View.GONE);
        if (!action.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
            modeTabs.setVisibility(View.VISIBLE);
            topMenuView.setVisibility(View.VISIBLE);
        }
        bottomView.resetVideoState();
        bottomView.setIsIntercept(false);
        previewGestures.setIsHorizontalSwipe(true);
    }

    private void refreshThumbnail() {
        onVideoViewCreated();
    }

    @Override
    public void onBackClicked() {
        getActivity().onBackPressed();
    }

    private void loadGridSettings() {
        boolean grid = preferences.getBoolean("sp_is_have_grid", false);
        gridLineView.setVisibility(grid == false ? View.GONE : View.VISIBLE);
        savePath = preferences.getString("pref_picture_save",defaultSavePath());
    }

    @Override
    public void onVideoResume() {
        if (camera != null)
            camera.isVideoPaused();
    }

    /**
     * Size keys restart the preview in the matching mode, but only after the first camera open;
     * grid, front flash and flash keys update their views or parameters directly.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        switch (key) {
            case "picture_size_back":
            case "picture_size_front":
            case "pref_video_size_back":
            case "pref_video_size_front": {
                if (!isFirstSizeChange && camera != null) {
                    CooCamera.CameraMode mode = "picture_size_back".equals(key) || "picture_size_front".equals(key) ? CooCamera.CameraMode.PHOTO : CooCamera.CameraMode.VIDEO;
                    camera.restartPreview(false, mode);
                }
                if (transitionMask.getVisibility() != View.VISIBLE) {
                    transitionMask.setVisibility(View.VISIBLE);
                    fadeView(transitionMask, 0, 1, animationListener);
                }
                spiritLevelView.invalidateSize();
                break;
            }
            case "sp_is_have_grid": {
                boolean grid = sp.getBoolean("sp_is_have_grid", false);
                gridLineView.setVisibility(grid == false ? View.GONE : View.VISIBLE);
                break;
            }
            case "pref_camera_front_flash": {
                frontFlashMode = sp.getString("pref_camera_front_flash", "off");
                Log.e("frontFlash", "onSharedPreferenceChanged  mIsFrontFlash=" + frontFlashMode);
                // Turning the front flash on without the system-settings permission opens the
                // permission dialog; pressing any of its buttons resets the top menu's front
                // flash.
                if(frontFlashMode.equals("on") && !PermissionHelper.canWriteSettings(getActivity())){
                    PermissionHelper.showPermissionDialog(getActivity(),new FrontFlashPermissionListener());
                }
            }
            break;
            case "pref_camera_flash_mode_key":
            case "pref_camera_video_flash_mode_key": {
                applyFlashMode(cameraMode);
                break;
            }
        }
    }

    /**
     * Snaps raw orientation readings with the previous value; the bottom view rotates its icons
     * only for the CAMERA and CAMERA_APP actions.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // -1 is ORIENTATION_UNKNOWN and is ignored, so the last snapped value stays.
            if (orientation == -1) {
                return;
            }
            orientation = (orientation + 360) % 360;
            int o = CameraUtils.snapOrientation(orientation, CameraUiFragment.this.orientation);
            if (CameraUiFragment.this.orientation != o) {
                CameraUiFragment.this.orientation = o;
                if(CameraUiFragment.this.action.equals("fenvaro.camera.action.CAMERA")||CameraUiFragment.this.action.equals("fenvaro.camera.action.CAMERA_APP"))
                    bottomView.setUiOrientation(CameraUiFragment.this.orientation);
            }
        }
    }

    private void hideModeTabsForIntent() {
        if (action.equals("fenvaro.camera.action.IMAGE_CAPTURE") || action.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
            modeTabs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDetailClosed() {
        hideFilterPanel();
    }

    /**
     * The filter catalog is built on first use and reused afterwards.
     */
    @Override
    public List<LayerGroup> getCategories() {
        if(effectGroups == null){
            effectGroups = FilterCatalog.buildCatalog(null);
        }
        return effectGroups;
    }

    /**
     * Confirms the review in IMAGE_CAPTURE: without an effect the watermarked bitmap is saved, and
     * with one the original JPEG bytes go through the effect processor, so that save has no
     * watermark.
     */
    @Override
    public void onConfirm() {
        if (pendingEffect == null) {
            saveBitmapWithLocation(lastBitmap, captureTimestamp, pictureName, location);
        } else {
            saveEffectImage(jpegData, pictureName, captureTimestamp);
        }
    }

    public class FrontFlashPermissionListener implements DialogInterface.OnClickListener {

        FrontFlashPermissionListener() {

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            topMenuView.resetFrontFlash();
        }
    }
}
