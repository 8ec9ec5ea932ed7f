/*
 * An Android fragment for picking an effect filter, previewing it on the editor image through the
 * host activity's IController, changing its strength and then confirming or cancelling.
 * onViewCreated builds category groups from FilterRegistry and sets up two horizontal lists:
 * category covers and the items of one category. Choosing a cover other than the first slides in
 * the item panel. Choosing an item looks up a filter factory by name and sends its processing
 * tasks to the controller. onSelected, applyFilter and onValueChanged share the selection and
 * intensity fields. If the view is destroyed before OK or Cancel, the saved filter list is pushed
 * back to the controller.
 */
package editor.panel;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterFx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.core.util.Pair;
import app.editor.layer.ColorRes;
import app.editor.layer.DrawableRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import app.editor.layer.ViewIds;
import editor.adapter.FxAdapter;
import editor.adapter.FxDetailAdapter;
import app.editor.listener.ImageListProvider;
import app.editor.listener.IntValueListener;
import app.editor.listener.ToggleListener;
import poster.model.ImageInfo;
import poster.model.LayerGroup;
import imagefilters.effects.FilterRegistry;
import app.imageprocess.ProcessTask;
import app.imagecache.PresetItem;

//效果
public class FxFragment extends Fragment implements View.OnClickListener, FxAdapter.FxClickListener, FxDetailAdapter.FxDetailListener, IntValueListener {

    public RecyclerView filterList;
    public ConstraintLayout mainLayout;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public IController controller;
    public List<ImageFilter.Factory> filters;
    /**
     * Factory being previewed, or null for none. applyFilter compares it by identity to skip a
     * repeated choice.
     */
    public ImageFilter.Factory selectedFilter = null;
    /**
     * Set by both OK and Cancel. onDestroyView only pushes the saved filters back while this is
     * still false.
     */
    public boolean confirmed = false;
    public ToggleListener compareHelper;

    public RecyclerView coverList;
    public FxAdapter categoryAdapter;
    public List<LayerGroup> categories = new ArrayList<>();
    /**
     * Index of the category whose items the detail list shows; -1 until a category other than the
     * first is opened.
     */
    public int currentCategory = -1;
    /**
     * Category that owns selectedItem. onSelected updates it, back reselects its cover, and
     * reopening it restores the item highlight.
     */
    public int defaultCategory = 0;

    public List<ImageInfo> currentItems;
    public FxDetailAdapter itemAdapter;

    public RelativeLayout detailLayout;
    public ImageView backButton;
    public TextView titleView;
    public boolean animating;

    /**
     * Position in the owning category's item list, where position 0 is the prepended original
     * entry; -1 means nothing is chosen.
     */
    public int selectedItem = -1;
    /**
     * Filter strength from 0 to 1, derived from the slider value divided by 100. For example, 75
     * becomes 0.75.
     */
    public float intensity = 1.0f;

    /**
     * When true, the next onValueChanged does not send onStateChanged. It is set just before
     * compareHelper.onToggle calls and cleared at the end of every onValueChanged.
     */
    public boolean skipNextUpdate = false;

    public IController.TypeStyle styleType = IController.TypeStyle.DEFAULT;
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // controller stays null when the host activity does not implement IController. Every use
        // below checks for that.
        if (activity instanceof IController) {
            controller = (IController) activity;
        }
        if (controller != null) {
            styleType = controller.getTypeStyle();
        }
        // Only the WHITE style swaps in resource colors. Every other style keeps the black tint on
        // a white background, which updateStyle applies only when the style is not DEFAULT.
        if (styleType == IController.TypeStyle.WHITE) {
            tintColor = getResources().getColor(ColorRes.editor_white_mode_color);
            backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_fx, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        mainLayout = view.findViewById(ViewIds.editor_fx_main);
        cancelButton = view.findViewById(ViewIds.editor_fxCancel);
        okButton = view.findViewById(ViewIds.editor_fxOk);

        filterList = view.findViewById(ViewIds.editor_fxRecyclerView);
        titleView = view.findViewById(ViewIds.editor_fxTitle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);

        // findFilter searches this registry list by name. applyFilter later casts its entries to
        // ImageFilterFx.FxFactory.
        filters = FilterRegistry.getFxFilters();

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        coverList = view.findViewById(ViewIds.editor_fxRecyclerView_cover);
        detailLayout = view.findViewById(ViewIds.editor_rl_detail);
        backButton = view.findViewById(ViewIds.editor_detail_back);
        backButton.setOnClickListener(this);

        // Must run before the adapters are built, because they take the categories list. The item
        // adapter also reads categories.get(0), which throws if the registry arrays are empty.
        initCategories();

        LinearLayoutManager coverLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        coverList.setLayoutManager(coverLayoutManager);
        categoryAdapter = new FxAdapter(getContext(), categories);
        coverList.setAdapter(categoryAdapter);
        categoryAdapter.setListener(this);

        // The item list starts out with the first category's items, until onFxSelected swaps in
        // another category.
        itemAdapter = new FxDetailAdapter(getActivity(), categories.get(0).getChildren());
        itemAdapter.setTextStyle(styleType, tintColor, backgroundColor);
        filterList.setAdapter(itemAdapter);
        itemAdapter.setListener(this);

        if (controller != null) {
            compareHelper = controller.getStyleHolder();
        }
        if (compareHelper != null) {
            // A fresh fragment has selectedItem at -1, so the compare control starts in the
            // not-selected state.
            compareHelper.onStateChanged(selectedItem != -1, false);
            skipNextUpdate = true;
            compareHelper.onToggle(true, 100);
        }

        // Runs after every view it recolors has been looked up; earlier it would dereference null
        // fields.
        updateStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The compare control is only kept visible while the detail panel is open.
        if (compareHelper != null) {
            compareHelper.setVisible(false);
        }
        if (!confirmed) {
            showSavedFilters();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (compareHelper != null) {
            compareHelper = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and OK both read the saved filters and then call showFragment(this). They differ
        // only in passing them to setPointList or to setDataList. Setting confirmed first keeps
        // onDestroyView from pushing the list again.
        if (id == ViewIds.editor_fxCancel) {
            confirmed = true;
            if (controller != null) {
                ImageListProvider imageState = controller.getImageState();
                if (imageState != null) {
                    List<PresetItem> items = imageState.getFilters();
                    controller.setPointList(items);
                }
                controller.showFragment(this);
            }
        } else if (id == ViewIds.editor_fxOk) {
            confirmed = true;
            if (controller != null) {
                ImageListProvider imageState = controller.getImageState();
                if (imageState != null) {
                    List<PresetItem> items = imageState.getFilters();
                    controller.setDataList(items);
                }
                controller.showFragment(this);
            }
        } else if (id == ViewIds.editor_detail_back) {
            // Back reselects the cover of the category that holds the current choice, so the cover
            // row matches the preview.
            if (categoryAdapter != null) {
                int selectedPosition = categoryAdapter.getSelectedPosition();
                if (selectedPosition != defaultCategory) {
                    categoryAdapter.selectItem(defaultCategory);
                }
            }
            titleView.setText(getResources().getString(StringRes.fenvaro_filters));
            // With nothing chosen while defaultCategory is still 0, the preview is reset to the
            // saved filters before the panel closes.
            if (defaultCategory == 0 && selectedItem == -1) {
                showSavedFilters();
            }
            animateDetail(250, false);
        }
    }

    @Override
    public void onSelected(int position) {
        // position indexes currentItems, the list of the category opened last.
        selectedItem = position;
        if (compareHelper != null) {
            compareHelper.onToggle(true, 100);
            compareHelper.onStateChanged(selectedItem != -1, false);
        }

        // currentItems stays null until a category other than the first has been opened, so taps
        // before then change only the selection fields.
        if (currentItems != null) {
            // Records which category the choice belongs to. For example, item 3 in category 2
            // gives selectedItem 3 and defaultCategory 2.
            defaultCategory = currentCategory;
            ImageInfo imageInfo = currentItems.get(position);
            String name = imageInfo.getName();
            // A name with no matching filter yields null, which applyFilter treats as the original
            // image.
            ImageFilter.Factory filter = findFilter(name);
            applyFilter(filter);
        }
    }

    @Override
    public void onFxSelected(int position) {
        // The first cover does not open a panel. It resets the preview to the saved filters and,
        // when a compare helper exists, clears the choice, the factory and the intensity.
        if (position == 0) {

            showSavedFilters();

            if (compareHelper != null) {
                selectedItem = -1;
                skipNextUpdate = true;
                selectedFilter = null;
                intensity = 1.0f;
                compareHelper.onStateChanged(false, false);
                compareHelper.onToggle(true, 100);
                itemAdapter.selectPosition(-1);
            }
        } else {
            // Other covers hide the cover row, show the detail panel scrolled back to its first
            // item, and play the opening animation.
            coverList.setVisibility(View.INVISIBLE);
            detailLayout.setVisibility(View.VISIBLE);

            filterList.scrollToPosition(0);
            animateDetail(250, true);

            if (categories != null) {
                LayerGroup group = categories.get(position);
                currentItems = group.getChildren();
                itemAdapter.setItems(currentItems);
            }

            // 若 position 对应当前列表，那么按当前保留选择位置绘制；否则按无选择绘制
            if (itemAdapter != null) {
                if (position == defaultCategory) {
                    itemAdapter.selectPosition(selectedItem);
                } else {
                    itemAdapter.selectPosition(-1);
                }
            }

            // currentCategory is set only after the highlight check above, which compares against
            // defaultCategory rather than this value.
            currentCategory = position;
            // getLeft holds the string resource id that initCategories stored from
            // FilterRegistry.originalOriginIds.
            int res = categories.get(position).getLeft();
            String string = getResources().getString(res);
            // A category named BW gets the localized black-and-white title instead of its raw
            // name.
            if ("BW".equals(string)) {
                titleView.setText(getResources().getString(StringRes.editor_fx_black_white));
            } else {
                titleView.setText(string);
            }
        }
    }

    /**
     * Linear search that returns the first factory with an equal name. A null name, or one with no
     * match, returns null.
     */
    public final ImageFilter.Factory findFilter(String name) {
        for (ImageFilter.Factory filter : filters) {
            if (name != null && name.equals(filter.getName())) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Builds one LayerGroup for each index of originalPreviewIds. The other registry arrays are
     * read at the same index, so each must be at least that long, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public final void initCategories() {
        int[] originalPreviewIds = FilterRegistry.originalPreviewIds;
        int[][] filterPreviewIds = FilterRegistry.filterPreviewIds;
        int[] originalResIds = FilterRegistry.originalOriginIds;
        int[] resIds = FilterRegistry.colorIds;
        String[] categoryPrefix = FilterRegistry.filterCodes;
        String[][] itemNames = FilterRegistry.filterLutNames;
        categories.clear();

        for (int i = 0; i < originalPreviewIds.length; i++) {
            LayerGroup group = new LayerGroup();
            // top holds the cover preview drawable, left holds the title string resource and
            // zIndex holds the category color.
            group.setTop(originalPreviewIds[i]);
            group.setLeft(originalResIds[i]);
            group.setZIndex(resIds[i]);

            List<ImageInfo> list = new ArrayList<>();

            for (int j = 0; j < filterPreviewIds[i].length; j++) {
                ImageInfo info = new ImageInfo();
                info.setId(filterPreviewIds[i][j]);
                // 格式：前缀 + 101、102、103
                if (j < 9) {
                    info.setPath(categoryPrefix[i] + "10" + (j + 1));
                } else {
                    info.setPath(categoryPrefix[i] + "1" + (j + 1));
                }
                info.setName(itemNames[i][j]);
                info.setWidth(resIds[i]);
                info.setVisible(true);
                list.add(info);
            }
            // 添加原图预览位置
            list.add(0, new ImageInfo(DrawableRes.fx_default, " ", resIds[i], true));

            group.setChildren(list);
            // The order array is the raw preview id array, which does not include the original
            // entry added at index 0.
            group.setOrder(filterPreviewIds[i]);
            categories.add(group);
        }
    }

    /** Reverts the preview to the saved filters. */
    private void showSavedFilters() {
        if (controller != null) {
            ImageListProvider imageState = controller.getImageState();
            if (imageState != null) {
                controller.setPointList(imageState.getFilters());
            }
        }
    }

    public final void applyFilter(ImageFilter.Factory filter) {
        // Without a controller, nothing is recorded or applied.
        if (controller != null) {
            // 避免重复选择同一个效果
            if (selectedFilter != null && selectedFilter == filter) {
                return;
            }

            // A null filter clears the selection and reverts the preview to the saved filters.
            if (filter == null) {
                selectedFilter = null;
                showSavedFilters();
                return;
            }
            selectedFilter = filter;

            // A factory whose params are named ORIGIN only resets the preview to the saved
            // filters. It stays stored as selectedFilter, so choosing it again returns early.
            if (selectedFilter.getParams() != null) {
                String name = selectedFilter.getParams().getName();
                if (name != null && name.equals("ORIGIN")) {
                    showSavedFilters();
                    return;
                }
            }

            ImageListProvider imageState = controller.getImageState();
            if (imageState != null) {
                // Every entry in filters must be an ImageFilterFx.FxFactory, or this cast throws
                // ClassCastException.
                ImageFilterFx.FxFactory filterFx = (ImageFilterFx.FxFactory) filter;
                // The current intensity is written onto the shared factory before its params are
                // turned into tasks.
                filterFx.setIntensity(intensity);

                List<ProcessTask> tasks = imageState.getFilterItems(
                        Collections.singletonList(new Pair<>(ImageFilterFx.class, filter.getParams())), false);
                // One task is applied directly and several go to setBackgroundList. An empty
                // result changes nothing.
                if (tasks.size() == 1) {
                    controller.applyOperation(tasks.get(0));
                } else if (tasks.size() > 1) {
                    controller.setBackgroundList(tasks);
                }
            }
        }
    }

    public final void updateStyle() {
        // DEFAULT keeps the layout's own colors and back icon.
        if (styleType != IController.TypeStyle.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            titleView.setTextColor(tintColor);
            backButton.setImageResource(DrawableRes.ic_style_default_filter_back_white);
        }
    }

    public final void animateDetail(int time, boolean toDetail) {
        if (compareHelper != null) {
            // The compare control is shown while the detail panel is open and hidden when it
            // closes.
            compareHelper.setVisible(toDetail);
        }
        // animating only becomes true when a closing animation starts, so a second back tap during
        // the exit is ignored. Opening animations never set it.
        if (!animating) {
            AnimationSet animationSet = new AnimationSet(true);
            if (toDetail) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
                alphaAnimation.setDuration(time);
                animationSet.addAnimation(alphaAnimation);

                // Grows horizontally from 30% to full width around the view's center while fading
                // in. The height is unchanged.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.3f, 1f, 1f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(time);
                animationSet.addAnimation(scaleAnimation);

                detailLayout.startAnimation(animationSet);
            } else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(time);
                animationSet.addAnimation(alphaAnimation);

                // Collapses horizontally to zero width around the center while fading out. The
                // panel is only set to GONE once this ends.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(time);
                animationSet.addAnimation(scaleAnimation);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 图标布局显示 ， 详情布局消失
                        coverList.setVisibility(View.VISIBLE);
                        detailLayout.setVisibility(View.GONE);
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                detailLayout.startAnimation(animationSet);

            }
        }
    }

    @Override
    public void onValueChanged(int value) {
        // Integer division is avoided by the float cast. For example, 40 gives 0.4.
        intensity = ((float) value) / 100.0f;
        // Locks on the fragment itself while the preview is rebuilt.
        synchronized (this) {
            // Slider changes only reach the preview once an item and a factory are both chosen.
            if (controller != null && selectedItem != -1 && selectedFilter != null) {
                ImageListProvider imageState = controller.getImageState();
                if (imageState != null) {

                    // Zero strength shows the saved filters instead of the effect and enables the
                    // compare control.
                    if (intensity == 0) {
                        List<PresetItem> items = imageState.getFilters();
                        controller.setPointList(items);
                        if (compareHelper != null) {
                            compareHelper.setEnabled(true);
                        }
                    } else {
                        // The factory is looked up again by the chosen factory's name and cast as
                        // in applyFilter, and the new intensity is set on it before tasks are
                        // rebuilt.
                        ImageFilter.Factory filter = findFilter(selectedFilter.getName());
                        ImageFilterFx.FxFactory filterFx = (ImageFilterFx.FxFactory) filter;
                        filterFx.setIntensity(intensity);

                        List<ProcessTask> tasks = imageState.getFilterItems(
                                Collections.singletonList(new Pair<>(ImageFilterFx.class, filter.getParams())), false);
                        if (tasks.size() == 1) {
                            controller.applyOperation(tasks.get(0));
                        } else if (tasks.size() > 1) {
                            controller.setBackgroundList(tasks);
                        }
                    }
                }
            }
        }

        // Normally this reports a change with the second argument true. The call is skipped once
        // after a flagged toggle.
        if (compareHelper != null) {
            if (!skipNextUpdate) {
                compareHelper.onStateChanged(selectedItem != -1, true);
            }

        }
        skipNextUpdate = false;

    }
}
