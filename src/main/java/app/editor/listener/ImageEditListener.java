/*
 * Reports ImageOverlay selection changes, raw touch events and a picked image Uri.
 */
package app.editor.listener;

import android.net.Uri;
import android.view.MotionEvent;

import app.editor.imagetool.ImageOverlay;

public interface ImageEditListener {
    void onItemChanged(ImageOverlay imageOverlay, boolean selected);

    void onTouchEvent(MotionEvent motionEvent);

    void onImageSelected(Uri uri);
}
