/*
 * Shows one album's media as a paged grid and lets the user multi-select items to share, favorite,
 * edit, copy, move, hide in the private album or delete. onCreate reads the arguments and builds
 * the adapter and SelectionManager, sending item events either to the host activity or to this
 * fragment. onViewCreated then binds the views, observes the album's media and counts through
 * GalleryViewModel, and sets up drag-selection and the draggable scroll bar. Batch actions run as
 * tasks whose onTaskStart, onProgress and onComplete callbacks drive one shared progress dialog
 * through the main-thread handler. Opening the zoom picker sets pickerShowing, which changes how
 * isSelectable handles a back request until the picker is detached.
 */
package gallery.album.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.widget.MyGridLayoutManager;
import com.fenvaro.lib.cgallery.widget.ScrollBar;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerBottomView;
import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerTopView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.appcompat.widget.PopupMenu;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import gallery.album.R;
import app.ui.slideshow.SelectedControllerActions;
import gallery.viewmodel.GalleryViewModel;
import app.ui.bars.BarStyler;
import app.gallery.adapter.MediaGridAdapter;
import g.e.c.b.n.CallbackLoader;
import g.e.c.b.n.CallbackProvider;
import g.e.c.b.n.GalleryCallback;
import gallery.data.model.MediaItemBase;
import app.album.rename.CopyTask;
import app.album.rename.DeleteTask;
import app.album.rename.FavoriteTask;
import app.album.rename.MoveTask;
import app.album.rename.PrivateTask;
import app.album.rename.TaskListener;
import app.media.ui.ActionListener;
import app.media.ui.MediaViewListener;
import app.media.ui.ResultHandler;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;
import gallery.select.SelectionManager;
import gallery.select.SelectionManager.SelectionChangeListener;
import app.gallery.view.DragSelectTouchListener;

import promo.app.gift.core.AppUtils;

import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

public class AlbumChildrenFragment extends Fragment implements SelectionManager.SelectionListener, SelectionChangeListener, app.media.ui.SelectionManager, ActionListener, Selectable, ResultHandler, TaskListener, SharedPreferences.OnSharedPreferenceChangeListener, MediaViewListener {
    /**
     * Argument key for childrenAction. newInstance writes it and onCreate reads it back.
     */
    private static final String KEY_ARGS_ALBUM_CHILD_ACTION = "args-album-children-action";

    /**
     * Request codes for the album picker. Both requests start the same pick action, and
     * onActivityResult uses the code to choose between copying and moving.
     */
    private static final int REQUEST_ALBUM_ADD = 3;
    private static final int REQUEST_ALBUM_MOVE = 4;

    /**
     * Display mode taken from the arguments. Values 0 and 1 show the toolbar. Values 1 and 2 send
     * item events to the host activity, and any other value keeps selection handling in this
     * fragment.
     */
    private int childrenAction = 0x0000;

    private GridLayoutManager gridLayoutManager;
    /**
     * Drag-select touch listener on the RecyclerView, built from mediaAdapter as its callback.
     * onActionSelected starts a selection on it.
     */
    private DragSelectTouchListener itemDecoration;
    private MediaGridAdapter mediaAdapter;
    private androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * Created in onCreate and kept for the fragment's whole life. Every action reads the current
     * selection through getMedia.
     */
    public SelectionManager selectionManager;
    private FrameLayout pickerContainer;
    private SelectedControllerBottomView bottomSelectedView;
    private SelectedControllerTopView topSelectedView;

    /**
     * Loaded lazily from the "key_prefs_private_password" preference. Null means no private
     * password has been set up yet.
     */
    private String privatePassword;
    private SharedPreferences preferences;

    private AlbumItem album;
    private AppCompatTextView tipsView;
    private RecyclerView recyclerView;
    /**
     * Guards onViewCreated so its setup runs once per fragment instance. A later call returns
     * right after super.
     */
    private boolean viewCreated = false;
    private final io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Adapter position saved in onSaveInstanceState. It is applied once, together with
     * restoreScroll, when the first non-empty page list arrives.
     */
    private int firstVisibleItem = -1;
    private Boolean restoreScroll = false;
    private boolean simpleMode = false;
    /**
     * When true, the next onResume skips its visible-range refresh. The flag is cleared at the end
     * of every onResume.
     */
    private boolean skipNextResume;
    /**
     * Passed to DeleteTask. It starts true, and in simple mode the checkbox in the delete dialog
     * overwrites it. The value then carries over to later deletes.
     */
    private boolean throwToRecycleBin = true;
    private int mediaType;
    /**
     * Time of the last accepted item click, used for the one-second debounce in
     * onActionViewClicked.
     */
    private long lastClickTime;
    private View progressView;
    /**
     * Progress dialog built once in createProgressDialog. Task callbacks show it, update it and
     * dismiss it. The media observer also dismisses it before leaving the screen.
     */
    private androidx.appcompat.app.AlertDialog dialog = null;
    private TextView deletingCountView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Batch size from the latest onTaskStart. The dialog uses it for its maximum and its
     * "done/total" text.
     */
    private int totalCount = 0;
    /**
     * Main-thread handler for the scroll bar hide timers and the task callbacks.
     * removeCallbacksAndMessages(null) also drops a pending dialog dismissal.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollBar scrollBar;
    /**
     * isDragging is true while the scroll bar thumb is held, and isScrolling is true while the
     * list is being dragged. The hide timer fires only when both are false.
     */
    private boolean isDragging;
    private boolean isScrolling;
    /**
     * Touch position and visible-item bounds recorded on ACTION_DOWN. ACTION_MOVE works out the
     * target position from them.
     */
    private float dragStartY;
    private int dragStartFirst;
    private int dragStartLast;
    /**
     * Raw Y of the previous move event. It is compared with the next move event to tell slow thumb
     * drags from fast ones.
     */
    private float lastRawY = 0;
    private AdView adView;
    private FrameLayout adContainer;
    private GiftSwitchView giftView;

    /**
     * Packs the arguments that onCreate reads back. The Intent is stored as a Parcelable under
     * "intent-package-action", and the media type goes in as an int, where 0 is the default
     * onCreate uses.
     */
    public static AlbumChildrenFragment newInstance(int action, AlbumItem album, int layoutMode, Intent intent, int mediaType) {
        AlbumChildrenFragment fragment = new AlbumChildrenFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ARGS_ALBUM_CHILD_ACTION, action);
        args.putParcelable("args-album", album);
        args.putInt("layout-mode", layoutMode);
        args.putParcelable("intent-package-action", intent);
        args.putInt("key-media-type", mediaType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.cgallery_fragment_album_children, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (viewCreated) return;
        viewCreated = true;

        // The banner is created only while a Context is available. adView stays null otherwise,
        // and onDestroy checks for that.
        adContainer = view.findViewById(R.id.cagllery_album_children_adview);

        if (getContext() != null) {
            adView = AdHelper.getInstance().createBannerAd(getContext(), adContainer);
        }
        giftView = view.findViewById(R.id.iv_gift_cover);
        // The gift cover is shown only when the feature is enabled and has not been dismissed. It
        // is hidden otherwise.
        if (AppUtils.isGiftEnabled(getContext()) && !AppUtils.isGiftDismissed()) {
            giftView.setVisibility(View.VISIBLE);
            AppUtils.attachGiftView(getActivity(), giftView);
        } else {
            giftView.setVisibility(View.GONE);
        }
        MaterialToolbar toolbar = view.findViewById(R.id.cgallery_album_children_toolbar);
        toolbar.setNavigationIcon(R.drawable.common_btn_back_black);

        // The toolbar and album title are used only for actions 0 and 1. The title needs album, so
        // those actions expect an album argument.
        if (childrenAction != 0 && childrenAction != 1) {
            toolbar.setVisibility(View.GONE);
        } else {
            AppCompatTextView title = view.findViewById(R.id.cgallery_album_children_name);
            title.setText(album.getName(getContext()));
            title.setSelected(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        }

        // The old registration is removed before the new one, so repeated setup leaves a single
        // registration. Passing false reports only fragments held directly by this manager, which
        // includes the picker.
        pickerContainer = view.findViewById(R.id.cgallery_album_children_picker_container);
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(pickerBackStackListener);
        }
        fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.registerFragmentLifecycleCallbacks(pickerBackStackListener, false);
        }

        tipsView = view.findViewById(R.id.cgallery_album_children_tips);
        recyclerView = view.findViewById(R.id.cgallery_album_children_recyclerView);
        scrollBar = view.findViewById(R.id.scrollbar_lay);
        // The scroll bar is bound to the list so that refresh() in onScrolled can position it.
        scrollBar.setRecycleView(recyclerView);

        // The manager starts with 4 columns, which the adapter's column span replaces right away.
        gridLayoutManager = new MyGridLayoutManager(getContext(), 4);
        gridLayoutManager.setSpanCount(mediaAdapter.getColumnSpan());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mediaAdapter);
        // Turns off change animations, so the range refresh in onResume and selection updates
        // redraw in place instead of cross-fading. The cast assumes the default item animator.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        bottomSelectedView = view.findViewById(R.id.cgallery_album_children_bottom);

        // The adapter is the drag-select callback, so items crossed during a drag are toggled
        // through mediaAdapter.
        DragSelectTouchListener.Builder builder = new DragSelectTouchListener.Builder(getContext());
        builder.setCallback(mediaAdapter);
        itemDecoration = builder.build();
        recyclerView.addOnItemTouchListener(itemDecoration);
        // Must run before any task starts, because the task callbacks and the action handlers use
        // dialog, progressBar, deletingCountView and titleView.
        createProgressDialog();

        // In simple mode the bottom bar hides some actions. The delete dialog also gains the
        // recycle-bin checkbox.
        bottomSelectedView.setSimpleMode(simpleMode);
        bottomSelectedView.setCallback(new SelectedControllerBottomView.BottomActionCallback() {
            @Override
            public void onRename() {
                SelectedControllerActions.onShare(this);
            }

            @Override
            public void onShare() {
                List<MediaItem> mediaItems = selectionManager.getMedia();

                ArrayList<Uri> shareList = new ArrayList<>();
                for (MediaItem item : mediaItems) {
                    if (item.getUri() != null) {
                        shareList.add(item.getUri());
                    }
                }

                // Items without a Uri are skipped. Nothing is sent when none remain, one Uri goes
                // out as ACTION_SEND, and several go out as ACTION_SEND_MULTIPLE. A mixed selection
                // is shared as */*.
                if (shareList.size() > 0) {
                    final Intent sharingIntent;
                    if (shareList.size() > 1) {
                        sharingIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareList);
                    } else {
                        sharingIntent = new Intent(Intent.ACTION_SEND);
                        Uri uri = shareList.get(0);
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                    sharingIntent.setType(MediaItem.shareType(mediaItems));
                    startActivity(Intent.createChooser(sharingIntent, getContext().getString(R.string.cgallery_share)));
                }
            }

            @Override
            public void onFavoriteChanged(boolean state) {
                // The dialog title is set before the task starts, so the progress dialog shows it
                // if the batch is large enough. Selection mode ends right after the task has been
                // handed the list.
                List<MediaItem> mediaItems = selectionManager.getMedia();
                titleView.setText(R.string.cgallery_action_favorites);
                new FavoriteTask(getContext(), mediaItems, AlbumChildrenFragment.this, state).start();
                setSelectionMode(false);
            }

            @Override
            public void edit() {
                // Collects every item's Uri and passes the list to the GalleryCallback from
                // CallbackLoader. Each step is null-checked, so when no provider or callback is
                // available, nothing is sent and the screen only leaves selection mode.
                List<MediaItem> mediaItems = selectionManager.getMedia();
                ArrayList<Uri> uris = new ArrayList<>();
                for (MediaItem item : mediaItems) {
                    uris.add(item.getUri());
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    CallbackProvider provider = CallbackLoader.loadCallback();
                    if (provider != null) {
                        GalleryCallback callback = provider.getCallback();
                        if (callback != null) {
                            callback.onMediaListSelected(activity, uris);
                        }
                    }
                }
                setSelectionMode(false);
            }

            @Override
            public void onMoreClick(View v) {
                PopupMenu popupMenu = new PopupMenu(getContext(), v);
                popupMenu.inflate(R.menu.cgallery_menu_main_selected);
                popupMenu.show();
                // Simple mode hides the private-album entry, so only the add and move entries
                // remain there.
                if (simpleMode) {
                    popupMenu.getMenu().findItem(R.id.cgallery_action_add2private).setVisible(false);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int dexId = item.getItemId();
                        // Add and move open the same album-pick screen. REQUEST_ALBUM_ADD or
                        // REQUEST_ALBUM_MOVE tells onActivityResult whether to copy or move the
                        // selection.
                        if (dexId == R.id.cgallery_action_add2album) {
                            Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                            intent.setAction("cgallery.intent.action.ALBUM-PICK");
                            startActivityForResult(intent, REQUEST_ALBUM_ADD);
                        } else if (dexId == R.id.cgallery_action_move2Album) {
                            Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                            intent.setAction("cgallery.intent.action.ALBUM-PICK");
                            startActivityForResult(intent, REQUEST_ALBUM_MOVE);
                        } else if (dexId == R.id.cgallery_action_add2private) {
                            androidx.appcompat.app.AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                            builder.setNegativeButton(R.string.cgallery_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            });
                            builder.setMessage(R.string.cgallery_if_moveSelected2Private);
                            builder.setPositiveButton(R.string.cgallery_move,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // The password is read from preferences only on first
                                            // use. If it is still null, the private album screen
                                            // opens instead. When a password is later saved there,
                                            // onSharedPreferenceChanged runs the PrivateTask,
                                            // provided a selection still exists.
                                            if (privatePassword == null) {
                                                privatePassword = preferences.getString("key_prefs_private_password", null);
                                            }
                                            if (privatePassword != null) {
                                                List<MediaItem> mediaItems = selectionManager.getMedia();
                                                titleView.setText(R.string.fenvaro_waiting_moving);
                                                new PrivateTask(getContext(), false, mediaItems, AlbumChildrenFragment.this).start();
                                                setSelectionMode(false);
                                            } else {
                                                // No private password yet: open the private album screen to set one up
                                                androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                                PrivateAlbumFragment albumFragment = PrivateAlbumFragment.newInstance(true);
                                                transaction.add(R.id.cgallery_main_fragment_container, albumFragment);
                                                transaction.addToBackStack("main2Private");
                                                transaction.commit();
                                            }
                                        }
                                    });
                            builder.create().show();
                        }
                        // Returning false leaves menu handling open to other listeners.
                        return false;
                    }
                });
            }

            @Override
            public void onDelete() {
                androidx.appcompat.app.AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(R.string.cgallery_if_deleteIt);
                builder.setNegativeButton(R.string.cgallery_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });
                builder.setPositiveButton(R.string.cgallery_delete,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                List<MediaItem> mediaItems = selectionManager.getMedia();
                                titleView.setText(R.string.fenvaro_waiting_deleting);
                                // throwToRecycleBin chooses between the recycle bin and permanent
                                // removal. In simple mode it holds the checkbox state at the
                                // moment of confirming.
                                new DeleteTask(getContext(), mediaItems, AlbumChildrenFragment.this, throwToRecycleBin, false).start();
                                setSelectionMode(false);
                            }
                        });

                View v = null;
                // In simple mode the plain message is dropped in favor of an inflated layout with
                // a checkbox. The layout is attached to the dialog after create().
                if (simpleMode) {
                    builder.setMessage(null);
                    v = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null);
                    ((CheckBox) v.findViewById(R.id.delete_check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            throwToRecycleBin = isChecked;
                        }
                    });

                }

                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                if (v != null) {
                    alertDialog.setView(v);
                }
                alertDialog.show();
            }
        });

        topSelectedView = view.findViewById(R.id.cgallery_album_children_top_selected);
        topSelectedView.setCallback(new SelectedControllerTopView.TopActionCallback() {
            @Override
            public void onSelectAll() {
                // Registers this fragment as a selection listener and reports the current
                // selection size as the total count shown in the top bar.
                selectionManager.addListener(AlbumChildrenFragment.this);
                topSelectedView.setAllItemSize(selectionManager.getMedia().size());
            }

            @Override
            public void onDeselectAll() {
                // Only the selection is cleared. Selection mode and its bars stay visible until
                // cancel.
                selectionManager.clearSelection();
            }

            @Override
            public void cancel() {
                setSelectionMode(false);
            }
        });

        // A restored state schedules one scroll back to the saved first visible item once data
        // arrives.
        if (savedInstanceState != null) {
            restoreScroll = true;
            firstVisibleItem = savedInstanceState.getInt("firstVisibleItem");
        }

        if (album != null) {
            // The view model is scoped to this fragment, so its live data outlives view
            // recreation. The observers below are tied to the view lifecycle.
            GalleryViewModel galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);

            galleryViewModel.loadAlbumMediaLive(getContext(), mediaType, album).observe(getViewLifecycleOwner(), new Observer<androidx.paging.PagedList<MediaItem>>() {
                public void onChanged(androidx.paging.PagedList<MediaItem> mediaItems) {
                    // A one-item list whose file no longer exists on disk is treated as an empty
                    // album. The flag 1 (POP_BACK_STACK_INCLUSIVE) also removes the
                    // "main2AlbumChildren" entry itself, closing this screen.
                    if (mediaItems.size() == 1) {
                        String path = mediaItems.get(0).getPath();
                        File file = new File(path);
                        if (!file.exists()) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            getFragmentManager().popBackStack("main2AlbumChildren", 1);
                        }
                    }

                    //if album have no media item ,so ,pop fragment
                    if (mediaItems.size() == 0) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        getFragmentManager().popBackStack("main2AlbumChildren", 1);
                    }

                    // Only non-empty lists reach the adapter. The saved scroll position is applied
                    // once, after the first list submitted following a restore.
                    if (mediaItems.size() != 0) {
                        mediaAdapter.submitList(mediaItems);
                        if (restoreScroll && firstVisibleItem != -1) {
                            restoreScroll = false;
                            gridLayoutManager.scrollToPositionWithOffset(firstVisibleItem, 0);
                        }
                    }
                }
            });

            galleryViewModel.loadAlbumItemLive(getContext(), album).observe(getViewLifecycleOwner(), new Observer<androidx.paging.PagedList<AlbumItem>>() {
                public void onChanged(androidx.paging.PagedList<AlbumItem> value) {
                    // The album is refreshed from the first result to pick up new counts. An empty
                    // result keeps the previous album.
                    if (!value.isEmpty()) {
                        album = value.get(0);
                    }
                    if (album != null) {
                        // Chooses the tip text from the counts. For example, 3 images and 0 videos
                        // give the images text, 0 and 2 give the videos text, and any other mix,
                        // including 0 and 0, gives the combined text.
                        int io = album.getImageCount();
                        int vo = album.getVideoCount();
                        if (io != 0 && vo == 0) {
                            tipsView.setText(getString(R.string.cgallery_album_tips_images, io));
                        } else if (io == 0 && vo != 0) {
                            tipsView.setText(getString(R.string.cgallery_album_tips_videos, vo));
                        } else {
                            tipsView.setText(getString(R.string.cgallery_album_tips_all, io, vo));
                        }
                    }
                }
            });
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // When the list stops and the thumb is not held, the scroll bar is hidden
                    // after one second. Earlier timers are cleared first, so only the latest one
                    // counts.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        if (!isDragging) {
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(() -> {
                                if (!isDragging && !isScrolling) {
                                    animateScrollBar(false);
                                }
                            }, 1000);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isScrolling = true;
                        // GridLayoutManager extends LinearLayoutManager, so this check passes for
                        // the grid. The bar appears only when the first fully visible item is not
                        // the last one, meaning there is more to scroll.
                        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                            if (((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() < mediaAdapter.getItemCount() - 1) {
                                scrollBar.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the thumb position in step with every scroll.
                if (scrollBar != null) {
                    scrollBar.refresh();
                }
            }
        });
        scrollBar.getScrollbar().setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                // Every action other than DOWN and MOVE, such as UP or CANCEL, ends the drag.
                // Image loading resumes and the one-second hide timer is rescheduled.
                default:
                    isDragging = false;
                    com.bumptech.glide.Glide.with(AlbumChildrenFragment.this).resumeRequests();
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(() -> {
                        if (!isDragging && !isScrolling) {
                            animateScrollBar(false);
                        }
                    }, 1000);
                    break;
                case MotionEvent.ACTION_DOWN:
                    isDragging = true;
                    // Records where the drag began. dragStartFirst is one row before the last
                    // visible item, and dragStartLast is the first visible item, which serve as
                    // bases for downward and upward drags.
                    dragStartY = event.getRawY();
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    dragStartFirst = lm.findLastVisibleItemPosition() - gridLayoutManager.getSpanCount();
                    dragStartLast = lm.findFirstVisibleItemPosition();
                    break;
                case MotionEvent.ACTION_MOVE:
                    isDragging = true;
                    if (recyclerView != null) {
                        final float newEventY = event.getRawY();
                        // The drag distance scales to an item offset by the fraction of the bar
                        // height covered. For example, 400 items, a 1000 px bar and a 250 px
                        // downward drag give ratio 0.25 and offset 100, so the target is
                        // dragStartFirst + 100. Upward drags give negative offsets applied to
                        // dragStartLast.
                        float dragDistanceY = newEventY - dragStartY;
                        float ratio = dragDistanceY / scrollBar.getHeight();
                        // Pause image loading while the thumb moves slowly, resume it on fast drags
                        if (lastRawY != 0 && Math.abs(lastRawY - newEventY) < 20) {
                            com.bumptech.glide.Glide.with(AlbumChildrenFragment.this).pauseRequests();
                        } else {
                            com.bumptech.glide.Glide.with(AlbumChildrenFragment.this).resumeRequests();
                        }
                        lastRawY = newEventY;
                        int offsetY = (int) (mediaAdapter.getItemCount() * ratio);
                        int pos = offsetY > 0 ? dragStartFirst + offsetY : dragStartLast + offsetY;

                        // The target is limited to the range 0 to getItemCount.
                        if (pos < 0) {
                            pos = 0;
                        } else if (pos > mediaAdapter.getItemCount()) {
                            pos = mediaAdapter.getItemCount();
                        }
                        recyclerView.scrollToPosition(pos);
                    }
                    break;
            }
            // Returning true consumes every touch on the thumb, so the list does not also receive
            // it.
            return true;
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The album and action are read here, before onViewCreated uses them to build the
            // toolbar and the observers.
            album = args.getParcelable("args-album");
            childrenAction = args.getInt(KEY_ARGS_ALBUM_CHILD_ACTION);
            args.getInt("layout-mode", 1);
            // The picker passes its Intent here; the gallery screens pass the action as a string.
            Intent packageIntent = args.getParcelable("intent-package-action");
            String packageAction = packageIntent != null ? packageIntent.getAction() : args.getString("intent-package-action");
            if ("cgallery.intent.action.Simple".equals(packageAction)) {
                simpleMode = true;
            }
            // Defaults to 0 when the argument is absent. The value is passed to
            // loadAlbumMediaLive.
            mediaType = args.getInt("key-media-type", 0);
        }
        FragmentActivity activity = getActivity();
        // The adapter shares Glide's lifecycle with this fragment. diffCallback decides how page
        // updates are applied to the grid.
        selectionManager = new SelectionManager(this);
        com.bumptech.glide.RequestBuilder<Drawable> glideRequest = com.bumptech.glide.Glide.with(this).asDrawable();
        mediaAdapter = new MediaGridAdapter(getContext(), glideRequest, diffCallback);

        // Actions 1 and 2 forward selection and preview events to the host activity, if it
        // implements the interfaces, and do not attach selectionManager. Every other action
        // handles events in this fragment and attaches the manager to the adapter.
        if (childrenAction == 0x0001 || childrenAction == 0x0002) {
            if (activity instanceof ActionListener)
                mediaAdapter.setSelectionListener((ActionListener) activity);
            if (activity instanceof MediaViewListener)
                mediaAdapter.setPreviewListener((MediaViewListener) activity);
        } else {
            mediaAdapter.setSelectionListener(this);
            mediaAdapter.setPreviewListener(this);
            selectionManager.attach(mediaAdapter);
        }
        // preferences is set in onAttach, which runs before onCreate, so it is available here.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A disposed CompositeDisposable stays disposed and disposes anything added to it
        // afterwards.
        compositeDisposable.dispose();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the grid's first visible position, which onViewCreated restores.
        int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
        outState.putInt("firstVisibleItem", firstVisibleItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registrations and resources set up earlier. Pending handler work is dropped
        // too, so scroll bar timers and dialog dismissals do not run after destruction.
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        handler.removeCallbacksAndMessages(null);
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(pickerBackStackListener);
        }
        if (adView != null) {
            adView.destroy();
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        if (giftView != null) {
            giftView.release();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        // A host activity implementing SelectionCallback is told about this fragment on attach and
        // told again on detach.
        if (activity instanceof SelectionCallback) {
            SelectionCallback callback = (SelectionCallback) activity;
            callback.onItemSelected(this);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback) {
            SelectionCallback callback = (SelectionCallback) activity;
            callback.onItemDeselected(this);
        }
        super.onDetach();
    }

    private void createProgressDialog() {
        // The dialog is built but not shown. The width and height are taken as 90% and 40% of the
        // display, so a 1080 by 2400 screen gives 972 by 960.
        dialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog).create();
        dialog.setCancelable(false);
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels;
        int screenHeight = metric.heightPixels;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.width = (int) (0.9 * screenWidth);
        lp.height = (int) (0.4 * screenHeight);

        // Holds the progress layout's views, which onTaskStart later installs as the dialog
        // content and onProgress updates.
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_horizontal_progressbar, null);
        progressBar = ((ProgressBar) progressView.findViewById(R.id.progress));
        deletingCountView = (TextView)progressView.findViewById(R.id.cgallery_deleting_count);
        titleView = progressView.findViewById(R.id.cgallery_album_dialog_title);
    }
    
    @Override
    public int getSelectedCount() {
        // Reports 0 when the manager returns no list.
        List<MediaItem> mediaItems = selectionManager.getMedia();
        return mediaItems != null ? mediaItems.size() : 0;
    }

    private void setSelectionMode(boolean enter) {
        // The manager's multi-select flag and the two selection bars are always switched together.
        selectionManager.setMultiSelect(enter);
        bottomSelectedView.setVisibility(enter ? View.VISIBLE : View.GONE);
        topSelectedView.setVisibility(enter ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActionSelected(MediaItemBase item, int count) {
        // Starts drag-selection from the pressed item. Selection mode is entered only when nothing
        // was selected before, so later presses do not reset the bars.
        itemDecoration.startSelection(count);
        if (!selectionManager.hasSelection()) {
            setSelectionMode(true);
        }
    }

    @Override
    public void onActionViewClicked(View textureView, MediaItemBase... mediaItems) {
        // A click less than a second after the last accepted one is dropped, and lastClickTime is
        // left unchanged. With clicks at 0, 600 and 1100 ms, the one at 600 ms is ignored and the
        // one at 1100 ms opens.
        long currentClickTime = System.currentTimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        // Ignore clicks that follow the previous one within a second
        if (elapsedTime < 1000L) {
            return;
        }
        lastClickTime = currentClickTime;

        Intent intent = new Intent(getContext(), CGalleryDetailActivity.class);
        // The extras are written into the fragment's own arguments bundle, so the keys added below
        // also stay in the arguments.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        // Falls back to the default action when no string is stored under the key. simpleMode from
        // onCreate also selects the simple action.
        String PACHAGE_ACTION = bundle.getString("intent-package-action", "cgallery.intent.action.Default");

        if (simpleMode || PACHAGE_ACTION.equals("cgallery.intent.action.Simple")) {
            intent.setAction("cgallery.intent.action.Simple");
        } else {
            intent.setAction("cgallery.intent.action.Default");
        }

        // Detail action 3 is sent along with the album and the clicked item.
        bundle.putInt("args-detail-action", 3);
        if (album != null) {
            bundle.putParcelable("args-album", album);
        }

        if (mediaItems[0] instanceof MediaItem) {
            bundle.putParcelable("args-item", (MediaItem) mediaItems[0]);
        }
        intent.putExtras(bundle);

        androidx.core.util.Pair sharedElement;
        // The shared element is named by the item id, the same name the picker transaction uses,
        // so the thumbnail can animate into the detail screen.
        sharedElement = androidx.core.util.Pair.create(textureView, String.valueOf(((MediaItem) mediaItems[0]).getId()));
        androidx.core.app.ActivityOptionsCompat options = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedElement);
        startActivityForResult(intent, 1, options.toBundle());

    }

    /**
     * Opens the zoom picker over the grid in its own container. pickerShowing stays true until
     * pickerBackStackListener receives that app.gallery.lib.picker.zoom.launcher.album.EditorHost.
     */
    @Override
    public void onMediaItemChecked(View view, MediaItem item, boolean selected) {
        // The picker opens only once setup has captured the fragment manager. The container is
        // made visible before the transaction, and the bar style changes while the picker is open.
        if (fragmentManager != null) {
            pickerContainer.setVisibility(View.VISIBLE);
            app.gallery.lib.picker.zoom.launcher.album.EditorHost fragment = app.gallery.lib.picker.zoom.launcher.album.EditorHost.newInstance(this, 0, album, item, 1, false);
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.cgallery_album_children_picker_container, fragment);
            transaction.addSharedElement(view, String.valueOf(item.getId()));
            transaction.addToBackStack("albumChildren2Picker");
            transaction.commit();
            BarStyler.applyBarStyle(getActivity(), true);
            pickerShowing = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Half a second after resuming, the rows currently on screen are rebound, for example to
        // reflect edits made in the detail screen. If nothing is laid out, both positions are -1
        // and the count is 1.
        if (!skipNextResume) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    int lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
                    mediaAdapter.notifyItemRangeChanged(firstVisiblePosition, (lastVisiblePosition - firstVisiblePosition + 1));
                }
            }, 500);
        }
        skipNextResume = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful album-pick results with data are handled. A copy always runs. A move
        // runs only when the picked album differs by id from this one; otherwise a toast is shown.
        // In both cases selection mode ends, even when no album came back.
        if (resultCode == Activity.RESULT_OK && data != null && (requestCode == REQUEST_ALBUM_ADD || requestCode == REQUEST_ALBUM_MOVE)) {
            AlbumItem pickedItem = data.getParcelableExtra("key-result-pick-album");
            if (pickedItem != null) {
                List<MediaItem> checkedMedias = selectionManager.getMedia();
                if (requestCode == REQUEST_ALBUM_ADD) {
                    titleView.setText(R.string.fenvaro_waiting_copying);
                    new CopyTask(getContext(), pickedItem, null, checkedMedias, this).start();
                } else if (requestCode == REQUEST_ALBUM_MOVE) {
                    titleView.setText(R.string.fenvaro_waiting_moving);
                    if (album != null && album.getId() != pickedItem.getId()) {
                        new MoveTask(getContext(), pickedItem, null, checkedMedias, this).start();
                    } else {
                        Toast.makeText(getContext(), R.string.cgallery_toast_move_same_album, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            setSelectionMode(false);
        }

    }

    private void animateScrollBar(boolean isScroll) {
        // isScroll true slides the bar in from its own width to 0, and false slides it out to its
        // width. At the end of a slide-out the bar is hidden and its offset reset to 0, ready for
        // the next show.
        int width = scrollBar.getWidth();
        final ValueAnimator animator = ValueAnimator.ofFloat(isScroll ? width : 0, isScroll ? 0 : width);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float translationX = (float) animation.getAnimatedValue();
                scrollBar.setTranslationX((translationX));
                if (translationX == width) {
                    scrollBar.setVisibility(View.GONE);
                    scrollBar.setTranslationX(0);
                }
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void onChange() {
        // Reports the selection size as both the selected count and the total.
        int count = selectionManager.getMedia().size();
        topSelectedView.updateSelection(count, count);
        bottomSelectedView.updateMediaState(selectionManager.getMedia());
    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onSelectionChanged(int count, int all) {
        topSelectedView.updateSelection(count, all);
        bottomSelectedView.updateMediaState(selectionManager.getMedia());

    }

    @Override
    public void attach(FragmentActivity activity) {

    }

    public boolean hasSelection() {
        return selectionManager.hasSelection();
    }

    private boolean pickerShowing = false;

    @Override
    public boolean isSelectable() {
        if (pickerShowing) {
            return true;
        }
        if (selectionManager.hasSelection()) {
            setSelectionMode(false);
            return true;
        }
        getFragmentManager().popBackStack("main2AlbumChildren", 1);
        return true;
    }

    @Override
    public androidx.core.app.SharedElementCallback getResultLauncher() {
        return null;
    }

    /**
     * Resets the picker container, the bar style and pickerShowing only when a app.gallery.lib.picker.zoom.launcher.album.EditorHost
     * is passed in.
     */
    private final androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks pickerBackStackListener = new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(androidx.fragment.app.FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
            if (f instanceof app.gallery.lib.picker.zoom.launcher.album.EditorHost) {
                pickerContainer.setVisibility(View.GONE);
                BarStyler.applyBarStyle(getActivity(), false);
                pickerShowing = false;
            }
        }
    };

    /**
     * Both checks use equals, so an item counts as the same only when it is fully equal. Any
     * change in an item is applied as a removal and an insertion rather than an in-place change.
     */
    private final androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback = new androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem>() {

        @Override
        public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(MediaItem oldItem, MediaItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Saving a private password while items are still selected completes the pending move into
        // the private album that the menu started.
        if (selectionManager.hasSelection() && "key_prefs_private_password".equals(key)) {
            List<MediaItem> mediaItems = selectionManager.getMedia();
            titleView.setText(R.string.fenvaro_waiting_moving);
            new PrivateTask(getContext(), false, mediaItems, this).start();
            setSelectionMode(false);
        }
    }

    @Override
    public void onComplete() {
        // The dialog closes two seconds after the task finishes, and only if it is showing, so
        // small batches are unaffected.
        handler.postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, 2000);
    }

    @Override
    public void onTaskStart(int count) {
        // totalCount is set before posting, so the posted code and later onProgress calls see the
        // batch size. The dialog appears only above 5 items: 5 shows nothing, while 6 shows "0/6"
        // with a maximum of 6.
        totalCount = count;
        handler.post(() -> {
            // Only show the progress dialog for larger batches
            if (totalCount > 5) {
                progressBar.setMax(totalCount);
                progressBar.setProgress(0);
                deletingCountView.setText( "0" + "/" + totalCount);
                dialog.show();
                // The content is set after show(), so progressView replaces the dialog's own
                // layout.
                dialog.setContentView(progressView);
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        // Progress is applied on the main thread and only while the dialog is showing, so batches
        // of 5 or fewer update nothing.
        handler.post(() -> {
            if (dialog.isShowing()) {
                progressBar.setProgress(progress);
                deletingCountView.setText( progress +  "/" + totalCount);
            }
        });
    }

    @Override
    public void setSelected(MediaItem item, boolean selected) {
        // Scrolls the grid to the position selectionManager returns for the item. A negative
        // result leaves the scroll unchanged.
        if (item != null) {
            int pos = selectionManager.indexOf(item, selected);
            if (pos >= 0) {
                recyclerView.scrollToPosition(pos);
            }
        }
    }

    @Override
    public boolean isSelected(MediaItem item) {
        boolean bStatus = false;
        if (item != null) {
            List<MediaItem> mediaItems = this.selectionManager.getMedia();
            if (mediaItems != null && mediaItems.size() > 0) {
                // The binary search uses a reversed comparator, so it relies on the selection
                // being sorted in descending natural order. Pairs containing null compare as
                // equal.
                int res = Collections.binarySearch(mediaItems, item, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem lhs, MediaItem rhs) {
                        if (rhs != null && lhs != null) {
                            return rhs.compareTo(lhs);
                        }
                        return 0;
                    }
                });
                if (res >= 0) {
                    bStatus = true;
                }
            }

        }
        return bStatus;
    }
}
