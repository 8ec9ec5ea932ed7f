/*
 * Glide RequestManager subclass whose request factories hand out GlideRequestBuilder instances, so
 * loads started from it chain in the app's builder type. as builds the builder directly from the
 * inherited fields a and b. The other factory overrides cast what the superclass returns, which
 * holds only if the superclass creates its builders through as. x lets only GlideRequestOptions
 * reach the superclass.
 */
package kx.photo.editor.effect.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

@SuppressWarnings({"unused", "WeakerAccess"})
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(
            Glide glide,
            Lifecycle lifecycle,
            RequestManagerTreeNode treeNode,
            Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // The inherited fields a and b become the builder's first and fourth constructor
        // arguments.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    public GlideRequestBuilder<Bitmap> e() {
        return (GlideRequestBuilder<Bitmap>) super.e();
    }

    @Override
    public GlideRequestBuilder<Drawable> g() {
        return (GlideRequestBuilder<Drawable>) super.g();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    // Wraps foreign request options so that the app's own options type is always applied
    @Override
    public void x(RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.x(toSet);
        } else {
            // A new GlideRequestOptions takes over the given options through apply, while an
            // options object that already has this type is passed on as it is.
            super.x(new GlideRequestOptions().apply(toSet));
        }
    }
}
