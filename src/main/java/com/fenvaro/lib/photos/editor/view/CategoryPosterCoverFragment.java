/*
 * Shows a horizontal strip of poster covers built from downloaded poster stickers, lets the user
 * pick one, slides the strip's panel, and opens a poster shop whose result re-selects a poster by
 * file path. onViewCreated observes the sticker list for groupName. Each change copies that list
 * into localPosters and starts LoadData, which pairs usable stickers with layouts from
 * posterProvider and hands the PosterPage list to posterItems and the adapter. Selection is held
 * both as selectPosition and as selectedPath, because positions shift whenever the list is
 * rebuilt. Picks reach the host activity through its ItemPickerListener.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.controller.IController;
import com.fenvaro.lib.photos.stickershop.activity.PosterShopActivity;

import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.db.StickerViewModel;
import app.sticker.entity.PosterSticker;
import app.sticker.entity.ShopItem;
import app.poster.element.PosterLayout;
import app.poster.element.PosterPage;
import app.editor.util.IdMap;
import app.editor.layer.AnimResources;
import app.editor.layer.ColorRes;
import app.editor.layer.DrawableIds;
import app.editor.layer.ViewIds;
import app.editor.layer.LayoutRes;
import editor.adapter.PosterCoverAdapter;
import app.editor.listener.ItemPickerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as click handler for the shop button and drag icon, and as the adapter's listener for cover
 * taps.
 */
public class CategoryPosterCoverFragment extends Fragment implements View.OnClickListener, PosterCoverAdapter.PosterCoverListener {

    public LinearLayout bgLayout;
    public AppCompatImageView shopButton;
    public RecyclerView posterRecycler;
    public IController controller;
    public PosterCoverAdapter adapter;
    /**
     * Replaced wholesale by each LoadData result, so code that kept the old list reference no
     * longer sees it.
     */
    public List<PosterPage> posterItems = new ArrayList<>();
    public ItemPickerListener posterListener;
    public ValueAnimator slideAnimator;
    /**
     * True while bgLayout and coverTop sit at translation 0. showPanel sets it false and hidePanel
     * sets it back to true.
     */
    public boolean panelCollapsed = true;
    public int posterImageSize;
    public AppCompatImageView dragIcon;
    public RelativeLayout coverTop;
    /**
     * Index into posterItems, with -1 meaning nothing is selected. It is first read from the
     * fragment arguments.
     */
    public int selectPosition = -1;
    /**
     * Supplies one PosterLayout per sticker index. LoadData looks layouts up by the sticker's
     * position in the full sticker list.
     */
    public IdMap<PosterLayout> posterProvider;
    /**
     * Snapshot of the observed sticker list, with missing-file downloads reset in place before
     * LoadData copies it.
     */
    public List<PosterSticker> localPosters = new ArrayList<>();
    /**
     * Set when the stored position may no longer match the list. The next LoadData result then
     * re-resolves selectPosition from selectedPath, and onResume skips its file check while it is
     * set.
     */
    public boolean pendingSelect = false;
    /**
     * Built in onCreate as "posterCollage" plus the image size, so size 4 gives "posterCollage4".
     * It keys the sticker query and is passed to the shop.
     */
    public String groupName;
    public PosterRepository dataStore;
    public IController.TypeStyle typeStyle = IController.TypeStyle.DEFAULT;
    public int whiteModeColor = 0xffffffff;
    /**
     * File path of the current pick, used to find the item again after the list is rebuilt.
     */
    public String selectedPath;
    /**
     * Marks that selectedPath came from the shop's selectPath extra rather than its posterPath.
     */
    public boolean usingSelectPath = false;
    /**
     * Set only when the default locale language is "ar". onSelected then scrolls one item back
     * after a pick.
     */
    public boolean rtlLayout=false;

    /**
     * Stores the position and path first, then notifies the listener only when both the path and
     * the layout exist. A position past the list end changes selectPosition but does nothing else.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onSelected(int position) {
        selectPosition = position;
        if (posterListener != null && posterItems != null && position < posterItems.size()) {
            String path = posterItems.get(position).getTemplate().getLocalPath();
            selectedPath = path;
            PosterLayout posterLayout = posterItems.get(position).getLayout();
            if (path != null && posterLayout != null)
                posterListener.onItemSelected(posterLayout, path, position);
            // In the right-to-left case, picking item 3 scrolls to item 2 so the previous cover
            // stays in view. Position 0 never scrolls.
            if(selectPosition>=1&&rtlLayout){
                posterRecycler.smoothScrollToPosition(selectPosition-1);
            }
        }
    }

    /**
     * Re-applies the current selectPosition with a path supplied by the caller. It does nothing
     * while selectPosition is -1, so callers must resolve the position before calling.
     */
    public void selectPosterPath(String path) {
        if (posterListener != null && selectPosition != -1) {
            adapter.resetSelection(selectPosition);
            if (posterItems != null && selectPosition < posterItems.size()) {
                PosterLayout posterLayout = posterItems.get(selectPosition).getLayout();
                // An empty path still resets the adapter's selection above but reports nothing to
                // the listener.
                if (!TextUtils.isEmpty(path) && posterLayout != null)
                    posterListener.onItemSelected(posterLayout, path, selectPosition);
            }
        }
    }

    public final void updateDragState() {
        dragIcon.setSelected(!panelCollapsed);
    }

    /**
     * Returns the first match. An empty or null path always gives -1, even when an item has an
     * empty path.
     */
    public final int indexOfPath(String path) {
        for (int i = 0; i < posterItems.size(); i++) {
            ShopItem sticker = posterItems.get(i).getTemplate();
            if (!TextUtils.isEmpty(path) && path.equals(sticker.getLocalPath())) return i;
        }
        return -1;
    }

    /**
     * Slides bgLayout and coverTop from 0 down to bgLayout's own height and marks the panel as not
     * collapsed. With isNotify set, setEnabled(false) fires when the slide ends.
     */
    public void showPanel(int duration, boolean isNotify) {
        // If the panel is already expanded or the view is gone, nothing animates. With isNotify
        // set, setEnabled(true) is reported at once.
        if (bgLayout == null || !panelCollapsed) {
            if (posterListener != null && isNotify)
                posterListener.setEnabled(true);
            return;
        } else {
            // The height is read when the call runs, so the slide distance follows bgLayout's
            // current measured size.
            int height = bgLayout.getHeight();
            // Cover taps are disabled while the panel is moved, and hidePanel enables them again.
            adapter.setEnabled(false);
            slideAnimator = ValueAnimator.ofFloat(0, height * 1.0f);
            slideAnimator.setDuration(duration);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    bgLayout.setTranslationY(value);
                    coverTop.setTranslationY(value);
                }
            });
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    if (posterListener != null && isNotify)
                        posterListener.setEnabled(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            slideAnimator.start();
            // The flag flips as soon as the animation starts, not when it ends, so a second call
            // during the slide takes the early-return branch.
            panelCollapsed = false;
            updateDragState();
        }
    }

    /**
     * Animates from bgLayout's height back to 0 over a fixed 500 ms and never reports setEnabled
     * to the listener.
     */
    public final void hidePanel() {
        if (bgLayout != null) {
            int height = bgLayout.getHeight();
            adapter.setEnabled(true);
            slideAnimator = ValueAnimator.ofFloat(height * 1.0f, 0);
            slideAnimator.setDuration(500);
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    bgLayout.setTranslationY(value);
                    coverTop.setTranslationY(value);
                }
            });
            slideAnimator.start();
            panelCollapsed = true;
            updateDragState();
        }
    }

    public void togglePanel(int duration) {
        // Passes isNotify false, so a toggle never reports setEnabled.
        if (panelCollapsed) showPanel(duration, false);
        else {
            hidePanel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // Request code 33 matches the one onClick uses to start the shop.
        if (Activity.RESULT_OK == resultCode && requestCode == 33) {
            String path = data.getStringExtra("posterPath");
            String selectPath = data.getStringExtra("selectPath");
            selectedPath = path;
            // No poster path returned: keep the selection made in the shop
            if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(selectPath)) {
                usingSelectPath = true;
                selectedPath = selectPath;
            }
            // When only selectPath came back, path is empty, so this gives -1 and selectPosterPath
            // below does nothing. The pick is then resolved from selectedPath when the next
            // LoadData finishes.
            selectPosition = indexOfPath(path);
            // Forces the next LoadData result to look the selection up again by selectedPath.
            pendingSelect = true;
            selectPosterPath(path);
            if (selectPosition >= 0)
                posterRecycler.scrollToPosition(selectPosition);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The shop receives the current index, the group key and the selected path so it can show
        // the same pick.
        if (i == ViewIds.editor_poster_shop) {
            Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, PosterShopActivity.class);
                intent.putExtra("selectPosition", selectPosition);
                intent.putExtra("groupName", groupName);
                intent.putExtra("selectPath", selectedPath);
                startActivityForResult(intent, 33);
                activity.overridePendingTransition(AnimResources.editor_slide_right_in, AnimResources.editor_fragment_none);
            }
        } else if (i == ViewIds.iv_poster_drag) {
            if (posterListener != null)
                posterListener.onReset();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // When the activity is not an IController, controller stays null, and so do posterListener
        // and posterProvider later.
        if (activity instanceof IController)
            controller = (IController) activity;

        Bundle arguments = getArguments();
        if (arguments != null) {
            selectPosition = arguments.getInt("layoutSelectPosition");
            posterImageSize = arguments.getInt("posterImageSize");
            // Without arguments, groupName stays null and posterImageSize stays 0.
            groupName = "posterCollage" + posterImageSize;
        }
        if (controller != null)
            typeStyle = controller.getTypeStyle();
        int colorSid;
        // Only the WHITE style replaces whiteModeColor. Other non-default styles keep the opaque
        // white set on the field.
        if (typeStyle == IController.TypeStyle.WHITE) {
            colorSid = getResources().getColor(ColorRes.editor_white_mode_color);
            whiteModeColor = getResources().getColor(ColorRes.editor_white);
        } else {
            colorSid = getResources().getColor(ColorRes.editor_colorPrimary);
        }
        if(Locale.getDefault().getLanguage()!=null){
            String language=Locale.getDefault().getLanguage();
            if(language.trim().equals("ar")){
                rtlLayout=true;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.editor_fragment_poster_cover, container, false);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs only for a selection past index 0 that still falls within localPosters and has no
        // re-selection pending. In that case it checks downloaded stickers for missing files.
        if (localPosters != null && selectPosition < localPosters.size() && !pendingSelect && selectPosition > 0) {
            boolean hasMissing = false;

            // Drop downloaded posters whose file no longer exists
            for (int i = 0; i < localPosters.size(); i++) {
                final PosterSticker sticker = localPosters.get(i);
                String localPath = sticker.getLocalPath();
                // Download state 2 is the state treated as downloaded elsewhere in this class.
                // Only such items with a path whose file is gone are removed.
                if (!TextUtils.isEmpty(localPath) && sticker.getDownloadState() == 2 && !new File(localPath).exists()) {
                    // The store delete runs off the main thread. The loop goes on without waiting
                    // for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (dataStore != null)
                                dataStore.delete(sticker);
                        }
                    }).start();
                    hasMissing = true;
                }
            }
            // Any missing file moves the selection back to the first item.
            if (hasMissing) {
                selectPosition = 0;
                if (adapter != null)
                    adapter.selectPosition(0);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shopButton = view.findViewById(ViewIds.editor_poster_shop);
        posterRecycler = view.findViewById(ViewIds.editor_poster_recycler);
        shopButton.setOnClickListener(this);
        LinearLayout posterMain = view.findViewById(ViewIds.poster_main);
        bgLayout = view.findViewById(ViewIds.ll_poster_bg);
        dragIcon = view.findViewById(ViewIds.iv_poster_drag);
        dragIcon.setOnClickListener(this);
        coverTop = view.findViewById(ViewIds.rl_poster_cover_top);
        // Covers scroll horizontally and are never reversed, so right-to-left handling relies on
        // the scroll in onSelected.
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        posterRecycler.setLayoutManager(layoutManager);
        // The listener and provider must be set before LoadData runs, because doInBackground reads
        // posterProvider.
        if (controller != null) {
            posterListener = controller.getPosterListener();
            posterProvider = posterListener.getItems();
        }
        adapter = new PosterCoverAdapter(getActivity(), posterItems);
        posterRecycler.setAdapter(adapter);
        adapter.setListener(this);
        dataStore = DownloadDbHelper.getInstance(getActivity()).getDao();
        // Observing with the view's lifecycle owner ties the updates to this view, so they stop
        // when the view is destroyed.
        ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                .create(StickerViewModel.class)
                .getPosterStickers(groupName).observe(getViewLifecycleOwner(), new Observer<List<PosterSticker>>() {

                    @Override
                    public void onChanged(List<PosterSticker> posterStickers) {
                        if (posterStickers != null && localPosters != null) {
                            localPosters.clear();
                            localPosters.addAll(posterStickers);
                            for (int i = 0; i < localPosters.size(); i++) {
                                PosterSticker sticker = localPosters.get(i);
                                sticker.refreshState();
                                // Downloaded file is gone: reset the item to not downloaded
                                if (sticker.getDownloadState() == 2 && !TextUtils.isEmpty(sticker.getLocalPath()) &&
                                        !new File(sticker.getLocalPath()).exists()) {
                                    // A reset item no longer has state 0 or 2, so LoadData drops
                                    // it, and the selection must be found again by path.
                                    pendingSelect = true;
                                    sticker.setDownloadState(1);
                                    sticker.setProgress(0);
                                    sticker.setDownloadedSize(0);
                                    localPosters.set(i, sticker);
                                }
                            }
                            // A new task is created for each change, so its constructor copies the
                            // list that was just refreshed.
                            LoadData loadData = new LoadData();
                            loadData.execute();
                        }
                    }
                });
        // This first run uses whatever localPosters holds before the observer fires. It is often
        // empty, which yields an empty strip until data arrives.
        LoadData loadData = new LoadData();
        loadData.execute();
        // Any non-default style gets the light background, the tinted shop button and the white
        // drag icon.
        if (typeStyle != IController.TypeStyle.DEFAULT) {
            bgLayout.setBackgroundColor(whiteModeColor);
            shopButton.setColorFilter(getResources().getColor(ColorRes.editor_white_mode_free_bg_color));
            dragIcon.setImageResource(DrawableIds.editor_drag_white);
        } else {
            dragIcon.setImageResource(DrawableIds.editor_drag_default);
        }
    }

    /**
     * Turns the sticker snapshot into PosterPage items off the main thread, then applies them and
     * fixes the selection on the main thread.
     */
    public class LoadData extends AsyncTask<String, String, String> {

        // Copied on the UI thread when the task is created, so the worker never reads localPosters.
        private final List<PosterSticker> stickers = localPosters != null ? new ArrayList<>(localPosters) : null;
        private final List<PosterPage> items = new ArrayList<>();

        @Override
        public String doInBackground(String... strings) {
            if (stickers != null) {
                // Fills a new list that onPostExecute hands to posterItems and the adapter.
                if (items.size() > 0)
                    items.clear();
                for (int i = 0; i < stickers.size(); i++) {
                    PosterSticker sticker = stickers.get(i);
                    // States 0 and 2 are kept. With states [2, 1, 2], items are built for stickers
                    // 0 and 2, with index hints 0 and 2 and layouts getItem(0) and getItem(2).
                    if (sticker.getDownloadState() == 0 || sticker.getDownloadState() == 2) {
                        if (TextUtils.isEmpty(sticker.getLocalPath()))
                            continue;
                        if (posterProvider != null) {
                            // A null layout for an index drops that sticker, so items can be
                            // shorter than stickers.
                            PosterLayout posterLayout = posterProvider.getItem(i);
                            if (posterLayout != null) {
                                PosterPage posterPage = new PosterPage();
                                posterPage.setIndexHint(i);
                                posterPage.setPath(posterLayout.getAssetUri());
                                posterPage.setLayout(posterLayout);
                                posterPage.setTemplate(sticker);
                                items.add(posterPage);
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
            // This runs on the main thread, so the swap cannot race with onSelected or
            // indexOfPath.
            posterItems = items;
            boolean fotExist = false;
            // Re-resolve the selection by path after the list changed
            if (pendingSelect || usingSelectPath) {
                usingSelectPath = false;
                // A path found at index 3 selects 3 and notifies the listener. A path that is not
                // found gives -1 and is handled below.
                selectPosition = indexOfPath(selectedPath);
                pendingSelect = false;
                String path = selectedPath;
                selectPosterPath(path);
            }
            // Falling back to the first item also forces the listener to be told about it.
            if (selectPosition == -1) {
                selectPosition = 0;
                fotExist = true;
            }
            adapter.setItemsAndSelect(posterItems, selectPosition);
            posterRecycler.scrollToPosition(selectPosition);
            // Called after the adapter holds the new list. With an empty list, onSelected only
            // stores position 0.
            if (fotExist)
                onSelected(0);
        }
    }

}
