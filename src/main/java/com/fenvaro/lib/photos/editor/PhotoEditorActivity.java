package com.fenvaro.lib.photos.editor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.JsonWriter;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;
import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.editor.layers.SingleImageLayer;
import com.fenvaro.lib.photos.editor.view.CategoryDualExposureFragment;
import com.fenvaro.lib.photos.editor.view.CategoryPosterCoverFragment;
import com.fenvaro.lib.photos.editor.view.CategorySplicingCoverFragment;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.photos.imageprocs.PhotoParameter;
import com.fenvaro.photos.imageprocs.PipeType;
import com.fenvaro.photos.imageprocs.ProcessingService;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.editor.background.BackgroundItem;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundSelectListener;
import app.editor.layer.BitmapRenderer;
import app.editor.layer.ImageUtils;
import app.editor.layer.LayerEditor;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.AdjustListener;
import app.editor.listener.AspectRatioListener;
import app.editor.listener.CheckableGroup;
import app.editor.listener.CropListener;
import app.editor.listener.CropPanelCallback;
import app.editor.listener.EditActionListener;
import app.editor.listener.FilterListener;
import app.editor.listener.ImageListProvider;
import app.editor.listener.IntValueListener;
import app.editor.listener.ItemProvider;
import app.editor.listener.ItemProviderListener;
import app.editor.listener.ModeListener;
import app.editor.listener.SeekBarListener;
import app.editor.listener.SeekListener;
import app.editor.listener.ShapeHolder;
import app.editor.listener.SimpleActionListener;
import app.editor.listener.SliderControl;
import app.editor.listener.SliderListener;
import app.editor.listener.ImageEditListener;
import app.editor.imagetool.ImageOverlay;
import com.fenvaro.photos.imagefilters.util.Mirror;
import editor.panel.OperateFragment;
import editor.panel.OperateFragment2;
import editor.panel.OperatingFragment;
import app.editor.listener.ItemSelectionListener;
import app.editor.listener.TouchCallback;
import app.editor.imagetool.ImageLayer;
import app.editor.imagetool.TransformableBitmapItem;
import android.view.MotionEvent;
import app.editor.listener.TextInputListener;
import app.editor.listener.TextStyleListener;
import app.editor.listener.ToggleListener;
import app.editor.listener.ViewController;
import app.editor.listener.WhiteBalanceListener;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.Layer;
import app.imageprocess.ListTask;
import app.imageprocess.PhotoTask;
import app.imageprocess.ProcessTask;
import app.imageprocess.ResultCallback;
import app.imageprocess.task.BaseTask;
import app.splicing.layer.TextLayer;
import app.crop.CropOverlay;
import editor.viewmodel.EditorViewModel;
import editor.panel.RatioFragment;
import editor.panel.LayoutPageFragment;
import editor.panel.FreeBackgroundFragment;
import editor.panel.LayoutFragment;
import editor.panel.BorderFragment;
import editor.freelayout.FreeLayout;
import app.splicing.layer.SplicingLayer;
import app.splicing.layer.SplicingCoverLayer;
import app.splicing.layer.SplicingBackgroundLayer;
import app.splicing.layer.PosterLayer2;
import app.splicing.layer.PosterLayer;
import app.splicing.layer.FreeEffectSplicingLayer;
import app.splicing.layer.FreeBackgroundLayer;
import app.splicing.layer.CollageLayer;
import app.poster.splicing.SplicingLayout;
import app.poster.splicing.SplicingHelper;
import app.poster.element.PosterLayout;
import app.layout.Layout2;
import app.imageprocess.LayerStack;
import app.editor.util.IdMap;
import app.editor.listener.ItemPickerListener;
import androidx.lifecycle.ViewModelProvider;
import android.text.TextUtils;
import android.graphics.RectF;
import app.sticker.entity.Sticker;
import editor.panel.BackgroundFragment;
import editor.panel.BrushFragment;
import app.splicing.layer.BrushLayer;
import app.splicing.layer.StickerLayer;
import app.splicing.layer.DualExposureLayer;
import app.editor.imagetool.StickerItem;
import imagefilters.effects.ImageFilterBlemish;
import imagefilters.effects.ImageFilterSkin;
import poster.model.MaskStyle;
import app.editor.sticker.EditorSticker;
import com.fenvaro.lib.photos.editor.layers.elements.brush.BrushNewElement;
import editor.panel.CategoryFragment;
import editor.panel.CropFragment;
import editor.panel.CurveFragment;
import editor.panel.FocusFragment;
import editor.panel.FxFragment;
import editor.panel.SaveFragment;
import editor.panel.SkinFragment;
import editor.panel.TextEditorFragment;
import editor.panel.TuneFragment;
import editor.panel.VignetteFragment;
import editor.panel.WhiteBalanceFragment;
import app.editor.imagetool.TextItem;
import app.sticker.poster.shop.StickerFragment;
import poster.model.Offset;

/**
 * The photo editor screen: opens the launcher's photos as layers, runs each panel from the
 * category bar, keeps the undo/redo history of the edit and saves it through the processing
 * service.
 */
public class PhotoEditorActivity extends AppCompatActivity implements IController, EditActionListener,
        BackgroundSelectListener, ServiceConnection, View.OnClickListener {

    public ArrayList<Uri> imageUris = new ArrayList<>();
    public boolean containEraser;
    public String savePath;
    public TypeOfEditor editorType = TypeOfEditor.None;
    public TypeStyle typeStyle = TypeStyle.DEFAULT;
    public ProcessingService service;
    public final List<BaseTask> pendingTasks = new ArrayList<>();
    public LayerEditor layerEditor;
    public EditorView editorView;
    public CropControllerView cropView;
    public CurveView curveView;
    public SingleImageLayer imageLayer;
    public TextLayer textLayer;
    public BrushLayer brushLayer;
    public StickerLayer stickerLayer;
    public DualExposureLayer exposureLayer;
    public BrushNewElement brush;
    /** The layers and layouts of the multi-photo modes (collage, free layout, poster, splicing). */
    public CollageLayer collageLayer;
    public FreeEffectSplicingLayer freeLayer;
    public FreeBackgroundLayer freeBackgroundLayer;
    public PosterLayer2 posterLayer;
    public PosterLayer posterBackgroundLayer;
    public SplicingLayer splicingLayer;
    public SplicingBackgroundLayer splicingBackgroundLayer;
    public SplicingCoverLayer splicingCoverLayer;
    public IdMap<Layout2> collageLayouts;
    public IdMap<FreeLayout> freeLayouts;
    public IdMap<PosterLayout> posterLayouts;
    public IdMap<SplicingLayout> splicingLayouts;
    public Fragment panel;
    /** The panels of the category bar's sticky entries that the bar has opened and not closed. */
    public final Set<Class<?>> stickyPanels = new HashSet<>();
    public SaveFragment saveFragment;
    public boolean busy;
    public boolean progressResult;
    public View undoButton;
    public View redoButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.editor_activity_photo_editor);
        Intent intent = getIntent();
        ArrayList<Uri> uris = intent.getParcelableArrayListExtra("extra-image-uris");
        if (uris != null) {
            imageUris = uris;
        }
        containEraser = intent.getBooleanExtra("key-contain-eraser", false);
        savePath = intent.getStringExtra("key-save-path");
        typeStyle = "WHITE".equals(intent.getStringExtra("key_editor_style")) ? TypeStyle.WHITE : TypeStyle.DEFAULT;
        editorType = typeOf(intent.getStringExtra("key_editor_type"), imageUris.size());
        ImageUtils.freeLayoutMode = editorType == TypeOfEditor.Free;

        editorView = findViewById(ViewIds.editor_editorView);
        cropView = findViewById(ViewIds.editor_cropView);
        curveView = findViewById(ViewIds.editor_curveView);
        undoButton = findViewById(ViewIds.editor_historyUndoBtn);
        redoButton = findViewById(ViewIds.editor_historyRedoBtn);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        findViewById(ViewIds.editor_toolbarMenuSave).setOnClickListener(this);
        findViewById(ViewIds.editor_toolbar_setting).setOnClickListener(this);

        layerEditor = new LayerEditor(this, this);
        layerEditor.setCallback(editorView);
        editorView.setTypeOfEditor(editorType);
        editorView.setEditor(layerEditor);
        editorView.setLayerOverEditor(cropView);
        if (editorType == TypeOfEditor.Single && !imageUris.isEmpty()) {
            imageLayer = new SingleImageLayer(this, layerEditor);
            imageLayer.setImageUri(imageUris.get(0));
            imageLayer.setListener(curveView);
            cropView.setOnCropParamsChangeListener(imageLayer);
            curveView.setController(this);
            layerEditor.getLayerStack().addLayer(imageLayer);
            applyOperation(imageLayer.getSource());
        } else if (!imageUris.isEmpty()) {
            setUpLayouts();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(ViewIds.editor_categoryFragment, new CategoryFragment()).commitNow();
        bindService(new Intent(this, ProcessingService.class), this, Context.BIND_AUTO_CREATE);
    }

    /** Editor mode from the launcher's type: a named layout kind, else one photo is Single and more are Collage. */
    public static TypeOfEditor typeOf(String type, int imageCount) {
        if ("Free".equals(type)) {
            return TypeOfEditor.Free;
        } else if ("Poster".equals(type)) {
            return TypeOfEditor.Poster;
        } else if ("Splicing".equals(type)) {
            return TypeOfEditor.Splicing;
        }
        return imageCount > 1 ? TypeOfEditor.Collage : TypeOfEditor.Single;
    }

    @Override
    public void onDestroy() {
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service = ((ProcessingService.LocalBinder) binder).getService();
        for (BaseTask task : pendingTasks) {
            service.dispatch(task);
        }
        pendingTasks.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.editor_historyUndoBtn) {
            undo();
        } else if (id == ViewIds.editor_historyRedoBtn) {
            redo();
        } else if (id == ViewIds.editor_toolbarMenuSave) {
            save();
        } else if (id == ViewIds.editor_toolbar_setting) {
            // The settings screen shows the current save settings that it is handed.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            startActivity(new Intent(this, EditorSettingActivity.class)
                    .putExtra("save_path", prefs.getString("save_path", savePath))
                    .putExtra("save_image_format", prefs.getString("save_image_format", "JPEG"))
                    .putExtra("save_image_quality", prefs.getInt("save_image_quality", 90))
                    .putExtra("save_image_size", prefs.getInt("save_image_size", 1920))
                    .putExtra("key_style_type", typeStyle.name()));
        }
    }

    // ---- history ----

    /** The edit as the layer editor writes it. */
    public String snapshot() {
        return json(layerEditor::writeJson);
    }

    public interface JsonSource {
        void writeJson(JsonWriter writer) throws IOException;
    }

    /** What the source (the edit, or one layer) writes. */
    public static String json(JsonSource source) {
        StringWriter out = new StringWriter();
        try (JsonWriter writer = new JsonWriter(out)) {
            source.writeJson(writer);
        } catch (IOException | RuntimeException e) {
            android.util.Log.e("PhotoEditorActivity", "snapshot", e);
            return null;
        }
        return out.toString();
    }

    /** The edit steps of the photo, newest first: the processing service's preset list of its uri. */
    public PresetList history() {
        return imageLayer == null || service == null ? null : loadImage(imageLayer.getImageUri());
    }

    public boolean canUndo() {
        PresetList list = history();
        return list != null && list.getIndex() < list.size() - 1;
    }

    public boolean canRedo() {
        PresetList list = history();
        return list != null && list.getIndex() > 0;
    }

    /** Shows the step before the current one. */
    public void undo() {
        if (canUndo()) {
            history().moveToNext();
        }
        updateHistoryButtons();
    }

    /** Shows the step after the current one again. */
    public void redo() {
        if (canRedo()) {
            history().moveToPrevious();
        }
        updateHistoryButtons();
    }

    public void updateHistoryButtons() {
        if (undoButton != null) {
            undoButton.setEnabled(canUndo());
            redoButton.setEnabled(canRedo());
        }
    }

    // ---- save ----

    /** Saves the edit where the settings say, through the processing service's final save. */
    public void save() {
        if (busy) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String dir = prefs.getString("save_path", savePath);
        PhotoParameter parameter = new PhotoParameter(dir);
        parameter.setFormatByName(prefs.getString("save_image_format", "JPEG"));
        parameter.quality = prefs.getInt("save_image_quality", 90);
        int maxSize = prefs.getInt("save_image_size", 1920);
        parameter.selectPhotoSize(maxSize);
        if (editorType != TypeOfEditor.Single && layerEditor.getBoundsWidth() > 0) {
            // A multi-photo edit is saved in its canvas's shape, the longer side at the chosen size.
            float scale = (float) maxSize / Math.max(layerEditor.getBoundsWidth(), layerEditor.getBoundsHeight());
            parameter.setCustomSize(Math.round(layerEditor.getBoundsWidth() * scale), Math.round(layerEditor.getBoundsHeight() * scale));
        } else if (imageLayer != null) {
            // A single photo is loaded for the save at its own size, its longer side at most the chosen size.
            Offset size = ImageUtils.getImageSize(this, imageLayer.getImageUri());
            if (size != null) {
                imageLayer.setMaxSize(Math.min(maxSize, size.getX()), Math.min(maxSize, size.getY()));
            }
        }
        LayerEditor saveEditor = new LayerEditor(this, this);
        BitmapRenderer renderer = new BitmapRenderer(parameter);
        renderer.setEditorLayer(saveEditor);
        PhotoTask task = new PhotoTask(snapshot(), saveEditor, renderer, parameter);
        saveFragment = SaveFragment.newInstance(0);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.editor_save_content, saveFragment).commitNow();
        setBusy(true);
        task.setCallback(new ResultCallback() {
            @Override
            public void onResult(Object uri) {
                setBusy(false);
                saveFragment.onUriSelected((Uri) uri);
            }

            @Override
            public void onFinished() {
                setBusy(false);
                saveFragment.onUriSelected(null);
            }
        });
        applyOperation(task);
    }

    // ---- panels ----

    public void openPanel(Fragment fragment) {
        panel = fragment;
        findViewById(ViewIds.editor_categoryFragment).setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().replace(ViewIds.editor_container, fragment).commitNow();
    }

    /** A panel calls this with itself when it closes. */
    @Override
    public void showFragment(Fragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        if (fragment == panel) {
            if (fragment instanceof BrushFragment && brush != null) {
                // The strokes are kept for the saved edit; an element with none is dropped.
                brush.saveStrokes(element -> brushLayer.removeElement(element));
            }
            panel = null;
            cropView.setVisibility(View.GONE);
            curveView.setVisibility(View.GONE);
            findViewById(ViewIds.editor_categoryFragment).setVisibility(View.VISIBLE);
            updateHistoryButtons();
        }
    }

    @Override
    public void openCrop() {
        cropView.setVisibility(View.VISIBLE);
        openPanel(new CropFragment());
    }

    @Override
    public void openDraw() {
        if (brushLayer == null) {
            brushLayer = new BrushLayer(this, layerEditor);
            layerEditor.getLayerStack().addLayer(brushLayer);
        }
        brush = new BrushNewElement(brushLayer, brushLayer.items.size());
        brushLayer.addItem(brush);
        // The new brush takes the editor's current bounds, as the layer's items did at its layout.
        brushLayer.computeBounds(layerEditor.bounds, layerEditor.previousBounds, layerEditor.cropBounds, false);
        layerEditor.getLayerStack().setTopLayer(layerEditor.getLayerStack().indexOf(brushLayer));
        openPanel(BrushFragment.newInstance(containEraser));
    }

    @Override
    public void openText() {
        if (textLayer == null) {
            textLayer = new TextLayer(this, layerEditor);
            layerEditor.getLayerStack().addLayer(textLayer);
        }
        if (textLayer.getActiveItem() == null) {
            textLayer.attachItem(new TextItem(textLayer));
        }
        openPanel(new TextEditorFragment());
    }

    @Override
    public void openAdjust() {
        openPanel(new TuneFragment());
    }

    @Override
    public void openCurve() {
        curveView.setVisibility(View.VISIBLE);
        openPanel(new CurveFragment());
    }

    @Override
    public void openFilter() {
        openPanel(new FxFragment());
    }

    @Override
    public void openWhiteBalance() {
        openPanel(new WhiteBalanceFragment());
    }

    @Override
    public void openVignette() {
        openPanel(new VignetteFragment());
    }

    @Override
    public void openFocus() {
        openPanel(new FocusFragment());
    }

    @Override
    public void openBeauty() {
        openPanel(new SkinFragment());
    }

    @Override
    public void openDoubleExposure() {
        // The photo is the source that the panel blends the picked one with (its thumbnails, its controls).
        CategoryDualExposureFragment exposure = new CategoryDualExposureFragment();
        exposure.setSourceBitmap(imageLayer.bitmap);
        openPanel(exposure);
    }

    @Override
    public void openSticker() {
        stickersBefore = stickerLayer == null ? 0 : stickerLayer.items.size();
        openPanel(new StickerFragment());
    }

    @Override
    public void openBackground() {
        // The catalogue in assets fills the database whose groups and pages the panel observes.
        new BackgroundLoader(this, groups -> {
            editor.background.db.BackgroundDao dao = editor.background.db.BackgroundDatabase.getInstance(this).getBackgroundDao();
            dao.insertGroups(groups);
            for (app.editor.background.BackgroundGroup group : groups) {
                dao.insertBackgrounds(group.getItems());
            }
        }).load();
        backgroundBefore = freeBackgroundLayer == null ? null : json(freeBackgroundLayer::writeJson);
        openPanel(new BackgroundFragment());
    }

    @Override
    public void openLayout() {
        Bundle args = new Bundle();
        args.putInt("layoutSelectPosition", collageLayouts == null ? 0 : collageLayouts.indexOfValue(collageLayer.shape));
        toggleStickyPanel(withArguments(new LayoutFragment(), args));
    }

    @Override
    public void openRatio() {
        toggleStickyPanel(new RatioFragment());
    }

    @Override
    public void openBorder() {
        Bundle args = new Bundle();
        args.putInt("outerBorderWidth", collageLayer.getOuterBorderSize());
        args.putInt("innerBorderWidth", collageLayer.getInnerBorderSize());
        args.putInt("filletBorderWidth", collageLayer.getFilletBorderSize());
        args.putBoolean("isRegular", collageLayer.isKeepRatio());
        toggleStickyPanel(withArguments(new BorderFragment(), args));
    }

    /**
     * The category bar's sticky entries (layout, ratio, border, free layout) open their panel over
     * the bar, which stays; the bar calls the entry again to close it, also once another panel has
     * taken its place.
     */
    public void toggleStickyPanel(Fragment fragment) {
        if (stickyPanels.remove(fragment.getClass())) {
            if (panel != null && panel.getClass() == fragment.getClass()) {
                showFragment(panel);
            }
        } else {
            stickyPanels.add(fragment.getClass());
            openPanel(fragment);
            setPanelVisible(true);
        }
    }

    /** Back closes the open panel, and the category bar's selection with it. */
    @Override
    public void onBackPressed() {
        if (panel == null || saveFragment != null) {
            super.onBackPressed();
            return;
        }
        stickyPanels.clear();
        ((CategoryFragment) getSupportFragmentManager().findFragmentById(ViewIds.editor_categoryFragment)).resetSelection();
        showFragment(panel);
    }

    @Override
    public void openCustom() {
    }

    @Override
    public void openPoster(boolean show) {
        Bundle args = new Bundle();
        args.putInt("layoutSelectPosition", posterLayouts == null ? 0 : posterLayouts.indexOfValue(posterLayer.layout));
        args.putInt("posterImageSize", imageUris.size());
        showTemplates(show, withArguments(new CategoryPosterCoverFragment(), args));
    }

    @Override
    public void openSplicing(boolean show) {
        Bundle args = new Bundle();
        args.putInt("layoutSelectPosition", splicingLayouts == null ? 0 : splicingLayouts.indexOfValue(splicingLayer.template));
        args.putInt("splicingImageSize", imageUris.size());
        showTemplates(show, withArguments(new CategorySplicingCoverFragment(), args));
    }

    /** The template strip opens over the category bar, which stays; leaving the category closes it. */
    public void showTemplates(boolean show, Fragment templates) {
        if (show) {
            openPanel(templates);
            setPanelVisible(true);
        } else if (panel != null && panel.getClass() == templates.getClass()) {
            showFragment(panel);
        }
    }

    @Override
    public void openFreeBackground() {
        Bundle args = new Bundle();
        args.putString("freePath", freeBackgroundLayer.filePath);
        args.putBoolean("isShowColor", freeBackgroundLayer.isShowColor());
        args.putBoolean("isCustomImage", freeBackgroundLayer.isCustomImage());
        openPanel(withArguments(new FreeBackgroundFragment(), args));
    }

    @Override
    public void openFreeRatio() {
        Bundle args = new Bundle();
        args.putInt("layoutSelectPosition", freeLayouts == null ? 0 : freeLayouts.indexOfValue(freeLayer.layout));
        toggleStickyPanel(withArguments(new LayoutPageFragment(), args));
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void setPanelVisible(boolean visible) {
        findViewById(ViewIds.editor_categoryFragment).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // ---- collage, free layout, poster and splicing ----

    /**
     * The multi-photo modes: each gets its layers, and the first layout for the photo count once
     * the editor's view model has read the layouts from the assets.
     */
    public void setUpLayouts() {
        EditorViewModel model = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(EditorViewModel.class);
        int count = imageUris.size();
        LayerStack stack = layerEditor.getLayerStack();
        if (editorType == TypeOfEditor.Collage) {
            collageLayer = new CollageLayer(this, layerEditor);
            collageLayer.setImages(imageUris);
            collageLayer.setCallback(cellListener);
            stack.addLayer(collageLayer);
            editorView.onLayout2(new RectF(0, 0, 1080, 1080), new RectF(0, 0, 1080, 1080), false);
            model.loadColors(count).observe(this, layouts -> {
                collageLayouts = layouts;
                if (layouts != null && layouts.size() > 0) {
                    setCollageLayout(layouts.getItem(0));
                }
            });
        } else if (editorType == TypeOfEditor.Free) {
            freeBackgroundLayer = new FreeBackgroundLayer(this, layerEditor);
            freeLayer = new FreeEffectSplicingLayer(this, layerEditor);
            freeLayer.setUris(imageUris);
            stack.addLayer(freeBackgroundLayer);
            stack.addLayer(freeLayer);
            editorView.onLayout2(new RectF(0, 0, 720, 1080), new RectF(0, 0, 720, 1080), false);
            model.loadBrushes(count).observe(this, layouts -> {
                freeLayouts = layouts;
                if (layouts != null && layouts.size() > 0) {
                    freeLayer.setSource(layouts.getItem(0));
                    relayout();
                }
            });
        } else if (editorType == TypeOfEditor.Poster) {
            posterLayer = new PosterLayer2(this, layerEditor);
            posterLayer.loadImages(imageUris);
            posterBackgroundLayer = new PosterLayer(this, layerEditor);
            posterLayer.setListener(new TouchCallback() {
                @Override
                public void onItemChanged(TransformableBitmapItem item, boolean selected) {
                    onPhotoSelected(selected, withArguments(new OperateFragment2(), photoCount()));
                }

                @Override
                public void onTouchEvent(MotionEvent event) {
                }

                @Override
                public void onFinish() {
                    onPhotoSelected(false, new OperateFragment2());
                }
            });
            stack.addLayer(posterLayer);
            stack.addLayer(posterBackgroundLayer);
            // With the photos as the top layer, a tap goes to the template's texts and then to the
            // photos; the template, always active, would take no tap as the top layer.
            stack.setTopLayer(stack.indexOf(posterLayer));
            model.loadMagicItems(count).observe(this, layouts -> {
                posterLayouts = layouts;
                if (layouts != null && layouts.size() > 0) {
                    setPoster(layouts.getItem(0), "file:///android_asset/posters/posterCollage" + count + "/cover1.png");
                }
            });
        } else if (editorType == TypeOfEditor.Splicing) {
            splicingBackgroundLayer = new SplicingBackgroundLayer(this, layerEditor);
            splicingLayer = new SplicingLayer(this, layerEditor);
            splicingLayer.setImageUris(imageUris);
            splicingLayer.setListener(new ItemSelectionListener() {
                @Override
                public void onItemChanged(ImageLayer item, boolean selected) {
                    Bundle args = photoCount();
                    args.putBoolean("isUseTemplates", splicingLayer.useTemplates);
                    onPhotoSelected(selected, withArguments(new OperatingFragment(), args));
                }

                @Override
                public void onItemsChanged(float width, float height, List<ImageLayer> items) {
                }

                @Override
                public void onTouchEvent(MotionEvent event) {
                }

                @Override
                public void onFinish() {
                    onPhotoSelected(false, new OperatingFragment());
                }
            });
            splicingCoverLayer = new SplicingCoverLayer(this, layerEditor);
            stack.addLayer(splicingBackgroundLayer);
            stack.addLayer(splicingLayer);
            stack.addLayer(splicingCoverLayer);
            model.loadFxCategories(count).observe(this, layouts -> {
                splicingLayouts = layouts;
                if (layouts != null && layouts.size() > 0) {
                    setSplicing(layouts.getItem(0));
                }
            });
        }
    }

    /**
     * Lays the layers out again in the editor's bounds, so new cells get their place and photos.
     * Before the editor view's first layout there are no bounds yet, and that layout does it.
     */
    public void relayout() {
        if (!CropOverlay.UNIT_RECT.equals(layerEditor.bounds)) {
            layerEditor.onRectChanged(layerEditor.bounds, layerEditor.previousBounds, layerEditor.cropBounds, false);
        }
        layerEditor.notifyChanged();
    }

    public void setCollageLayout(Layout2 layout) {
        List<ImageOverlay> cells = new ArrayList<>(collageLayer.elements);
        collageLayer.setShape(layout);
        if (!cells.equals(collageLayer.elements)) {
            // New cells: the next layout pass hands their photos to the service, even when the
            // view was laid out before the layout arrived.
            collageLayer.consumeTouch = true;
        }
        relayout();
    }

    /** The poster's photo cells and, over them, its template image and texts. */
    public void setPoster(PosterLayout layout, String templatePath) {
        posterLayer.setLayout(layout);
        posterBackgroundLayer.setPoster(layout);
        posterBackgroundLayer.setOriginSize(layout.getWidth(), layout.getHeight());
        if (templatePath != null) {
            posterBackgroundLayer.setUri(templatePath);
            applyOperation(posterBackgroundLayer.createLayer(templatePath));
        }
        editorView.setRadio((float) layout.getWidth() / layout.getHeight());
        relayout();
    }

    /** The long collage's photos, its background colour or image, and its cover texts. */
    public void setSplicing(SplicingLayout layout) {
        splicingLayer.setTemplate(layout, false);
        splicingBackgroundLayer.setUseTemplates(layout.isChanged());
        splicingBackgroundLayer.setColorFromString(layout.getBackgroundColor());
        if (!TextUtils.isEmpty(layout.getBackgroundImage())) {
            splicingBackgroundLayer.setBackgroundPath(SplicingHelper.getLayouts2Path(layout.getBackgroundImage()));
        }
        splicingBackgroundLayer.setBottomHeight(layout.getBottomHeight());
        splicingCoverLayer.setSplicingLayout(layout);
        splicingCoverLayer.setOriginSize(layout.getWidth(), layout.getHeight());
        editorView.setRadio((float) layout.getWidth() / layout.getHeight());
        relayout();
    }

    /** The photo layer of a multi-photo mode, for the adjust and filter panels. */
    public ImageListProvider getLayoutImages() {
        if (collageLayer != null) {
            return collageLayer;
        } else if (freeLayer != null) {
            return freeLayer;
        } else if (posterLayer != null) {
            return posterLayer;
        }
        return splicingLayer;
    }

    /** The poster panel's templates: a template pairs layout i with its catalogue image. */
    public ItemPickerListener getPosterListener() {
        return posterLayer == null ? null : new ItemPickerListener() {
            @Override
            public IdMap<PosterLayout> getItems() {
                return posterLayouts;
            }

            @Override
            public void onItemSelected(PosterLayout layout, String path, int position) {
                setPoster(layout, path);
            }

            @Override
            public void setEnabled(boolean enabled) {
            }

            /** The strip's drag icon slides it down, or back up. */
            @Override
            public void onReset() {
                if (panel instanceof CategoryPosterCoverFragment) {
                    ((CategoryPosterCoverFragment) panel).togglePanel(300);
                }
            }
        };
    }

    /** The strips' argument: how many photos the layout has (one has no swap). */
    public Bundle photoCount() {
        Bundle args = new Bundle();
        args.putInt("layoutSize", imageUris.size());
        return args;
    }

    public static Fragment withArguments(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        return fragment;
    }

    // ---- IController ----

    @Override
    public AspectRatioListener getZoomState() {
        return editorView;
    }

    @Override
    public ModeListener getHistoryState() {
        return imageLayer == null ? null : vignetteState;
    }

    /** The vignette panel's slider on the photo (100 is none). */
    public final ModeListener vignetteState = new ModeListener() {
        @Override
        public void onFinish() {
            layerEditor.notifyChanged();
        }

        @Override
        public void onModeChanged(int progress, boolean push) {
            imageLayer.setVignetteShow(true);
            imageLayer.setVignette(progress, push);
        }

        @Override
        public void setEnabled(boolean enabled) {
            imageLayer.setVignetteShow(enabled);
        }
    };

    @Override
    public SeekBarListener getRotateState() {
        return freeLayer == null || freeLayer.getSelectedElement() == null ? null : freeOperations;
    }

    @Override
    public SimpleActionListener getColorState() {
        return collageLayer == null ? null : backgroundState;
    }

    /** The collage background as the background panel found it: its layer's JSON, or null for none. */
    public String backgroundBefore;

    /** The background panel's end: confirm keeps what it set, cancel puts back what it found. */
    public final SimpleActionListener backgroundState = new SimpleActionListener() {
        @Override
        public void onAction() {
            layerEditor.notifyChanged();
        }

        @Override
        public void onCancel() {
            if (backgroundBefore == null && freeBackgroundLayer != null) {
                layerEditor.removeLayer(freeBackgroundLayer);
                freeBackgroundLayer = null;
            } else if (backgroundBefore != null) {
                for (BaseTask loader : freeBackgroundLayer.parseJson(JSON.parseObject(backgroundBefore), PipeType.Preview)) {
                    applyOperation(loader);
                }
            }
            layerEditor.notifyChanged();
        }
    };

    @Override
    public SeekListener getExportState() {
        return posterLayer == null || posterLayer.selected == null ? null : posterOperations;
    }

    @Override
    public FilterListener getOptionState() {
        return imageLayer == null ? null : exposureState;
    }

    /** The dual-exposure panel's controls on the second photo laid over the first. */
    public final FilterListener exposureState = new FilterListener() {
        /** The second photo, picked in the panel. */
        @Override
        public void onFilterApplied(Sticker sticker) {
            if (exposureLayer == null) {
                exposureLayer = new DualExposureLayer(PhotoEditorActivity.this, layerEditor);
                layerEditor.getLayerStack().addLayer(exposureLayer);
                exposureLayer.computeBounds(layerEditor.bounds, layerEditor.previousBounds, layerEditor.cropBounds, false);
            }
            applyOperation(exposureLayer.createElementLayer(new EditorSticker(sticker), false,
                    layerEditor.getBoundsWidth(), layerEditor.getBoundsHeight()));
            exposureLayer.computeBounds(layerEditor.bounds, layerEditor.previousBounds, layerEditor.cropBounds, false);
        }

        /** A blend mode: the style's alpha holds the mode's index. */
        @Override
        public void onFilterChanged(MaskStyle style, ImageFilterBlemish.Builder options) {
            StickerItem item = exposureItem();
            if (item != null) {
                item.setBlendModeIndex(Math.min(style.getAlpha(), item.blendModes.length - 1));
            }
        }

        @Override
        public void onProgress(int mode) {
            StickerItem item = exposureItem();
            if (item != null) {
                item.setBrushMode(mode);
                item.setDrawingMode(true);
            }
        }

        @Override
        public void onReset() {
            StickerItem item = exposureItem();
            if (item != null) {
                item.setDrawingMode(false);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            if (exposureLayer != null) {
                exposureLayer.setEnabled(enabled);
            }
        }

        /** OK: the blend is kept, and the second photo takes touches again as after Cancel. */
        @Override
        public void setFilterLabel(ImageFilterBlemish.Builder options) {
            setEnabled(true);
            setVisible(false);
        }

        /** The second photo's strength, 0..255 (the panel maps its 0..100 bar to it). */
        @Override
        public void setIntensity(int intensity) {
            StickerItem item = exposureItem();
            if (item != null) {
                item.setAlpha(intensity);
            }
        }

        @Override
        public void setPosition(int mode) {
            StickerItem item = exposureItem();
            if (item != null) {
                item.setBrushMode(mode);
            }
        }

        @Override
        public void setVisible(boolean visible) {
            if (exposureLayer != null) {
                exposureLayer.toggleSelection(visible);
            }
        }
    };

    /** The second photo of the dual exposure, if one is picked. */
    public StickerItem exposureItem() {
        return exposureLayer == null || exposureLayer.items.isEmpty() ? null : exposureLayer.items.get(exposureLayer.items.size() - 1);
    }

    @Override
    public WhiteBalanceListener getTextState() {
        return imageLayer;
    }

    @Override
    public WhiteBalanceListener getTextureState() {
        return imageLayer;
    }

    @Override
    public SliderListener getLayerState() {
        return collageLayer == null || collageLayer.activeElement == null ? null : cellOperations;
    }

    /** A tap on a collage cell opens the per-image operations; leaving the cell closes them. */
    public final ImageEditListener cellListener = new ImageEditListener() {
        @Override
        public void onItemChanged(ImageOverlay overlay, boolean selected) {
            // After Swap, the next cell tapped trades photos with the one before it.
            if (selected && collageLayer.isSwapPending()) {
                collageLayer.swapSelected(PhotoEditorActivity.this);
            }
            if (selected && !(panel instanceof OperateFragment)) {
                openPanel(new OperateFragment());
            } else if (!selected && panel instanceof OperateFragment) {
                showFragment(panel);
            }
        }

        @Override
        public void onTouchEvent(MotionEvent motionEvent) {
        }

        @Override
        public void onImageSelected(Uri uri) {
        }
    };

    /**
     * The operations strip on the selected photo of a layout. The strips call the same eight
     * operations, in their order, under these names: replace, swap, flip horizontally and
     * vertically, rotate right and left, zoom in and out (the zooms return the new zoom).
     */
    public abstract class PhotoOperations implements SliderListener, SeekListener, SeekBarListener, SliderControl {
        public abstract Mirror getMirror();

        public abstract void setMirror(Mirror mirror);

        public abstract void rotate(float degrees);

        public abstract float zoom(boolean in);

        /** The photo picked in the gallery takes the selected one's place. */
        public abstract void replace(Uri uri);

        /** The next photo tapped trades places with the selected one. */
        public void swap() {
            swapPending = true;
        }

        /** Replace: the gallery picker, whose photo comes back to onActivityResult. */
        @Override
        public void onApply() {
            g.e.c.c.f.m.StickerShopCallbackUtil.createCallback().getCallback()
                    .openStickerPicker(PhotoEditorActivity.this, null, REQUEST_REPLACE, 1);
        }

        @Override
        public void onChange() {
            swap();
        }

        @Override
        public void onStop() {
            setMirror(toggled(getMirror(), Mirror.HORIZONTAL));
        }

        @Override
        public void onReset() {
            setMirror(toggled(getMirror(), Mirror.VERTICAL));
        }

        @Override
        public void onStart() {
            rotate(90);
        }

        @Override
        public void onFinish() {
            rotate(-90);
        }

        @Override
        public float getValue() {
            return zoom(true);
        }

        @Override
        public float getProgress() {
            return zoom(false);
        }

        // The splicing strip's names for the same operations.

        @Override
        public void reset() {
            onApply();
        }

        @Override
        public void apply() {
            swap();
        }

        @Override
        public void hide() {
            onStop();
        }

        @Override
        public void start() {
            onReset();
        }

        @Override
        public void show() {
            onStart();
        }

        @Override
        public void stop() {
            onFinish();
        }
    }

    /** A Swap waits for the next photo tapped (poster, splicing). */
    public boolean swapPending;

    /** The operations on the selected collage cell. */
    public final PhotoOperations cellOperations = new PhotoOperations() {
        @Override
        public Mirror getMirror() {
            return collageLayer.activeElement.getMirror();
        }

        @Override
        public void setMirror(Mirror mirror) {
            collageLayer.mirrorSelected(mirror);
        }

        @Override
        public void rotate(float degrees) {
            collageLayer.activeElement.setDegree(collageLayer.activeElement.getDegree() + degrees);
            collageLayer.notifyChanged();
        }

        @Override
        public float zoom(boolean in) {
            return in ? collageLayer.activeElement.zoomIn() : collageLayer.activeElement.zoomOut();
        }

        @Override
        public void replace(Uri uri) {
            collageLayer.replaceImage(uri, PhotoEditorActivity.this, 0);
        }

        @Override
        public void swap() {
            collageLayer.setSwapPending(true);
        }
    };

    /** The operations on the selected poster photo. */
    public final PhotoOperations posterOperations = new PhotoOperations() {
        @Override
        public Mirror getMirror() {
            return posterLayer.selected.getMirror();
        }

        @Override
        public void setMirror(Mirror mirror) {
            posterLayer.applyMirror(mirror);
        }

        @Override
        public void rotate(float degrees) {
            posterLayer.selected.setDegree(posterLayer.selected.getDegree() + degrees);
            posterLayer.notifyChanged();
        }

        @Override
        public float zoom(boolean in) {
            return in ? posterLayer.selected.zoomIn() : posterLayer.selected.zoomOut();
        }

        @Override
        public void replace(Uri uri) {
            posterLayer.replaceImage(uri, PhotoEditorActivity.this, 0);
        }
    };

    /** The operations on the selected photo of a long collage. */
    public final PhotoOperations splicingOperations = new PhotoOperations() {
        @Override
        public Mirror getMirror() {
            return splicingLayer.selected.getMirror();
        }

        @Override
        public void setMirror(Mirror mirror) {
            splicingLayer.applyMirror(mirror);
        }

        @Override
        public void rotate(float degrees) {
            splicingLayer.selected.setRotation(splicingLayer.selected.getDegree() + degrees);
            splicingLayer.notifyChanged();
        }

        @Override
        public float zoom(boolean in) {
            return in ? splicingLayer.selected.zoomIn() : splicingLayer.selected.zoomOut();
        }

        @Override
        public void replace(Uri uri) {
            splicingLayer.replaceImage(uri, PhotoEditorActivity.this, 0);
        }
    };

    /** The operations on the selected photo of a free layout (its strip has no swap). */
    public final PhotoOperations freeOperations = new PhotoOperations() {
        @Override
        public Mirror getMirror() {
            return freeLayer.getSelectedElement().getMirror();
        }

        @Override
        public void setMirror(Mirror mirror) {
            freeLayer.getSelectedElement().applyMirror(mirror);
        }

        @Override
        public void rotate(float degrees) {
            freeLayer.getSelectedElement().rotateBy(degrees);
            freeLayer.notifyChanged();
        }

        @Override
        public float zoom(boolean in) {
            float factor = in ? 1.1f : 1 / 1.1f;
            freeLayer.getSelectedElement().scaleBy(factor, factor);
            freeLayer.notifyChanged();
            return factor;
        }

        @Override
        public void replace(Uri uri) {
            freeLayer.replaceImage(uri, PhotoEditorActivity.this);
        }
    };

    /**
     * A tap on a layout's photo opens its operations strip, after a pending Swap has traded the
     * photo with the one before; leaving the photo closes the strip.
     */
    public void onPhotoSelected(boolean selected, Fragment strip) {
        if (selected && swapPending) {
            swapPending = false;
            if (posterLayer != null) {
                posterLayer.setSelectMode(true);
                posterLayer.swapSelected(this);
            } else if (splicingLayer != null) {
                splicingLayer.setEditable(true);
                splicingLayer.swapSelected(this);
            }
        }
        boolean open = panel != null && panel.getClass() == strip.getClass();
        if (selected && !open) {
            openPanel(strip);
        } else if (!selected && open) {
            showFragment(panel);
        }
    }

    public static final int REQUEST_REPLACE = 89;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("key-select-paths");
        if (requestCode == REQUEST_REPLACE && resultCode == RESULT_OK && paths != null && !paths.isEmpty()) {
            photoOperations().replace(Uri.fromFile(new java.io.File(paths.get(0))));
        }
    }

    /** The operations of this editor's mode. */
    public PhotoOperations photoOperations() {
        return collageLayer != null ? cellOperations : posterLayer != null ? posterOperations
                : splicingLayer != null ? splicingOperations : freeOperations;
    }

    /** The mirror after flipping on the axis: a flip turns that axis on or off. */
    public static Mirror toggled(Mirror mirror, Mirror axis) {
        if (mirror == null || mirror == Mirror.NONE) {
            return axis;
        } else if (mirror == Mirror.BOTH) {
            return axis == Mirror.HORIZONTAL ? Mirror.VERTICAL : Mirror.HORIZONTAL;
        } else if (mirror == axis) {
            return Mirror.NONE;
        }
        return Mirror.BOTH;
    }

    /** Filters committed with OK: the preview becomes the edit. */
    @Override
    public void setDataList(List<PresetItem> filters) {
        if (service != null && filters != null) {
            service.remove(filters.toArray(new PresetItem[0]));
        }
        updateHistoryButtons();
    }

    @Override
    public void setBackgroundList(List<ProcessTask> backgrounds) {
        for (ProcessTask task : backgrounds) {
            applyOperation(task);
        }
    }

    @Override
    public EditActionListener getEraserState() {
        return this;
    }

    /** The background panel's own photo: the gallery picker, whose photo goes back to the panel. */
    @Override
    public void clearEditor() {
        g.e.c.c.f.m.StickerShopCallbackUtil.createCallback().getCallback().openStickerPicker(this, panel, 1, 1);
    }

    /** Filters left with Cancel: the image goes back to the last committed edit. */
    @Override
    public void setPointList(List<PresetItem> point) {
        if (service != null && point != null) {
            service.enqueue(point.toArray(new PresetItem[0]));
        }
    }

    @Override
    public ItemProvider getBrushState() {
        return collageLayer == null ? null : new ItemProvider() {
            @Override
            public IdMap<Layout2> getItems() {
                return collageLayouts;
            }

            @Override
            public void onItemAdded(Layout2 layout, int position) {
                setCollageLayout(layout);
            }
        };
    }

    @Override
    public TextInputListener getFilterState() {
        return freeBackgroundLayer == null ? null : new TextInputListener() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onHide() {
            }

            @Override
            public void onPositionChanged(int x, int y) {
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onShow() {
            }

            /** A background image picked in the panel (its path) replaces the colour, in the saved edit too. */
            @Override
            public void onTextChanged(String path, int position) {
                freeBackgroundLayer.setShowColor(false);
                freeBackgroundLayer.setFilePath(path);
                freeBackgroundLayer.setUri(path);
                applyOperation(freeBackgroundLayer.createLayerFromPath(path));
            }
        };
    }

    @Override
    public SliderControl getAdjustState() {
        return splicingLayer == null || splicingLayer.selected == null ? null : splicingOperations;
    }

    @Override
    public ShapeHolder getFrameState() {
        return collageLayer;
    }

    @Override
    public CheckableGroup getStickerState() {
        return curveView;
    }

    @Override
    public CropListener getCropState() {
        return cropView;
    }

    @Override
    public CropPanelCallback getPanelState() {
        return splicingLayer == null ? null : new CropPanelCallback() {
            /** The strip's drag icon slides it down, or back up. */
            @Override
            public void reset() {
                if (panel instanceof CategorySplicingCoverFragment) {
                    ((CategorySplicingCoverFragment) panel).togglePanel(300);
                }
            }

            @Override
            public void setEnabled(boolean enabled) {
            }

            @Override
            public void addItem(SplicingLayout layout, String title, int position, boolean animate) {
                setSplicing(layout);
                // The template's image (its path) goes over the photos, which show through its windows.
                splicingCoverLayer.setImageUri(title);
                applyOperation(splicingCoverLayer.createCell(title));
            }

            @Override
            public IdMap<SplicingLayout> getItems() {
                return splicingLayouts;
            }
        };
    }

    @Override
    public AdjustListener getMosaicState() {
        return imageLayer == null ? null : focusState;
    }

    /** The focus panel's shape and strength on the photo's focus area. */
    public final AdjustListener focusState = new AdjustListener() {
        @Override
        public void onAdjustChanged(ImageFilterSkin.FocusParams params) {
            imageLayer.setEditParams(params);
        }

        @Override
        public void onFinish() {
            imageLayer.setFocusEnabled(false);
        }

        @Override
        public void onReset() {
            imageLayer.setFocusEnabled(false);
        }

        @Override
        public void setEnabled(boolean enabled) {
            imageLayer.setFocusEnabled(enabled);
        }

        @Override
        public void setValue(int value) {
            imageLayer.setFocusProgress(value);
            imageLayer.applyTransform(false);
        }
    };

    @Override
    public TextStyleListener getToolState() {
        return textLayer == null ? null : textLayer.getActiveItem();
    }

    @Override
    public ImageListProvider getImageState() {
        return imageLayer != null ? imageLayer : getLayoutImages();
    }

    @Override
    public ItemProviderListener getSourceState() {
        return freeLayer == null ? null : new ItemProviderListener() {
            @Override
            public IdMap<FreeLayout> getItems() {
                return freeLayouts;
            }

            @Override
            public void onItemAdded(FreeLayout layout, int position) {
                freeLayer.updateSource(layout);
                relayout();
            }
        };
    }

    /** Over the photo for the filter panel: the compare button and the strength slider, wired to the panel. */
    @Override
    public ToggleListener getStyleHolder() {
        if (imageLayer == null) {
            return null;
        }
        findViewById(ViewIds.editor_original_comparsion).setOnTouchListener((view, event) -> {
            // Held, the button shows the photo as it was opened; let go, the edit again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                imageLayer.loadPreviousBitmap();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                imageLayer.refreshBitmap();
            }
            return false;
        });
        ((SeekBar) findViewById(ViewIds.editor_fx_seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (panel instanceof IntValueListener) {
                    ((IntValueListener) panel).onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return styleHolder;
    }

    public final ToggleListener styleHolder = new ToggleListener() {
        /** A filter is chosen: only then is there an original to compare with. */
        @Override
        public void onStateChanged(boolean checked, boolean animate) {
            findViewById(ViewIds.editor_original_comparsion).setVisibility(checked ? View.VISIBLE : View.GONE);
        }

        /** The strength slider, at the position (0..100). */
        @Override
        public void onToggle(boolean checked, int position) {
            SeekBar strength = findViewById(ViewIds.editor_fx_seekBar);
            strength.setVisibility(checked ? View.VISIBLE : View.GONE);
            strength.setProgress(position);
        }

        @Override
        public void setEnabled(boolean enabled) {
            findViewById(ViewIds.editor_original_comparsion).setEnabled(enabled);
        }

        /** Shown while the panel's list of filters is open. */
        @Override
        public void setVisible(boolean visible) {
            ((View) findViewById(ViewIds.editor_original_comparsion).getParent()).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    public TypeOfEditor getEditorType() {
        return editorType;
    }

    @Override
    public TypeStyle getTypeStyle() {
        return typeStyle;
    }

    @Override
    public PresetList loadImage(Uri uri) {
        return service == null ? null : service.getPipelineFactory().getList(uri);
    }

    /** Runs a task on the processing service, or queues it until the service is bound. */
    @Override
    public void applyOperation(BaseTask action) {
        if (action == null) {
            return;
        }
        if (service != null) {
            service.dispatch(action);
        } else {
            pendingTasks.add(action);
        }
    }

    /** A colour picked in the background panel fills the collage's background. */
    @Override
    public void setEditorMode(int color) {
        if (freeBackgroundLayer == null) {
            // As a background layer (type 1) it goes under the photos.
            freeBackgroundLayer = new FreeBackgroundLayer(this, layerEditor);
            freeBackgroundLayer.layerType = 1;
            layerEditor.getLayerStack().addLayer(freeBackgroundLayer);
        }
        freeBackgroundLayer.setShowColor(true);
        freeBackgroundLayer.setColor(color);
        relayout();
    }

    /** The white-balance picker: while it is up, the editor's touches go to the photo, whose colour it picks. */
    @Override
    public void setVisible(boolean picking) {
        layerEditor.setLocked(picking);
    }

    /** Opens a saved photo as the edit (the save screen's home button). */
    @Override
    public void setImageUri(Uri imageUri) {
        if (saveFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(saveFragment).commitNow();
            saveFragment = null;
        }
        if (imageUri != null && imageLayer != null) {
            imageLayer.setImageUri(imageUri);
            applyOperation(imageLayer.getSource());
        }
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    @Override
    public void setProgressResult(boolean progressResult) {
        this.progressResult = progressResult;
    }

    @Override
    public ViewController getShapeState() {
        return brush == null ? null : brushState;
    }

    /** The draw panel's controls on the brush being drawn (the panel's meaning of each call is noted). */
    public final ViewController brushState = new ViewController() {
        /** Redo: the brush's state after it (2 when nothing is left to redo). */
        @Override
        public int getColor() {
            return brush.redo();
        }

        /** Undo: the brush's state after it (1 when nothing is left to undo). */
        @Override
        public int getSelectedIndex() {
            return brush.undo();
        }

        @Override
        public void hide() {
            brush.setTouchEnabled(false);
        }

        /** Clear: removes every stroke. */
        @Override
        public void onClick() {
            brush.clear();
        }

        @Override
        public void reset() {
            brush.clear();
        }

        @Override
        public void setEnabled(boolean enabled) {
            brush.setTouchEnabled(enabled);
        }

        /** Colour, brush shape and size. */
        @Override
        public void setColor(int color, int shape, int size) {
            brush.setMode(shape);
            brush.setColor(color);
            brush.setStrokeSize(size);
        }

        /** A stamp brush: its position, colour, shape, size and stamps. */
        @Override
        public void setDrawables(int position, int color, int shape, int size, android.graphics.drawable.Drawable[] drawables) {
            brush.setMode(shape);
            brush.setMagicPosition(position);
            brush.setCurrentDrawables(drawables);
            brush.setColor(color);
            brush.setStrokeSize(size);
        }

        /** The text brush: its text, colour, shape and size. */
        @Override
        public void setLabel(String label, int color, int shape, int size) {
            brush.setMode(shape);
            brush.setText(label);
            brush.setColor(color);
            brush.setStrokeSize(size);
        }

        /** A shape (such as the eraser) and its size. */
        @Override
        public void setSize(int shape, int size) {
            brush.setMode(shape);
            brush.setStrokeSize(size);
        }

        /**
         * The size slider: its scale, (progress + 10) * 0.8 / 100, is the size 5 + progress that
         * the panel sets when the drag ends; the start of a drag carries no size.
         */
        @Override
        public void setValue(float value, boolean fromUser) {
            if (!fromUser) {
                brush.setStrokeSize(Math.max(1, Math.round(value * 125 - 5)));
            }
        }

        @Override
        public void show() {
            brush.setTouchEnabled(true);
        }
    };

    // ---- sticker shop and backgrounds ----

    /** The sticker panel hands itself back when it is left, with OK or Cancel. */
    @Override
    public void attachFragment(Fragment fragment) {
        showFragment(fragment);
    }

    @Override
    public void refreshView() {
        layerEditor.notifyChanged();
    }

    /** The sticker panel's cancel: the stickers picked while it was open are taken off again. */
    @Override
    public void clearSelection() {
        while (stickerLayer != null && stickerLayer.items.size() > stickersBefore) {
            stickerLayer.removeElement(stickerLayer.items.get(stickerLayer.items.size() - 1));
        }
    }

    /** How many stickers the photo had when the sticker panel opened. */
    public int stickersBefore;

    @Override
    public void selectSticker(Sticker sticker) {
        if (stickerLayer == null) {
            stickerLayer = new StickerLayer(this, layerEditor);
            layerEditor.getLayerStack().addLayer(stickerLayer);
            stickerLayer.computeBounds(layerEditor.bounds, layerEditor.previousBounds, layerEditor.cropBounds, false);
        }
        // The sticker is placed at once; its picture arrives through the processing service.
        applyOperation(stickerLayer.addSticker(new EditorSticker(sticker), false));
        stickerLayer.computeBounds(layerEditor.bounds, layerEditor.previousBounds, layerEditor.cropBounds, false);
    }

    @Override
    public void onBackgroundSelected(BackgroundItem item) {
        if (freeBackgroundLayer == null) {
            // As a background layer (type 1) it goes under the photos.
            freeBackgroundLayer = new FreeBackgroundLayer(this, layerEditor);
            freeBackgroundLayer.layerType = 1;
            layerEditor.getLayerStack().addLayer(freeBackgroundLayer);
        }
        freeBackgroundLayer.setShowColor(false);
        freeBackgroundLayer.setFilePath(item.getImageUrl());
        freeBackgroundLayer.setUri(item.getImageUrl());
        applyOperation(freeBackgroundLayer.createLayerFromPath(item.getImageUrl()));
    }
}
