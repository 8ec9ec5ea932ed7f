/*
 * Implements GalleryCallback by starting the photo editor for media chosen in the gallery. A
 * single URI and a URI list take the same path: a PhotoEditor builder gets the default editor type
 * and AppUtils.getCameraDirPath() as its save path, and then launches. An edited item is instead
 * handed to GalleryUtils.launchEditor with its file path.
 */
package kx.photo.editor.effect.bridge;

import android.app.Activity;
import android.net.Uri;

import g.e.c.b.n.GalleryCallback;
import com.photo.gallery.common.util.GalleryUtils;
import app.editor.layer.PhotoEditor;

import java.util.ArrayList;

import app.ui.common.AppUtils;

public class ShareHelper implements GalleryCallback {

    @Override
    public void onMediaOpened(Activity activity, Uri uri, String mediaPath) {
        PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);
        builder.setImageUri(uri);
        builder.setSavePath(AppUtils.getCameraDirPath());
        builder.setEditorType(PhotoEditor.getDefaultType());
        builder.build().launch();
    }

    @Override
    public void onMediaEdited(Activity activity, Uri uri, String mediaPath) {
        GalleryUtils.launchEditor(activity, mediaPath, "PhotoEditor2");
    }

    @Override
    public void onMediaListSelected(Activity activity, ArrayList<Uri> uriList) {
        PhotoEditor.Builder builder = new PhotoEditor.Builder(activity);    // 先获得Builder
        builder.setImageUris(uriList);
        builder.setSavePath(AppUtils.getCameraDirPath());
        builder.setEditorType(PhotoEditor.getDefaultType());
        builder.build().launch();
    }

}
