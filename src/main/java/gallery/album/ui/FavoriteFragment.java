/*
 * Shows the user's favorite media in a grid and lets them select items to share, unfavorite, copy
 * or move to an album, hide in the private album, edit or delete. In onResume, once storage
 * permissions are granted, the fragment observes MediaListViewModel and feeds each list to
 * AutoSpanMediaAdapter, and it also updates the empty-state layout and the image/video tips. A
 * SelectionManager wraps the adapter from onAttach on, and the top and bottom controller views are
 * visible only while multi-select is on. File work runs in background tasks, which report to the
 * TaskListener callbacks that drive a progress dialog on the main thread. onAttach must run before
 * onViewCreated, which uses the adapter, and initProgressDialog must run before any task starts,
 * because the task launchers write to titleView.
 */
package gallery.album.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.MyGridLayoutManager;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.PermissionActivity;
import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerBottomView;
import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerTopView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gallery.album.R;
import gallery.viewmodel.MediaListViewModel;
import app.ui.bars.BarStyler;
import app.gallery.adapter.AutoSpanMediaAdapter;
import app.gallery.adapter.TimeLineSelectAdapter;
import g.e.c.b.n.CallbackLoader;
import g.e.c.b.n.CallbackProvider;
import g.e.c.b.n.GalleryCallback;
import app.media.ui.ActionListener;
import app.media.ui.MediaViewListener;
import app.media.ui.ResultHandler;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;
import gallery.data.model.MediaItemBase;
import app.album.rename.CopyTask;
import app.album.rename.DeleteTask;
import app.album.rename.FavoriteTask;
import app.album.rename.MoveTask;
import app.album.rename.PrivateTask;
import app.album.rename.TaskListener;
import gallery.select.SelectionManager;
import app.gallery.view.DragSelectTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FavoriteFragment extends Fragment implements SelectionManager.SelectionListener, ResultHandler, ActionListener, SelectionManager.DelegateProvider, SharedPreferences.OnSharedPreferenceChangeListener, Selectable, SelectionManager.SelectionChangeListener, TaskListener, MediaViewListener, app.media.ui.SelectionManager {

    private ConstraintLayout noFavoritesLayout;
    private Toolbar toolbar;
    private MediaListViewModel viewModel;
    private AutoSpanMediaAdapter adapter;
    private RecyclerView recyclerView;
    private SelectedControllerTopView topView;
    private SelectedControllerBottomView bottomView;
    private TextView countView, titleView;

    /**
     * First visible grid position read back from saved state; -1 means nothing was saved.
     */
    private int scrollPosition = -1;
    /**
     * Set in onViewCreated when there is saved state, and cleared the first time the observer
     * scrolls back, so the restore happens only once.
     */
    private boolean restoreScroll = false;
    private AlertDialog progressDialog = null;
    /**
     * Written by onTaskStart before its runnable is posted, and read later by the posted runnables
     * in onTaskStart and onProgress.
     */
    private int totalCount = 0;
    private ProgressBar progressBar;

    private View progressView;
    /**
     * Task callbacks post through this main-looper handler, so the dialog views are changed on the
     * main thread whichever thread calls them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SelectionManager selectionManager;
    /**
     * The drag-select touch listener, kept so that onActionSelected can start a drag selection at
     * a given position.
     */
    private DragSelectTouchListener itemDecoration;
    /**
     * Time of the last accepted item tap, used by onActionViewClicked to ignore taps that come
     * within one second of it.
     */
    private long lastClickTime;
    private GridLayoutManager layoutManager;
    AppCompatTextView nameView;
    AppCompatTextView tipsView;
    /**
     * Read lazily from preferences the first time add-to-private runs; once it is non-null it is
     * not read again by this fragment.
     */
    String privatePassword;
    SharedPreferences preferences;

    FrameLayout pickerContainer;
    /**
     * Captured in onViewCreated, so it is null before then, and onMediaItemChecked does nothing
     * while it is null; the same instance is later used to unregister backStackListener.
     */
    FragmentManager fragmentManager;

    /**
     * Reverses what onMediaItemChecked sets up: when the callback receives a app.gallery.lib.picker.zoom.launcher.album.EditorHost,
     * the picker container is hidden, the bar style is reset and inPicker is cleared.
     */
    private final FragmentManager.FragmentLifecycleCallbacks backStackListener = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDetached(fm, f);
            if (f instanceof app.gallery.lib.picker.zoom.launcher.album.EditorHost) {
                pickerContainer.setVisibility(View.GONE);
                BarStyler.applyBarStyle(getActivity(), false);
                inPicker = false;
            }
        }
    };
    /**
     * True from onMediaItemChecked until backStackListener sees the EditorHost detach.
     */
    private boolean inPicker = false;

    /**
     * Returns true on every path: inside the picker it changes nothing, with a selection it leaves
     * multi-select, and otherwise it pops this fragment's back stack.
     */
    @Override
    public boolean isSelectable() {
        if (inPicker) return true;
        if (selectionManager.hasSelection()) {
            toggleSelection();
            return true;
        }else {
            getFragmentManager().popBackStack();
            return true;
        }
    }

    @Override
    public void setSelected(MediaItem item, boolean selected) {
        if (item!=null){
            int index = selectionManager.indexOf(item,selected);
            if (index>=0){
                recyclerView.scrollToPosition(index);
            }
        }
    }


    @Override
    public void attach(FragmentActivity activity) {

    }

    @Override
    public int getSelectedCount() {
        List<MediaItem> itemList=selectionManager.getMedia();
        if (itemList!=null)
            return itemList.size();
        return 0;
    }

    @Override
    public void onMediaItemChecked(View v, MediaItem mediaItem, boolean selected) {
        if (fragmentManager!=null){
            pickerContainer.setVisibility(View.VISIBLE);
            app.gallery.lib.picker.zoom.launcher.album.EditorHost fragment = app.gallery.lib.picker.zoom.launcher.album.EditorHost.newItemInstance(this, 0, mediaItem, 4, false);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.cgallery_favorite_picker_container, fragment);
            transaction.addToBackStack("favorite2Picker");
            transaction.commit();
            BarStyler.applyBarStyle(getActivity(), true);
            inPicker=true;
        }
    }

    @Override
    public void onChange() {
        int selected = selectionManager.getMedia().size();
        topView.updateSelection(selected, selected);
        bottomView.updateMediaState(selectionManager.getMedia());
    }

    @Override
    public void onSelectionChanged(int current, int all) {
        topView.updateSelection(current, all);
        bottomView.updateMediaState(selectionManager.getMedia());
    }

    /**
     * Collects every permission from getPermissions that is not granted; if any is missing it
     * opens PermissionActivity and returns false, so onResume leaves viewModel null and checks
     * again on the next resume.
     */
    private boolean checkPermissions() {
        final String[] permissions = getPermissions();
        final List<String> missing_permissions = new ArrayList<>();
        for (String permission : permissions) {
            final int status = ContextCompat.checkSelfPermission(requireActivity(), permission);
            if (status != PackageManager.PERMISSION_GRANTED) {
                missing_permissions.add(permission);
            }
        }
        if (missing_permissions.size() > 0) {
            Intent intent = new Intent(requireActivity(), PermissionActivity.class);
            startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * The dialog is only built here and is shown later from onTaskStart. The window gets 90% of the
     * screen width and 40% of its height; for example, 1080×2340 gives 972×936.
     */
    private void initProgressDialog() {
        progressDialog = new MaterialAlertDialogBuilder(getContext(),
                R.style.cgallery_MaterialComponents_MaterialAlertDialog).create();
        progressDialog.setCancelable(false);
        int screenWidth, screenHeight;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 实例化dialog并设置内容view，创建结束后，需要show
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        lp.width = (int) (screenWidth * 0.9); //宽度
        lp.height = (int) (screenHeight * 0.4); //高度
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_horizontal_progressbar, null);
        progressBar = progressView.findViewById(R.id.progress);
        countView = progressView.findViewById(R.id.cgallery_deleting_count);
        titleView = progressView.findViewById(R.id.cgallery_album_dialog_title);
    }

    /**
     * hasSelection serves as the mode flag: without a selection this turns multi-select on and
     * shows both bars, and otherwise it turns multi-select off and hides them. Each task launcher
     * calls it after starting its task.
     */
    private void toggleSelection() {
        if (!selectionManager.hasSelection()) {
            selectionManager.setMultiSelect(true);
            bottomView.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
        } else {
            selectionManager.setMultiSelect(false);
            bottomView.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTaskStart(int count) {
        // For example, a count of 3 shows no dialog, while a count of 12 sets the bar maximum to
        // 12 and the label to "0/12".
        this.totalCount = count;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is only shown for more than five items
                if (totalCount > 5) {
                    progressBar.setMax(totalCount);
                    progressBar.setProgress(0);
                    countView.setText("0/" + totalCount);
                    progressDialog.show();
                    // The content view is set after show(), once the dialog has built its own
                    // content, so the progress layout replaces that content and is not replaced by
                    // it.
                    progressDialog.setContentView(progressView);
                }
            }
        });
    }

    @Override
    public SelectionManager.SelectionDelegate getDelegate() {
        return adapter;
    }


    @Override
    public SharedElementCallback getResultLauncher() {
        return new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                if (!isResumed()) {
                    if (names != null && names.size() >= 1) {
                        String name = names.get(0);
                        if (name == null || recyclerView == null) {
                            return;
                        }

                        // Locate the ViewHolder for the clicked position.
                        View view = recyclerView.findViewWithTag(name);
                        if (view != null) {
                            RecyclerView.ViewHolder selectedViewHolder = recyclerView.findContainingViewHolder(view);
                            if (selectedViewHolder instanceof TimeLineSelectAdapter.BaseViewHolder) {
                                // Any default mapping is dropped, so only the view holder's own
                                // shared element is used.
                                sharedElements.clear();
                                sharedElements.put(name, ((TimeLineSelectAdapter.BaseViewHolder) selectedViewHolder).getSharedElement());
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onProgress(int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressBar.setProgress(progress);
                    countView.setText(progress + "/" + totalCount);
                }
            }
        });
    }

    @Override
    public void onActionSelected(MediaItemBase item, int position) {
        itemDecoration.startSelection(position);
        if (!selectionManager.hasSelection()) {
            toggleSelection();
        }
    }

    @Override
    public void onActionViewClicked(View v, MediaItemBase... itemBases) {
        // For example, a second tap 400 ms after an accepted one is ignored, while one 1200 ms
        // after it opens the detail screen.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = currentTime;
        Intent intent = new Intent(getContext(), CGalleryDetailActivity.class);
        intent.setAction("cgallery.intent.action.Default");
        // The fragment's own arguments bundle is reused when present, so the extras written here
        // are also stored in getArguments().
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Detail action 4 is the same value that onMediaItemChecked passes to
        // EditorHost.newItemInstance.
        bundle.putInt("args-detail-action", 4);
        if (itemBases[0] instanceof MediaItem) {
            bundle.putParcelable("args-item", (MediaItem) itemBases[0]);
        }
        intent.putExtras(bundle);
        // The transition name is the media id, which getResultLauncher looks up again as a view
        // tag; request code 1 has no branch in onActivityResult, so nothing is done with that
        // result.
        startActivityForResult(intent, 1,
                ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), Pair.create(v, String.valueOf(((MediaItem) itemBases[0]).getMediaId()))).toBundle()
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            return;
        }
        if (requestCode == 3) {
            AlbumItem albumItem = intent.getParcelableExtra("key-result-pick-album");
            if (albumItem != null) {
                List<MediaItem> selectItems = selectionManager.getMedia();
                // The dialog title is set before the task starts because onTaskStart may show the
                // dialog straight away.
                titleView.setText(R.string.fenvaro_waiting_copying);
                // The task receives the selection manager's current list, and the selection is
                // closed only after the task has started.
                new CopyTask(getContext(), albumItem, null, selectItems, this).start();
                toggleSelection();
            }
        } else if (requestCode == 4) {
            AlbumItem albumItem = intent.getParcelableExtra("key-result-pick-album");
            if (albumItem != null) {
                List<MediaItem> selectItems = selectionManager.getMedia();
                titleView.setText(R.string.fenvaro_waiting_moving);
                new MoveTask(getContext(), albumItem, null, selectItems, this).start();
            }
            // Unlike the copy branch, this one leaves multi-select even when no album came back.
            toggleSelection();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onAttach(Context context) {
        // The adapter and SelectionManager are built here, before any view exists, because
        // onViewCreated and the selection callbacks use them.
        super.onAttach(context);
        RequestBuilder request = Glide.with(this).asDrawable();
        adapter = new AutoSpanMediaAdapter(context, request, diffUtil);
        adapter.setItemListener(this);
        adapter.setSelectionListener(this);
        selectionManager = new SelectionManager(this);
        selectionManager.attach(adapter);
        FragmentActivity activity = getActivity();
        // A host activity that implements SelectionCallback is given this fragment here, and
        // onDetach removes it again.
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemSelected(this);
        }
    }

    @Override
    public void onComplete() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 2000);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_favorite, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        if (fragmentManager!=null){
            fragmentManager.unregisterFragmentLifecycleCallbacks(backStackListener);
        }
    }


    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemDeselected(this);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewModel == null) {
            if (checkPermissions()) {
                viewModel = ViewModelProviders.of(this).get(MediaListViewModel.class);
                viewModel.observeFirstDefault(getContext(), null).observe(this, new Observer<List<MediaItem>>() {
                    @Override
                    public void onChanged(List<MediaItem> mediaItems) {

                        // For an empty or null list, the empty layout is shown, any multi-select
                        // is closed and the tips line is hidden.
                        if (mediaItems==null||mediaItems.size()<=0){
                            noFavoritesLayout.setVisibility(View.VISIBLE);
                            if (selectionManager.hasSelection()){
                                toggleSelection();
                            }
                            tipsView.setVisibility(View.GONE);
                        }

                        if (mediaItems != null && mediaItems.size() > 0) {
                            noFavoritesLayout.setVisibility(View.INVISIBLE);
                            int imageCount = 0;
                            int videoCount = 0;
                            for (MediaItem item : mediaItems) {
                                if (item instanceof ImageItem) imageCount++;
                                else if (item instanceof VideoItem) videoCount++;
                            }
                            // For example, 3 images and no videos shows the images-only text with
                            // 3, and 3 images with 2 videos shows the combined text. Items that
                            // are neither images nor videos are not counted, so a list of only
                            // such items hides the tips.
                            if (imageCount != 0 && videoCount == 0) {
                                tipsView.setText(getString(R.string.cgallery_album_tips_images, imageCount));
                                tipsView.setVisibility(View.VISIBLE);
                            } else if (imageCount == 0 && videoCount != 0) {
                                tipsView.setText(getString(R.string.cgallery_album_tips_videos, videoCount));
                                tipsView.setVisibility(View.VISIBLE);
                            } else if (imageCount != 0 && videoCount != 0) {
                                tipsView.setText(getString(R.string.cgallery_album_tips_all, imageCount, videoCount));
                                tipsView.setVisibility(View.VISIBLE);
                            } else {
                                tipsView.setVisibility(View.GONE);
                            }
                        }
                        // The name sits below the tips with a margin when the tips line is
                        // visible, and below the divider with no margin when it is gone. topMargin
                        // records which of the two anchors is in use, so the params change only
                        // when visibility switches.
                        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) nameView.getLayoutParams();
                        if (tipsView.getVisibility()==View.VISIBLE&&params.topMargin==0){
                            params.topMargin=getResources().getDimensionPixelSize(R.dimen.cgallery_favorite_name_margin);
                            params.topToBottom = R.id.cgallery_album_favorite_tips;
                        }else if (tipsView.getVisibility()==View.GONE&&params.topMargin!=0){
                            params.topMargin=0;
                            params.topToBottom = R.id.cgallery_favorite_line;
                        }

                        nameView.setLayoutParams(params);

                        // The scroll is restored after the list is submitted, so the saved
                        // position can exist in the adapter.
                        adapter.submitList(mediaItems);
                        if (restoreScroll && scrollPosition != -1) {
                            restoreScroll = false;
                            layoutManager.scrollToPositionWithOffset(scrollPosition, 0);
                        }
                    }
                });
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            outState.putInt("firstVisibleItem", layoutManager.findFirstVisibleItemPosition());
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (selectionManager.hasSelection()) {
            if ("key_prefs_private_password".equals(key)) {
                List<MediaItem> selectItems = selectionManager.getMedia();
                titleView.setText(R.string.fenvaro_waiting_moving);
                new PrivateTask(getContext(), false, selectItems, this).start();
                toggleSelection();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initProgressDialog();

        nameView = view.findViewById(R.id.cgallery_album_favorite_name);
        nameView.setText(R.string.cgallery_action_favorites);

        tipsView = view.findViewById(R.id.cgallery_album_favorite_tips);

        topView = view.findViewById(R.id.cgallery_favorite_top_selected);
        topView.setCallback(new SelectedControllerTopView.TopActionCallback() {
            @Override
            public void onSelectAll() {//选择全部,需要刷新Top
                if (selectionManager != null) {
                    selectionManager.addListener(FavoriteFragment.this);
                    int allSize = selectionManager.getMedia().size();
                    topView.setAllItemSize(allSize);
                }

            }

            @Override
            public void cancel() {
                toggleSelection();
            }

            @Override
            public void onDeselectAll() {
                if (selectionManager != null) {
                    selectionManager.clearSelection();
                }
            }
        });
        toolbar = view.findViewById(R.id.cgallery_favorites_toolbar);
        toolbar.setNavigationIcon(R.drawable.common_btn_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionManager.hasSelection()) {
                    toggleSelection();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        noFavoritesLayout = view.findViewById(R.id.cgallery_favorites_no_favorites);
        pickerContainer = view.findViewById(R.id.cgallery_favorite_picker_container);
        // Unregisters from any earlier manager first, so a recreated view does not register
        // backStackListener twice.
        if (fragmentManager!=null)
            fragmentManager.unregisterFragmentLifecycleCallbacks(backStackListener);
        fragmentManager=getFragmentManager();
        if (fragmentManager!=null)
            fragmentManager.registerFragmentLifecycleCallbacks(backStackListener,false);
        recyclerView = view.findViewById(R.id.cgallery_favorite_recyclerView);
        // The grid is created with 4 columns, then set to the adapter's span count right away.
        layoutManager = new MyGridLayoutManager(getContext(), 4);
        layoutManager.setSpanCount(adapter.getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The adapter also serves as the drag-select callback, so dragging across cells changes
        // the adapter's selection.
        DragSelectTouchListener.Builder builder = new DragSelectTouchListener.Builder(getContext());
        builder.setCallback(adapter);
        itemDecoration = builder.build();
        recyclerView.addOnItemTouchListener(itemDecoration);

        bottomView = view.findViewById(R.id.cgallery_favorite_bottom_selected);
        bottomView.setCallback(new SelectedControllerBottomView.BottomActionCallback() {
            @Override
            public void onShare() {
                List<MediaItem> selectItems = selectionManager.getMedia();
                ArrayList<Uri> imageUrls = new ArrayList<>();
                for (MediaItem item : selectItems) {
                    if (item.getMediaUri() != null) {
                        imageUrls.add(item.getMediaUri());
                    }
                }
                if (imageUrls.size() > 0) {
                    Intent intent;
                    if (imageUrls.size() > 1) {
                        intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUrls);
                    } else {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, imageUrls.get(0));
                    }
                    intent.setType(MediaItem.shareType(selectItems));
                    startActivity(Intent.createChooser(intent, getContext().getString(R.string.cgallery_share)));
                }
            }

            @Override
            public void onFavoriteChanged(boolean targetFavorite) {
                List<MediaItem> selectItems = selectionManager.getMedia();
                titleView.setText(R.string.cgallery_action_favorites);
                new FavoriteTask(getContext(), selectItems, FavoriteFragment.this, false).start();
                selectionManager.clearSelection();
                topView.updateSelection(0, 1);
                bottomView.updateMediaState(null);
            }

            @Override
            public void onMoreClick(View v) {
                PopupMenu menu = new PopupMenu(getContext(), v);
                menu.inflate(R.menu.cgallery_menu_main_selected);
                menu.show();
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Request codes 3 and 4 select the copy and move branches in
                        // onActivityResult.
                        if (id == R.id.cgallery_action_add2album) {
                            Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                            intent.setAction("cgallery.intent.action.ALBUM-PICK");
                            startActivityForResult(intent, 3);
                        } else if (id == R.id.cgallery_action_move2Album) {
                            Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                            intent.setAction("cgallery.intent.action.ALBUM-PICK");
                            startActivityForResult(intent, 4);
                        } else if (id == R.id.cgallery_action_add2private) {
                            // With a stored password the items move at once; without one,
                            // PrivateAlbumFragment is added to the activity's main container and
                            // the selection is kept for onSharedPreferenceChanged.
                            if (privatePassword == null) {
                                privatePassword = preferences.getString("key_prefs_private_password", null);
                            }
                            if (privatePassword != null) {//检测是否存在密码
                                List<MediaItem> selectItems = selectionManager.getMedia();
                                titleView.setText(R.string.fenvaro_waiting_moving);
                                new PrivateTask(getContext(), false, selectItems, FavoriteFragment.this).start();
                                toggleSelection();
                            } else {
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                final PrivateAlbumFragment fragment = PrivateAlbumFragment.newInstance(true);

                                transaction.add(R.id.cgallery_main_fragment_container, fragment);
                                transaction.addToBackStack("favorite2Private");
                                transaction.commit();
                            }
                        }
                        return false;
                    }
                });
            }

            @Override
            public void edit() {
                List<MediaItem> selectItems = selectionManager.getMedia();
                if (selectItems.size() == 0) return;
                FragmentActivity activity = getActivity();
                ArrayList<Uri> uriList = new ArrayList<>();
                for (MediaItem item : selectItems) {
                    uriList.add(item.getMediaUri());
                }
                if (activity != null) {
                    CallbackProvider callbackProvider = CallbackLoader.loadCallback();
                    if (callbackProvider != null) {
                        GalleryCallback galleryCallback = callbackProvider.getCallback();
                        if (galleryCallback != null) {
                            galleryCallback.onMediaListSelected(activity, uriList);
                        }
                    }
                }
                toggleSelection();
            }

            @Override
            public void onDelete() {
                final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(R.string.cgallery_if_deleteIt);
                builder.setNegativeButton(R.string.cgallery_cancel, null);
                builder.setPositiveButton(R.string.cgallery_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<MediaItem> selectItems = selectionManager.getMedia();
                        titleView.setText(R.string.fenvaro_waiting_deleting);
                        new DeleteTask(getContext(), selectItems, FavoriteFragment.this, true, false).start();
                        toggleSelection();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onRename() {
            }
        });

        // Only marks the position for the list observer; the scroll itself has to wait until a
        // list has been submitted.
        if (savedInstanceState != null) {
            restoreScroll = true;
            scrollPosition = savedInstanceState.getInt("firstVisibleItem");
        }

    }

    @Override
    public boolean isSelected(MediaItem item) {
        if (item!=null){
            List<MediaItem> selectItems=selectionManager.getMedia();
            if (selectItems!=null&&selectItems.size()>0){
                int index = Collections.binarySearch(selectItems, item, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem mediaItem, MediaItem t1) {
                        if (t1==null||mediaItem==null) return 0;
                        return t1.compareTo(mediaItem);
                    }
                });
                if (index>=0)
                    return true;
            }
        }
        return false;
    }

    /**
     * Both checks use equals, so an item that stays equal is treated as unchanged, and any content
     * change that equals ignores is not redrawn.
     */
    private final DiffUtil.ItemCallback<MediaItem> diffUtil = new DiffUtil.ItemCallback<MediaItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull MediaItem oldItem, @NonNull MediaItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull MediaItem oldItem, @NonNull MediaItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * checkPermissions requires both storage permissions before the media list is loaded.
     */
    String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
