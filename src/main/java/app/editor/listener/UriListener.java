/*
 * Reports a changed index and a selected image Uri.
 */
package app.editor.listener;

import android.net.Uri;

public interface UriListener {
    void onIndexChanged(int index);

    void onUriSelected(Uri uri);
}
