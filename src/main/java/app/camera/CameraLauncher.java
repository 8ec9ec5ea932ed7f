/*
 * Builds and starts a camera screen request in two steps: forActivity wraps the calling activity,
 * withAction pairs it with an action string, and launch opens CameraActivity for a result.
 * savePath can be set on the CameraAction between withAction and launch.
 */
package app.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.camera.advance.MediaStoreHelper;
import com.fenvaro.camera.ui.activity.CameraActivity;

/**
 * Helper class launch all of Camera app
 */
public class CameraLauncher {

    public static ActionBuilder forActivity(@NonNull Activity activity) {
        return new ActionBuilder(activity);
    }

    public static class ActionBuilder {
        public final Activity activity;

        public ActionBuilder(@NonNull Activity activity) {
            this.activity = activity;
        }

        public CameraAction withAction(String action) {
            return new CameraAction(activity, action);
        }
    }

    public static class CameraAction {
        public final Activity activity;
        public final String action;
        // Path to save to; the default path is used when null
        public String savePath;

        public CameraAction(@NonNull Activity activity, String action) {
            this.activity = activity;
            this.action = action;
        }

        public void launch() {
            // Only these four action strings start anything; any other value returns silently, and
            // a null action throws because equals is called on it.
            if (action.equals("fenvaro.camera.action.CAMERA_APP")
                    || action.equals("fenvaro.camera.action.CAMERA")
                    || action.equals("fenvaro.camera.action.IMAGE_CAPTURE")
                    || action.equals("fenvaro.camera.action.VIDEO_CAPTURE")) {
                Intent intent = new Intent(activity, CameraActivity.class);
                Bundle bundle = new Bundle();
                // The save path extra is always present: a null savePath falls back to
                // MediaStoreHelper.defaultSavePath.
                if (savePath != null) {
                    bundle.putString("key-save-path", savePath);
                } else {
                    bundle.putString("key-save-path", MediaStoreHelper.defaultSavePath);
                }
                bundle.putString("action", action);
                intent.putExtras(bundle);
                // The caller activity receives the outcome in onActivityResult with request code
                // 1.
                activity.startActivityForResult(intent, 1);
            }
        }
    }
}
