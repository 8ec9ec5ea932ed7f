/*
 * Bottom editor panel for picking a free background. Item 0 of the list is a placeholder that
 * reveals a color palette, and the other items are free stickers observed from StickerViewModel,
 * keeping only status 2 or 0. Choices go to the TextInputListener obtained from the controller:
 * onPositionChanged for a palette color, onTextChanged for a sticker path. The shop button opens
 * FreeBackgroundActivity for result with request code 33, and the result reselects an item or
 * falls back to the plain color. selectedIndex, colorPosition, showColor, freePath, customImage,
 * customImagePath and ignoreResume are shared by the arguments, the observer, the click, result
 * and resume handlers. onResume and the observer reset downloaded items whose files are gone.
 */
package editor.panel;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.stickershop.activity.FreeBackgroundActivity;

import app.editor.layer.DrawableRes;
import app.editor.layer.AnimResources;
import app.editor.layer.ColorRes;
import app.editor.layer.LayoutRes;
import app.editor.layer.ViewIds;
import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.db.StickerViewModel;
import app.sticker.entity.FreeSticker;
import app.editor.listener.TextInputListener;
import editor.adapter.ColorAdapter;
import editor.adapter.FreeItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Editor free background panel.
 *
 * <p>Shows the horizontal background/sticker list and the secondary color
 * palette used when the user selects the plain background item. Selection is
 * reported through {@link TextInputListener}, and the whole panel
 * can be collapsed downwards by a tap on the small drag handle.
 */
public class FreeBackgroundFragment extends Fragment
        implements View.OnClickListener, FreeItemAdapter.FreeSelectListener, ColorAdapter.ColorSelectListener {

    /**
     * Recolored with bgColor by applyThemeColors for non-default themes.
     */
    public LinearLayout bottomLayout;
    public AppCompatImageView dragHandle; // small handle
    public ValueAnimator slideAnimator; // collapse/expand animation
    public TextInputListener listener;
    public RecyclerView stickerRecycler;
    public AppCompatTextView titleView;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;
    public AppCompatImageView shopButton;
    public AppCompatImageView customButton;
    public RecyclerView colorRecycler; // secondary palette for plain background
    public LinearLayout bgLayout;
    public LinearLayout topLayout;
    public FreeItemAdapter stickerAdapter;
    public List<FreeSticker> stickers;
    public ColorAdapter colorAdapter;

    /**
     * Flipped by hideBottomPanel and showBottomPanel and read by the drag handle click and
     * updateDragIcon.
     */
    public boolean expanded = true;
    /**
     * Color value reported with colorPosition through onPositionChanged; it is reset to -1
     * whenever the palette falls back to position 1.
     */
    public int selectedStickerPosition = -1;
    public PosterRepository repository;
    public int selectedIndex = -1;  // selected free item
    /**
     * Palette position; 1 is the reset value, and onSelected looks up a color from the adapter
     * only when this differs from 1.
     */
    public int colorPosition = 1;
    public boolean showColor;  // show free item color list
    /**
     * Path of the chosen sticker; the observer uses it to find the item to select when the palette
     * is not showing.
     */
    public String freePath;
    /**
     * Set true by the cancel button; onDestroyView calls showFragment and onReset only while it is
     * false.
     */
    public boolean cancelled = false;
    public IController controller;
    /**
     * Set after a shop result with a path so that the next onResume skips its missing-file check
     * once; onResume clears it.
     */
    public boolean ignoreResume = false;
    /**
     * While true, readArguments drops freePath, the observer leaves the selection alone and
     * onResume does not fall back to the color.
     */
    public boolean customImage = false;
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    @ColorInt
    public int textColor = Color.BLACK;
    @ColorInt
    public int bgColor = Color.WHITE;

    /**
     * Shop result path whose item index came out at 0 or below; the observer reselects it by path
     * once the list is rebuilt, then clears it.
     */
    public String customImagePath;

    /**
     * The list exists from construction, so indexOfStickerPath returns -1 instead of failing
     * before data arrives.
     */
    public FreeBackgroundFragment() {
        stickers = new ArrayList<>();
    }

    public final void setColorRecyclerVisible(boolean visible) {
        if (visible) {
            colorRecycler.setVisibility(View.VISIBLE);
        } else {
            colorRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the handle icon from expanded, so it must be called after the flag changes.
     */
    public final void updateDragIcon() {
        dragHandle.setImageResource(expanded ? DrawableRes.sticker_ic_1 : DrawableRes.editor_ic_2);
    }

    /**
     * Slides the background and top layouts down by the background height, plus the palette height
     * when the palette shows. For example, 200 + 120 px moves them from 0 to 320 over 500 ms. Both
     * adapters and both image buttons are disabled while collapsed. Nothing happens before the
     * view is bound.
     */
    public final void hideBottomPanel() {
        if (bgLayout != null) {
            int slideTime = bgLayout.getHeight();
            if (colorRecycler.getVisibility() == View.VISIBLE) {
                slideTime += colorRecycler.getHeight();
            }
            colorAdapter.setEnabled(false);
            stickerAdapter.setEnabled(false);
            shopButton.setClickable(false);
            customButton.setClickable(false);
            slideAnimator = ValueAnimator.ofFloat(0, slideTime * 1.0F);
            slideAnimator.setDuration(500);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    bgLayout.setTranslationY(currentValue);
                    topLayout.setTranslationY(currentValue);
                }
            });
            slideAnimator.start();
            expanded = false;
        }
    }

    /**
     * Mirror of hideBottomPanel: it re-enables the adapters and buttons and animates the same
     * distance back to 0.
     */
    public final void showBottomPanel() {
        if (bgLayout != null) {
            int slideTime = bgLayout.getHeight();
            if (colorRecycler.getVisibility() == View.VISIBLE) {
                slideTime += colorRecycler.getHeight();
            }
            colorAdapter.setEnabled(true);
            stickerAdapter.setEnabled(true);
            shopButton.setClickable(true);
            customButton.setClickable(true);
            slideAnimator = ValueAnimator.ofFloat(slideTime * 1.0F, 0);
            slideAnimator.setDuration(500);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentValue = (float) animation.getAnimatedValue();
                    bgLayout.setTranslationY(currentValue);
                    topLayout.setTranslationY(currentValue);
                }
            });
            slideAnimator.start();
            expanded = true;
        }
    }

    /**
     * Reads the launch Bundle. A missing "freeColorPosition" gives 0, because Bundle.getInt
     * defaults to 0. selectedIndex depends on what stickers holds at this moment and is -1 when
     * the path is not found.
     */
    public final void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            freePath = bundle.getString("freePath");
            colorPosition = bundle.getInt("freeColorPosition");
            selectedIndex = indexOfStickerPath(freePath);
            showColor = bundle.getBoolean("isShowColor");
            customImage = bundle.getBoolean("isCustomImage");
            // Dropping freePath for a custom image keeps later path lookups from reselecting a
            // list item.
            if (customImage) {
                freePath = null;
            }
        }
    }

    /**
     * Returns the index of the first item whose path equals path, or -1 for an empty or null path
     * or for no match.
     */
    public final int indexOfStickerPath(String path) {
        for (int i = 0; i < stickers.size(); i++) {
            if (!TextUtils.isEmpty(path) && path.equals(stickers.get(i).getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores the palette choice and forwards both values to the listener.
     */
    @Override
    public void onColorSelected(int position, int parentPosition) {
        colorPosition = parentPosition;
        selectedStickerPosition = position;
        if (listener != null) {
            listener.onPositionChanged(position, parentPosition);
        }
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    public void setCustomImage(boolean item) {
        this.customImage = item;
    }

    public final void applyThemeColors() {
        // Only recolor the panel for non-default themes; the default keeps the layout's colors.
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            // The shop and custom buttons take a fixed resource color, not textColor.
            int pathColor = getResources().getColor(ColorRes.editor_white_mode_free_bg_color);
            okButton.setColorFilter(textColor);
            cancelButton.setColorFilter(textColor);
            dragHandle.setColorFilter(textColor);
            shopButton.setColorFilter(pathColor);
            customButton.setColorFilter(pathColor);
            bottomLayout.setBackgroundColor(bgColor);
            titleView.setTextColor(textColor);
            bgLayout.setBackgroundColor(bgColor);
            topLayout.setBackgroundColor(bgColor);
            colorRecycler.setBackgroundColor(bgColor);
        }
    }


    public void selectSticker(int position) {
        // Select a background item from outside and hide the color list.
        showColor = false;
        // The adapters are null before onViewCreated, so those calls are skipped then.
        if (stickerAdapter != null) {
            stickerAdapter.selectPosition(position);
        }
        if (colorAdapter != null) {
            colorAdapter.selectIndex(colorPosition);
        }
        setColorRecyclerVisible(showColor);
    }

    /**
     * Handles the result of the shop activity started with request code 33.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK && requestCode == 33) {
            String path = data.getStringExtra("freePath");
            freePath = path;
            int position = data.getIntExtra("freePosition", 0);
            // A position of -1 with no path means the plain background: item 0 is selected, the
            // palette resets to position 1 and shows, and onPositionChanged(-1, 1) is sent.
            if (position == -1 && TextUtils.isEmpty(freePath)) {
                ignoreResume = false;
                selectedIndex = 0;
                stickerAdapter.selectPosition(selectedIndex);
                colorPosition = 1;
                selectedStickerPosition = -1;
                colorAdapter.selectIndex(colorPosition);
                showColor = true;
                setColorRecyclerVisible(showColor);
                if (listener != null) {
                    listener.onPositionChanged(selectedStickerPosition, colorPosition);
                }
            } else {
                customImage = false;
                // Stops the next onResume from reverting this fresh selection.
                ignoreResume = true;
                int filterIndex = indexOfStickerPath(path);
                // An index of 0 or -1 both map to 0, and the path is kept in customImagePath. For
                // example, a path not yet in the list gives -1, so index 0 is selected for now and
                // the observer moves to the item when it appears.
                if (filterIndex <= 0) {
                    filterIndex = 0;
                    customImagePath = path;
                }
                selectedIndex = filterIndex;
                if (stickerAdapter != null) {
                    // Guards selectPosition and scrolling against an index past the current list.
                    if (selectedIndex < stickers.size()){
                        stickerAdapter.selectPosition(selectedIndex);
                        stickerRecycler.smoothScrollToPosition(selectedIndex);
                    }
                }

                showColor = false;
                // Index 0 also resets the palette to position 1 with no color, while the palette
                // itself stays hidden.
                if (selectedIndex == 0) {
                    colorPosition = 1;
                    selectedStickerPosition = -1;
                    if (colorAdapter != null) {
                        colorAdapter.selectIndex(colorPosition);
                    }
                }
                setColorRecyclerVisible(showColor);
                if (listener != null) {
                    // Reports the path with the index chosen above, which is 0 for a path not yet
                    // resolved.
                    listener.onTextChanged(path, selectedIndex);
                }
            }
        }
    }

    /**
     * Dispatches on the clicked view's id. Cancel and OK both call showFragment; they differ in
     * the cancelled flag and in calling onReset or onHide.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.editor_freeCancel) {
            cancelled = true;
            if (controller != null) {
                controller.showFragment(FreeBackgroundFragment.this);
            }
            if (listener != null) {
                listener.onReset();
            }
        } else if (id == ViewIds.editor_freeOk) {
            cancelled = false;
            if (controller != null) {
                controller.showFragment(FreeBackgroundFragment.this);
            }
            if (listener != null) {
                listener.onHide();
            }
        } else if (id == ViewIds.editor_free_shop) {
            // Passes selectedIndex to the shop and uses request code 33, which onActivityResult
            // checks.
            if (getActivity() != null) {
                if (listener != null) {
                    listener.onShow();
                }
                Intent intent = new Intent(getActivity(), FreeBackgroundActivity.class);
                intent.putExtra("selectPosition", selectedIndex);
                startActivityForResult(intent, 33);
                getActivity().overridePendingTransition(AnimResources.editor_slide_right_in, AnimResources.editor_fragment_none);
            }
        } else if (id == ViewIds.editor_free_custom) {
            if (listener != null) {
                listener.onFinish();
            }
        } else if (id == ViewIds.iv_free_drag) {
            if (expanded) {
                hideBottomPanel();

            } else {
                showBottomPanel();
            }
            updateDragIcon();
        }
    }

    /**
     * Takes the controller from the host activity when it implements IController. Only the WHITE
     * style replaces the black and white defaults; other styles keep them for applyThemeColors and
     * the sticker adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity instanceof IController) {
            this.controller = (IController) activity;
        }
        if (controller != null) {
            typeStyle = controller.getTypeStyle();
        }
        if (typeStyle == IController.TypeStyle.WHITE) {
            textColor = getResources().getColor(ColorRes.editor_white_mode_color);
            bgColor = getResources().getColor(ColorRes.editor_white);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_free_background, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Cancels a running slide so its updates stop touching views being torn down. Unless cancelled
     * is set, it repeats showFragment and onReset.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (slideAnimator != null && slideAnimator.isRunning()) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        if (!cancelled) {
            if (controller != null) {
                controller.showFragment(FreeBackgroundFragment.this);
            }
            if (listener != null) {
                listener.onReset();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the check when the index is out of range, when it is 0 (plain) or -1 (none), or
        // when ignoreResume is set; in each case ignoreResume is cleared.
        if (stickers == null || selectedIndex >= stickers.size() || ignoreResume || selectedIndex <= 0) {
            ignoreResume = false;
            return;
        }

        // When the selected downloaded item's file is gone, fall back to the plain color background.
        boolean requestNet = false;
        for (int position = 0; position < stickers.size(); position++) {
            final FreeSticker sticker = stickers.get(position);
            String path = sticker.getPath();
            // Only downloaded items (status 2) with a path are checked. Each one whose file is
            // missing is written back through the repository on its own thread.
            if (!TextUtils.isEmpty(path) && sticker.getStatus() == 2) {
                File file = new File(path);
                if (!file.exists()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (repository != null) {
                                repository.update(sticker);
                            }
                        }
                    }).start();
                    if (position == selectedIndex) {
                        requestNet = true;
                    }
                }
            }
        }

        // Falls back to the plain color only when the selected item lost its file and no custom
        // image is in use. The palette reset and the listener call happen only while a listener is
        // set.
        if (requestNet) {
            if (customImage) return;
            selectedIndex = 0;
            if (listener != null) {
                selectedStickerPosition = -1;
                colorPosition = 1;
                listener.onPositionChanged(selectedStickerPosition, colorPosition);
                if (colorAdapter != null) {
                    colorAdapter.selectIndex(colorPosition);
                }
                showColor = true;
                if (colorRecycler != null) {
                    setColorRecyclerVisible(showColor);
                }
                if (stickerAdapter != null) {
                    stickerAdapter.selectPosition(selectedIndex);
                }

            }
        }
    }

    /**
     * Binds views, builds both adapters, gets the listener from the controller and starts
     * observing the sticker list. readArguments runs after the adapters exist, so the selection
     * can be applied right away.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout topLayout = view.findViewById(ViewIds.free_main);
        this.topLayout = view.findViewById(ViewIds.ll_free_top);
        bgLayout = view.findViewById(ViewIds.ll_free_bg);
        shopButton = view.findViewById(ViewIds.editor_free_shop);
        customButton = view.findViewById(ViewIds.editor_free_custom);
        stickerRecycler = view.findViewById(ViewIds.editor_free_recycler);
        this.dragHandle = view.findViewById(ViewIds.iv_free_drag);
        this.colorRecycler = view.findViewById(ViewIds.editor_free_color_recycler);
        bottomLayout = view.findViewById(ViewIds.editor_free_bottom);
        titleView = view.findViewById(ViewIds.editor_free_title);
        cancelButton = view.findViewById(ViewIds.editor_freeCancel);
        okButton = view.findViewById(ViewIds.editor_freeOk);
        shopButton.setOnClickListener(this);
        customButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        dragHandle.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(layoutManager);
        stickerAdapter = new FreeItemAdapter(getActivity(), stickers);
        stickerAdapter.setTextStyle(typeStyle, textColor);
        stickerRecycler.setAdapter(stickerAdapter);
        stickerAdapter.setListener(this);
        if (controller != null) {
            listener = controller.getFilterState();
        }
        // Creates a StickerViewModel directly through the application factory and observes it for
        // the view's lifetime.
        ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class).getFreeStickers().observe(getViewLifecycleOwner(), new Observer<List<FreeSticker>>() {
            @Override
            public void onChanged(List<FreeSticker> stickers1) {
                if (stickers1 != null) {
                    // Reset downloaded items whose file is missing
                    for (int i = 0; i < stickers1.size(); i++) {
                        FreeSticker sticker = stickers1.get(i);
                        int status = sticker.getStatus();
                        String filePath = sticker.getPath();
                        if (status == 2 &&
                                !TextUtils.isEmpty(filePath)) {
                            File file = new File(filePath);
                            if (!file.exists()) {
                                // Marks the item as not downloaded with zeroed progress and size
                                // and writes it back on a background thread; the repository may
                                // still be null on the first callback, since it is assigned below.
                                sticker.setStatus(1);
                                sticker.setProgress(0);
                                sticker.setDownloadedSize(0);
                                stickers1.set(i, sticker);
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (repository != null) {
                                            repository.update(sticker);
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                    // Rebuilds the list with the placeholder at index 0, followed only by items of
                    // status 2 or 0. Items just reset to status 1 are therefore left out.
                    stickers.clear();
                    FreeSticker item = new FreeSticker(-1, "free_background", "");
                    stickers.add(0, item);
                    for (FreeSticker free : stickers1) {
                        if (free.getStatus() == 2 || free.getStatus() == 0) {
                            stickers.add(free);
                        }
                    }
                    stickerAdapter.setItems(stickers);
                    // A pending shop path is resolved here; if it is still missing, -1 is
                    // selected.
                    if (selectedIndex == 0 && !showColor && !TextUtils.isEmpty(customImagePath)) {
                        selectedIndex = indexOfStickerPath(customImagePath);
                        stickerAdapter.selectPosition(selectedIndex);
                        customImagePath = null;
                    } else if (!customImage) {
                        if (showColor) {
                            selectedIndex = 0;
                        } else {
                            selectedIndex = indexOfStickerPath(freePath);
                        }
                        stickerAdapter.selectPosition(selectedIndex);
                        setColorRecyclerVisible(showColor);
                    }
                }
            }
        });

        repository = DownloadDbHelper.getInstance(getActivity()).getDao();
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager1);
        colorAdapter = new ColorAdapter(getActivity());
        colorRecycler.setAdapter(colorAdapter);
        colorAdapter.setListener(this);
        readArguments();
        stickerAdapter.selectPosition(selectedIndex);
        // The palette stays visible only when the placeholder item is selected.
        if (selectedIndex != 0) {
            colorRecycler.setVisibility(View.GONE);
        }
        colorAdapter.selectIndex(colorPosition);
        applyThemeColors();
    }

    /**
     * customImage and selectedIndex are updated before the bounds check, so even an out-of-range
     * position changes them.
     */
    @Override
    public void onSelected(int position) {
        customImage = false;
        selectedIndex = position;
        if (stickers == null || stickers.size() <= 0 || position >= stickers.size()) {
            return;
        }
        // For the placeholder with colorPosition at 1, selectedStickerPosition keeps its previous
        // value. Any other position is first turned into a color through getColorAt.
        if (position == 0) {
            showColor = true;
            setColorRecyclerVisible(showColor);
            int selectColorPosition = this.colorPosition;
            if (selectColorPosition != 1 && colorAdapter != null) {
                selectedStickerPosition = colorAdapter.getColorAt(selectColorPosition);
                colorAdapter.selectIndex(colorPosition);
            }

            if (listener != null) {
                listener.onPositionChanged(selectedStickerPosition, colorPosition);
            }

        } else {
            showColor = false;
            setColorRecyclerVisible(false);
            // freePath is recorded only while a listener is set, together with the onTextChanged
            // report.
            if (listener != null) {
                FreeSticker free = stickers.get(position);
                String path = free.getPath();
                freePath = path;
                listener.onTextChanged(path, position);
            }
        }
    }


}
