/*
 * Declares the contract through which editor code reaches shared editor state: getters hand out
 * objects typed by listener interfaces, setters push preset and task lists or flags, and further
 * methods show fragments, load images and apply tasks. It also inherits every callback of
 * ShopViewCallback, so an implementation must supply those as well. The two nested enums describe
 * which editor kind and which visual style are active.
 */
package com.fenvaro.lib.photos.editor.controller;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.imageprocess.ProcessTask;
import app.imagecache.PresetItem;
import app.imagecache.PresetList;
import app.imageprocess.task.BaseTask;
import app.editor.listener.AspectRatioListener;
import app.editor.listener.CheckableGroup;
import app.editor.listener.CropListener;
import app.editor.listener.CropPanelCallback;
import app.editor.listener.EditActionListener;
import app.editor.listener.FilterListener;
import app.editor.listener.ImageListProvider;
import app.editor.listener.AdjustListener;
import app.editor.listener.ItemProvider;
import app.editor.listener.ItemProviderListener;
import app.editor.listener.ItemPickerListener;
import app.editor.listener.ModeListener;
import app.editor.listener.SeekBarListener;
import app.editor.listener.SeekListener;
import app.editor.listener.ShapeHolder;
import app.editor.listener.SimpleActionListener;
import app.editor.listener.SliderControl;
import app.editor.listener.SliderListener;
import app.editor.listener.TextInputListener;
import app.editor.listener.TextStyleListener;
import app.editor.listener.ToggleListener;
import app.editor.listener.ViewController;
import app.editor.listener.WhiteBalanceListener;
import app.sticker.ui.ShopViewCallback;

import java.util.List;

public interface IController extends ShopViewCallback {

    /**
     * Editor kind reported by getEditorType; None is a distinct constant, so callers can tell "no
     * editor kind" apart from the five real ones.
     */
    enum TypeOfEditor {
        None,
        Single,
        Collage,
        Free,
        Poster,
        Splicing
    }

    /**
     * Visual style reported by getTypeStyle; only these two values exist.
     */
    enum TypeStyle {
        DEFAULT,
        WHITE
    }

    /**
     * Go by each getter's return type, not its name: the names and listener types do not line up
     * one to one.
     */
    AspectRatioListener getZoomState();

    ModeListener getHistoryState();

    SeekBarListener getRotateState();

    SimpleActionListener getColorState();

    SeekListener getExportState();

    FilterListener getOptionState();

    /**
     * getTextState and getTextureState both return WhiteBalanceListener, so one implementation
     * type can serve both.
     */
    WhiteBalanceListener getTextState();

    WhiteBalanceListener getTextureState();

    SliderListener getLayerState();

    /**
     * setDataList and setPointList both take PresetItem lists, while setBackgroundList takes
     * ProcessTask entries.
     */
    void setDataList(List<PresetItem> filters);

    void setBackgroundList(List<ProcessTask> backgrounds);

    EditActionListener getEraserState();

    void clearEditor();

    void setPointList(List<PresetItem> point);

    ItemProvider getBrushState();

    TextInputListener getFilterState();

    SliderControl getAdjustState();

    ShapeHolder getFrameState();

    CheckableGroup getStickerState();

    CropListener getCropState();

    CropPanelCallback getPanelState();

    ItemPickerListener getPosterListener();

    AdjustListener getMosaicState();

    TextStyleListener getToolState();

    ImageListProvider getImageState();

    ItemProviderListener getSourceState();

    ToggleListener getStyleHolder();

    TypeOfEditor getEditorType();

    TypeStyle getTypeStyle();

    void showFragment(Fragment fragment);

    /**
     * Turns a content Uri into a PresetList.
     */
    PresetList loadImage(Uri uri);

    /**
     * Hands one BaseTask to the implementation to run against the current image.
     */
    void applyOperation(BaseTask action);

    void setEditorMode(int editorMode);

    void setVisible(boolean intrestAd);

    void setImageUri(Uri imageUri);

    void setBusy(boolean busy);

    /** True while a panel's slider is being dragged. */
    void setProgressResult(boolean progressResult);

    ViewController getShapeState();
}
