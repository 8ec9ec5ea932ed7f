/*
 * Renders a poster layer: a background image loaded asynchronously, with text elements placed in
 * poster coordinates and mapped through the same matrix that fits the image to the layer.
 * parseJson restores fields from PARAMS and returns a load task for either the custom path or the
 * URI; the task calls onResult, which stores the drawable, sets imageBounds and redraws. draw fits
 * and paints the image, then drawPosterText computes each text's screen box, stores it in hitAreas
 * and paints the text. onSingleTapUp looks taps up in hitAreas, so texts can only be tapped after
 * they have been drawn at least once. setPoster starts a short alpha pulse over editable texts,
 * and writeJson writes the keys that parseJson reads.
 */
package app.splicing.layer;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import g.b.a.f.i.DragEvent;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.LinearInterpolator;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.PipeType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.imageprocess.ListTask;
import app.imageprocess.ResultCallback;
import app.editor.layer.AbstractEditLayer;
import app.editor.layer.ColorRes;
import app.poster.element.ImageLoadTask;
import app.poster.element.PosterElement;
import app.poster.element.PosterHelper;
import app.poster.element.PosterLayout;
import app.poster.element.PosterRegion;
import app.poster.element.PosterText;
import app.editor.layer.ImageUtils;

public class PosterLayer extends BaseLayer<ListTask, List<ImageLoadTask>>
		implements ResultCallback<Drawable> {
	/**
	 * Returned by getStatus; the setState override here is empty, so nothing in this class moves
	 * it from 0.
	 */
	public int state = 0;
	public AssetManager assets;

	public void setSelectedIndex(int selectedIndex) {

	}

	/**
	 * onTextTap receives an editable text whose box was tapped; onBlankTap fires when a tap hits
	 * no text box.
	 */
	public interface OnTextTapListener {
		void onTextTap(PosterText posterText);

		void onBlankTap();
	}

	public Drawable drawable;
	public Context context;
	public Matrix matrix;
	public Paint bitmapPaint;
	public TextPaint textPaint;
	public Paint highlightPaint;
	public Paint borderPaint;
	/**
	 * Set by onResult; drawPosterText draws nothing while it is null.
	 */
	public RectF imageBounds;
	public PosterLayout poster;
	public PosterRegion selectedText;
	public String uri;
	public String path;
	/**
	 * In parseJson, true loads the background from path and false loads it from uri.
	 */
	public boolean customImage = false;
	/**
	 * Set once parseJson finds PARAMS; after that, empty texts no longer get a filled placeholder
	 * box.
	 */
	public boolean parsed = false;
	public float scale = 1.0f;
	/**
	 * Copy of the bounds passed to computeBounds; text sizes are scaled by originSize.width() /
	 * originRect.width().
	 */
	public RectF originRect = new RectF();
	/**
	 * Size of the layout the text coordinates were authored for; if its width is still 0 at draw
	 * time, it is taken from originRect.
	 */
	public RectF originSize = new RectF();
	/**
	 * Rebuilt in text order on every drawPosterText call and searched by findHitArea.
	 */
	public List<PosterRegion> hitAreas;
	/**
	 * Holds getTextLong of the last tapped editable text, not its id.
	 */
	public int selectedId = 0;
	public OnTextTapListener tapListener;
	public ValueAnimator animator;
	/**
	 * Pixels added above and below each text's hit box.
	 */
	public int padding = 10;

	/**
	 * True only while the highlight animator runs; it gates the fill and dashed border on editable
	 * texts.
	 */
	public boolean highlighting = false;
	public boolean animating = false;

	public PosterLayer(Context context, AbstractEditLayer host) {
		super(context, host);
		new RectF();
		this.hitAreas = new ArrayList<PosterRegion>();
		this.context = context;
		this.bitmapPaint = new Paint();
		this.bitmapPaint.setAntiAlias(true);
		this.bitmapPaint.setStrokeWidth(2.0f);
		this.matrix = new Matrix();
		new Matrix();
		this.textPaint = new TextPaint();
		this.textPaint.setAntiAlias(true);
		this.textPaint.setColor(Color.WHITE);
		this.textPaint.setTextSize(15.0f);
		this.highlightPaint = new Paint();
		this.highlightPaint.setAntiAlias(true);
		int color = context.getResources().getColor(ColorRes.editor_theme_color);
		this.highlightPaint.setStyle(Paint.Style.FILL);
		this.highlightPaint.setColor(color);
		this.highlightPaint.setAlpha(40);
		this.borderPaint = new Paint();
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setStyle(Paint.Style.STROKE);
		// Dashes of 20 px on and 20 px off, starting 10 px into the pattern, in the same theme
		// colour as the fill.
		this.borderPaint.setPathEffect(new DashPathEffect(new float[]{20.0f, 20.0f}, 10.0f));
		this.borderPaint.setColor(color);
		setActive(true);
		assets = context.getAssets();
	}

	public void setTapListener(OnTextTapListener listener) {
		tapListener = listener;
	}

	public void setPoster(PosterLayout layout) {
		poster = layout;

		// hasHighlight reads the poster field, which was assigned just above.
		boolean hasHighlight = hasHighlight(layout);
		// Cancelling first means a second call restarts the pulse instead of running two animators
		// on the same paint.
		if (animator != null) {
			animator.cancel();
			animating = false;
		}
		if (hasHighlight && !animating) {
			startHighlightAnimation();
		}
	}

	public void setOriginSize(int originWidth, int originHeight) {
		if (originSize != null) {
			originSize.set(0, 0, originWidth, originHeight);
		}
	}

	/**
	 * Animates the fill alpha from 0 to 120 over 1000 ms; a repeat count of 1 plays it twice, so
	 * the pulse lasts about 2 s.
	 */
	public final void startHighlightAnimation() {
		animator = ValueAnimator.ofInt(0, 120);
		if (!animator.isRunning()) {
			animator.setDuration(1000);
			animator.setInterpolator(new LinearInterpolator());
			animator.setRepeatCount(1);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Every frame writes the new alpha into the shared highlight paint and
					// requests a redraw.
					int alpha = (Integer) animation.getAnimatedValue();
					highlightPaint.setAlpha(alpha);
					invalidate();
				}
			});

			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					highlighting = true;
					animating = true;
					highlightPaint.setAlpha(0);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					highlighting = false;
					animating = false;
					// Both end and cancel restore the resting alpha of 40; only end also redraws.
					highlightPaint.setAlpha(40);
					invalidate();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					highlighting = false;
					animating = false;
					highlightPaint.setAlpha(40);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			animator.start();
		}
	}

	/**
	 * Keys mirror those read by parseJson. URI and PATH are left out when null, and texts are
	 * written only when the poster has a text list.
	 */
	@Override
	public void writeJson(JsonWriter writer) throws IOException {
		writer.beginObject();
		writer.name("LAYER");
		writer.value(getLayerType());
		writer.name("PARAMS");
		writer.beginObject();
		if (uri != null) {
			writer.name("URI");
			writer.value(uri);
		}
		if (path != null) {
			writer.name("PATH");
			writer.value(path.toString());
		}
		writer.name("CUSTOM_IMAGE");
		writer.value(customImage);
		writer.name("SCALE");
		writer.value(scale);
		writer.name("WIDTH");
		// Current layer bounds, not the image size.
		writer.value(getBoundsWidth());
		writer.name("HEIGHT");
		writer.value(getBoundsHeight());

		if (originSize != null) {
			writer.name("ORIGIN_WIDTH");
			writer.value(originSize.width());
			writer.name("ORIGIN_HEIGHT");
			writer.value(originSize.height());
		}

		if (poster != null && poster.getTexts() != null) {
			// The lowercase key holds originRect's height, separate from ORIGIN_HEIGHT, which
			// comes from originSize.
			writer.name("origin_height");
			writer.value(originRect.height());

			writer.name("posterLayoutId");
			writer.value(poster.getId());

			List<PosterText> texts = poster.getTexts();
			if (texts != null) {
				writer.name("postCoverText");
				writer.beginArray();
				for (PosterText text : texts) {
					text.writeTo(writer);
				}
				writer.endArray();
			}
		}
		writer.endObject();
		writer.endObject();
	}

	@Override
	public void draw(Canvas canvas) {
		// Bitmaps go through a matrix recomputed each frame. A GIF shows only its first frame,
		// stretched into imageBounds. With any other drawable, or none yet, a rectangle covering
		// the bounds is filled with bitmapPaint.
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			fitBitmap(bitmap);
			canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		} else if (drawable instanceof GifDrawable) {
			Bitmap bitmap = ((GifDrawable) drawable).getFirstFrame();
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, null, imageBounds, bitmapPaint);
			}
		} else {
			canvas.drawRect(0, 0, getBoundsWidth(), getBoundsHeight(), bitmapPaint);
		}
		// Text is painted last so it sits over the background.
		drawPosterText(canvas);
	}

	@Override
	public boolean computeBounds(RectF result, RectF content, RectF tempRect, boolean onScale) {
		// Copies result as it is passed in, before the superclass call runs.
		if (result != null && this.originRect != null) {
			originRect.set(result);
		}
		return super.computeBounds(result, content, tempRect, onScale);
	}

	public ImageLoadTask createLayer(String str) {
		// The loaded drawable comes back through onResult because this layer is the callback.
		ImageLoadTask create = new ImageLoadTask(getContext(), str);
		create.setCallback(this);
		return create;
	}

	@Override
	public void onResult(Drawable drawable) {
		this.drawable = drawable;
		// A null result clears drawable but leaves imageBounds as it was; draw then falls back to
		// the plain rectangle.
		if (drawable != null) {
			if (drawable instanceof BitmapDrawable) {
				imageBounds = new RectF(
						0.0f,
						0.0f,
						this.drawable.getIntrinsicWidth(),
						this.drawable.getIntrinsicHeight());
			} else if (drawable instanceof GifDrawable) {
				Bitmap bitmap = ((GifDrawable) drawable).getFirstFrame();
				if (bitmap != null) {
					// A GIF's box is the layer bounds rather than the frame size, and it is set
					// only when a first frame exists.
					imageBounds = new RectF(0f, 0f, getBoundsWidth(), getBoundsHeight());
				}
			} else {
				imageBounds = new RectF(this.drawable.copyBounds());
			}
		}
		invalidate();
	}

	// Scales the bitmap to fill the layer, cropping the overflowing side, and centers it.
	public final void fitBitmap(Bitmap bitmap) {
		if (this.matrix != null) {
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			float w = getBoundsWidth();
			float h = getBoundsHeight();
			float offsetX = 0.0f;
			float offsetY = 0.0f;
			float scale;
			// Compares aspect ratios by cross-multiplying. A 200x100 bitmap in a 100x100 layer
			// gives 20000 > 10000, so scale = 100/100 = 1 and offsetX = (100 - 200) * 0.5 = -50,
			// which centres it and crops 50 px from each side.
			if (width * h > w * height) {
				scale = h / height;
				offsetX = (w - width * scale) * 0.5f;
			} else {
				scale = w / width;
				offsetY = (h - height * scale) * 0.5f;
			}
			this.matrix.reset();
			this.matrix.setScale(scale, scale);
			// Offsets are rounded to whole pixels.
			this.matrix.postTranslate(Math.round(offsetX), Math.round(offsetY));
			RectF mappedBounds = new RectF();
			if (this.imageBounds != null) {
				this.matrix.mapRect(mappedBounds, this.imageBounds);
			}
		}
	}

	@Override
	public List<ImageLoadTask> parseJson(JSONObject jSONObject, PipeType pipeType) {
		JSONObject jSONObject2 = jSONObject.getJSONObject("PARAMS");
		// Returns null without PARAMS; otherwise the list holds zero or one task.
		if (jSONObject2 == null) {
			return null;
		} else {
			parsed = true;

			path = jSONObject2.getString("PATH");
			customImage = jSONObject2.getBoolean("CUSTOM_IMAGE");
			scale = jSONObject2.getFloatValue("SCALE");
			uri = jSONObject2.getString("URI");

			int originHeight = jSONObject2.getIntValue("origin_height");
			int originWidth = jSONObject2.getIntValue("ORIGIN_WIDTH");
			originHeight = jSONObject2.getIntValue("ORIGIN_HEIGHT");
			originSize.set(0, 0, originWidth, originHeight);

			// The poster is replaced only when postCoverText is present; otherwise the current
			// poster stays.
			JSONArray jsonArray = jSONObject2.getJSONArray("postCoverText");
			if (jsonArray != null) {
				int posterId = jSONObject2.getIntValue("posterLayoutId");

				PosterLayout newPoster = new PosterLayout(posterId);
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject posterJson = jsonArray.getJSONObject(i);
					PosterText posterText = PosterHelper.parseText(posterJson);
					newPoster.addText(posterText);
					// Each text goes into the ordered list and is also stored under its id.
					newPoster.putElement(posterText.getId(), posterText);
				}

				poster = newPoster;
			}

			String path = null;
			// customImage selects the source: the local path or the uri.
			if (customImage) {
				path = this.path;
			} else {
				path = uri;
			}
			List<ImageLoadTask> loadTasks = new ArrayList<>();
			if (path != null) {
				loadTasks.add(createLayer(path));
			}
			return loadTasks;
		}
	}

	@Override
	public int getStatus() {
		return this.state;
	}

	public String getLayerType() {
		return "POSTER_BACKGROUND";
	}

	/**
	 * Only single taps are handled; the other gesture callbacks consume nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		return false;
	}

	@Override
	public void setState(int state) {

	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		boolean result = false;
		// Hit-tests against the boxes from the last draw.
		selectedText = findHitArea(motionEvent.getX(), motionEvent.getY());
		if (selectedText != null) {
			// Returns true on any hit, even when the text is not editable or no listener is set;
			// the listener hears only about editable texts.
			result = true;
			PosterText text = selectedText.getElement();
			if (tapListener != null && text != null) {
				if (text.isEdit()) {
					text.getContent();
					selectedId = text.getTextLong();
					tapListener.onTextTap(text);
				}
			}
		} else {
			if (tapListener != null) {
				tapListener.onBlankTap();
			}
		}
		// Redraws whether or not a box was hit.
		invalidate();
		return result;
	}

	@Override
	public boolean onHandleTouch(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onUp(MotionEvent motionEvent) {

	}

	@Override
	public boolean onRotate(DragEvent dragEvent) {
		return false;
	}

	@Override
	public void onFinished() {

	}

	@Override
	public int getTypeId() {
		return 0;
	}

	@Override
	public int getType() {
		return 3;
	}

	@Override
	public ListTask getSource() {
		return null;
	}

	public final void drawPosterText(Canvas canvas) {
		if (imageBounds == null || poster == null) {
			return;
		}
		List<PosterText> texts = poster.getTexts();
		// If the origin size was never set, it takes originRect, which makes the text scale factor
		// below 1.
		if (originSize.width() == 0) {
			originSize.set(originRect);
		}
		if (texts == null || context == null || hitAreas == null) {
			return;
		} else {
			if (hitAreas != null) {
				hitAreas.clear();
			}
			for (int i = 0; i < texts.size(); i++) {
				PosterText text = texts.get(i);
				if (text != null) {
					String color = text.getColor();
					String font = text.getTextFont();
					float height = text.getHeight();
					float width = text.getWidth();
					String timeType = text.getTimeType();
					String align = text.getAlign();
					int textLong = text.getTextLong();
					int size = ImageUtils.dpToPx(context, text.getSize());
					float originX = text.getX();
					float originY = text.getY();
					int contentType = text.getContentType();
					int maxWidth = text.getMaxWidth();
					String text2 = "";
					boolean isChange = text.isChange();
					// Changed texts keep the user's content. Types 2, 3 and 4 are regenerated as
					// time (using timeType), date or day text and written back, so writeJson saves
					// the shown value. All other types use the stored content.
					if (isChange) {
						text2 = text.getContent();
					} else if (contentType == 0) {
						text2 = text.getContent();
					} else if (contentType == 2) {
						text2 = ImageUtils.formatTime(timeType);
						text.setContent(text2);
					} else if (contentType == 1) {
						text2 = text.getContent();
					} else if (contentType == 3) {
						text2 = ImageUtils.getDateText();
						text.setContent(text2);
					} else if (contentType == 4) {
						text2 = ImageUtils.getDayText();
						text.setContent(text2);
					} else {
						text2 = text.getContent();
					}
					Matrix textMatrix = new Matrix();
					float[] textPosition = new float[2];
					// Poster coordinates pass through the image matrix, so text follows the fitted
					// and cropped background.
					textMatrix.set(matrix);
					textMatrix.mapPoints(textPosition, new float[]{originX, originY});
					Typeface loadTypeface = loadTypeface(font);
					textPaint.setTypeface(loadTypeface);
					textPaint.setColor(Color.parseColor(color));

					float sw = originSize.width();
					// Converts the dp size to pixels and divides by the layout-to-layer ratio.
					// With originSize 1080 wide and originRect 540 wide, scale is 2, so 40 px
					// becomes 20 px.
					float scale = sw / originRect.width();
					this.textPaint.setTextSize(((float) size) / scale);


					// Box height is scaled by mappedY / originY. For example, y 100 mapping to 50
					// gives a factor of 0.5, so a height of 60 becomes 30.
					int h = (int) (height * (textPosition[1] / originY));
					int w;
					// Empty text uses the scaled stored width; otherwise the width is measured
					// with the current paint.
					if (TextUtils.isEmpty(text2)) {
						w = (int) (width * (textPosition[1] / originY));
					} else {
						w = ImageUtils.measureTextWidth(this.textPaint, text2);
					}
					// The maximum width is scaled by the same y ratio.
					int mm = (int) ((textPosition[1] / originY) * ((float) maxWidth));
					// Truncates only non-empty, editable, user-changed text of content type 0 or 1
					// that measures wider than mm.
					if (!(TextUtils.isEmpty(text2) || w <= mm || contentType > 1 || !text.isEdit() || !isChange)) {
						try {
							text2 = truncateText(text2, mm);
						} catch (StringIndexOutOfBoundsException e) {
							if (!TextUtils.isEmpty(text2) && text2.length() > 0) {
								// Fallback estimate: mm divided by the width of the first
								// character, capped at textLong. For example, mm 100 and a first
								// char of 20 px keep 5 chars plus "...".
								int f = Math.abs(mm / ImageUtils.measureTextWidth(this.textPaint, text2.substring(0, 1)));
								if (f > textLong) {
									f = textLong;
								}
								text2 = text2.substring(0, f) + "...";
							}
						}
					}
					// Re-measures so the box matches the truncated string.
					if (w > mm) {
						w = ImageUtils.measureTextWidth(this.textPaint, text2);
					}
					RectF areaBounds = new RectF();
					if ("left".equals(align)) {
						textPaint.setTextAlign(Paint.Align.LEFT);
						float left = textPosition[0];
						// The box spans from y - 1.5h - padding to y - h/2 + padding, and the
						// baseline is at y - h/2. With y 200, h 40 and padding 10, that gives top
						// 130, bottom 190 and baseline 180.
						float top = textPosition[1] - ((float) h * 1.5f) - (float) padding;
						float right = textPosition[0] + w;
						float bottom = (textPosition[1] - (float) (h / 2)) + padding;
						areaBounds.set(left, top, right, bottom);
					} else if ("right".equals(align)) {
						textPaint.setTextAlign(Paint.Align.RIGHT);
						float left = textPosition[0] - (float) w;
						float top = textPosition[1] - ((float) h * 1.5f) - (float) padding;
						float right = textPosition[0];
						float bottom = (textPosition[1] - (float) (h / 2)) + padding;
						areaBounds.set(left, top, right, bottom);
					} else {
						textPaint.setTextAlign(Paint.Align.CENTER);
						// Centred text takes w/2 on each side of x, using integer division.
						float left = textPosition[0] - (float) (w / 2);
						float top = textPosition[1] - ((float) h * 1.5f) - (float) padding;
						float right = textPosition[0] + (float) (w / 2);
						float bottom = (textPosition[1] - (float) (h / 2)) + padding;
						areaBounds.set(left, top, right, bottom);
					}
					// Remember the text's area so taps can be matched to it.
					PosterRegion posterRegion = new PosterRegion();
					posterRegion.setElement(text);
					posterRegion.setBounds(areaBounds);
					hitAreas.add(posterRegion);

					// Editable texts get the pulsing fill and dashed border only while the
					// animation runs.
					if (text.isEdit() && highlighting) {
						canvas.drawRect(areaBounds, highlightPaint);
						canvas.drawRect(areaBounds, borderPaint);
					}
					// Before any parse, empty texts show a filled placeholder box.
					if (TextUtils.isEmpty(text2) && !parsed) {
						canvas.drawRect(areaBounds, highlightPaint);
					}
					canvas.drawText(text2, textPosition[0], (textPosition[1] - (float) (h / 2)), textPaint);
				}
			}
		}
	}

	public int getSelectedId() {
		return selectedId;
	}

	// Cuts the text to fit maxWidth and appends an ellipsis.
	public final String truncateText(String text, int maxWidth) {
		if (TextUtils.isEmpty(text) || text.length() <= 0) {
			return text;
		}
		int length = text.length();
		// Shrinks from the full length until a prefix fits, then drops one more char to make room
		// for "...". With "abcdef" and room for 4 chars, lengths 6 and 5 fail, 4 fits, and it
		// returns "abc...". If no prefix of two or more chars fits, the text is returned
		// unchanged.
		while (length > 0) {
			int width = ImageUtils.measureTextWidth(textPaint, text.substring(0, length));
			if (width > maxWidth || length <= 1) {
				--length;
			} else {
				return text.substring(0, length - 1) + "...";
			}
		}
		return text;
	}

	/**
	 * "default", empty or null give the default face, and two keywords give bold faces. Any other
	 * name is loaded from assets under font/ on each call, which means once per text per frame.
	 */
	public final Typeface loadTypeface(String fontPath) {
		Typeface typeface;
		if ("default".equals(fontPath) || TextUtils.isEmpty(fontPath)) {
			typeface = Typeface.DEFAULT;
		} else if ("DEFAULT_BOLD".equals(fontPath)) {
			typeface = Typeface.DEFAULT_BOLD;
		} else if ("BOLD".equals(fontPath)) {
			typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		} else {
			typeface = Typeface.createFromAsset(assets, "font/" + fontPath);
		}
		return typeface;
	}

	public final PosterRegion findHitArea(float x, float y) {
		if (hitAreas != null) {
			for (int i = 0; i < hitAreas.size(); i++) {
				RectF bounds = hitAreas.get(i).getBounds();
				// Strict comparisons, so points on an edge miss; where boxes overlap, the earliest
				// text in the list wins.
				if (bounds != null && x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom) {
					return hitAreas.get(i);
				}
			}
		}
		return null;
	}

	public final boolean hasHighlight(PosterLayout posterLayout) {
		// True as soon as any text is editable.
		if (poster != null) {
			for (PosterText text : poster.getTexts()) {
				if (text != null && text.isEdit()) {
					return true;
				}
			}
		}
		return false;
	}

	public void setCustomImage(boolean custom) {
		customImage = custom;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * Matches the last tapped element to a poster text by id. It marks that text changed, so
	 * drawPosterText shows its content and may truncate it, then sets the content and redraws.
	 * Nothing happens without a selection or a match.
	 */
	public void updateSelectedText(String text) {
		if (selectedText != null && poster != null) {
			PosterElement selectElement = selectedText.getElement();
			List<PosterText> elements = poster.getTexts();
			if (elements != null && selectElement != null) {
				for (int i = 0; i < elements.size(); i++) {
					PosterText posterText = elements.get(i);
					if (posterText.getId() == selectElement.getId()) {
						posterText.setChange(true);
						posterText.setContent(text);
						invalidate();
						return;
					}
				}
			}
		}
	}

}
