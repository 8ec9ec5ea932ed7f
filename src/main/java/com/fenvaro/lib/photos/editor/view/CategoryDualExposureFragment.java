/*
 * Drives a dual-exposure panel that blends a user-picked photo over the source bitmap. onCreate
 * reads the host controller and its option state, prepares Glide options and starts LoadAsync,
 * whose buildItems loads the photo off the main thread and makes one MaskStyle per blend mode,
 * pairing modeNames with xfermodes by index. Item taps, radio buttons and the strength bar forward
 * choices to exposureHelper, and OK posts a delayed message that WeakHandler turns into applyEdit.
 * Cancel and OK set applied; leaving any other way makes onDestroyView revert the controller's
 * list and the helper.
 */
package com.fenvaro.lib.photos.editor.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.fenvaro.lib.photos.editor.controller.IController;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import poster.model.MaskStyle;
import app.editor.layer.ColorRes;
import app.editor.layer.EditorDimens;
import app.editor.layer.ViewIds;
import app.editor.layer.LayoutRes;
import app.editor.layer.StringRes;
import editor.adapter.DualExposureAdapter;
import app.editor.listener.FilterListener;
import app.editor.listener.ImageListProvider;
import g.e.c.c.f.m.CallbackProvider;
import g.e.c.c.f.m.StickerShopCallback;
import g.e.c.c.f.m.StickerShopCallbackUtil;
import app.sticker.entity.Sticker;
import imagefilters.effects.ImageFilterBlemish;
import app.imagecache.PresetItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

public class CategoryDualExposureFragment extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, DualExposureAdapter.ExposureListener, SeekBar.OnSeekBarChangeListener {
    public RecyclerView recyclerView;
    public DualExposureAdapter adapter;
    public FilterListener exposureHelper;
    public List<MaskStyle> items = new ArrayList<>();
    /**
     * Blend strength on a 0 to 255 scale; 204 matches the bar's starting progress of 80 under
     * onProgressChanged's mapping, since 80 × 255 / 100 = 204.
     */
    public int strength = 204;
    /**
     * Becomes 1 after the eraser button and 2 after the draw button, and is passed on to
     * exposureHelper.
     */
    public int mode = 1;
    public int selectedIndex = 0;
    public ImageFilterBlemish.Builder editOptions = new ImageFilterBlemish.Builder();
    public MaskStyle currentItem;
    /**
     * Set by the Cancel and OK buttons; while it is false, onDestroyView reverts the controller's
     * list and the helper's state.
     */
    public boolean applied = false;
    public String[] modeNames;
    public IController controller;
    public AppCompatImageView dualExposureTab;
    public AppCompatImageView exposureAdjustTab;
    public AppCompatImageButton cancelButton;
    public AppCompatImageButton okButton;
    public RadioGroup radioGroup;
    public AppCompatRadioButton eraserRadio;
    public AppCompatRadioButton drawRadio;
    public AppCompatRadioButton resetRadio;
    public AppCompatSeekBar seekBar;
    public AppCompatTextView strengthValue;
    public AppCompatImageView replaceImage;
    public AppCompatTextView replaceTitle;
    public View cover;
    public ProgressBar progressBar;
    public RequestBuilder<Bitmap> requestBuilder;
    public RequestOptions requestOptions;
    public String selectedPath;
    public Bitmap loadedBitmap;
    public int dualExposureSize;
    public View replaceCover;
    public LottieAnimationView lottieView;
    public AppCompatTextView tipText;
    public LinearLayout adjustLayout;
    public ConstraintLayout mainLayout;
    public AppCompatTextView strengthLabel;
    public AppCompatTextView titleText;
    public int tintColor = Color.BLACK;
    public int backgroundColor = Color.WHITE;
    public int radius = 0;
    public IController.TypeStyle style = IController.TypeStyle.DEFAULT;
    public Bitmap sourceBitmap;
    public WeakHandler handler;
    /**
     * Index i pairs with modeNames[i], and index 0 is null for the normal mode; buildItems reads
     * both arrays up to modeNames.length, so the two must keep the same length, seven here.
     */
    public Xfermode[] xfermodes = new Xfermode[]{
            null, new PorterDuffXfermode(PorterDuff.Mode.SCREEN),
            new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN),
            new PorterDuffXfermode(PorterDuff.Mode.DARKEN),
            new PorterDuffXfermode(PorterDuff.Mode.OVERLAY),
            new PorterDuffXfermode(PorterDuff.Mode.ADD),
            new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY),
    };

    public CategoryDualExposureFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The controller, its option state and the style all come from the host activity; when it
        // does not implement IController they stay null or DEFAULT, and calls guarded by null
        // checks are skipped.
        if (activity instanceof IController) {
            controller = (IController) activity;
        }
        if (controller != null) {
            exposureHelper = controller.getOptionState();
        }
        if (controller != null) {
            style = controller.getTypeStyle();
        }
        if (style == IController.TypeStyle.WHITE) {
            tintColor = getResources().getColor(ColorRes.editor_white_mode_color);
            backgroundColor = getResources().getColor(ColorRes.editor_white);
        }
        modeNames = new String[]{getString(StringRes.editor_dual_exposure_normal),
                getString(StringRes.editor_dual_exposure_screen),
                getString(StringRes.editor_dual_exposure_lighten),
                getString(StringRes.editor_dual_exposure_darken),
                getString(StringRes.editor_dual_exposure_overlay),
                getString(StringRes.editor_dual_exposure_add),
                getString(StringRes.editor_dual_exposure_multiple)};
        dualExposureSize = getResources().getDimensionPixelSize(EditorDimens.editor_dual_exposure_size);
        // This builder keeps only the skip-memory-cache option; requestOptions is then replaced by
        // the thumbnail options, which buildItems applies on top of it for each load.
        requestOptions = RequestOptions.skipMemoryCacheOf(true);
        requestBuilder = com.bumptech.glide.Glide.with(this)
                .asBitmap()
                .apply(requestOptions);
        radius = getResources().getDimensionPixelOffset(EditorDimens.editor_dual_exposure_radius);
        // Thumbnails are cropped and given rounded corners at the item size
        requestOptions = RequestOptions.skipMemoryCacheOf(true)
                .transform(new com.bumptech.glide.load.MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius)))
                .override(dualExposureSize, dualExposureSize);
        // Items are built before the view exists, and each takes whatever sourceBitmap holds when
        // buildItems runs on the background thread, so setSourceBitmap needs to be called before
        // then.
        new LoadAsync().execute();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_dual_exposure, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ViewIds.editor_dual_exposure_recycler);
        dualExposureTab = view.findViewById(ViewIds.editor_dual_exposure);
        exposureAdjustTab = view.findViewById(ViewIds.editor_exposure_adjust);
        cancelButton = view.findViewById(ViewIds.editor_dualExposureCancel);
        okButton = view.findViewById(ViewIds.editor_dualExposureOk);
        radioGroup = view.findViewById(ViewIds.rg_dual_exposure);
        eraserRadio = view.findViewById(ViewIds.rb_dual_exposure_eraser);
        drawRadio = view.findViewById(ViewIds.rb_dual_exposure_draw);
        resetRadio = view.findViewById(ViewIds.rb_dual_exposure_reset);
        seekBar = view.findViewById(ViewIds.editor_dual_exposure_seek_bar);
        strengthValue = view.findViewById(ViewIds.editor_dual_exposure_strength);
        replaceImage = view.findViewById(ViewIds.editor_dual_exposure_replace);
        replaceTitle = view.findViewById(ViewIds.editor_dual_exposure_replace_title);
        cover = view.findViewById(ViewIds.editor_dual_exposure_cover);
        progressBar = view.findViewById(ViewIds.editor_dual_exposure_progressBar);
        lottieView = view.findViewById(ViewIds.editor_dual_exposure_lottie);
        tipText = view.findViewById(ViewIds.editor_dual_exposure_tip);
        replaceCover = view.findViewById(ViewIds.editor_dual_exposure_replace_cover);
        adjustLayout = view.findViewById(ViewIds.editor_dual_exposure_adjust);
        mainLayout = view.findViewById(ViewIds.editor_dual_exposure_main);
        strengthLabel = view.findViewById(ViewIds.editor_dual_exposure_strength_text);
        titleText = view.findViewById(ViewIds.editor_dual_exposure_title);
        radioGroup.setOnCheckedChangeListener(this);
        dualExposureTab.setOnClickListener(this);
        dualExposureTab.setSelected(true);
        exposureAdjustTab.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        replaceImage.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with the current items list; LoadAsync later hands it the built list
        // through setItems.
        adapter = new DualExposureAdapter(getActivity(), items, dualExposureSize);
        adapter.setTypeStyle(style, tintColor);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(10);
        adapter.setListener(this);
        strengthValue.setText("" + strength);
        if (editOptions != null) {
            editOptions.setStrength(strength);
            seekBar.setProgress(80);
        }
        // The handler is made with the view and runs on the main looper; OK can only post to it
        // after this point.
        handler = new WeakHandler(this);
        // Until a second photo is chosen the cover stays visible and the bar is disabled; once a
        // path exists the title offers replacement instead.
        if (!TextUtils.isEmpty(selectedPath)) {
            replaceTitle.setText(getResources().getString(StringRes.editor_operate_replace));
            cover.setVisibility(View.GONE);
            seekBar.setEnabled(true);
        } else {
            replaceTitle.setText(getResources().getString(StringRes.albums));
            cover.setVisibility(View.VISIBLE);
            seekBar.setEnabled(false);
        }
        // Mirror the animation for right-to-left Arabic layouts
        String language = Locale.getDefault().getLanguage();
        if (language != null && "ar".equals(language.trim())) {
            lottieView.setScaleX(-1.0f);
        }
        // Called last because it restyles views found above.
        applyStyle();
    }

    /**
     * SRC_ATOP keeps each drawable's shape and alpha but paints it in tintColor, for both the
     * thumb and the track.
     */
    public final void applyTint(SeekBar seekBar) {
        Drawable thumbDrawable = seekBar.getThumb();
        if (thumbDrawable != null) {
            thumbDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progressDrawable = seekBar.getProgressDrawable();
        if (progressDrawable != null) {
            progressDrawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Only non-default styles are restyled; they also hide the cover and disable the adapter,
     * which onActivityResult enables again after a photo is picked with a source bitmap set.
     */
    public final void applyStyle() {
        if (style != IController.TypeStyle.DEFAULT) {
            mainLayout.setBackgroundColor(backgroundColor);
            strengthLabel.setTextColor(tintColor);
            strengthValue.setTextColor(tintColor);
            replaceImage.setColorFilter(tintColor);
            replaceTitle.setTextColor(tintColor);
            cancelButton.setColorFilter(tintColor);
            okButton.setColorFilter(tintColor);
            titleText.setTextColor(tintColor);
            cover.setVisibility(View.GONE);
            applyTint(seekBar);
            adapter.setEnabled(false);
        }
    }


    /**
     * Runs on LoadAsync's background thread, because futureTarget.get() blocks until Glide
     * finishes and would freeze the UI on the main thread. If the load fails the error is printed
     * and loadedBitmap keeps its earlier value. Every item shares the same source and second
     * bitmap and differs only in label, blend mode and the index passed to setAlpha.
     */
    public void buildItems() {
        List<MaskStyle> built = new ArrayList<>();
        if (selectedPath != null) {
            Future<Bitmap> futureTarget = requestBuilder
                    .load(selectedPath)
                    .apply(requestOptions)
                    .submit();
            try {
                loadedBitmap = futureTarget.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < modeNames.length; i++) {
            MaskStyle item = new MaskStyle();
            item.setSrcBitmap(sourceBitmap);
            if (loadedBitmap != null) {
                item.setDstBitmap(loadedBitmap);
            }
            item.setLabel(modeNames[i]);
            item.setStrength(strength);
            item.setImagePath(selectedPath);
            item.setXfermode(xfermodes[i]);
            item.setAlpha(i);
            built.add(item);
        }
        // The list is built apart and then swapped in, so a tap read on the main thread never sees
        // it half filled. selectedIndex must be below modeNames.length, or this throws.
        currentItem = built.get(selectedIndex);
        items = built;
    }


    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 88 is the request code used when opening the image picker
        if (resultCode == -1 && data != null) {
            if (requestCode == 88) {
                // Only the first returned path is used; a missing or empty list leaves everything
                // as it was.
                List<String> imageList = data.getStringArrayListExtra("key-select-paths");
                if (imageList != null && !imageList.isEmpty()) {
                    selectedPath = imageList.get(0);
                    // The picked photo reaches the helper as a Sticker carrying its path, with the
                    // helper disabled while it takes the sticker and then made visible.
                    Sticker sticker = new Sticker(0L, "sticker", selectedPath);
                    sticker.setSourceType(2);
                    sticker.setFilePath(selectedPath);
                    if (exposureHelper != null) {
                        exposureHelper.setEnabled(false);
                        exposureHelper.onFilterApplied(sticker);
                        exposureHelper.setVisible(true);
                    }
                    if (editOptions != null) {
                        editOptions.setSourcePath(selectedPath);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    // Items are rebuilt and the controls enabled only when a source bitmap is set;
                    // the rebuild loads the new photo, and its onPostExecute hides the progress
                    // bar.
                    if (sourceBitmap != null) {
                        new LoadAsync().execute();
                        if (selectedPath != null) {
                            try {
                                replaceCover.setVisibility(View.VISIBLE);
                                seekBar.setEnabled(true);
                                cover.setVisibility(View.GONE);
                                adapter.setEnabled(true);
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }
        }
    }


    @SuppressLint("LongLogTag")
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch ends with clearCheck, which calls this method again with -1; that id matches
        // no branch, so nothing repeats. Clearing lets the same button fire again on its next tap,
        // while setSelected keeps the chosen look.
        if (checkedId == ViewIds.rb_dual_exposure_eraser) {
            mode = 1;
            eraserRadio.setSelected(true);
            drawRadio.setSelected(false);
            resetRadio.setSelected(false);
            if (exposureHelper != null)
                exposureHelper.onProgress(mode);
            eraserRadio.setChecked(true);
            radioGroup.clearCheck();
        } else if (checkedId == ViewIds.rb_dual_exposure_draw) {
            mode = 2;
            eraserRadio.setSelected(false);
            drawRadio.setSelected(true);
            resetRadio.setSelected(false);
            if (exposureHelper != null)
                exposureHelper.setPosition(mode);
            drawRadio.setChecked(true);
            radioGroup.clearCheck();
        } else if (checkedId == ViewIds.rb_dual_exposure_reset) {
            // Reset leaves mode unchanged and only asks the helper to reset.
            eraserRadio.setSelected(false);
            drawRadio.setSelected(false);
            resetRadio.setSelected(true);
            if (exposureHelper != null)
                exposureHelper.onReset();
            resetRadio.setChecked(true);
            radioGroup.clearCheck();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.editor_dualExposureCancel) {
            // Cancel restores the controller's point list from the image state's filters,
            // re-enables and hides the helper, then passes this fragment to showFragment; applied
            // stops onDestroyView from repeating the revert.
            applied = true;
            if (controller != null) {
                ImageListProvider imageListProvider = controller.getImageState();
                if (imageListProvider != null) {
                    List<PresetItem> emptyList = imageListProvider.getFilters();
                    controller.setPointList(emptyList);
                }
                if (exposureHelper != null) {
                    exposureHelper.setEnabled(true);
                    exposureHelper.setVisible(false);
                }
                controller.showFragment(this);
            }
        } else if (id == ViewIds.editor_dualExposureOk) {
            // OK gives the edit options to the helper as its label, then waits 1000 ms before
            // WeakHandler runs applyEdit, with the progress bar shown meanwhile.
            applied = true;
            progressBar.setVisibility(View.VISIBLE);
            if (controller != null) {
                if (exposureHelper != null)
                    exposureHelper.setFilterLabel(editOptions);
                if (handler != null)
                    handler.sendEmptyMessageDelayed(1, 1000);
            }
        } else if (id == ViewIds.editor_dual_exposure) {
            // The two tabs switch between the blend-mode list and the eraser, draw and reset
            // buttons.
            dualExposureTab.setSelected(true);
            exposureAdjustTab.setSelected(false);
            recyclerView.setVisibility(View.VISIBLE);
            radioGroup.setVisibility(View.GONE);
        } else if (id == ViewIds.editor_exposure_adjust) {
            dualExposureTab.setSelected(false);
            exposureAdjustTab.setSelected(true);
            recyclerView.setVisibility(View.GONE);
            radioGroup.setVisibility(View.VISIBLE);
        } else if (id == ViewIds.editor_dual_exposure_replace) {
            // The hint animation and tip are stopped before the picker opens.
            lottieView.cancelAnimation();
            lottieView.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            openImagePicker();
        }
    }

    /**
     * The picker opens only when the callback chain yields a callback and the fragment has an
     * activity; it returns to this fragment's onActivityResult under request code 88.
     */
    public final void openImagePicker() {
        CallbackProvider provider = StickerShopCallbackUtil.createCallback();
        if (provider != null) {
            StickerShopCallback callback = provider.getCallback();
            if (callback != null && getActivity() != null) {
                callback.openStickerPicker(getActivity(), this, 88, 1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving without Cancel or OK reverts the same state Cancel does, but does not call
        // showFragment.
        if (!applied && controller != null) {
            ImageListProvider imageListProvider = controller.getImageState();
            if (imageListProvider != null) {
                List<PresetItem> emptyList = imageListProvider.getFilters();
                controller.setPointList(emptyList);
            }
            if (exposureHelper != null) {
                exposureHelper.setEnabled(true);
                exposureHelper.setVisible(false);
            }
        }
        // The helper reference is released with the view; only onCreate sets it again.
        if (exposureHelper != null)
            exposureHelper = null;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Map the 0-100 progress to a 0-255 strength
        strength = (int) (progress * 255.0f / 100);
        // The label shows the raw progress, not the strength: at progress 50 it reads 50 while
        // strength becomes (int)(50 × 255 / 100) = 127.
        strengthValue.setText("" + progress);
        if (editOptions != null) {
            editOptions.setStrength(strength);
        }
        if (exposureHelper != null)
            exposureHelper.setIntensity(strength);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Runs from WeakHandler on the main thread after OK. It hides the progress bar, pushes the
     * image state's filters to the controller as its data list (Cancel uses setPointList instead),
     * and passes this fragment to showFragment.
     */
    public final void applyEdit() {
        if (controller != null) {
            progressBar.setVisibility(View.GONE);
            ImageListProvider imageListProvider = controller.getImageState();
            if (imageListProvider != null) {
                List<PresetItem> imageList = imageListProvider.getFilters();
                controller.setDataList(imageList);
            }
            controller.showFragment(this);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @SuppressLint("LongLogTag")
    @Override
    public void onItemClick(int position) {
        // Taps are ignored until LoadAsync has filled items.
        if (items != null && items.size() > 0) {
            selectedIndex = position;
            currentItem = items.get(selectedIndex);
            // Position 0 also resends the strength before the filter change; other positions send
            // only the new item.
            if (position == 0) {
                if (exposureHelper != null) {
                    exposureHelper.setIntensity(strength);
                    exposureHelper.onFilterChanged(currentItem, editOptions);
                }
            } else if (exposureHelper != null) {
                exposureHelper.onFilterChanged(currentItem, editOptions);
            }
            adapter.setSelectedIndex(position);
            // The last entry, index 6 of the seven modes and MULTIPLY in xfermodes, hides the
            // strength controls and disables the bar; any other entry shows them.
            if (position == items.size() - 1) {
                seekBar.setEnabled(false);
                adjustLayout.setVisibility(View.GONE);
            } else {
                adjustLayout.setVisibility(View.VISIBLE);
                seekBar.setEnabled(true);
            }
        }
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * Builds items off the main thread and applies them on it. onCreate starts one, and each photo
     * pick in onActivityResult starts another that rebuilds every item with the new photo.
     */
    public class LoadAsync extends AsyncTask<String, String, List<MaskStyle>> {

        @Override
        public List<MaskStyle> doInBackground(String... args) {
            // Returns the items field that buildItems swapped in; onPostExecute reads that same
            // field.
            buildItems();
            return items;
        }

        @Override
        public void onPostExecute(List<MaskStyle> list) {
            super.onPostExecute(list);
            // The panel was left while the items were built.
            if (!isAdded()) {
                return;
            }
            // The adapter is null if this finishes before onViewCreated; the adapter then takes
            // the built list from items when it is created.
            if (adapter != null) {
                adapter.setItems(items);
                // The selection goes back to the first entry and the list scrolls to it.
                selectedIndex = 0;
                recyclerView.smoothScrollToPosition(selectedIndex);
            }
            progressBar.setVisibility(View.GONE);
            // The picked photo becomes the replace button's background as a preview.
            if (loadedBitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(CategoryDualExposureFragment.this.getResources(), loadedBitmap);
                replaceImage.setBackgroundDrawable(drawable);
            }
            // The helper gets the current strength and currentItem, which buildItems picked from
            // selectedIndex.
            if (exposureHelper != null) {
                exposureHelper.setIntensity(strength);
                exposureHelper.onFilterChanged(currentItem, editOptions);
            }
        }
    }

    // Holds the fragment weakly so a pending delayed message does not leak it
    public static class WeakHandler extends Handler {
        /**
         * The only message handled; OK posts it with a 1000 ms delay.
         */
        private final static int MESSAGE_APPLY_EDIT = 1;

        public final WeakReference<CategoryDualExposureFragment> fragmentWeakReference;

        public WeakHandler(CategoryDualExposureFragment categoryEraserFragment) {
            // Bound to the main looper, so applyEdit touches views on the UI thread.
            super(Looper.getMainLooper());
            fragmentWeakReference = new WeakReference<>(categoryEraserFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has already been collected, the message is dropped.
            CategoryDualExposureFragment categoryEraserFragment = fragmentWeakReference.get();
            if (categoryEraserFragment != null) {
                switch (msg.what) {
                    case MESSAGE_APPLY_EDIT:
                        categoryEraserFragment.applyEdit();
                        break;
                }
            }
        }
    }
}
