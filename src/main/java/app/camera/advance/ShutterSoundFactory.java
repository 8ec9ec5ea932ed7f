/*
 * Builds a ShutterSound that loads three raw clips into a SoundPool limited to two simultaneous
 * streams. It plays them by the public constants only while sounds are enabled, and release frees
 * the pool.
 */
package app.camera.advance;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import app.camera.RawIds;

/**
 * The camera's sounds, played from res/raw through a SoundPool.
 */
public final class ShutterSoundFactory {
    public static final int FOCUS_COMPLETE = 1;
    public static final int VIDEO_RECORD = 2;
    public static final int SHUTTER_CLICK = 3;

    private ShutterSoundFactory() {
    }

    public static ShutterSound create(Context context, boolean enabled) {
        return new ShutterSound(context, enabled);
    }

    public static class ShutterSound {
        private final SoundPool pool;
        /**
         * Indexed directly by the constants 1 to 3, so slot 0 is unused and the length of 4 is the
         * bound play checks.
         */
        private final int[] soundIds = new int[4];
        private final boolean enabled;

        ShutterSound(Context context, boolean enabled) {
            this.enabled = enabled;
            pool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()).build();
            soundIds[FOCUS_COMPLETE] = pool.load(context, RawIds.focus_complete, 1);
            soundIds[VIDEO_RECORD] = pool.load(context, RawIds.video_record, 1);
            soundIds[SHUTTER_CLICK] = pool.load(context, RawIds.camera_click, 1);
        }

        /** Plays FOCUS_COMPLETE, VIDEO_RECORD or SHUTTER_CLICK; other values play nothing. */
        public void play(int sound) {
            // With enabled false every sound is silent, though the clips are still loaded. The
            // range check rejects 0, negatives and values of 4 or more.
            if (enabled && sound > 0 && sound < soundIds.length) {
                // Full volume on both channels, priority 0, no loop, normal rate.
                pool.play(soundIds[sound], 1f, 1f, 0, 0, 1f);
            }
        }

        public void release() {
            pool.release();
        }
    }
}
