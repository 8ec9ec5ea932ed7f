/*
 * Draws a poster cover on a canvas and lets the user pick its text blocks to edit. parseJson
 * rebuilds a SplicingLayout, background elements and settings, and returns image load tasks; their
 * results arrive in onResult and set the background drawable. Each draw clears cells, paints the
 * background (template mode only), then the element decorations and labels, then the cover texts,
 * and records one LayoutSlot hit region for each text it lays out. onSingleTapUp looks up those
 * regions, so taps only match what the last draw produced. updateSelectedText then writes edited
 * content back into the selected text, and writeJson saves the state in the shape parseJson reads.
 */
package app.splicing.layer;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import g.b.a.f.i.DragEvent;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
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

import app.imageprocess.ListTask;
import app.imageprocess.ResultCallback;
import app.editor.layer.AbstractEditLayer;
import app.editor.layer.ColorRes;
import app.editor.imagetool.ImageLayer;
import app.poster.splicing.ImageCover;
import app.poster.splicing.ImageText;
import app.poster.splicing.LayoutSlot;
import app.poster.splicing.PosterLayer;
import app.poster.element.PosterText;
import app.poster.splicing.SplicingHelper;
import app.poster.splicing.SplicingImageLoadTask;
import app.poster.splicing.SplicingLayout;
import app.poster.splicing.SplicingText;
import app.editor.layer.ImageUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The second type argument is what parseJson returns. Implementing ResultCallback<Drawable> lets
 * each task made by createCell hand its decoded image to onResult.
 */
public class SplicingCoverLayer extends BaseLayer<ListTask, List<SplicingImageLoadTask>>
    implements ResultCallback<Drawable> {

  /**
   * Written as the value of the "LAYER" key in writeJson.
   */
  private static final String LAYER_NAME = "SPLICING_COVER";

  /**
   * Returned by getType. Nothing in this class assigns it after it is initialized.
   */
  public int layerType = 0;
  public Context context;
  public Paint borderPaint;
  /**
   * Set by onResult. Its runtime type decides how draw paints it in template mode.
   */
  public Drawable drawable;
  /**
   * Overwritten from the text bounds in computeBounds. Its width divided by the layout width gives
   * the scale used for every element, label and cover text.
   */
  public RectF viewBounds = new RectF();
  /**
   * Stays null until onResult gets a drawable. While it is null, drawCoverTexts draws nothing and
   * registers no cover-text cells.
   */
  public RectF drawableBounds;
  /**
   * Saved as ORIGIN_WIDTH and ORIGIN_HEIGHT. If its width is 0 when drawing, it is seeded from
   * viewBounds. drawCoverTexts uses its width to scale label text size.
   */
  public RectF originSize = new RectF();
  /**
   * Paint for cover texts. textPaint below is used for element text labels.
   */
  public TextPaint labelPaint;
  public TextPaint textPaint;

  /**
   * parseJson loads this path when customImage is true and imageUri otherwise.
   */
  public String imagePath;
  public boolean customImage = false;
  public String imageUri;
  /**
   * Saved as SCALE and restored by parseJson. The drawing methods use their own local scale
   * values.
   */
  public float scale = 1;

  /**
   * Hit regions rebuilt on every draw. Element labels are added first, then cover texts.
   */
  public List<LayoutSlot> cells = new ArrayList<>();
  public SplicingLayout splicingLayout;
  //拼接文本的
  public int selectedIndex = 0;
  /**
   * Set by onSingleTapUp. updateSelectedText writes into the text this slot holds.
   */
  public LayoutSlot selectedCell;
  /**
   * Reset by fitBitmapToBounds on each template-mode draw. drawCoverTexts also maps text anchors
   * through it, so texts follow the fitted background.
   */
  public Matrix imageMatrix;
  public AssetManager assetManager;

  /**
   * Fill paint for the vertical "allLeft" bar in drawElements. Its color is set per text.
   */
  public Paint roundCapPaint;
  /**
   * Added above and below each cover-text hit rectangle to enlarge the tappable area.
   */
  public int textPadding = 10;
  /**
   * Theme-colored fill at alpha 40 when idle. startAnimation drives its alpha between 0 and 120,
   * then restores 40.
   */
  public Paint maskPaint;
  /**
   * Dashed theme-colored outline. drawCoverTexts draws it around editable texts only while
   * highlighted is true.
   */
  public Paint dashPaint;
  /**
   * True only while the highlight animation runs, from its start until it ends or is cancelled.
   */
  public boolean highlighted = false;
  public boolean animating = false;
  public ValueAnimator animator;
  /**
   * Passed as the height of each load task in createCell and saved as MaxHeight.
   */
  public int maxHeight;
  /**
   * True when the layout reports isChanged(). In that mode draw paints the loaded drawable,
   * drawElements does nothing, and cover texts are positioned through imageMatrix instead of a
   * plain scale.
   */
  public boolean useTemplates = false;

  /**
   * Set to the pixel size of the top decoration bitmap in drawElements.
   */
  public RectF bitmapBounds = new RectF();
  /**
   * Both matrices are reset before each use and reused across draws.
   */
  public Matrix elementMatrix = new Matrix();
  public Matrix coverMatrix = new Matrix();
  //主背景元素图片数据
  public List<ImageLayer> elements = new ArrayList<>();
  /**
   * Reset to 0 and re-accumulated on every computeStackedHeight call.
   */
  public float stackedHeight = 0;
  /**
   * In adaptive mode, the per-element ratio of view width to the element's layout width,
   * recomputed for each element on each draw.
   */
  public float layoutScale = 1;
  /**
   * Set to true by parseJson whenever PARAMS exists. Vertical positions then come from
   * computeStackedHeight instead of element bounds, and empty texts get no mask.
   */
  public boolean layoutAdaptive = false;
  /**
   * Called from onSingleTapUp. It may be null, and every call site checks for that.
   */
  public Listener listener;

  /**
   * onEmptyTap fires when a tap hits no cell. onCoverTap fires for an editable cover text, and
   * onTextTap for an element text label.
   */
  public interface Listener {
    void onEmptyTap();

    void onCoverTap(SplicingText text);

    void onTextTap(ImageText text);
  }

  public void setCustomImage(boolean custom) {
    this.customImage = custom;
  }

  public void setImageUri(String uri) {
    this.imageUri = uri;
  }

  // 将新内容写入当前选中的封面文字或背景元素文字
  public void updateSelectedText(String text) {
    // Runs two separate passes. Cover texts matched by id get the change flag, which makes
    // drawCoverTexts show the stored content as-is and allows truncation. Element texts matched by
    // id get the imageChange flag, which keeps a time-type label from being overwritten with the
    // current time. Empty cover text stays empty, so a non-adaptive draw masks it.
    if (selectedCell != null && splicingLayout != null) {
      SplicingText posterText = selectedCell.getTextElement();
      List<SplicingText> texts = splicingLayout.getTexts();
      if (texts != null && posterText != null) {
        for (int i = 0; i < texts.size(); i++) {
          SplicingText splicingText = texts.get(i);
          // Matching is by id, so the text reached through the slot and the copy held by the
          // layout may be different objects.
          if (splicingText.getId() == posterText.getId()) {
            splicingText.setChange(true);
            splicingText.setContent(text);
            notifyChanged();
            break;
          }
        }
      }
      ImageText imageText = selectedCell.getPathElement();
      List<PosterLayer> images = splicingLayout.getImages();
      if (images != null && imageText != null) {
        for (int i = 0; i < images.size(); i++) {
          // The break below ends only this inner loop, so the remaining layers are still scanned.
          // Every layer holding a text with the same id is updated, with one notifyChanged per
          // match.
          for (ImageText coverText : images.get(i).isEdit()) {
            if (coverText.getId() != imageText.getId()) {
              continue;
            }
            coverText.setImageChange(true);
            // drawTextLabel skips empty content, so a single space keeps the label drawn and its
            // hit cell registered. Whitespace-only content then takes maxWidth as its width, and a
            // non-adaptive draw masks it.
            if (TextUtils.isEmpty(text)) {
              text = " ";
            }
            coverText.setContent(text);
            notifyChanged();
            break;
          }
        }
      }
    }
  }

  public SplicingCoverLayer(Context context, AbstractEditLayer editLayer) {
    // Builds every paint up front so draw only changes colors, sizes and typefaces.
    // setInitialized(true) is called once the paints exist.
    super(context, editLayer);
    this.context = context;
    Resources resources = context.getResources();
    // 初始化borderPaint
    borderPaint = new Paint();
    borderPaint.setAntiAlias(true);
    borderPaint.setColor(Color.WHITE);
    borderPaint.setStrokeWidth(2);
    imageMatrix = new Matrix();
    // 初始化 labelPaint
    Matrix labelMatrix = new Matrix();
    labelPaint = new TextPaint();
    labelPaint.setAntiAlias(true);
    labelPaint.setColor(Color.WHITE);
    labelPaint.setTextSize(15);

    textPaint = new TextPaint();
    textPaint.setAntiAlias(true);
    textPaint.setColor(Color.RED);
    textPaint.setTextSize(15);

    roundCapPaint = new Paint();
    roundCapPaint.setAntiAlias(true);
    roundCapPaint.setStrokeCap(Paint.Cap.ROUND);

    maskPaint = new Paint();
    maskPaint.setAntiAlias(true);
    // maskPaint and dashPaint share this theme color. Only the mask alpha changes later.
    int color = context.getResources().getColor(ColorRes.editor_theme_color);
    maskPaint.setStyle(Paint.Style.FILL);
    maskPaint.setColor(color);
    maskPaint.setAlpha(40);

    dashPaint = new Paint();
    dashPaint.setAntiAlias(true);
    dashPaint.setStyle(Paint.Style.STROKE);
    // Dashes 20 px long, 20 px gaps, starting 10 px into the pattern.
    dashPaint.setPathEffect(new DashPathEffect(new float[] { 20, 20 }, 10));
    dashPaint.setColor(color);
    setInitialized(true);
    assetManager = context.getAssets();
  }

  /**
   * 遍历 cells 来找到包含给定点 (x, y) 的 LayoutSlot。
   * 首先检查 cell.getRect() 返回的 RectF 是否包含点 (x, y)。如果是，返回该 LayoutSlot
   * 如果 cell.getRect() 不包含点，继续检查 cell.getBounds() 返回的 RectF 是否包含该点。如果是，返回该 LayoutSlot。
   * 如果所有的检查都失败了（没有找到包含点 (x, y) 的 LayoutSlot），则最终返回 null
   */
  public final LayoutSlot findCellAt(float x, float y) {
    if (cells == null) {
      return null;
    }
    // Cells are checked in insertion order, so where an element label overlaps a cover text, the
    // label added first wins. All comparisons are strict, so a point exactly on an edge misses.
    for (int i = 0; i < cells.size(); i++) {
      RectF cellRect = cells.get(i).getRect();
      // Cover-text slots carry a rect (from drawCoverTexts); element-label slots carry bounds
      // (from drawTextLabel). Each slot therefore matches through one of the two checks.
      if (cellRect != null && x > cellRect.left && x < cellRect.right && y > cellRect.top && y < cellRect.bottom) {
        return cells.get(i);
      }
      RectF cellBounds = cells.get(i).getBounds();
      if (cellBounds != null && x > cellBounds.left && x < cellBounds.right && y > cellBounds.top
          && y < cellBounds.bottom) {
        return cells.get(i);
      }
    }
    return null;
  }

  public String getLayerName() {
    return LAYER_NAME;
  }

  public void setMode(int mode) {

  }

  @Override
  public int getType() {
    return layerType;
  }

  @Override
  public int getTypeId() {
    return 3;
  }

  @Override
  public void onUp(MotionEvent event) {

  }

  @Override
  public boolean computeBounds(RectF textBounds, RectF screenBounds, RectF tempRect, boolean fromMatrix) {
    // Copies the new bounds into viewBounds before delegating, so the next draw scales everything
    // to them.
    if (textBounds != null && viewBounds != null) {
      viewBounds.set(textBounds);
    }
    return super.computeBounds(textBounds, screenBounds, tempRect, fromMatrix);
  }

  /**
   * 写封面文字数据
   */
  @Override
  public void writeJson(JsonWriter writer) throws IOException {
    // Produces {"LAYER": name, "PARAMS": {...}}. parseJson reads PARAMS back but does not read
    // WIDTH or HEIGHT.
    writer.beginObject();
    // NAME
    writer.name("LAYER");
    writer.value(getLayerName());
    // PARAMS
    writer.name("PARAMS");
    writer.beginObject();

    if (imageUri != null) {
      // URI
      writer.name("URI");
      writer.value(imageUri);
    }
    if (imagePath != null) {
      // Path
      writer.name("PATH");
      // imagePath is already a String, so toString() returns the same value.
      writer.value(imagePath.toString());
    }

    writer.name("CUSTOM_IMAGE");
    writer.value(customImage);

    // SCALE
    writer.name("SCALE");
    writer.value(scale);

    // WIDTH
    writer.name("WIDTH");
    writer.value(getBoundsWidth());

    // HEIGHT
    writer.name("HEIGHT");
    writer.value(getBoundsHeight());

    writer.name("IsUseTemplates");
    writer.value(useTemplates);

    writer.name("MaxHeight");
    writer.value(maxHeight);

    if (originSize != null) {
      writer.name("ORIGIN_WIDTH");
      writer.value(originSize.width());
      writer.name("ORIGIN_HEIGHT");
      writer.value(originSize.height());
    }
    // Layout data, including elements, is written only when the layout has a text list.
    // parseJson skips arrays that are absent.
    if (splicingLayout != null && splicingLayout.getTexts() != null) {
      // Saved as the current view height. parseJson reads it into a local only.
      writer.name("origin_height");
      writer.value(viewBounds.height());
      writer.name("splicingLayoutId");
      writer.value(splicingLayout.getId());
      writer.name("layoutWidth");
      writer.value(splicingLayout.getWidth());
      List<SplicingText> texts = splicingLayout.getTexts();
      // Always true here, because the enclosing condition already checked getTexts().
      if (texts != null) {
        writer.name("splicingCoverText");
        writer.beginArray();
        for (SplicingText text : texts) {
          text.writeJson(writer);
        }
        writer.endArray();
      }
      List<PosterLayer> images = splicingLayout.getImages();
      if (images != null) {
        writer.name("splicingCoverImage");
        writer.beginArray();
        for (PosterLayer image : images) {
          image.writeJson(writer);
        }
        writer.endArray();
      }
      // Always written as an array, empty if there are no elements, whenever the layout block is
      // written.
      writer.name("splicingCoverElement");
      writer.beginArray();
      for (ImageLayer element : elements) {
        element.writeJson(writer);
      }
      writer.endArray();
    }

    writer.endObject();

    writer.endObject();
  }

  @Override
  public List<SplicingImageLoadTask> parseJson(JSONObject json, PipeType pipeType) {
    // Returns null when PARAMS is missing. Otherwise it returns a list of at most one load task
    // and marks the layer adaptive, so a restored cover positions its blocks by stacked element
    // heights.
    JSONObject params = json.getJSONObject("PARAMS");
    if (params != null) {
      layoutAdaptive = true;
      //path
      imagePath = params.getString("PATH");
      //是否用自选的封面图
      customImage = params.getBoolean("CUSTOM_IMAGE");
      scale = params.getFloatValue("SCALE");
      imageUri = params.getString("URI");
      int originHeight = params.getIntValue("origin_height");
      int originWidth = params.getIntValue("ORIGIN_WIDTH");
      int originHeight1 = params.getIntValue("ORIGIN_HEIGHT");
      // Restores the saved size. drawElements and drawCoverTexts only reseed it from viewBounds
      // when this width is 0.
      originSize.set(0, 0, originWidth, originHeight1);
      useTemplates = params.getBooleanValue("IsUseTemplates");
      int splicingLayoutWidth = params.getIntValue("layoutWidth");
      maxHeight = params.getIntValue("MaxHeight");
      JSONArray jsonText = params.getJSONArray("splicingCoverText");
      // 设置splicingLayout属性
      int splicingLayoutId = params.getIntValue("splicingLayoutId");
      // A fresh layout replaces any previous one. Each parsed text and image is both added to a
      // list and registered by id through putElement.
      splicingLayout = new SplicingLayout(splicingLayoutId);
      splicingLayout.setWidth(splicingLayoutWidth);
      if (jsonText != null) {
        for (int i = 0; i < jsonText.size(); i++) {
          SplicingText splicingCoverText = SplicingHelper.parsePosterText(jsonText.getJSONObject(i));
          splicingLayout.addText(splicingCoverText);
          splicingLayout.putElement(splicingCoverText.getId(), splicingCoverText);
        }
      }
      JSONArray jsonImage = params.getJSONArray("splicingCoverImage");
      if (jsonImage != null) {
        for (int i = 0; i < jsonImage.size(); i++) {
          PosterLayer element = SplicingHelper.parseElement(jsonImage.getJSONObject(i));
          splicingLayout.addImage(element);
          splicingLayout.putElement(element.getId(), element);
        }
      }
      //ElementData    主背景元素  数据
      JSONArray jsonElement = params.getJSONArray("splicingCoverElement");
      if (jsonElement != null) {
        int count = jsonElement.size();
        for (int i = 0; i < count; i++) {
          JSONObject object = jsonElement.getJSONObject(i);
          ImageLayer imageLayer = new ImageLayer();
          // Element i takes its edit params from image i, so outside template mode the image array
          // must have at least as many entries as the element array. Params are set before
          // parseFromJson runs on the element.
          if (splicingLayout.getImages() != null && !useTemplates) {
            PosterLayer posterLayer = splicingLayout.getImages().get(i);
            imageLayer.setEditParams(posterLayer);
          }
          imageLayer.parseFromJson(object, pipeType);
          elements.add(imageLayer);
        }
      }

      String path = null;
      // Picks which source to load. With customImage false and no URI saved, path is null and the
      // returned list is empty.
      if (customImage) {
        path = imagePath;
      } else {
        path = imageUri;
      }
      List<SplicingImageLoadTask> tasks = new ArrayList<>();
      if (path != null) {
        // The task gets this layer as callback, so its result lands in onResult.
        SplicingImageLoadTask task = createCell(path);
        tasks.add(task);
      }
      return tasks;
    }
    return null;
  }

  @Override
  public ListTask getSource() {
    return null;
  }

  @Override
  public void onFinished() {

  }

  @Override
  public boolean onHandleTouch(MotionEvent event) {
    return false;
  }

  public SplicingImageLoadTask createCell(String path) {
    // The target size is (layout width, maxHeight) only when a layout exists. Otherwise the task
    // keeps whatever size it starts with.
    SplicingImageLoadTask cell = new SplicingImageLoadTask(getContext(), path);
    if (splicingLayout != null) {
      cell.setSize(splicingLayout.getWidth(), maxHeight);
    }
    cell.setCallback(this);
    return cell;
  }

  @Override
  public void draw(Canvas canvas) {
    // Order matters: the background goes first, cells are emptied, element labels are drawn and
    // registered, then cover texts. Later paint covers earlier paint, and findCellAt tries element
    // labels first.
    if (useTemplates) {
      if (drawable instanceof BitmapDrawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Refitted on every frame, so the matrix follows the current layer bounds.
        fitBitmapToBounds(bitmap);
        canvas.drawBitmap(bitmap, imageMatrix, borderPaint);
      } else if (drawable instanceof GifDrawable) {
        Bitmap frame = ((GifDrawable) drawable).getFirstFrame();
        if (frame != null) {
          // Draws only the GIF's first frame, stretched into drawableBounds. onResult set those to
          // the layer bounds at load time.
          canvas.drawBitmap(frame, null, drawableBounds, borderPaint);
        }
      } else {
        //绘制背景边框
        canvas.drawRect(0, 0, getBoundsWidth(), getBoundsHeight(), borderPaint);
      }
    }
    if (cells != null) {
      // Clearing before the draw helpers run keeps the hit regions in step with what this frame
      // shows.
      cells.clear();
    }
    drawElements(canvas);
    drawCoverTexts(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return false;
  }

  @Override
  public boolean onScale(ScaleGestureDetector detector) {
    return false;
  }

  @Override
  public boolean onRotate(DragEvent event) {
    return false;
  }

  public void setState(int state) {

  }

  @Override
  public void onResult(Drawable drawable) {
    // A null drawable still replaces the field but leaves drawableBounds as it was. A bitmap uses
    // its intrinsic size. A GIF uses the layer size, and only if it has a first frame. Any other
    // drawable uses its current bounds.
    this.drawable = drawable;
    if (drawable != null) {
      if (drawable instanceof BitmapDrawable) {
        drawableBounds = new RectF(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
      } else if (drawable instanceof GifDrawable) {
        Bitmap frame = ((GifDrawable) drawable).getFirstFrame();
        if (frame != null) {
          drawableBounds = new RectF(0, 0, getBoundsWidth(), getBoundsHeight());
        }
      } else {
        drawableBounds = new RectF(this.drawable.copyBounds());
      }
    }
    notifyChanged();
  }

  /**
   * 将位图居中铺满
   */
  public final void fitBitmapToBounds(Bitmap bitmap) {
    // Center-crop fit. Example: a 200x100 bitmap in 100x100 bounds gives scale 100/100 = 1 and dx
    // = (100 - 200) / 2 = -50, so 50 px hang off each side. A 100x200 bitmap gives dy = -50
    // instead.
    if (imageMatrix != null) {
      float dwidth = bitmap.getWidth();
      float dheight = bitmap.getHeight();
      float vwidth = getBoundsWidth();
      float vheight = getBoundsHeight();
      float scale;
      float dx = 0, dy = 0;
      // Compares the aspect ratios dwidth/dheight and vwidth/vheight by cross-multiplying, which
      // avoids a division. A wider bitmap is scaled to the height, otherwise to the width.
      if (dwidth * vheight > vwidth * dheight) {
        scale = vheight / dheight;
        dx = (vwidth - dwidth * scale) * 0.5f;
      } else {
        scale = vwidth / dwidth;
        dy = (vheight - dheight * scale) * 0.5f;
      }
      float vlx = 0.5f * vwidth;
      float vly = 0.5f * vheight;
      float dcx = 0.5f * (float) getBoundsWidth();
      float dcy = 0.5f * (float) getBoundsHeight();
      // vlx equals dcx because both halve getBoundsWidth(), so tx reduces to dx and ty to dy.
      // Translations are rounded to whole pixels.
      float tx = vlx - dcx + dx;
      float ty = vly - dcy + dy;
      imageMatrix.reset();
      imageMatrix.setScale(scale, scale);
      imageMatrix.postTranslate((float) Math.round(tx), (float) Math.round(ty));
      RectF dst = new RectF();
      if (drawableBounds != null) {
        imageMatrix.mapRect(dst, drawableBounds);
      }
    }
  }

  /**
   * Builds the box for an element text label around the element's rect. mt is the scaled top
   * margin, mb the scaled left margin, and mr the scaled text height. textScale is the label width
   * passed in by drawTextLabel. The anchor y is the element top, or its bottom for the bottom
   * variants. In adaptive mode it comes from the stacked heights instead. An unknown align returns
   * an empty rect at the origin.
   */
  public final RectF getAlignedRect(RectF textBounds, ImageText text, float imageScale, float textScale, ImageLayer layer) {
    float mt = text.getMarginTop() * imageScale;
    float mb = text.getMarginLeft() * imageScale;
    float mr = text.getHeight() * imageScale;
    String positionAlign = text.getPositionAlign();
    RectF bounds = new RectF();
    if ("left".equals(positionAlign)) {
      float y;
      if (layoutAdaptive) {
        y = computeStackedHeight(viewBounds.width(), layer.getIndex());
      } else {
        y = textBounds.top;
      }
      y += mt;
      float v = mr / 2;
      // The box runs from the left margin to the element's left edge, centered vertically on y.
      bounds.set(mb, y - v, textBounds.left, y + v);
    } else if ("right".equals(positionAlign)) {
      float y;
      if (layoutAdaptive) {
        y = computeStackedHeight(viewBounds.width(), layer.getIndex());
      } else {
        y = textBounds.top;
      }
      float v = mr / 2;
      // The box runs from the element's right edge to the view's right edge. Here mt is applied
      // inside the bounds, not to y beforehand.
      bounds.set(textBounds.right, y - v + mt, viewBounds.right, y + mt + v);
    } else if ("topCenter".equals(positionAlign)) {
      float y;
      if (layoutAdaptive) {
        y = computeStackedHeight(viewBounds.width(), layer.getIndex());
      } else {
        y = textBounds.top;
      }
      float x = viewBounds.centerX();
      y += mt;
      float v = textScale / 2;
      // The box is centered on the view, textScale wide, and sits directly above y.
      bounds.set(x - v, y - mr, viewBounds.centerX() + v, y);
    } else if ("leftTop".equals(positionAlign)) {
      float y;
      if (layoutAdaptive) {
        y = computeStackedHeight(viewBounds.width(), layer.getIndex());
      } else {
        y = textBounds.top;
      }
      y += mt;
      float x = textBounds.left;
      // Example: element left 10, mb 5, width 40, anchor y 100, mt 6, mr 20. Then y = 106 and the
      // box is (15, 86, 55, 106).
      bounds.set(x + mb, y - mr, x + textScale + mb, y);
    } else if ("rightTop".equals(positionAlign)) {
      float y;
      if (layoutAdaptive) {
        y = computeStackedHeight(viewBounds.width(), layer.getIndex());
      } else {
        y = textBounds.top;
      }
      y += mt;
      float x = textBounds.right;
      bounds.set(x - mb - textScale, y - mr, x - mb, y);
    } else if ("leftBottom".equals(positionAlign)) {
      float y;
      if (layoutAdaptive) {
        y = computeStackedHeight(viewBounds.width(), layer.getIndex());
        // Adding the element's scaled height moves the anchor from the element's top to its
        // bottom.
        y += computeElementOffset(viewBounds.width(), layer.getIndex());
      } else {
        y = textBounds.bottom;
      }
      y += mt;
      float x = textBounds.left;
      bounds.set(x + mb, y - mr, x + textScale + mb, y);
    } else if ("rightBottom".equals(positionAlign)) {
      float y;
      if (layoutAdaptive) {
        y = computeStackedHeight(viewBounds.width(), layer.getIndex());
        y += computeElementOffset(viewBounds.width(), layer.getIndex());
      } else {
        y = textBounds.bottom;
      }
      y += mt;
      float x = textBounds.right;
      bounds.set(x - mb - textScale, y - mr, x - mb, y);
    } else if ("bottomCenter".equals(positionAlign)) {
      float y;
      if (layoutAdaptive) {
        y = computeStackedHeight(viewBounds.width(), layer.getIndex());
        y += computeElementOffset(viewBounds.width(), layer.getIndex());
      } else {
        y = textBounds.bottom;
      }
      // The box is centered on the view minus mb and hangs below y, from y down to y + mr.
      float x = viewBounds.centerX() - mb;
      y += mt;
      float v = textScale / 2;
      bounds.set(x - v, y, viewBounds.centerX() - mb + v, y + mr);
    }
    return bounds;
  }

  /**
   * 将图片放置  主图上
   *
   * @param textBounds 元素区域
   * @param cover      覆盖图片数据
   * @param imageScale 缩放比例
   * @param layer      所属元素
   */
  public final void drawCoverImage(Canvas canvas, RectF textBounds, ImageCover cover, float imageScale, ImageLayer layer) {
    // Loads the asset bitmap on every call, works out its top-left from the align, reports the
    // placed rect to the element through onClipChanged, and draws it scaled by imageScale. An
    // empty icon or a failed load draws nothing. An unknown align draws at (0, 0) and reports
    // nothing.
    float imageWidth, imageHeight, positionX = 0, positionY = 0;
    String icon = cover.getImageIcon();
    if (!TextUtils.isEmpty(icon)) {
      String coverName = SplicingHelper.getLayouts2Path(icon);
      Bitmap coverBitmap = ImageUtils.loadBitmap(assetManager, coverName);
      if (coverBitmap != null) {
        imageWidth = coverBitmap.getWidth() * imageScale;
        imageHeight = coverBitmap.getHeight() * imageScale;
        String positionAlign = cover.getImageAlign();
        float mt = cover.getMarginTop() * imageScale;
        float mb = cover.getMarginLeft() * imageScale;
        float mr = cover.getMarginRight() * imageScale;
        if ("left".equals(positionAlign)) {
          // Centers the image in the gap left of the element, then shifts it by mb. Example:
          // element left 100, image width 40 gives v = 30, and with mb 5 the x is 35.
          float v = (textBounds.left - imageWidth) / 2;
          positionX = mb + v;
          if (layoutAdaptive) {
            positionY = computeStackedHeight(viewBounds.width(), layer.getIndex());
          } else {
            positionY = textBounds.top;
          }
          positionY += mt;
          layer.onClipChanged(new RectF(positionX, positionY, positionX + imageWidth, positionY + imageHeight));
        } else if ("right".equals(positionAlign)) {
          // Centers the image in the gap between the element's right edge and the view width, then
          // shifts it by mb minus mr.
          float v = (viewBounds.width() - textBounds.right - imageWidth) / 2;
          positionX = textBounds.right + v + mb - mr;
          if (layoutAdaptive) {
            positionY = computeStackedHeight(viewBounds.width(), layer.getIndex());
          } else {
            positionY = textBounds.top;
          }
          positionY += mt;
          layer.onClipChanged(new RectF(positionX, positionY, positionX + imageWidth, positionY + imageHeight));
        } else if ("leftAngleTop".equals(positionAlign)) {
          // Centers the image on the element's top-left corner. No margins are applied.
          positionX = textBounds.left - imageWidth / 2;
          if (layoutAdaptive) {
            positionY = computeStackedHeight(viewBounds.width(), layer.getIndex()) - imageHeight / 2;
          } else {
            positionY = textBounds.top - imageHeight / 2;
          }
          layer.onClipChanged(new RectF(positionX, positionY, positionX + imageWidth, positionY + imageHeight));
        } else if ("rightAngleTop".equals(positionAlign)) {
          // Centers the image on the top-right corner, then offsets it by mb minus mr and by mt.
          positionX = textBounds.right - imageWidth / 2 + mb - mr;
          if (layoutAdaptive) {
            positionY = computeStackedHeight(viewBounds.width(), layer.getIndex()) - imageHeight / 2;
          } else {
            positionY = textBounds.top - imageHeight / 2;
          }
          positionY += mt;
          layer.onClipChanged(new RectF(positionX, positionY, positionX + imageWidth, positionY + imageHeight));
        } else if ("leftBottom".equals(positionAlign)) {
          positionX = textBounds.left;
          if (layoutAdaptive) {
            positionY = computeStackedHeight(viewBounds.width(), layer.getIndex());
            positionY += computeElementOffset(viewBounds.width(), layer.getIndex());
          } else {
            positionY = textBounds.bottom;
          }
          layer.onClipChanged(new RectF(positionX, positionY, positionX + imageWidth, positionY + imageHeight));
        } else if ("rightBottom".equals(positionAlign)) {
          positionX = textBounds.right - imageWidth / 2;
          if (layoutAdaptive) {
            positionY = computeStackedHeight(viewBounds.width(), layer.getIndex());
            positionY += computeElementOffset(viewBounds.width(), layer.getIndex());
          } else {
            positionY = textBounds.bottom - imageHeight / 2;
          }
          layer.onClipChanged(new RectF(positionX, positionY, positionX + imageWidth, positionY + imageHeight));
        } else if ("leftTop".equals(positionAlign)) {
          positionX = textBounds.left + mb;
          if (layoutAdaptive) {
            positionY = computeStackedHeight(viewBounds.width(), layer.getIndex()) - imageHeight + mt;
          } else {
            positionY = textBounds.top - imageHeight + mt;
          }
          layer.onClipChanged(new RectF(positionX, positionY, positionX + imageWidth, positionY + imageHeight));
        } else if ("rightTop".equals(positionAlign)) {
          positionX = textBounds.right;
          if (layoutAdaptive) {
            positionY = computeStackedHeight(viewBounds.width(), layer.getIndex()) + mt;
          } else {
            positionY = textBounds.top + mt;
          }
          layer.onClipChanged(new RectF(positionX, positionY, positionX + imageWidth, positionY + imageHeight));
        } else if ("topCenter".equals(positionAlign)) {
          positionX = textBounds.left;
          if (layoutAdaptive) {
            positionY = computeStackedHeight(viewBounds.width(), layer.getIndex()) + mt;
          } else {
            positionY = textBounds.top + mt;
          }
          // The reported rect ends at positionY, while the matrix below draws the bitmap starting
          // at positionY.
          layer.onClipChanged(new RectF(positionX, positionY - imageHeight, positionX + imageWidth, positionY));
        }
        // Scaling by imageScale makes the drawn bitmap exactly imageWidth by imageHeight before it
        // is moved into place.
        coverMatrix.reset();
        coverMatrix.setScale(imageScale, imageScale);
        coverMatrix.postTranslate(positionX, positionY);
        canvas.drawBitmap(coverBitmap, coverMatrix, borderPaint);
      }
    }
  }

  public final void drawElements(Canvas canvas) {
    // Runs only outside template mode and only with at least one layout image. The first image
    // supplies the optional top decoration, and each element then draws its bar, covers and
    // labels.
    if (splicingLayout != null && !useTemplates) {
      if (originSize.width() == 0) {
        originSize.set(viewBounds);
      }
      //ImageData 覆盖元素
      List<PosterLayer> images = splicingLayout.getImages();
      float splicingLayoutWidth = splicingLayout.getWidth();
      if (images != null && images.size() > 0) {
        PosterLayer posterLayer = images.get(0);
        if (posterLayer != null && posterLayer.isShowTop()) {
          String name = posterLayer.getContent();
          String path = SplicingHelper.getLayouts2Path(name);
          // The value from getColor is used as the decoration's unscaled top offset and is
          // multiplied by scale below.
          float y = posterLayer.getColor();
          Bitmap bitmap = ImageUtils.loadBitmap(assetManager, path);
          String alignTop = posterLayer.getTopAlign();

          // Layout units to view pixels. Example: view 1080 wide, layout 720 wide gives 1.5.
          float scale = viewBounds.width() / splicingLayoutWidth;
          if (bitmap != null) {
            bitmapBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Centers the decoration horizontally. Any top align other than "center" uses
            // getAlign() as x, unscaled.
            float x = viewBounds.centerX() - bitmap.getWidth() * scale / 2;
            if (!"center".equals(alignTop)) {
              x = posterLayer.getAlign();
            }
            y = y * scale;
            elementMatrix.reset();
            elementMatrix.setScale(scale, scale);
            elementMatrix.postTranslate(x, y);
            canvas.drawBitmap(bitmap, elementMatrix, borderPaint);
          }
        }
        if (posterLayer != null) {
          float scale = viewBounds.width() / splicingLayoutWidth;
          if (elements != null) {
            int size = elements.size();
            for (int i = 0; i < size; i++) {
              ImageLayer element = elements.get(i);
              PosterLayer bgElementData = element.getEditParams();
              RectF textBounds = element.getBounds2();
              if (layoutAdaptive) {
                // Rescales the element rect from its own layout width to the view width. Example:
                // 720 to 1080 multiplies every edge by 1.5.
                layoutScale = viewBounds.width() / element.getLayoutWidth();
                Matrix matrix = new Matrix();
                matrix.setScale(layoutScale, layoutScale);
                RectF result = new RectF();
                matrix.mapRect(result, textBounds);
                textBounds.set(result);
              }
              List<ImageCover> tempCover = bgElementData.isChange();
              List<ImageText> coverText = bgElementData.isEdit();
              for (ImageText text : coverText) {
                String coverAlign = text.getSpecial();
                // Only texts of the first element marked "allLeft" draw the bar. It runs from that
                // text's top margin down to the first text of the last element.
                if (!TextUtils.isEmpty(coverAlign) && i == 0 && "allLeft".equals(coverAlign)) {
                  float bottom = 0;
                  if (layoutAdaptive) {
                    List<ImageText> imageTexts = elements.get(size - 1).getEditParams().isEdit();
                    if (imageTexts != null && imageTexts.size() > 0) {
                      ImageText textCover = imageTexts.get(0);
                      bottom = textCover.getMarginTop() * scale;
                      bottom += computeStackedHeight(viewBounds.width(), size - 1);
                    }
                  } else {
                    RectF textBounds2 = elements.get(size - 1).getBounds2();
                    List<ImageText> imageTexts = elements.get(size - 1).getEditParams().isEdit();
                    if (imageTexts != null && imageTexts.size() > 0) {
                      ImageText textCover = imageTexts.get(0);
                      bottom = textCover.getMarginTop() * scale;
                      bottom += textBounds2.top;
                    }
                  }
                  float top = text.getMarginTop() * scale;
                  float mb = text.getMarginLeft() * scale;
                  // The bar's width is the text size times scale, converted from dp to px.
                  float textSize = ImageUtils.dpToPx(context, text.getTextSize() * scale);
                  roundCapPaint.setColor(Color.parseColor(text.getColor()));
                  // 绘制竖线
                  canvas.drawRect(mb, top, mb + textSize, bottom, roundCapPaint);
                }
              }
              // Only covers and texts with an empty special value are drawn here. Covers go first,
              // so labels paint over them.
              for (ImageCover imageCover : tempCover) {
                String result = imageCover.getSpecial();
                if (TextUtils.isEmpty(result)) {
                  drawCoverImage(canvas, textBounds, imageCover, scale, element);
                }
              }
              //文字
              for (ImageText imageCover : coverText) {
                String result = imageCover.getSpecial();
                if (TextUtils.isEmpty(result)) {
                  drawTextLabel(canvas, imageCover, bgElementData, scale, textBounds, element);
                }
              }
            }
          }
        }
      }
    }
  }

  //将文字覆盖上背景图
  public final void drawTextLabel(Canvas canvas, ImageText text, PosterLayer coverData, float scale, RectF textBounds,
      ImageLayer layer) {
    // Draws nothing and registers no cell for empty content. A time-type text (contentType 2)
    // whose content was never edited is re-formatted and stored on every draw. Whitespace-only
    // content takes maxWidth as its width, so it keeps a tappable box from getAlignedRect. That
    // box is added to cells as the element's hit region.
    String textContent = text.getContent();
    if (!TextUtils.isEmpty(textContent)) {
      String textAlign = text.getAlign();
      String color = text.getColor();
      float textSize = text.getTextSize() * scale;
      float pix = ImageUtils.spToPx(context, textSize);
      String font = text.getFont();
      int contentType = text.getContentType();
      float maxWidth = text.getMaxWidth() * scale;
      textPaint.setTextSize(pix);
      Typeface typeface = createTypeface(font);
      textPaint.setTypeface(typeface);
      textPaint.setColor(Color.parseColor(color));
      if (2 == contentType && !text.isImageChange()) {
        textContent = ImageUtils.formatTime(null);
        text.setContent(textContent);
      }
      // The measured width times scale becomes the width of the aligned box.
      float textWidth = ImageUtils.measureTextWidth(textPaint, textContent) * scale;
      if (TextUtils.isEmpty(textContent.trim())) {
        textWidth = maxWidth;
      }
      RectF backgroundBounds = getAlignedRect(textBounds, text, scale, textWidth, layer);
      if ("left".equals(textAlign)) {
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(textContent, backgroundBounds.left, backgroundBounds.centerY(), textPaint);
      } else if ("right".equals(textAlign)) {
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(textContent, backgroundBounds.right, backgroundBounds.centerY(), textPaint);
      } else if ("topCenter".equals(textAlign)) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(textContent, backgroundBounds.centerX(), backgroundBounds.centerY(), textPaint);
      } else if ("center".equals(textAlign)) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        // "center" uses the box bottom as the baseline. Every other align uses its vertical
        // center.
        canvas.drawText(textContent, backgroundBounds.centerX(), backgroundBounds.bottom, textPaint);
      } else {
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(textContent, backgroundBounds.centerX(), backgroundBounds.centerY(), textPaint);
      }
      //绘制遮罩
      if (TextUtils.isEmpty(textContent.trim()) && !layoutAdaptive) {
        canvas.drawRect(backgroundBounds, maskPaint);
      }
      if (backgroundBounds != null) {
        LayoutSlot cell = new LayoutSlot();
        cell.setPathElement(text);
        cell.setBounds(backgroundBounds);
        cells.add(cell);
      }
    }
  }

  /**
   * 用计算的数据绘制封面文字
   */
  public final void drawCoverTexts(Canvas canvas) {
    // Needs a loaded drawable and a layout. For each text it picks the content, maps its anchor,
    // sizes the paint, truncates if needed, builds a hit box, registers it in cells, then draws
    // the mask, highlight and text.
    String timeText;
    if (drawableBounds != null && splicingLayout != null) {
      List<SplicingText> texts = splicingLayout.getTexts();
      if (originSize.width() == 0) {
        originSize.set(viewBounds);
      }
      if (texts != null && context != null && cells != null) {
        for (int i = 0; i < texts.size(); i++) {
          SplicingText splicingText = texts.get(i);
          if (splicingText != null) {
            String color = splicingText.getColor();
            String font = splicingText.getFont();
            float spacing = splicingText.getSize();
            float height = splicingText.getHeight();
            String timeType = splicingText.getTimeType();
            String align = splicingText.getAlign();
            int textLong = splicingText.getTextLong();
            float size = splicingText.getSize();
            int px = ImageUtils.spToPx(context, size);
            int sp = px;
            float x = splicingText.getX();
            float y = splicingText.getY();
            int contentType = splicingText.getContentType();
            int maxWidth = splicingText.getMaxWidth();
            boolean change = splicingText.isChange();
            //内容content
            String content;
            // Edited text, and content types 0 and 1, show the stored content. Types 2, 3 and 4
            // generate a value on each draw unless the text was edited, and write it back into the
            // text.
            if (change) {
              //表示有编辑过
              content = splicingText.getContent();
            } else if (contentType == 0) {
              //默认类型 0
              content = splicingText.getContent();
            } else if (contentType == 2) {
              //时间类型 2
              timeText = ImageUtils.formatTime(timeType);
              content = timeText;
              splicingText.setContent(timeText);
            } else if (contentType == 1) {
              content = splicingText.getContent();
            } else if (contentType == 3) {
              //随机数字类型 3
              String numberText = ImageUtils.getDateText();
              content = numberText;
              splicingText.setContent(numberText);
            } else if (contentType == 4) {
              //随机日期类型 4
              String dateText = ImageUtils.getDayText();
              content = dateText;
              splicingText.setContent(dateText);
            } else {
              content = splicingText.getContent();
            }
            float scale = viewBounds.width() / splicingLayout.getWidth();
            Matrix matrix = new Matrix();
            float[] dst = new float[2];
            // In template mode the raw anchor goes through imageMatrix, the same fit as the
            // background. Otherwise it is pre-scaled and the identity matrix leaves it unchanged.
            if (useTemplates) {
              matrix.set(imageMatrix);
            } else {
              x = x * scale;
              y = y * scale;
            }
            matrix.mapPoints(dst, new float[] { x, y });
            Typeface typeface = createTypeface(font);
            labelPaint.setTypeface(typeface);
            labelPaint.setColor(Color.parseColor(color));
            // The text size is multiplied by view width over origin width. Example: origin 720,
            // view 1080, 30 px in gives 45 px.
            float scale2 = originSize.width() / viewBounds.width();
            labelPaint.setTextSize(sp / scale2);
            // Outside template mode dst[1] equals y, so scale3 is 1. If y is 0 the division is
            // 0/0, giving NaN, and the int casts below turn it into 0.
            float scale3 = dst[1] / y;
            // cX is the text's size setting times scale3 and sets the vertical extent of the hit
            // box and the baseline offset.
            int cX = (int) (spacing * scale3);
            int textLen = 0;
            if (TextUtils.isEmpty(content)) {
              // Empty text is given a width from its height, so it still gets a tappable box.
              textLen = (int) (height * scale3);
            } else {
              textLen = ImageUtils.measureTextWidth(labelPaint, content);
            }
            //允许的文字区域最大值
            int maxWidth2 = (int) (maxWidth * scale3);
            // Only overflowing, editable, edited text of content type 0 or 1 is shortened.
            if (!TextUtils.isEmpty(content) && textLen > maxWidth2 && contentType <= 1 && splicingText.isEdit()
                && change) {
              try {
                content = truncateText(content, maxWidth2);
              } catch (StringIndexOutOfBoundsException e) {
                // Fallback: estimate how many characters fit from the first character's width,
                // capped at textLong. Example: maxWidth2 120 and a 30 px first character keep 4
                // characters plus "...".
                if (!TextUtils.isEmpty(content) && content.length() > 0) {
                  //找第一个文本得出最多显示可显示多少文本
                  int length = ImageUtils.measureTextWidth(labelPaint, content.substring(0, 1));
                  int length_1 = Math.abs(maxWidth2 / length);
                  if (length_1 > textLong) {
                    length_1 = textLong;
                  }
                  content = content.substring(0, length_1) + "...";
                }
              }
            }
            // Re-measures so the box matches the possibly shortened text.
            if (textLen > maxWidth2) {
              textLen = ImageUtils.measureTextWidth(labelPaint, content);
            }
            RectF textBounds = new RectF();
            if ("left".equals(align)) {
              //居左
              labelPaint.setTextAlign(Paint.Align.LEFT);
              float l = dst[0];
              float r = dst[0] + textLen;
              // Example: dst[1] 200, cX 40, padding 10 gives a box top of 130 and bottom of 190,
              // while the baseline drawn below sits at 180. cX / 2 is integer division, so cX 41
              // gives 20.
              float t = dst[1] - cX * 1.5f - textPadding;
              float b = dst[1] - cX / 2 + textPadding;
              textBounds.set(l, t, r, b);
            } else if ("right".equals(align)) {
              labelPaint.setTextAlign(Paint.Align.RIGHT);
              float l = dst[0] - textLen;
              float r = dst[0];
              float t = dst[1] - cX * 1.5f - textPadding;
              float b = dst[1] - cX / 2 + textPadding;
              textBounds.set(l, t, r, b);
            } else {
              labelPaint.setTextAlign(Paint.Align.CENTER);
              // textLen / 2 is integer division, so an odd width loses half a pixel on each side.
              float l = dst[0] - textLen / 2;
              float r = dst[0] + textLen / 2;
              float t = dst[1] - cX * 1.5f - textPadding;
              float b = dst[1] - cX / 2 + textPadding;
              textBounds.set(l, t, r, b);
            }
            // Registered even for empty text, so an empty placeholder remains tappable.
            LayoutSlot cell = new LayoutSlot();
            cell.setTextElement(splicingText);
            cell.setRect(textBounds);
            cells.add(cell);
            // The highlight shows only during the animation. maskPaint's alpha is then the
            // animated value.
            if (splicingText.isEdit() && highlighted) {
              canvas.drawRect(textBounds, maskPaint);
              canvas.drawRect(textBounds, dashPaint);
            }
            //绘制遮罩
            if (TextUtils.isEmpty(content) && !layoutAdaptive) {
              canvas.drawRect(textBounds, maskPaint);
            }
            canvas.drawText(content, dst[0], dst[1] - cX / 2, labelPaint);
          }
        }
      }
    }
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  public final String truncateText(String text, int maxWidth) {
    // 空字符串
    if (TextUtils.isEmpty(text) || text.length() <= 0) {
      return text;
    }
    // Tries prefixes from longest to shortest and returns the first that fits, minus one
    // character, plus "...". The ellipsis itself is not measured. Example: "abcdef" at 10 px per
    // character with max 35 fits "abc" and returns "ab...". If only one character fits, or none,
    // the text comes back unchanged.
    for (int i = text.length(); i > 0; i--) {
      String strSub = text.substring(0, i);
      float width = ImageUtils.measureTextWidth(labelPaint, strSub);
      if (width <= maxWidth && i > 1) {
        return text.substring(0, i - 1) + "...";
      }
    }
    return text;
  }

  //创建字体
  public final Typeface createTypeface(String code) {
    // Null, empty or "default" gives the default typeface. "DEFAULT_BOLD" and "BOLD" map to
    // built-in bold faces. Any other code loads "font/" plus the code from assets, which throws if
    // the asset is missing. A new typeface is created for each text on every draw.
    Typeface tf = Typeface.DEFAULT;
    if (!"default".equals(code) && !TextUtils.isEmpty(code)) {
      // 部分粗体需要特殊处理
      if ("DEFAULT_BOLD".equals(code)) {
        tf = Typeface.DEFAULT_BOLD;
      } else if ("BOLD".equals(code)) {
        int style = Typeface.BOLD;
        tf = Typeface.create(Typeface.SANS_SERIF, style);
      } else {
        String path = "font/" + code;
        tf = Typeface.createFromAsset(assetManager, path);
      }
    }
    return tf;
  }

  //计算  上面有几个的编辑   内容编辑文字所占用的高度
  public float computeStackedHeight(float backgroundWidth, int index) {
    // Returns the top of the element with the given index: the sum, over elements with a smaller
    // index, of each bitmap height scaled to backgroundWidth plus its scaled top padding, plus a
    // scaled top height. Example: view 1080, layout 720 gives scale 1.5, topHeight 40 gives 60,
    // and element 0 at 720x360 with padding 10 adds 540 + 15. Index 1 then yields 615.
    stackedHeight = 0;
    float scale = 1;
    float height = 0;
    for (ImageLayer element : elements) {
      // The top height and scale come from the first element whose top height is non-zero. If
      // every top height is 0, padding is scaled by 1.
      if (height == 0) {
        scale = viewBounds.width() / splicingLayout.getWidth();
        height = element.getTopHeight() * scale;
      }
      if (element.getIndex() < index) {
        float cScale = backgroundWidth / element.getBitmapWidth();
        float paddingTop = element.getPaddingTop() * scale;
        float bitmapHeight = element.getBitmapHeight();
        float cHeight = bitmapHeight * cScale;
        stackedHeight += cHeight + paddingTop;
      }
    }
    return stackedHeight + height;
  }

  // 第 index 个元素按背景宽度缩放后的高度
  public final float computeElementOffset(float backgroundWidth, int index) {
    // Returns the first matching element's bitmap height scaled to backgroundWidth, or 0 when no
    // index matches. Callers add it to move from an element's top to its bottom.
    for (ImageLayer element : elements) {
      if (element.getIndex() == index) {
        float cScale = backgroundWidth / element.getBitmapWidth();
        float bitmapHeight = element.getBitmapHeight();
        float cHeight = bitmapHeight * cScale;
        return cHeight;
      }
    }
    return 0;
  }

  @Override
  public int getZ() {
    return 0;
  }

  @Override
  public boolean onDown(MotionEvent event) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent event) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent event) {
    // Uses the cells from the last draw. An editable cover text goes to onCoverTap; otherwise an
    // element text goes to onTextTap. Both set selectedIndex from getTextLong. It returns false
    // only when nothing was hit, and always requests a redraw.
    selectedCell = findCellAt(event.getX(), event.getY());
    boolean result = true;
    if (selectedCell != null) {
      ImageText imageText = selectedCell.getPathElement();
      SplicingText splicingText = selectedCell.getTextElement();
      if (listener != null && splicingText != null && splicingText.isEdit()) {
        splicingText.getContent();
        selectedIndex = splicingText.getTextLong();
        listener.onCoverTap(splicingText);
      } else if (listener != null && imageText != null) {
        imageText.getContent();
        selectedIndex = imageText.getTextLong();
        listener.onTextTap(imageText);
      }
    } else {
      if (listener != null) {
        listener.onEmptyTap();
      }
      result = false;
    }
    notifyChanged();
    return result;
  }

  @Override
  public void onLongPress(MotionEvent event) {

  }

  @Override
  public boolean onScroll(MotionEvent event, MotionEvent event1, float x, float y) {
    return true;
  }

  @Override
  public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
    return false;
  }

  public final void startAnimation() {
    // A running animation is left alone, so repeated calls do not restart it.
    if (animator != null && animator.isRunning()) {
      return;
    }
    // Alpha rises linearly from 0 to 120 over one second. A repeat count of 1 plays it twice, and
    // each frame requests a redraw.
    animator = ValueAnimator.ofInt(0, 120);
    animator.setDuration(1000);
    animator.setInterpolator(new LinearInterpolator());
    animator.setRepeatCount(1);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int temp = (Integer) animation.getAnimatedValue();
        maskPaint.setAlpha(temp);
        notifyChanged();
      }
    });
    animator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
        // Turning highlighted on makes drawCoverTexts outline editable texts with dashPaint.
        highlighted = true;
        animating = true;
        maskPaint.setAlpha(0);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        highlighted = false;
        animating = false;
        maskPaint.setAlpha(40);
        notifyChanged();
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        // Animator's cancel is followed by onAnimationEnd, which triggers the redraw that this
        // callback does not request.
        highlighted = false;
        animating = false;
        maskPaint.setAlpha(40);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }
    });
    animator.start();
  }

  public void setMaxHeight(int h, int maxHeight) {
    // Only the second argument is stored. h is not used.
    this.maxHeight = maxHeight;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  public void setElements(List<ImageLayer> poolList) {
    // Keeps the caller's list itself, so parseJson adds elements into that same list.
    this.elements = poolList;
  }

  //拼接界面
  public void setSplicingLayout(SplicingLayout splicingLayout) {
    // The layout must not be null. Any running highlight is cancelled, then a fresh one starts if
    // the layout has an editable cover text.
    useTemplates = splicingLayout.isChanged();
    this.splicingLayout = splicingLayout;
    boolean isChecked = hasCheckedCover(splicingLayout);
    if (animator != null) {
      animator.cancel();
      animating = false;
    }
    if (isChecked && !animating) {
      startAnimation();
    }
  }

  public final boolean hasCheckedCover(SplicingLayout layout) {
    // Reads the field, not its parameter. setSplicingLayout assigns the field first, so both are
    // the same there. The layout's text list must not be null.
    if (splicingLayout != null) {
      List<SplicingText> coverTexts = splicingLayout.getTexts();
      for (SplicingText checkedCoverText : coverTexts) {
        if (checkedCoverText == null) {
          continue;
        }
        if (checkedCoverText.isEdit()) {
          return true;
        }
      }
    }
    return false;
  }

  public void setOriginSize(int width, int height) {
    if (originSize != null) {
      // Sets the reference size used for the label text scale in drawCoverTexts.
      originSize.set(0, 0, width, height);
    }
  }
}
