/*
 * Implemented by objects that need a ContentResolver handed to them.
 */
package gallery.data.model;

import android.content.ContentResolver;

public interface ResolverCallback {
     void attachResolver(ContentResolver resolver);
}
