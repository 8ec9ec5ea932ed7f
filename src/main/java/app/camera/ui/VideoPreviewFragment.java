/*
 * Previews a recorded video whose URI arrives in the "uri" argument. A frame extracted from the
 * video is shown with a play button; playing swaps in a VideoView that goes back to the still
 * frame on completion. Cancel deletes the video and finishes the activity, discard deletes it and
 * pops the back stack, and confirm returns the URI as RESULT_OK. A window-insets listener on the
 * decor view lifts the bottom bar above the navigation bar; it is installed when the view is
 * created and removed in onPause.
 */
package app.camera.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.camera.CameraLayoutIds;
import app.camera.ResourceIds;

public class VideoPreviewFragment extends Fragment implements View.OnClickListener {

    /**
     * String form of the video's URI, read from the arguments and parsed again wherever a Uri is
     * needed.
     */
    public String videoUri;

    /**
     * Frame cached after the first extraction, so later calls to showThumbnail reuse it.
     */
    public Bitmap thumbnail;

    public ConstraintLayout bottomView;
    public AppCompatImageView previewImage;
    public ImageButton playButton;
    public VideoView videoView;
    public TextView cancelButton;
    public ImageButton remarkButton;
    public TextView confirmButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoUri = getArguments().getString("uri");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CameraLayoutIds.fragment_camera_video_preview, container, false);
        // Binding must come first, because showThumbnail and the insets setup both use the bound
        // views.
        bindViews(view);
        showThumbnail();
        //如果有导航栏需要给底部布局设置间距
        setupInsetsListener(bottomView);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && getActivity() != null) {
            //暂停时移除导航监听
            getActivity().getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        }
    }

    public final void bindViews(View view) {
        bottomView = view.findViewById(ResourceIds.fragment_video_bottom_view);
        previewImage = view.findViewById(ResourceIds.fragment_show_preview_video);
        playButton = view.findViewById(ResourceIds.fragment_play_video);
        videoView = view.findViewById(ResourceIds.fragment_preview_video);
        cancelButton = view.findViewById(ResourceIds.ui_fragment_video_cancel);
        remarkButton = view.findViewById(ResourceIds.ui_fragment_video_remark);
        confirmButton = view.findViewById(ResourceIds.ui_fragment_video_determine);
        playButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        remarkButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Also runs after playback ends: it hides the video view, restores the play button and shows
     * the cached frame.
     */
    public final void showThumbnail() {
        videoView.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (thumbnail == null) {
            thumbnail = createThumbnail(videoUri);
        }
        previewImage.setImageBitmap(thumbnail);
    }

    /**
     * Returns a frame from the video, or null if setting the source throws
     * IllegalArgumentException. The retriever is released either way.
     */
    public Bitmap createThumbnail(String uri) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever.setDataSource(getContext(), Uri.parse(uri));
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Called by VideoInsetsListener; the insets are returned unconsumed.
     */
    public WindowInsets onInsetsApplied(View targetView, View view, WindowInsets insets) {
        applyBottomInset(targetView, view, insets);
        return insets;
    }

    private WindowInsets applyBottomInset(View targetView, View view, WindowInsets insets) {
        if (insets != null) {
            //获取底部导航信息
            int bottomInset = insets.getSystemWindowInsetBottom();
            if (getContext() != null) {
                int defaultNavigateHeight = getNavigationBarHeight(getContext());
                // The margin changes only when the bottom inset exactly matches the framework
                // navigation bar height. For example, a 126 px bar with a 126 px inset gives a
                // bottom margin of 70 + 126 = 196 px.
                if (bottomInset == defaultNavigateHeight) {
                    setBottomMargin(targetView, bottomInset, 0);
                }
            }
        }
        return insets;
    }

    /**
     * 获取底部导航栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        // An id of 0 means the framework doesn't define this flag, and the height is then reported
        // as 0.
        if (id != 0) {
            int resourceId = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            return rs.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    //设置底部margin
    public static void setBottomMargin(View view, int bottomMargin, int deviceHeight) {
        // A zero inset leaves the layout as it is. Otherwise the bottom margin becomes 70 px plus
        // the inset and the other three margins are reset to zero. The view's parent must be a
        // ConstraintLayout for the cast to hold.
        if (bottomMargin > 0) {
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            lp.setMargins(0, 0, 0, 70 + bottomMargin);
            view.setLayoutParams(lp);
        }
    }

    public final void setupInsetsListener(View targetView) {
        View view = targetView;
        Log.e("VideoFragment", "view=" + view);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            //添加导航监听
            Window window = getActivity().getWindow();
            View decorView = window.getDecorView();
            // The listener keeps the bottom view, so insets delivered to the decor view can adjust
            // it.
            decorView.setOnApplyWindowInsetsListener(new VideoInsetsListener(this, targetView));

        }
    }

    public void playVideo() {
        // The play button is hidden while the video plays; the completion listener brings back the
        // still frame.
        playButton.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.setOnCompletionListener(new PlaybackCompletionListener());
        videoView.start();
    }

    public void deleteVideo(Uri uri) {
        // Removes the recorded video through the content resolver; both cancel and discardVideo
        // call it.
        getContext().getContentResolver().delete(uri, null, null);
    }

    public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            showThumbnail();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ui_fragment_video_cancel) {
            cancel();
        } else if (id == ResourceIds.ui_fragment_video_remark) {
            discardVideo();
        } else if (id == ResourceIds.fragment_play_video) {
            playVideo();
        } else if (id == ResourceIds.ui_fragment_video_determine) {
            returnResult();
        }
    }

    /**
     * Deletes the recording and closes the whole activity, whereas discardVideo only leaves this
     * fragment.
     */
    public final void cancel() {
        deleteVideo(Uri.parse(videoUri));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public final void discardVideo() {
        deleteVideo(Uri.parse(videoUri));
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void returnResult() {
        //返回录制到的视频资源
        if (videoUri != null) {
            Intent intentRe = new Intent();
            intentRe.setData(Uri.parse(videoUri));
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intentRe);
            }
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
