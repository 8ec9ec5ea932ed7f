/*
 * Shows a horizontal strip of splicing layout covers for one sticker group and forwards the chosen
 * cover to a panel callback supplied by the hosting activity. Sticker rows arrive through a
 * LiveData observer, get copied into mediaList, and a LoadData task pairs each usable sticker with
 * the layout at the same index in itemSource to build splicingItems for the adapter. Selection
 * state (selectedPosition, selectedPath, previousPosition and the needsRefresh, selectedFromFile
 * and splicingClicked flags) is shared by the observer, the shop result handler and
 * LoadData.onPostExecute, which settles the final selection. A shop activity started for result
 * can change the selected path, and the cover panel can be slid off and back with animators.
 */
package com.fenvaro.lib.photos.editor.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.stickershop.activity.SplicingShopActivity;

import gallery.edit.common.core.editor.R;
import app.sticker.entity.SplicingSticker;
import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.db.StickerViewModel;
import app.poster.splicing.LayoutInfo;
import app.poster.splicing.SplicingLayout;
import editor.adapter.SplicingCoverAdapter;
import app.editor.listener.CropPanelCallback;
import app.editor.util.IdMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts both as the click handler for the shop and drag buttons and as the adapter's
 * cover-selection listener.
 */
public class CategorySplicingCoverFragment extends Fragment implements View.OnClickListener, SplicingCoverAdapter.SplicingCoverListener {
    public LinearLayout backgroundLayout;
    public AppCompatImageView dragButton;
    public RecyclerView splicingRecycler;
    public AppCompatImageView shopButton;
    public SplicingCoverAdapter adapter;
    /**
     * Shared with the adapter, which receives this same list instance; LoadData clears and refills
     * it in place.
     */
    public List<LayoutInfo> splicingItems = new ArrayList<>();
    public String selectedPath;
    /**
     * -1 means nothing is selected; otherwise an index into splicingItems, not into mediaList.
     */
    public int selectedPosition = -1;
    public CropPanelCallback splicingCallback;
    public RelativeLayout coverTopLayout;
    /**
     * Latest rows from the observer; LoadData snapshots it, so later observer updates do not
     * disturb a running background pass.
     */
    public List<SplicingSticker> mediaList = new ArrayList<>();
    public PosterRepository repository;
    /**
     * Set when a downloaded sticker's file is missing or the shop returns a different selection;
     * LoadData.onPostExecute consumes it and clears it.
     */
    public boolean needsRefresh = false;
    public boolean selectedFromFile = false;
    /**
     * Indexed by the sticker's position in mediaList, not by its position in splicingItems.
     */
    public IdMap<SplicingLayout> itemSource;

    public IController controller;
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    public int whiteColor = -1;
    /**
     * True while the cover panel sits at its normal place; false after showPanel has slid it down
     * by its own height.
     */
    public boolean panelShown = true;
    public String groupName;
    public ValueAnimator slideAnimator;
    /**
     * Set in onCreate only when the default locale's language is "ar".
     */
    public boolean isRtl = false;
    public int imageSize;
    /**
     * Re-sends the layout at selectedPosition to the callback as unselected (last argument false),
     * after clearing the adapter's selection there. Nothing happens without a callback, with
     * selectedPosition -1 or past the list end, or with an empty path.
     */
    public void applySelectedPath(String path) {
        if (splicingCallback != null) {
            if (selectedPosition != -1) {
                adapter.resetSelection(selectedPosition);
                if (splicingItems != null && selectedPosition < splicingItems.size()) {
                    SplicingLayout value = splicingItems.get(selectedPosition).getLoadTask();
                    if (!TextUtils.isEmpty(path) && value != null) {
                        splicingCallback.addItem(value, path,selectedPosition, false);
                    }
                }
            }
        }
    }

    /**
     * The drag button shows its selected state exactly while the panel is slid away.
     */
    public final void updateDragState() {
        dragButton.setSelected(!panelShown);
    }

    /**
     * Linear search for the first cover whose sticker has this local path; a null or empty path
     * never matches, so the result is -1.
     */
    public final int findPositionByPath(String path) {
        for (int i = 0; i < splicingItems.size(); i++) {
            SplicingSticker sticker = splicingItems.get(i).getSticker();
            if (!TextUtils.isEmpty(path)) {
                if (path.equals(sticker.getLocalPath())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Despite the name, this slides the background and top layouts down from 0 to the background's
     * height and marks panelShown false. It only runs while panelShown is true; otherwise it just
     * re-enables the callback when shown is true. The adapter is disabled at once, but the
     * callback is disabled only when the animation ends.
     */
    public void showPanel(int duration, boolean shown) {
        if (backgroundLayout != null && panelShown) {
            int heightBackgroundLayout = backgroundLayout.getHeight();
            adapter.setEnabled(false);
            slideAnimator = ValueAnimator.ofFloat(0, heightBackgroundLayout * 1.0f);
            slideAnimator.setDuration(duration);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    backgroundLayout.setTranslationY(value);
                    coverTopLayout.setTranslationY(value);
                }
            });
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (splicingCallback != null && shown) {
                        splicingCallback.setEnabled(false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            slideAnimator.start();
            // The flag flips as soon as the animator starts, so a second call during the animation
            // takes the else branch.
            panelShown = false;
            updateDragState();
        } else {
            if (splicingCallback != null && shown) {
                splicingCallback.setEnabled(true);
            }
        }

    }

    /**
     * Slides both layouts back from the background's height to 0 over a fixed 500 ms, cancelling
     * any running slide first so the two animators do not fight over translationY.
     */
    public void hidePanel() {
        if (backgroundLayout != null) {
            int heightBackgroundLayout = backgroundLayout.getHeight();
            adapter.setEnabled(true);
            if (slideAnimator != null) {
                slideAnimator.cancel();
            }
            slideAnimator = ValueAnimator.ofFloat(heightBackgroundLayout * 1.0f, 0);
            slideAnimator.setDuration(500);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    backgroundLayout.setTranslationY(value);
                    coverTopLayout.setTranslationY(value);
                }
            });
            slideAnimator.start();
            panelShown = true;
            updateDragState();
        }
    }

    /**
     * Passing false means the callback's enabled state is untouched when sliding away; the
     * duration is ignored when sliding back.
     */
    public void togglePanel(int duration) {
        if (panelShown) {
            showPanel(duration, false);
        } else {
            hidePanel();
        }
    }

    /**
     * shown true records the old selection in previousPosition before it is replaced; LoadData
     * calls this with false so its own previousPosition update stands. The callback then gets the
     * layout with selected set to true.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onCoverSelected(int position, boolean shown) {
        if (shown) {
            previousPosition = selectedPosition;
        }
        this.selectedPosition = position;
        if (splicingCallback != null) {
            if (splicingItems != null && position < splicingItems.size()) {
                SplicingSticker sticker = splicingItems.get(position).getSticker();
                selectedPath = sticker.getLocalPath();
                SplicingLayout value = splicingItems.get(position).getLoadTask();
                if (selectedPath != null && value != null) {
                    splicingCallback.addItem(value, selectedPath,position, true);
                }
                // In a right-to-left strip the list scrolls to the item before the selected one,
                // so the selection stays in view.
                if (selectedPosition >= 1) {
                    if (isRtl) {
                        splicingRecycler.smoothScrollToPosition(selectedPosition - 1);
                    }
                }
            }
        }
    }

    /**
     * Set from the shop result so the next LoadData run notifies the callback even when the
     * position is unchanged.
     */
    public boolean splicingClicked = false;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            // 33 is the request code used when the shop is opened in onClick.
            if (requestCode == 33) {
                String splicingPath = data.getStringExtra("splicingPath");
                String selectPath = data.getStringExtra("selectPath");
                splicingClicked = data.getBooleanExtra("splicingClick",false);
                if(!TextUtils.isEmpty(splicingPath)){
                    selectedPath = splicingPath;
                 }
                // selectPath is used only when splicingPath is empty. For example, splicingPath ""
                // and selectPath "/a.png" set selectedFromFile and selectedPath to "/a.png";
                // applySelectedPath("") then adds nothing, and LoadData later applies the path
                // because of selectedFromFile.
                if(TextUtils.isEmpty(splicingPath) && !TextUtils.isEmpty(selectPath)){
                    selectedFromFile = true;
                    selectedPath = selectPath;
                }
                int findPosition = findPositionByPath(selectedPath);
                // needsRefresh makes the next LoadData.onPostExecute re-apply selectedPath after
                // the list is rebuilt.
                if (findPosition != selectedPosition) {
                    this.selectedPosition = findPosition;
                    needsRefresh = true;
                    applySelectedPath(splicingPath);
                    if(selectedPosition != -1 && selectedPosition < splicingItems.size()) {
                        splicingRecycler.smoothScrollToPosition(this.selectedPosition);
                    }
                }

            }
        }
    }


    /**
     * The drag button resets the callback; it does not call togglePanel.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.editor_splicing_shop) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SplicingShopActivity.class);
                intent.putExtra("selectPosition", selectedPosition);
                intent.putExtra("groupName", groupName);
                intent.putExtra("selectPath", selectedPath);
                // The current position, group and path are passed so the shop can open on the same
                // selection and return it under request code 33.
                startActivityForResult(intent, 33);
                getActivity().overridePendingTransition(R.anim.editor_slide_right_in, R.anim.editor_fragment_none);
            }

        } else if (id == R.id.iv_splicing_drag) {
            if (splicingCallback != null) {
                splicingCallback.reset();
            }
        }
    }

    /**
     * True until the first LoadData result, which restores the position passed in the fragment
     * arguments instead of searching by path.
     */
    public boolean initialLoad = true;
    public int previousPosition = 0;

    /**
     * Builds the cover list off the main thread and applies it and the selection on the main
     * thread.
     */
    public class LoadData extends AsyncTask<String, String, String> {

        private final List<SplicingSticker> source;
        private final List<LayoutInfo> loaded = new ArrayList<>();

        /**
         * Copies mediaList on the main thread so the background loop never iterates a list the
         * observer is clearing.
         */
        public LoadData() {
            source = mediaList != null ? new ArrayList<>(mediaList) : null;
        }

        @Override
        public String doInBackground(String... strings) {
            if (source != null) {
                for (int i = 0; i < source.size(); i++) {
                    SplicingSticker sticker = source.get(i);
                    // Only stickers of type 0 or 2 with a local path and a non-null layout are
                    // kept. With types [1, 0, 2], for example, entries come from i = 1 and 2,
                    // stored at list indices 0 and 1 but with positions 1 and 2.
                    if (sticker.getType() == 0 || sticker.getType() == 2) {
                        if (!TextUtils.isEmpty(sticker.getLocalPath())) {
                            if (itemSource != null) {
                                SplicingLayout splicingLayout = itemSource.getItem(i);
                                if (splicingLayout != null) {
                                    LayoutInfo layoutInfo = new LayoutInfo();
                                    layoutInfo.setPosition(i);
                                    layoutInfo.setLabel(splicingLayout.getPreviewUrl());
                                    layoutInfo.setLoadTask(splicingLayout);
                                    layoutInfo.setSticker(sticker);
                                    loaded.add(layoutInfo);
                                }
                            }
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // The list is swapped before the path lookup below so that the search runs on the new
            // items.
            if (source != null && splicingItems != null) {
                splicingItems.clear();
                splicingItems.addAll(loaded);
            }
            // Uses selectedPosition as it stood before this run, because the position is only
            // re-resolved on the next line.
            if (needsRefresh || selectedFromFile) {
                selectedFromFile = false;
                needsRefresh = false;
                applySelectedPath(selectedPath);
            }
            // A path that is no longer in the list falls back to the first cover.
            selectedPosition = findPositionByPath(selectedPath);
            if (selectedPosition == -1) {
                selectedPosition = 0;
            }
            // On the first run the argument position wins, and selectedPath is taken from that
            // cover so later lookups by path agree with it.
            if (initialLoad) {
                initialLoad = false;
                selectedPosition = previousPosition;
                if(selectedPosition < splicingItems.size() && splicingItems.get(selectedPosition) != null) {
                    selectedPath = splicingItems.get(selectedPosition).getSticker().getLocalPath();
                }
            }
            // The adapter is refreshed before scrolling, so the scroll target exists; an empty
            // list skips the scroll because 0 < 0 is false.
            adapter.setItems(splicingItems, selectedPosition);
            if (selectedPosition < splicingItems.size()) {
                splicingRecycler.smoothScrollToPosition(selectedPosition);
            }
            // For example, with previousPosition 1 and a shop result that resolves to index 3,
            // this calls onCoverSelected(3, false) and stores 3; an unchanged position with no
            // shop click sends nothing.
            if (selectedPosition != previousPosition || splicingClicked) {
                splicingClicked = false;
                previousPosition = selectedPosition;
                onCoverSelected(selectedPosition, false);
            }

        }
    }


    /**
     * Reads the controller, arguments, theme and text direction before the view is built, because
     * onViewCreated and the observer depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof IController) {
            controller = (IController) activity;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            initialLoad = true;
            // getInt gives 0 when the key is absent, and previousPosition starts equal so the
            // first load does not count as a change.
            selectedPosition = bundle.getInt("layoutSelectPosition");
            previousPosition = selectedPosition;
            imageSize = bundle.getInt("splicingImageSize");
            // The group key is derived from the image count; a size of 4 gives "splicingCollage4".
            // Without arguments groupName stays null.
            groupName = "splicingCollage" + imageSize;
        }

        if (controller != null) {
            typeStyle = controller.getTypeStyle();
        }
        // Only the WHITE style sets whiteColor; every other style leaves it at -1.
        if (typeStyle == IController.TypeStyle.WHITE) {
            getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = getResources().getColor(R.color.editor_white);
        } else {
            getResources().getColor(R.color.editor_colorPrimary);
        }
        Locale locale = Locale.getDefault();
        if (locale.getLanguage() != null) {
            String language = locale.getLanguage().trim();
            if (language.equals("ar")) {
                isRtl = true;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_splicing_cover, container, false);
    }

    /**
     * Only runs while the selection is inside mediaList, past the first cover, and no refresh is
     * pending.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mediaList != null && selectedPosition < mediaList.size()) {
            if (!needsRefresh && selectedPosition > 0) {
                // Stickers whose files are gone are written back to the database
                final List<Boolean> booleans = new ArrayList<>();
                for (int i = 0; i < mediaList.size(); i++) {
                    boolean needsUpdate = false;
                    SplicingSticker sticker = mediaList.get(i);
                    String imagePath = sticker.getLocalPath();
                    if (!TextUtils.isEmpty(imagePath)) {
                        if (sticker.getType() == 2) {
                            if (!new File(imagePath).exists()) {
                                needsUpdate = true;
                                if (needsUpdate) {
                                    // The write runs on its own thread instead of the main thread,
                                    // one thread per missing file.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (repository != null) {
                                                repository.update(sticker);
                                            }
                                        }
                                    }).start();
                                }
                                booleans.add(needsUpdate);
                            }
                        }
                    }
                }
                // booleans only ever receives true values, so exist is true exactly when at least
                // one downloaded file was missing; the selection then returns to the first cover.
                boolean exist = false;
                for (int j = 0; j < booleans.size(); j++) {
                    exist = booleans.get(j);
                    if (exist) {
                        break;
                    }
                }
                if (exist) {
                    selectedPosition = 0;
                    if (adapter != null) {
                        adapter.selectPosition(0);
                    }
                }
            }
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shopButton = view.findViewById(R.id.editor_splicing_shop);
        splicingRecycler = view.findViewById(R.id.editor_splicing_recycler);
        shopButton.setOnClickListener(this);

        LinearLayout layout = view.findViewById(R.id.splicing_main);
        backgroundLayout = view.findViewById(R.id.ll_splicing_bg);
        dragButton = view.findViewById(R.id.iv_splicing_drag);
        dragButton.setOnClickListener(this);

        coverTopLayout = view.findViewById(R.id.rl_splicing_cover_top);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        splicingRecycler.setLayoutManager(layoutManager);
        // The callback and its layout source must be fetched before the observer fires, because
        // LoadData reads itemSource; without a controller both stay null and LoadData builds an
        // empty list.
        if (controller != null) {
            splicingCallback = controller.getPanelState();
            itemSource = splicingCallback.getItems();

        }
        adapter = new SplicingCoverAdapter(getActivity(), splicingItems);
        splicingRecycler.setAdapter(adapter);
        adapter.setListener(this);
        repository = DownloadDbHelper.getInstance(getActivity()).getDao();
        // The view model is created directly by the factory rather than fetched through a
        // ViewModelProvider, so this view gets its own instance.
        ViewModelProvider.AndroidViewModelFactory factory = ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication());
        StickerViewModel viewmodel = factory.create(StickerViewModel.class);
        // Observing with the view's lifecycle owner stops updates once the view is destroyed; each
        // change rebuilds mediaList and starts a fresh LoadData.
        viewmodel.getSplicingStickers(groupName).observe(getViewLifecycleOwner(), new Observer<List<SplicingSticker>>() {
            @Override
            public void onChanged(List<SplicingSticker> stickers) {
                if (stickers == null || mediaList == null) {
                    return;
                }
                mediaList.clear();
                mediaList.addAll(stickers);
                for (int i = 0; i < mediaList.size(); i++) {
                    SplicingSticker sticker = mediaList.get(i);
                    sticker.refreshState();
                    // A type-2 sticker whose file is gone is reset to a not-downloaded state
                    // (status 1, progress and download state 0), and needsRefresh makes the
                    // rebuild re-apply the selection.
                    if (sticker.getType() == 2) {
                        if (!TextUtils.isEmpty(sticker.getLocalPath())) {
                            if (!new File(sticker.getLocalPath()).exists()) {
                                needsRefresh = true;
                                sticker.setStatus(1);
                                sticker.setProgress(0);
                                sticker.setDownloadState(0);
                                mediaList.set(i, sticker);
                            }
                        }
                    }
                }
                new LoadData().execute();
            }

        });

        // Any non-default style paints the background with whiteColor; for styles other than WHITE
        // that value is -1, which as an ARGB int is 0xFFFFFFFF.
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            backgroundLayout.setBackgroundColor(whiteColor);
            shopButton.setColorFilter(getResources().getColor(R.color.editor_white_mode_free_bg_color));
            dragButton.setImageResource(R.drawable.editor_drag_white);

        } else {
            dragButton.setImageResource(R.drawable.editor_drag_default);
        }
        dragButton.setSelected(false);
    }
}
