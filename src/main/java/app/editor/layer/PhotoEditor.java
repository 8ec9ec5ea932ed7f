/*
 * Starts the photo editor screen. Static fields hold a process-wide default type string and
 * application context. Builder gathers launch options, and build copies them into a Launcher. The
 * Launcher's launch packs them into Intent extras for PhotoEditorActivity and starts it, expecting
 * a result when a request code was set.
 */
package app.editor.layer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.util.ArrayList;

public class PhotoEditor {

    /**
     * Static, so one value is shared by every caller in the process; launch does not read it.
     */
    public static String defaultType = "DEFAULT";

    public static Context appContext;

    public static String getDefaultType() {
        return defaultType;
    }

    public static void setAppContext(Context context){
        appContext=context;
    }

    public static void setDefaultType(String style) {
        defaultType = style;
    }

    public static class Builder {
        public final Activity activity;
        public Fragment fragment;
        public int requestCode;
        public boolean containsEraser;
        public String savePath;
        public ArrayList<Uri> imageUris;
        public Uri imageUri;
        public String editorStyle;
        public String editorType;
        public boolean showStyle;

        /**
         * Defaults: no request code (-1), eraser included, style selector hidden, empty image
         * list.
         */
        public Builder(Activity activity) {
            this.activity = activity;
            requestCode = -1;
            containsEraser = true;
            showStyle = false;
            imageUris = new ArrayList<>();
        }

        /**
         * Every Launcher field is overwritten here, so the Launcher constructor's defaults do not
         * reach launch. The string set through setEditorType goes to the Launcher's editorStyle
         * and ends up under key_editor_style, and the value set through setEditorStyle ends up
         * under key_editor_type.
         */
        public Launcher build() {
            Launcher launcher = new Launcher(activity);
            launcher.setRequestCode(requestCode);
            // The single imageUri is used only when no list was given; the list is handed to the
            // Launcher as the same object, so after one build it is non-empty and a second build
            // adds nothing more.
            if (imageUri != null && imageUris.size() == 0) {
                imageUris.add(imageUri);
            }
            launcher.setImageUris(imageUris);
            launcher.setFragment(fragment);
            launcher.setContainsEraser(containsEraser);
            launcher.setSavePath(savePath);
            launcher.setEditorType(editorStyle);
            launcher.setEditorStyle(editorType);
            launcher.setShowStyle(showStyle);
            return launcher;
        }

        public void setContainsEraser(boolean containsEraser) {
            this.containsEraser = containsEraser;
        }

        public void setImageUris(ArrayList<Uri> imageUris) {
            this.imageUris = imageUris;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public void setImageUri(Uri imageUri) {
            this.imageUri = imageUri;
        }

        public void setEditorType(String style) {
            editorType = style;
        }

        public void setEditorStyle(String type) {
            editorStyle = type;
        }
    }

    public static class Launcher {
        public final Activity activity;
        public Fragment fragment;
        public int requestCode;
        public boolean containsEraser;
        public String editorStyle;
        public boolean showStyle;
        public ArrayList<Uri> imageUris;
        public String editorType;
        public String savePath;

        public Launcher(Activity activity) {
            this.activity = activity;
            requestCode = -1;
            containsEraser = false;
            editorStyle = "DEFAULT";
            showStyle = false;
        }

        public void launch() {
            // With no images nothing is started.
            if (imageUris.size() == 0) return;
            Intent intent = new Intent();
            intent.setClass(activity, PhotoEditorActivity.class);
            intent.putParcelableArrayListExtra("extra-image-uris", imageUris);
            intent.putExtra("key-contain-eraser", containsEraser);
            intent.putExtra("key-save-path", savePath);
            intent.putExtra("key_editor_type", editorType);
            intent.putExtra("key_editor_style", editorStyle);
            intent.putExtra("key_is_show_style", showStyle);
            // A negative request code starts the activity without expecting a result.
            if (requestCode < 0) {
                activity.startActivity(intent);
            } else {
                // When a fragment is set it issues the request, so the result is delivered to that
                // fragment instead of the activity.
                if (fragment != null) {
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivityForResult(intent, requestCode);
                }

            }
        }

        public void setContainsEraser(boolean containsEraser) {
            this.containsEraser = containsEraser;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public void setImageUris(ArrayList<Uri> imageUris) {
            this.imageUris = imageUris;
        }

        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public void setShowStyle(boolean showStyle) {
            this.showStyle = showStyle;
        }

        public void setEditorStyle(String style) {
            this.editorStyle = style;
        }

        public void setEditorType(String type) {
            this.editorType = type;
        }

    }
}
