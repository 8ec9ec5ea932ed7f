/*
 * Builds its whole screen in code. A VideoView fills the window, is wired to a MediaController, is
 * fed the intent's data URI and is started at once. When playback completes the activity finishes
 * itself and the user returns to the caller.
 */
package com.fenvaro.simplevideoplayer;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video of the intent's data full screen with the platform's controls; extra_title names it.
 */
public class SimpleVideoActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("extra_title");
        // Without the extra the activity keeps its default title.
        if (title != null) setTitle(title);
        VideoView video = new VideoView(this);
        setContentView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        video.setMediaController(new MediaController(this));
        video.setVideoURI(getIntent().getData());
        video.setOnCompletionListener(mp -> finish());
        video.start();
    }
}
