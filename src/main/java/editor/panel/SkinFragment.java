/*
 * Edits two skin adjustments, rosy and whiten, as a live preview on the controller, then commits
 * or reverts them. Each slider callback converts its progress to a float and stores it in a reused
 * params object. filterList keeps one entry per filter class; the whole list goes to the image
 * state's getFilterItems, and the result is shown through setBackgroundList. OK hands the image
 * state's filters to setDataList and Cancel hands them to setPointList, each followed by
 * showFragment; if the view is destroyed without either, onDestroyView takes the cancel path.
 */
package editor.panel;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.ImageListProvider;
import app.imagecache.PresetItem;
import app.imageprocess.ProcessTask;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterRosy;
import com.fenvaro.photos.imagefilters.ImageFilterSkinWhiten;
import com.warkiz.widget.IndicatorSeekBar;

import androidx.core.util.Pair;
import com.warkiz.widget.SeekParams;

import imagefilters.effects.params.FilterParams;

import java.util.ArrayList;
import java.util.List;

public class SkinFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, com.warkiz.widget.OnSeekChangeListener, View.OnClickListener {

    public IController controller;
    public IndicatorSeekBar rosySeekBar;
    public AppCompatSeekBar whitenSeekBar;
    /**
     * Image state taken from the controller in onViewCreated. While it is null, both apply methods
     * change nothing.
     */
    public ImageListProvider filterSession;
    public float rosyValue = 0.0f;
    public float whitenValue = 0.0f;
    /**
     * Set by OK or Cancel so that onDestroyView does not run the revert path a second time.
     */
    public boolean applied = false;
    /**
     * These two params objects are reused on every slider move. Each filter therefore has at most
     * one entry in filterList, and its value is updated in place.
     */
    public ImageFilterRosy.Params rosyFilter = new ImageFilterRosy.Params();
    public ImageFilterSkinWhiten.Params whitenFilter = new ImageFilterSkinWhiten.Params();
    /**
     * Ordered pairs of filter class and params sent to the image state. It holds at most one rosy
     * and one whiten entry, in the order first touched.
     */
    public List<Pair<Class<? extends ImageFilter>,? extends FilterParams>> filterList = new ArrayList<>();
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public ConstraintLayout container;
    public AppCompatTextView rosyText;
    public AppCompatTextView whitenText;
    public AppCompatTextView whitenRosyText;
    public AppCompatTextView titleText;
    public AppCompatTextView whitenValueText;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // typeStyle is set in onCreate, which runs before this, so any non-DEFAULT style picks the
        // alternative skin layout.
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            return inflater.inflate(LayoutRes.editor_fragment_skin_white, container, false);
        } else {
            return inflater.inflate(LayoutRes.editor_fragment_skin, container, false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is halved into the filter strength, while the label shows the raw progress. For
        // example, 30 gives a strength of 15.0 and the text "30 ".
        whitenValue = progress / 2f;
        whitenValueText.setText(progress + " ");
        applyWhiten(whitenValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rosySeekBar = view.findViewById(ViewIds.editor_skin_white_rosy_seekBar);
        rosySeekBar.setOnSeekChangeListener(this);
        whitenSeekBar = view.findViewById(ViewIds.editor_skin_whiten_seekBar);
        whitenSeekBar.setOnSeekBarChangeListener(this);
        container = view.findViewById(ViewIds.editor_skin_main);
        rosyText = view.findViewById(ViewIds.editor_skin_white_rosy_text);
        whitenText = view.findViewById(ViewIds.editor_skin_whiten_text);
        whitenRosyText = view.findViewById(ViewIds.editor_skin_whiten_rosy);
        titleText = view.findViewById(ViewIds.editor_skin_text);
        whitenValueText = view.findViewById(ViewIds.editor_skin_whiten_value);
        cancelButton = view.findViewById(ViewIds.editor_skinCancel);
        okButton = view.findViewById(ViewIds.editor_skinOk);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Fetched once here. Without a controller, filterSession stays null and slider moves
        // change no preview.
        if(controller != null){
            filterSession = controller.getImageState();
        }
        // Runs after every view lookup above because it writes to those views.
        applyTheme();
    }

    @Override
    public void onClick(View v) {
        // Both buttons set applied before acting, so a later onDestroyView skips its revert.
        int viewId = v.getId();
        if(viewId == ViewIds.editor_skinCancel){
            applied = true;
            if(controller != null) {
                ImageListProvider imageState = controller.getImageState();
                List<PresetItem> filters = null;
                if(imageState != null) {
                    filters = imageState.getFilters();
                    // Cancel sends the image state's filter list to setPointList, the same call
                    // used to drop the preview on destroy.
                    controller.setPointList(filters);
                }
                controller.showFragment(this);
            }

        }else if(viewId == ViewIds.editor_skinOk){
            applied = true;
            if(controller != null) {
                ImageListProvider imageState = controller.getImageState();
                List<PresetItem> filters = null;
                if(imageState != null) {
                    filters = imageState.getFilters();
                    // OK sends the same getFilters list to setDataList instead; only that list is
                    // passed, not the slider values.
                    controller.setDataList(filters);
                }

                controller.showFragment(this);
            }
        }
    }

    @Override
    public void onSeeking(SeekParams seekEvent) {
        // The event's progress is divided by 15 and negated, so 30 gives -2.
        rosyValue = -(seekEvent.progress / 15);
        applyRosy(rosyValue);
    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

    }

    /**
     * Resolves the host and theme colors. tintColor and backgroundColor move off black and white
     * only for the WHITE style.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if(activity instanceof IController){
            controller = (IController)activity;
        }
        if(controller != null){
            typeStyle = controller.getTypeStyle();
        }
        if(typeStyle == IController.TypeStyle.WHITE) {
            tintColor = getResources().getColor(ColorRes.editor_white_mode_color);
            backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    /**
     * If the view goes away without OK or Cancel, this runs the cancel path: setPointList with the
     * image state's filters, then showFragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(!applied){
            if(controller != null) {
                ImageListProvider imageState = controller.getImageState();
                List<PresetItem> filters = null;
                if(imageState != null) {
                    filters = imageState.getFilters();
                    controller.setPointList(filters);
                }
                controller.showFragment(this);
            }
        }
    }

    /**
     * Pairs ImageFilterRosy.class with the shared rosyFilter and adds it once. It then rebuilds
     * the preview from the whole filterList, so a whiten entry stays applied as well. Any
     * exception is logged and the preview is left as it was.
     */
    public final void applyRosy(float value){
        try {
            if(filterSession != null){
                // The int value truncates toward zero, so -2.0 gives -2.
                rosyFilter.setIntValue((int)value);
                rosyFilter.setFloatValue(value);
                Pair<Class<? extends ImageFilter>,? extends FilterParams> rosyFilterParam = new Pair(
                        ImageFilterRosy.class, rosyFilter);
                // Pair.equals compares both members, and rosyFilter is the same object on every
                // call. After the first add, contains is true, and the slot found by reference is
                // replaced with the new pair.
                if(filterList.contains(rosyFilterParam)) {
                    for (int i = 0; i < filterList.size(); i++) {
                        if (filterList.get(i).second == rosyFilterParam.second) {
                            filterList.set(i, rosyFilterParam);
                            break;
                        }
                    }
                }else {
                    filterList.add(rosyFilterParam);
                }

                List<ProcessTask> points = filterSession.getFilterItems(filterList, false);
                controller.setBackgroundList(points);
            }
        }catch (Exception e){
            Log.e("SkinFragment", "Failed to update rosy preview", e);
        }
    }

    /**
     * Same flow as applyRosy for ImageFilterSkinWhiten, but it also requires a controller. For
     * example, progress 31 arrives as 15.5, giving float 15.5 and int 15.
     */
    public final void applyWhiten(float value){
        try {
            if(filterSession != null && controller != null) {
                whitenFilter.setIntValue((int) value);
                whitenFilter.setFloatValue(value);

                Pair<Class<? extends ImageFilter>, ? extends FilterParams> whitenFilterParam = new Pair(
                        ImageFilterSkinWhiten.class, whitenFilter);
                if(filterList.contains(whitenFilterParam)) {
                    for (int i = 0; i < filterList.size(); i++) {
                        if (filterList.get(i).second == whitenFilterParam.second) {
                            filterList.set(i, whitenFilterParam);
                            break;
                        }
                    }
                }else {
                    filterList.add(whitenFilterParam);
                }
                List<ProcessTask> points = filterSession.getFilterItems(filterList, false);
                controller.setBackgroundList(points);
            }
        }catch (Exception e){
            Log.e("SkinFragment", "Failed to update whiten preview", e);
        }
    }

    /**
     * SRC_ATOP recolors the thumb and track while keeping each drawable's own transparency;
     * missing drawables are skipped.
     */
    public final void tintSeekBar(SeekBar seekBar){
        Drawable progressThumb = seekBar.getThumb();
        if(progressThumb != null){
            progressThumb.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if(progressDrawable != null){
            progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Recolors only in non-DEFAULT styles, using tintColor: the resource color for WHITE, black
     * otherwise. Only whitenSeekBar goes through tintSeekBar.
     */
    public final void applyTheme(){
        if(typeStyle != IController.TypeStyle.DEFAULT){
            container.setBackgroundColor(backgroundColor);
            rosyText.setTextColor(tintColor);
            tintSeekBar(whitenSeekBar);
            whitenValueText.setTextColor(tintColor);
            whitenText.setTextColor(tintColor);
            whitenRosyText.setTextColor(tintColor);
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            titleText.setTextColor(tintColor);
        }
    }
}
