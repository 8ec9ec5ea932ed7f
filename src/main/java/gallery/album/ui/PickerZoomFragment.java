/*
 * Shows one media item from a picker full screen: an image in a gesture zoom view, or a video with
 * play and mute controls over a thumbnail. newInstance packs the item and its flags into the
 * arguments, and onAttach reads them back and builds a Glide request sized to the display.
 * onViewCreated then finds the views, routes their clicks to onClick and registers VolumeReceiver,
 * which onDetach unregisters. The toolbar back button returns the check box state through
 * buildResultIntent, while the single-select button returns the item as picked. A selected mute
 * button means sound is on, and a selected play button means the video is playing.
 */
package gallery.album.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.CompatVideoView;
import com.alexvasilkov.gestures.views.GestureImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import gallery.launcher.DrawableResources;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;

public class PickerZoomFragment extends Fragment implements View.OnClickListener {
    /**
     * Filled from the arguments in onAttach, and sent back unchanged in every result intent.
     */
    public MediaItem item;
    public boolean picked;
    /**
     * Overwritten in onAttach whenever arguments exist, so the true default only holds for a
     * fragment built without newInstance.
     */
    public boolean canCheck = true;
    // 是否是单张选择的形式
    public boolean singleSelect = false;

    /**
     * The view fields are null until onViewCreated assigns them, so onClick and the receiver
     * depend on that call having run.
     */
    public ConstraintLayout videoLayout;
    public CompatVideoView videoView;
    public AppCompatImageView playButton;
    public AppCompatImageView muteButton;
    public AppCompatImageView videoThumb;

    /**
     * Stays null if the application context is null, and the click handlers check for that.
     */
    public AudioManager audioManager;
    public AppCompatCheckBox checkBox;

    /**
     * Kept across view recreation, so onCreateView inflates the layout once and then hands back
     * the same hierarchy.
     */
    public View rootView;
    public RequestBuilder<Drawable> requestBuilder;
    public RequestOptions requestOptions;
    /**
     * Non-null exactly while registered, which lets onViewCreated avoid registering twice and
     * onDetach unregister once.
     */
    public VolumeReceiver volumeReceiver;


    /**
     * These bundle keys must match the ones onAttach reads, and two of them are also used as the
     * result intent extras.
     */
    public static PickerZoomFragment newInstance(MediaItem item, boolean picked, boolean canCheck, boolean singleSelect) {
        PickerZoomFragment fragment = new PickerZoomFragment();
        Bundle args = new Bundle();
        args.putParcelable("args-item", item);
        args.putBoolean("key-item-picked", picked);
        args.putBoolean("key-item_can_check", canCheck);
        args.putBoolean("key-item-single-select", singleSelect);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on each attach, so the flags are re-read from the arguments every time the fragment is
     * re-attached.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {
            item = args.getParcelable("args-item");
            picked = args.getBoolean("key-item-picked");
            canCheck = args.getBoolean("key-item_can_check");
            singleSelect = args.getBoolean("key-item-single-select");
        }

        //Glide 配置
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        // Caps decoding at the screen size, so a 1080x1920 display loads images no larger than
        // 1080x1920, fitted inside that size with the placeholder and error icons.
        requestOptions = RequestOptions.fitCenterTransform().override(outMetrics.widthPixels, outMetrics.heightPixels).error(DrawableResources.icon_photo6).placeholder(DrawableResources.icon_photo2);
        // Glide.with(fragment) ties the request lifecycle to this fragment; the builder is reused
        // for both the photo and the video thumbnail.
        requestBuilder = Glide.with(PickerZoomFragment.this).asDrawable().apply(requestOptions);

        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }


    /**
     * Dispatches on view id to four cases: mute toggle, play/pause, a tap on the video, and the
     * single-select button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.cgallery_picker_zoom_video_mute) {
            if (audioManager != null) {
                // If the button was selected (sound on), it flips to unselected and the music
                // stream is muted; if it was unselected, the stream is unmuted. This mutes the
                // whole system music stream, not just this video.
                boolean selected = muteButton.isSelected();
                muteButton.setSelected(!selected);
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, selected);
                // When unmuting at volume 0, the volume is raised to 5 with a sound so that
                // unmuting is audible.
                if (!selected && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, AudioManager.FLAG_PLAY_SOUND);
                }
            }
        } else if (id == IdRes.cgallery_picker_zoom_video_play) {
            if (playButton.isSelected()) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                playButton.setSelected(false);
            } else {
                // Starting playback hides the thumbnail and enables mute, and marks sound on only
                // if the music volume is above 0.
                if (!videoView.isPlaying()) {
                    videoView.start();
                    videoThumb.setVisibility(View.GONE);
                    muteButton.setEnabled(true);
                    if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                        muteButton.setSelected(true);
                    }
                }
                playButton.setSelected(true);
                // After 2000 ms the play button hides, but only if the video is still playing, so
                // a quick pause keeps it visible.
                playButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView.isPlaying()) {
                            playButton.setVisibility(View.GONE);
                        }
                    }
                }, 2000);
            }
        } else if (id == IdRes.cgallery_picker_zoom_video) {
            // A tap on the video shows the controls again, and the same 2-second check hides them
            // if playback continues.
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
        } else if (id == IdRes.cgallery_picker_zoom_select) {
            // The single-select button always reports picked as true, whatever the check box
            // holds, and closes the activity.
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent();
                intent.putExtra("args-item", item);
                intent.putExtra("key-item-picked", true);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the view to the container
            // itself.
            rootView = inflater.inflate(LayoutRes.cgallery_fragment_picker_zoom, container, false);
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters only when both a context and a receiver exist, and clears the field so a
        // later onViewCreated can register again.
        Context context = getContext();
        if (context != null && volumeReceiver != null) {
            context.unregisterReceiver(volumeReceiver);
            volumeReceiver = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(IdRes.cgallery_picker_zoom_toolbar);
        toolbar.setNavigationIcon(DrawableResources.common_btn_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Back also reports RESULT_OK, so the caller always receives the current check
                    // box state.
                    activity.setResult(Activity.RESULT_OK, buildResultIntent());
                    activity.finish();
                }
            }
        });

        AppCompatTextView titleView = view.findViewById(IdRes.cgalelry_picker_zoom_title);
        titleView.setSelected(true);

        checkBox = view.findViewById(IdRes.cgallery_picker_zoom_check);
        AppCompatImageView selectBtn = view.findViewById(IdRes.cgallery_picker_zoom_select);
        selectBtn.setOnClickListener(this);
        // Single-select mode shows only the select button; otherwise the check box shows. The
        // check box is still set up below even while hidden.
        if (singleSelect) {
            selectBtn.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        if (picked) {
            checkBox.setChecked(true);
        }
        checkBox.setEnabled(canCheck);

        GestureImageView imageView = view.findViewById(IdRes.cgallery_picker_zoom_photo);
        videoLayout = view.findViewById(IdRes.cgallery_picker_zoom_video_layout);
        videoView = view.findViewById(IdRes.cgallery_picker_zoom_video);
        muteButton = view.findViewById(IdRes.cgallery_picker_zoom_video_mute);
        videoThumb = view.findViewById(IdRes.cgallery_picker_zoom_video_thumb);

        playButton = view.findViewById(IdRes.cgallery_picker_zoom_video_play);
        playButton.setOnClickListener(this);

        // Mute starts unselected (sound off look) and becomes selected only once playback starts
        // with a non-zero volume.
        muteButton.setSelected(false);
        muteButton.setOnClickListener(this);
        if (item != null) {
            titleView.setText(item.getDisplayName());
            // Items that are neither ImageItem nor VideoItem get only their title set.
            if (item instanceof ImageItem) {
                imageView.setVisibility(View.VISIBLE);
                requestBuilder
                        .load(item.getLoadModel())
                        .into(imageView);
            } else if (item instanceof VideoItem) {
                videoLayout.setVisibility(View.VISIBLE);
                // Play the recycle-bin path if present, else the private path, else the item's own
                // path.
                String videoUri = item.hasRecycleBinPath() ? item.getRecycleBinPath() : item.hasPrivatePath() ? item.getPrivatePath() : item.getPath();
                videoView.setVideoPath(videoUri);
                videoView.setOnClickListener(this);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Autoplays only when the view allows it and is not already playing, then
                        // puts the controls into the playing state.
                        if (!videoView.isPlaying() && videoView.isAutoPlayEnabled()) {
                            videoView.start();
                            playButton.setSelected(true);
                            videoThumb.setVisibility(View.GONE);
                            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
                                muteButton.setSelected(true);
                            }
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
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Completion resets the controls to the pre-play state: play button shown
                        // and unselected, mute disabled and unselected, thumbnail visible.
                        playButton.setVisibility(View.VISIBLE);
                        playButton.setSelected(false);
                        muteButton.setEnabled(false);
                        muteButton.setSelected(false);
                        videoThumb.setVisibility(View.VISIBLE);
                    }
                });
                // The thumbnail uses the same load model and size limits as a photo, and it covers
                // the video until playback starts.
                requestBuilder
                        .load(item.getLoadModel())
                        .into(videoThumb);
            }
        }
        Context context = getContext();
        // The receiver is registered only if none exists, so recreating the view does not register
        // a second one.
        if (context != null && volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.registerReceiver(volumeReceiver, intentFilter);
        }
    }

    /**
     * Reads checkBox, so this can only be called after onViewCreated has assigned it.
     */
    public Intent buildResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("args-item", item);
        intent.putExtra("key-item-picked", checkBox.isChecked());
        return intent;
    }

    /**
     * 音量键调节监听广播
     */
    public class VolumeReceiver extends BroadcastReceiver {
        /**
         * Keeps the mute button in step with hardware volume keys during playback: for example,
         * lowering the music volume to 0 unselects it. A missing stream extra gives -1, which
         * never matches the music stream, so that broadcast is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (streamType == AudioManager.STREAM_MUSIC) {
                    if (audioManager != null && videoView.isPlaying()) {
                        muteButton.setSelected(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
                    }
                }
            }
        }
    }
}
