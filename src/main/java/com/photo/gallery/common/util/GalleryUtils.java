package com.photo.gallery.common.util;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

import app.editor.layer.PhotoEditor;

public class GalleryUtils {

    /**
     * Opens the photo editor on the image file at path, saving beside it, in the default editor
     * type. editorName names the editor the gallery asks for; the app has the one PhotoEditor.
     */
    public static void launchEditor(Activity activity, String path, String editorName) {
        File file = new File(path);
        PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
        builder.setImageUri(Uri.fromFile(file));
        builder.setSavePath(file.getParent());
        builder.setEditorType(PhotoEditor.getDefaultType());
        builder.build().launch();
    }
}
