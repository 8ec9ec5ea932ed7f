/*
 * Abstract source of the GalleryCallback; CallbackLoader returns an instance of it.
 */
package g.e.c.b.n;

public abstract class CallbackProvider {
    public abstract GalleryCallback getCallback();
}
