/*
 * Lets the user pick one built-in adjustment from a horizontal list and set its integer value with
 * a single SeekBar, previewing all adjustments together. onFilterSelected loads the chosen
 * filter's range into the SeekBar, preferring a value already held in appliedFilters.
 * applyProgress turns progress back into a value and keeps appliedFilters to filters moved off
 * their default. It then sends that list to the image state for a background preview, or falls
 * back to setPointList when the list is empty. Changes apply live while dragging in a Single
 * editor and on release otherwise; OK, Cancel and onDestroyView commit or revert as in the other
 * panels.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.editor.listener.ImageListProvider;
import app.imagecache.PresetItem;
import app.imageprocess.ProcessTask;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.photos.imagefilters.ImageFilter;

import androidx.core.util.Pair;

import imagefilters.effects.FilterRegistry;
import imagefilters.effects.params.FilterParams;
import imagefilters.effects.params.IntRangeFilterParam;

import java.util.ArrayList;
import java.util.List;

public class TuneFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, TuneAdapter.FilterListener {
    public IController controller;
    public List<ImageFilter.Factory> filters;
    public ImageFilter.Factory currentFilter;
    public TuneAdapter adapter;
    /**
     * Set by OK or Cancel so onDestroyView does not also revert.
     */
    public boolean applied = false;
    /**
     * One entry per filter class whose value currently differs from its default. The adapter reads
     * it to show values, and the image state builds the preview from it.
     */
    public List<Pair<Class<? extends ImageFilter>,? extends FilterParams>> appliedFilters = new ArrayList<>();
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    /**
     * Tint for text, buttons, the SeekBar and the adapter. It changes from black only in the WHITE
     * style.
     */
    public int trackColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    public RecyclerView tuneList;
    public LinearLayout container;
    public TextView titleText;
    public TextView valueText;
    public ImageButton resetButton;
    public SeekBar seekBar;
    public ImageButton cancelButton;
    public ImageButton okButton;

    public TuneFragment() {
        new androidx.constraintlayout.widget.ConstraintSet();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_tunes2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        container = view.findViewById(ViewIds.editor_tuneContainer);
        tuneList = view.findViewById(ViewIds.editor_tuneMenuRecyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        tuneList.setLayoutManager(manager);
        // The first entry is selected below, so this list must not be empty.
        filters = FilterRegistry.getBuiltinFilters();
        adapter = new TuneAdapter(getContext(), filters);
        // typeStyle and trackColor were already set by onCreate, which runs before the view is
        // built.
        adapter.setStyle(typeStyle, trackColor);
        adapter.setFilterListener(this);
        tuneList.setAdapter(adapter);
        titleText = view.findViewById(ViewIds.editor_tuneTitle);
        valueText = view.findViewById(ViewIds.editor_tuneSeekValue);
        resetButton = view.findViewById(ViewIds.editor_tuneReset);
        seekBar = view.findViewById(ViewIds.editor_tuneSeekBar);
        seekBar.setOnSeekBarChangeListener(this);
        resetButton.setOnClickListener(this);
        cancelButton = view.findViewById(ViewIds.editor_tuneMenuCancel);
        cancelButton.setOnClickListener(this);
        okButton = view.findViewById(ViewIds.editor_tuneMenuOk);
        okButton.setOnClickListener(this);

        // Must come after every lookup above, since onFilterSelected writes to the SeekBar, the
        // title, the value text and the reset button.
        onFilterSelected(filters.get(0));

        applyTheme();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Cancel and OK both mark the panel applied. They then pass the image state's filters to
        // setPointList or setDataList respectively, followed by showFragment.
        if(viewId == ViewIds.editor_tuneMenuCancel){
            applied = true;
            if(controller != null) {
                ImageListProvider imageState = controller.getImageState();
                List<PresetItem> filters = null;
                if(imageState != null) {
                    filters = imageState.getFilters();
                    controller.setPointList(filters);
                }
                controller.showFragment(this);
            }
        }else if(viewId == ViewIds.editor_tuneMenuOk){
            applied = true;
            if(controller != null) {
                ImageListProvider imageState = controller.getImageState();
                List<PresetItem> filters = null;
                if(imageState != null) {
                    filters = imageState.getFilters();
                    controller.setDataList(filters);
                }
                controller.showFragment(this);
            }
        }else if(viewId == ViewIds.editor_tuneReset){
            // Reset does anything only once a filter has been selected.
            if(currentFilter != null){
                resetFilter();
            }
        }
    }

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
            trackColor = getResources().getColor(ColorRes.editor_white_mode_color);
            backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    /**
     * Reverts the preview through setPointList when neither OK nor Cancel was pressed. Unlike the
     * buttons, it does not call showFragment.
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

            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls, as in onFilterSelected and resetFilter, arrive with
        // fromUser false and are ignored. In a Single editor, each drag step applies at once and
        // refreshes the adapter.
        if(fromUser){
            if(controller != null && controller.getEditorType() == IController.TypeOfEditor.Single) {
                applyProgress(progress);
                if(adapter != null && appliedFilters != null) {
                    adapter.updateFilterValues(appliedFilters);
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Other editor types apply once, on release, using the final progress. The adapter is
        // refreshed on release for every type.
        if(controller != null && controller.getEditorType() != IController.TypeOfEditor.Single) {
            applyProgress(seekBar.getProgress());
        }
        if(adapter != null && appliedFilters != null) {
            adapter.updateFilterValues(appliedFilters);
        }
    }

    /**
     * Loads the filter's range and current value into the controls. For example, an
     * IntRangeFilterParam with min -100, max 100 and value 20 gives the SeekBar max 200 and
     * progress 120. Params of another type leave the controls untouched, but the filter still
     * becomes current.
     */
    @Override
    public void onFilterSelected(ImageFilter.Factory filter) {
        if(filter == null){
            return;
        }

        int value = 0;
        int max = 0;
        int min = 0;
        int defValue = 0;

        Class filterClazz = filter.getFilterClass();
        FilterParams filterParams = null;
        // A stored entry for the same class wins over the factory params, so returning to a filter
        // shows its adjusted value. With several matches the loop keeps the last.
        for(Pair<Class<? extends ImageFilter>, ? extends FilterParams> filterParamD: appliedFilters){
            if(filterParamD.first == filterClazz){
                filterParams = filterParamD.second;
            }
        }

        if(filterParams == null){
            filterParams = filter.getParams();
        }

        if (filterParams instanceof IntRangeFilterParam) {

            value = ((IntRangeFilterParam) filterParams).getValue();
            max = ((IntRangeFilterParam) filterParams).getMax();
            min = ((IntRangeFilterParam) filterParams).getMin();
            defValue = ((IntRangeFilterParam) filterParams).getDefaultValue();
            seekBar.setMax(max -min);
            seekBar.setProgress(value - min);
            titleText.setText(filter.getTitleResId());
            valueText.setText(String.valueOf(((IntRangeFilterParam) filterParams).getValue()));
            // Reset is enabled only while the value differs from the default; the isEnabled check
            // skips redundant updates.
            boolean enable = defValue != value;
            if(resetButton.isEnabled() != enable){
                resetButton.setEnabled(enable);
            }
        }

        currentFilter = filter;
    }

    /**
     * Inverse of onFilterSelected: value = min + progress, so min -100 with progress 120 gives 20.
     * The params object is updated in place, appliedFilters is kept to non-default entries, and
     * the preview is rebuilt. Any exception is logged.
     */
    public final void applyProgress(int progress){
        try {
            if(currentFilter == null || appliedFilters == null){
                return;
            }
            FilterParams filterParams = null;
            Class filterClazz = currentFilter.getFilterClass();
            int initIndex = -1;
            // Finds the existing entry and remembers its index, so it can be removed when the
            // value returns to its default.
            for (int i=0;i<appliedFilters.size();i++) {
                Pair<Class<? extends ImageFilter>, ? extends FilterParams> filterParamD = appliedFilters.get(i);
                if (filterParamD.first == filterClazz) {
                    filterParams = filterParamD.second;
                    initIndex = i;
                    break;
                }
            }

            // init marks params taken from the factory, meaning the filter was not yet in
            // appliedFilters.
            boolean init = false;
            if(filterParams == null){
                filterParams = currentFilter.getParams();
                init = true;
            }

            if (filterParams instanceof IntRangeFilterParam) {
                int prgValue = ((IntRangeFilterParam) filterParams).getMin() + progress;
                boolean equalDef = ((IntRangeFilterParam) filterParams).getDefaultValue() == prgValue;
                boolean enable = !equalDef;
                if(resetButton.isEnabled() != enable){
                    resetButton.setEnabled(enable);
                }
                valueText.setText(String.valueOf(prgValue));
                ((IntRangeFilterParam) filterParams).setValue(prgValue);
                if(controller != null) {
                    ImageListProvider imageState = controller.getImageState();
                    // A new filter is added only when moved off its default, and an existing one
                    // is removed when moved back to it. Other cases need no list change, since a
                    // stored entry's params object already holds the new value.
                    if(init && !equalDef) {
                        Pair<Class<? extends ImageFilter>, ? extends FilterParams> filterParamD = new Pair(
                                filterClazz, filterParams);
                        appliedFilters.add(filterParamD);
                    }else {
                        if(equalDef && initIndex != -1){
                            appliedFilters.remove(initIndex);
                        }
                    }
                    // With nothing left to apply, the preview falls back to the image state's
                    // filter list through setPointList instead of an empty processed list.
                    if(appliedFilters.size() > 0) {
                        List<ProcessTask> presets = imageState.getFilterItems(appliedFilters, false);
                        controller.setBackgroundList(presets);
                    }else {
                        List<PresetItem> filters = imageState.getFilters();
                        controller.setPointList(filters);
                    }
                }
            }
        }catch (Exception e){
            Log.e("TuneFragment", "Could not apply filter adjustment", e);
        }
    }

    /**
     * Reads min and default from the factory params and moves the SeekBar to default - min; for
     * example, default 0 with min -100 gives 100. That setProgress reports fromUser false, so
     * applyProgress is called directly to set the value, drop the entry and rebuild the preview.
     */
    public final void resetFilter() {
        if(currentFilter != null){
            FilterParams filterParams = currentFilter.getParams();
            if (filterParams instanceof IntRangeFilterParam) {
                IntRangeFilterParam intRangeFilterParam= (IntRangeFilterParam) filterParams;
                int prgValue = intRangeFilterParam.getValue();
                int max = intRangeFilterParam.getMax();
                int min = intRangeFilterParam.getMin();
                int defValue = intRangeFilterParam.getDefaultValue();
                int prg =defValue - min;
                seekBar.setProgress(prg);
                applyProgress(prg);
            }
            if(adapter != null && appliedFilters != null) {
                adapter.updateFilterValues(appliedFilters);
            }
        }
    }

    /**
     * Colors the panel only in non-DEFAULT styles. SRC_ATOP recolors the SeekBar thumb and track
     * while keeping their transparency.
     */
    public final void applyTheme(){
        if(typeStyle != IController.TypeStyle.DEFAULT){
            container.setBackgroundColor(backgroundColor);
            resetButton.setColorFilter(trackColor);
            valueText.setTextColor(trackColor);
            cancelButton.setColorFilter(trackColor);
            okButton.setColorFilter(trackColor);
            titleText.setTextColor(trackColor);
            Drawable progressThumb = seekBar.getThumb();
            if(progressThumb != null){
                progressThumb.setColorFilter(trackColor, PorterDuff.Mode.SRC_ATOP);
            }
            Drawable progressDrawable = seekBar.getProgressDrawable();
            if(progressDrawable != null){
                progressDrawable.setColorFilter(trackColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }
}
