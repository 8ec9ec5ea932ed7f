/*
 * Wraps the platform video view to track whether the current source is prepared, to report
 * playback progress every 500 ms while it plays, and to stop and free the player on demand. A
 * private prepared listener set on the parent sets the flag and then forwards to the listener
 * given through setOnPreparedListener. Setting a new path or URI clears the flag, and so does
 * release.
 */
package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The gallery's video player: a VideoView that knows when it is prepared, reports the playback
 * position twice a second while it plays, and can be released when its page is recycled.
 */
public class CompatVideoView extends VideoView {

    public interface OnProgressListener {
        void onProgressUpdate(int percent, long total, long current);
    }

    private boolean prepared;
    private boolean autoPlay;
    private OnProgressListener progressListener;
    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Percent is current * 100 / total in long arithmetic, so 15000 ms of 60000 ms gives 25; a
     * duration of 0 or less reports 0. The loop reposts itself only while the view is playing, so
     * a pause ends it and the next start begins it again.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (progressListener != null && prepared) {
                long total = getDuration(), current = getCurrentPosition();
                progressListener.onProgressUpdate(total > 0 ? (int) (current * 100 / total) : 0, total, current);
            }
            if (isPlaying()) postDelayed(this, 500);
        }
    };

    public CompatVideoView(Context context) {
        this(context, null);
    }

    public CompatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(mp -> {
            prepared = true;
            if (preparedListener != null) preparedListener.onPrepared(mp);
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        prepared = false;
        super.setVideoPath(path);
    }

    @Override
    public void setVideoURI(android.net.Uri uri) {
        prepared = false;
        super.setVideoURI(uri);
    }

    @Override
    public void start() {
        super.start();
        // Removing first keeps repeated start calls from running two progress loops at once.
        removeCallbacks(progress);
        post(progress);
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isReadyToPlay() {
        return prepared;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlay;
    }

    /** Stops playback and frees the player; clear also forgets the video. */
    public void release(boolean clear) {
        removeCallbacks(progress);
        stopPlayback();
        prepared = false;
        if (clear) suspend();
    }
}
