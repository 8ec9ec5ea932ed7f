/*
 * Hooks run with the current activity when media is opened or edited, given by Uri and MIME type,
 * or when a Uri list is selected.
 */
package g.e.c.b.n;

import android.app.Activity;
import android.net.Uri;

import java.util.ArrayList;

public interface GalleryCallback {
    void onMediaOpened(Activity activity, Uri uri, String mimeType);

    void onMediaEdited(Activity activity, Uri uri, String mimeType);

    void onMediaListSelected(Activity activity, ArrayList<Uri> uris);
}
