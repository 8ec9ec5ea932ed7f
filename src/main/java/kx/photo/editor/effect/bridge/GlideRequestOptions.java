/*
 * RequestOptions subclass that overrides the chainable option methods so they return
 * GlideRequestOptions and a chain of option calls keeps this type. Each override calls the
 * superclass. All of them except P cast the superclass result, while P returns this.
 * GlideRequestManager.x uses apply on a new instance to turn any RequestOptions into this type.
 */
package kx.photo.editor.effect.bridge;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Declares no fields or constructors, so new GlideRequestOptions() starts from the RequestOptions
 * defaults and all state lives in the superclass.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public GlideRequestOptions d() {
        return (GlideRequestOptions) super.d();
    }

    @Override
    public GlideRequestOptions clone() {
        // The cast relies on the copy keeping this runtime class, as a copy made through
        // Object.clone does. Because the class is final, that class can only be
        // GlideRequestOptions itself.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions l(int value) {
        return (GlideRequestOptions) super.l(value);
    }

    @Override
    public GlideRequestOptions m() {
        return (GlideRequestOptions) super.m();
    }

    @Override
    public GlideRequestOptions P() {
        // P alone ignores the superclass result and returns this, so the chain continues on this
        // instance whatever the superclass returned.
        super.P();
        return this;
    }

    @Override
    public GlideRequestOptions Q() {
        return (GlideRequestOptions) super.Q();
    }

    @Override
    public GlideRequestOptions R() {
        return (GlideRequestOptions) super.R();
    }

    @Override
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions b0(int value) {
        return (GlideRequestOptions) super.b0(value);
    }

    @Override
    public GlideRequestOptions c0(Drawable drawable) {
        return (GlideRequestOptions) super.c0(drawable);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y y) {
        return (GlideRequestOptions) super.set(option, y);
    }

    @Override
    public GlideRequestOptions signature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions l0(boolean flag) {
        return (GlideRequestOptions) super.l0(flag);
    }

    @Override
    public GlideRequestOptions m0(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.m0(transformation);
    }

    @Override
    public GlideRequestOptions q0(boolean flag) {
        return (GlideRequestOptions) super.q0(flag);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> other) {
        // GlideRequestManager.x calls this to copy foreign options into this type. The cast needs
        // the superclass to return this instance or a copy of it.
        return (GlideRequestOptions) super.apply(other);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }
}
