/*
 * Animates a copy of an ImageView flying toward another view. The copy is added to a transparent
 * full-size FrameLayout overlay that the constructor appends to the parent, at the image's
 * position within the window. It then rotates, shrinks to nothing and translates onto the target.
 * When the animation ends, the callback receives the value, and 300 ms later a handler message
 * removes every view from the overlay. A new fly call cancels a pending clear, so copies from
 * quick repeated flights stay until the last flight's clear runs.
 */
package app.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public class FlyAnimator {

	private static final int MSG_FLY_TIMEOUT = 101;

	/**
	 * Duration in milliseconds shared by all three animations.
	 */
	private int animDuration;
	private final Context context;
	private FrameLayout overlay;
	private final Handler handler;

	public static interface FlyEndCallback {
		public void onFlyEnd(Object value);
	}

	/**
	 * The overlay is added as the parent's last child at this point, so it draws above siblings
	 * added earlier. The handler binds to the calling thread's Looper.
	 */
	public FlyAnimator(final ViewGroup parentView) {
		context = parentView.getContext();
		animDuration = 500;
		createOverlay(context, parentView);
		handler = new WeakHandler(this);
	}

	/**
	 * Margins place the copy relative to the overlay, and padding of 5 on each side insets the
	 * image within the item's original size.
	 */
	private View addFlyView(ViewGroup parentView, View flyView, int[] startXY,
			Point flySize) {
		parentView.addView(flyView);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				flySize.x, flySize.y);
		params.leftMargin = startXY[0];
		params.topMargin = startXY[1];
		flyView.setPadding(5, 5, 5, 5);
		flyView.setLayoutParams(params);

		return flyView;
	}

	private void clearOverlay() {
		if (overlay != null)
			overlay.removeAllViews();
	}

	private void createOverlay(Context context, ViewGroup parentView) {
		overlay = new FrameLayout(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		overlay.setLayoutParams(params);
		overlay.setBackgroundResource(android.R.color.transparent);
		parentView.addView(overlay);
	}

	public void fly(ImageView itemView, View flyToView,
			FlyEndCallback callback, Object value) {

		// Cancels a clear still pending from an earlier flight, so it cannot remove this flight's
		// copy mid-animation.
		if (handler.hasMessages(MSG_FLY_TIMEOUT)) {
			handler.removeMessages(MSG_FLY_TIMEOUT);
		}

		int[] itemLoc = new int[2];
		itemView.getLocationInWindow(itemLoc);
		Point itemSize = new Point(itemView.getWidth(), itemView.getHeight());
		Drawable drawable = itemView.getDrawable();

		int[] locationView = new int[2];
		flyToView.getLocationInWindow(locationView);

		ImageView flyView = new ImageView(context);
		// Drawables of type GifDrawable are drawn into a new bitmap at their intrinsic size; createBitmap
		// throws unless that size is positive.
		if (drawable instanceof GifDrawable) {
			GifDrawable frameDrawable = (GifDrawable) drawable;
			Bitmap bitmap = Bitmap.createBitmap(
					frameDrawable.getIntrinsicWidth(),
					frameDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			frameDrawable.draw(canvas);
			flyView.setImageBitmap(bitmap);

		} else
			flyView.setImageDrawable(drawable);

		// Both locations are window coordinates; subtracting the overlay's own location gives the
		// position inside the overlay.
		int[] overlayLoc = new int[2];
		overlay.getLocationInWindow(overlayLoc);
		addFlyView(overlay, flyView, new int[] { itemLoc[0] - overlayLoc[0],
				itemLoc[1] - overlayLoc[1] }, itemSize);

		// This moves the copy's top-left corner onto the target's top-left corner.
		int deltaX = locationView[0] - itemLoc[0];
		int deltaY = locationView[1] - itemLoc[1];

		TranslateAnimation translateAnimation = new android.view.animation.TranslateAnimation(
				0, deltaX, 0, deltaY);
		RotateAnimation rotateAnimation = new RotateAnimation(0, 30,
				Animation.RELATIVE_TO_SELF, 0.5f,// X方向的中心位置
				Animation.RELATIVE_TO_SELF, 0.5f);// Y方向的中心位置

		// 缩放动画
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0,
				Animation.RELATIVE_TO_SELF, 0.1f,
				Animation.RELATIVE_TO_SELF, 0.1f);

		// With a shared interpolator, the anticipate curve applies to all three animations, so the
		// copy first pulls back slightly. fillAfter keeps it invisible at scale 0 until the
		// overlay is cleared.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(rotateAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(translateAnimation);
		animationSet.setDuration(animDuration);
		animationSet.setInterpolator(new AnticipateInterpolator());
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The copy is removed 300 ms after the end, not at once.
				handler.sendEmptyMessageDelayed(MSG_FLY_TIMEOUT, 300);
				if (callback != null)
					callback.onFlyEnd(value);
			}
		});
		flyView.startAnimation(animationSet);
	}

	/**
	 * Holds the animator weakly, so a pending clear message does not keep it alive; if it has been
	 * collected, the message is ignored.
	 */
	private static class WeakHandler extends Handler {

		private final WeakReference<FlyAnimator> target;

		public WeakHandler(FlyAnimator target) {
			this.target = new WeakReference<FlyAnimator>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			FlyAnimator target = this.target.get();
			if (target == null)
				return;

			switch (msg.what) {
			case MSG_FLY_TIMEOUT:
				target.clearOverlay();
				break;
			}
		}

	}
}
