/*
 * Subclass of Glide's RequestBuilder that overrides the chainable builder methods so that each one
 * returns GlideRequestBuilder instead of the base type, which keeps a call chain in this type.
 * Every override delegates to the superclass. It then either casts what the superclass returned or
 * ignores that result and returns this. Instances are created by GlideRequestManager.as.
 */
package kx.photo.editor.effect.bridge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Raw casts such as (GlideRequestBuilder) super.apply(...) drop the type argument, which is why
 * raw-type and unchecked warnings are silenced for the whole class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    // Only forwards its arguments. GlideRequestManager.as passes itself as the manager and the
    // requested class as transcodeClass, so the builder's type argument matches that class.
    public GlideRequestBuilder(Glide glide, RequestManager requestManager,
                               Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    // r0 calls the superclass and then returns this, ignoring the superclass result, so the chain
    // stays on this same instance.
    @Override
    public GlideRequestBuilder<TranscodeType> r0(RequestListener<TranscodeType> listener) {
        super.r0(listener);
        return this;
    }
    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // This cast pattern is used by most overrides. It holds only while the superclass returns
        // this builder or a copy of it; any other runtime type would throw ClassCastException
        // here.
        return (GlideRequestBuilder) super.apply(requestOptions);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> c() {
        return (GlideRequestBuilder) super.c();
    }
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // The cast succeeds only if the superclass copy keeps the runtime class
        // GlideRequestBuilder, as a copy made through Object.clone does.
        return (GlideRequestBuilder) super.clone();
    }
    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> h() {
        return (GlideRequestBuilder) super.h();
    }
    @Override
    public GlideRequestBuilder<TranscodeType> j() {
        return (GlideRequestBuilder) super.j();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> l(int value) {
        return (GlideRequestBuilder) super.l(value);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> m() {
        return (GlideRequestBuilder) super.m();
    }
    @Override
    public GlideRequestBuilder<TranscodeType> E0(RequestListener<TranscodeType> listener) {
        return (GlideRequestBuilder) super.E0(listener);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequestBuilder) super.load(bitmap);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        // load(Uri) and load(String) call the superclass and return this, unlike load(Bitmap) and
        // load(Integer), which cast the returned value.
        super.load(uri);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (GlideRequestBuilder) super.load(resourceId);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> I0(Object model) {
        super.I0(model);
        return this;
    }
    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }
    @Override
    public GlideRequestBuilder<TranscodeType> Q() {
        return (GlideRequestBuilder) super.Q();
    }
    @Override
    public GlideRequestBuilder<TranscodeType> R() {
        return (GlideRequestBuilder) super.R();
    }
    @Override
    public GlideRequestBuilder<TranscodeType> U() {
        return (GlideRequestBuilder) super.U();
    }
    // X ties the resource class and the Transformation to the same type Y, so the compiler rejects
    // a transformation that does not match the class.
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> X(
            Class<Y> resourceClass,
            Transformation<Y> transformation) {
        return (GlideRequestBuilder) super.X(resourceClass, transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width,
                                               int height) {
        // Width and height are passed on unchanged. This is the one cast here with a type
        // argument, and it checks no more at run time than the raw ones, since the argument is
        // erased.
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> b0(int value) {
        return (GlideRequestBuilder) super.b0(value);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> c0(
            Drawable drawable) {
        return (GlideRequestBuilder) super.c0(drawable);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }
    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(
            Option<Y> option,
            Y y) {
        return (GlideRequestBuilder) super.set(option, y);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key key) {
        return (GlideRequestBuilder) super.signature(key);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> l0(boolean flag) {
        return (GlideRequestBuilder) super.l0(flag);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> thumbnail(
            float sizeMultiplier) {
        // thumbnail(float), P0 and transition also return this after the superclass call instead
        // of casting its result.
        super.thumbnail(sizeMultiplier);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> P0(
            RequestBuilder<TranscodeType> request) {
        super.P0(request);
        return this;
    }
    @Override
    public GlideRequestBuilder<TranscodeType> m0(
            Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder) super.m0(transformation);
    }
    @Override
    public GlideRequestBuilder<TranscodeType> transition(
            TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }
    @Override
    public GlideRequestBuilder<TranscodeType> q0(boolean flag) {
        return (GlideRequestBuilder) super.q0(flag);
    }
}
