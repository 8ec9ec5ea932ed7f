/*
 * Supplies one GalleryCallback, a ShareHelper created once in the constructor and returned on
 * every getCallback call.
 */
package g.e.c.b.n;

import kx.photo.editor.effect.bridge.ShareHelper;

// Looked up by name in CallbackLoader
public final class d extends CallbackProvider {

    public final GalleryCallback callback;

    public d() {
        callback = new ShareHelper();
    }

    @Override
    public GalleryCallback getCallback() {
        return callback;
    }
}
