/*
 * Shows a grid of private media items behind a four-digit PIN cover, lets the user multi-select
 * them, and runs decrypt or delete tasks with a progress dialog. The view model's LiveData feeds
 * the adapter through an observer set up in onViewCreated, which also switches the empty view and
 * the image and video count tip. When no password is stored in default shared preferences, the
 * number keyboard opens an email fragment to set one; otherwise it compares the entry with the
 * stored value and removes the cover on a match. Selection state lives in a SelectionManager
 * created in onAttach, and the bottom bar and top selection view appear and disappear together
 * with multi-select mode. Task callbacks are posted onto the main looper through a Handler before
 * they touch any view.
 */
package gallery.album.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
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

import app.gallery.adapter.AutoSpanMediaAdapter;
import app.gallery.view.DragSelectTouchListener;
import app.album.rename.DeleteTask;
import app.album.rename.PrivateTask;
import app.album.rename.TaskListener;
import app.media.ui.ActionListener;
import app.media.ui.MediaViewListener;
import app.media.ui.ResultHandler;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;
import app.ui.bars.BarStyler;
import gallery.data.model.MediaItemBase;
import gallery.launcher.DimenIds;
import gallery.launcher.DrawableResources;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import gallery.launcher.PermissionStrings;
import gallery.launcher.StyleRes;
import gallery.select.SelectionManager;
import gallery.viewmodel.MediaListViewModel;
import pinview.lock.PinLockListener;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.NumberKeyBoard;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerTopView;
import com.fenvaro.pinview.pin.IndicatorDots;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the listener interfaces of the adapter, selection manager, task runners, child email
 * fragment and host activity, so every callback lands on this one object; fields are public and
 * are also read through static accessors that the anonymous inner classes use.
 */
public class PrivateAlbumFragment extends Fragment implements SelectionManager.SelectionListener,
        SelectionManager.SelectionChangeListener, ResultHandler, ActionListener,
        View.OnClickListener, Selectable, PasswordEmailFragment.PasswordSetListener,
        TaskListener, MediaViewListener, app.media.ui.SelectionManager {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String KEY_ARGS_NEED_BACK = "args-need-back";
    private static final String KEY_ARGS_JUST_SIGN_MODE = "args-just-sign";

    /**
     * When true, a successful password setup removes this fragment instead of uncovering the
     * album.
     */
    public boolean justSignMode;
    public SharedPreferences prefs;
    /**
     * Null means no PIN has been set; it is assigned only in onAttach from the
     * key_prefs_private_password preference.
     */
    public String pinPassword;

    public SelectionManager selectionManager;
    public AppCompatTextView tipsView;
    public AppCompatTextView nameView;
    public TextView noPhotosView;
    public AppCompatTextView decryptButton;
    public AppCompatTextView deleteButton;
    public LinearLayout bottomBar;
    public SelectedControllerTopView topSelectedView;
    /**
     * Drag-to-select touch listener, not a decoration; onActionSelected starts a drag selection at
     * a position through it.
     */
    public DragSelectTouchListener itemDecoration;
    public TextView setPinHint;
    public TextView retrievePasswordView;
    /**
     * Parent fragment manager captured in onViewCreated; it hosts the picker overlay and carries
     * fragmentCallback.
     */
    public FragmentManager fragmentManager;
    public FrameLayout pickerContainer;
    public RecyclerView recyclerView;
    public AutoSpanMediaAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * Gates the analytics event so it is sent only on the first non-empty load.
     */
    public boolean firstLoad = true;
    /**
     * True while the editor overlay is open; isSelectable then returns true at once, and
     * fragmentCallback clears it when the overlay detaches.
     */
    public boolean inPicker = false;
    /**
     * Set when state was restored; it marks a scroll restore that is still pending for the next
     * list delivery.
     */
    public boolean containsItem = false;
    public boolean needBack = true;
    /**
     * Position saved in onSaveInstanceState; -1 means there is nothing to restore, which matches
     * RecyclerView's own value for no position.
     */
    public int firstVisibleItem = -1;
    /**
     * Time of the last accepted detail click, used for the one-second debounce.
     */
    public long lastClickTime;
    public ConstraintLayout hideLayer;
    public FrameLayout emailContainer;
    public Toolbar toolbar;
    /**
     * Task callbacks post through this handler so that dialog and progress views are touched only
     * on the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Built once in initDialog and reused for every decrypt or delete batch.
     */
    public AlertDialog progressDialog = null;
    public ProgressBar progressBar;
    public TextView dialogTitle;
    public TextView deletingCountView;
    /**
     * Batch size from onTaskStart; it decides whether the dialog shows and is the denominator of
     * the count text.
     */
    public int totalCount = 0;
    public View rootView;

    /**
     * Both checks use equals, so an item that equals its old version is treated as unchanged and
     * is not rebound, even if other fields differ.
     */
    public final DiffUtil.ItemCallback<MediaItem> diffCallback =
            new DiffUtil.ItemCallback<MediaItem>() {
                @Override
                public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
                    return oldItem.equals(newItem);
                }

                @Override
                public boolean areItemsTheSame(MediaItem oldItem, MediaItem newItem) {
                    return oldItem.equals(newItem);
                }
            };

    /**
     * Watches the shared parent manager for an EditorHost detaching, which happens when the picker
     * overlay is popped, and then hides its container, restores the normal bar style and clears
     * inPicker.
     */
    public final FragmentManager.FragmentLifecycleCallbacks fragmentCallback = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
            if (f instanceof app.gallery.lib.picker.zoom.launcher.album.EditorHost) {
                getPickerContainer(PrivateAlbumFragment.this).setVisibility(View.GONE);
                BarStyler.applyBarStyle(getActivity(), false);
                setInPicker(PrivateAlbumFragment.this, false);
            }
        }
    };

    @Override
    public void attach(FragmentActivity activity) {
    }

    /**
     * Opens the editor overlay for the tapped item inside the picker container. The
     * "private2Picker" back-stack entry lets back pop it, and that detach is what fragmentCallback
     * reacts to. Nothing happens before onViewCreated has captured fragmentManager.
     */
    @Override
    public void onMediaItemChecked(View view, MediaItem mediaItem, boolean checked) {
        if (fragmentManager != null) {
            getPickerContainer(this).setVisibility(View.VISIBLE);
            app.gallery.lib.picker.zoom.launcher.album.EditorHost pickerZoomFragment2 = app.gallery.lib.picker.zoom.launcher.album.EditorHost.newItemInstance(this, 0, mediaItem, 2, false);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(IdRes.cgallery_private_picker_container, pickerZoomFragment2);
            fragmentTransaction.addToBackStack("private2Picker");
            fragmentTransaction.commit();
            BarStyler.applyBarStyle(getActivity(), true);
            inPicker = true;
        }
    }

    @Override
    public androidx.core.app.SharedElementCallback getResultLauncher() {
        return null;
    }

    /**
     * Results from the detail activity started in onActionViewClicked are not handled here.
     */
    @Override
    public void handleActivityResult(int requestCode, Intent data) {
    }

    /**
     * Called after select-all, when the selection holds every item, so the same size is passed as
     * both the selected and total count; for example, 12 items gives updateSelection(12, 12). Both
     * action buttons are enabled.
     */
    @Override
    public void onChange() {
        int size = selectionManager.getMedia().size();
        getTopSelectedView(this).updateSelection(size, size);
        decryptButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    /**
     * The action buttons stay disabled while the selection is null or empty, so decrypt and delete
     * can never start on zero items.
     */
    @Override
    public void onSelectionChanged(int count, int allCount) {
        getTopSelectedView(this).updateSelection(count, allCount);
        List<MediaItem> mediaItems = selectionManager.getMedia();
        if (mediaItems == null || mediaItems.size() == 0) {
            decryptButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            decryptButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    /**
     * indexOf returns the adapter position of the item, or a negative value when it is absent; the
     * grid scrolls only for a real position.
     */
    @Override
    public void setSelected(MediaItem mediaItem, boolean checked) {
        if (mediaItem != null) {
            int index = selectionManager.indexOf(mediaItem, checked);
            if (index >= 0) {
                recyclerView.scrollToPosition(index);
            }
        }
    }

    /**
     * Binary search needs a sorted list. The comparator swaps its arguments (o2 against o1), so
     * the selection list is expected in descending compareTo order. A pair with a null element
     * compares as equal.
     */
    @Override
    public boolean isSelected(MediaItem mediaItem) {
        boolean isSelected = false;
        if (mediaItem != null) {
            List<MediaItem> mediaItems = selectionManager.getMedia();
            if (mediaItems != null && mediaItems.size() > 0) {
                int index = Collections.binarySearch(mediaItems, mediaItem, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem o1, MediaItem o2) {
                        if (o2 != null && o1 != null) {
                            long coreDate1 = o2.compareTo(o1);
                            return (int) coreDate1;
                        }
                        return 0;
                    }
                });
                if (index >= 0) {
                    isSelected = true;
                }
            }
        }
        return isSelected;
    }

    @Override
    public int getSelectedCount() {
        List<MediaItem> mediaItems = selectionManager.getMedia();
        return mediaItems != null ? mediaItems.size() : 0;
    }

    /**
     * Starts a drag selection at the pressed position and enters multi-select mode first if it is
     * not already on.
     */
    @Override
    public void onActionSelected(MediaItemBase mediaItemBase, int position) {
        itemDecoration.startSelection(position);
        if (!selectionManager.hasSelection()) {
            toggleSelectionBar();
        }
    }

    /**
     * Uses hasSelection as the current mode flag. When it is false, multi-select is turned on and
     * both bars are shown; otherwise it is turned off and both bars are hidden. Callers rely on
     * this to flip the mode both ways.
     */
    public final void toggleSelectionBar() {
        if (!selectionManager.hasSelection()) {
            selectionManager.setMultiSelect(true);
            bottomBar.setVisibility(View.VISIBLE);
            topSelectedView.setVisibility(View.VISIBLE);
        } else {
            selectionManager.setMultiSelect(false);
            bottomBar.setVisibility(View.GONE);
            topSelectedView.setVisibility(View.GONE);
        }
    }

    /**
     * Debounces double taps: after an accepted click at 5000 ms, a click at 5600 ms is dropped
     * (600 < 1000) and one at 6100 ms goes through. Only accepted clicks move lastClickTime.
     */
    @Override
    public void onActionViewClicked(View view, MediaItemBase... mediaItemBases) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = now;

        Intent intent = new Intent(PrivateAlbumFragment.this.getContext(), CGalleryDetailActivity.class);
        String action = "cgallery.intent.action.Default";
        intent.setAction(action);
        // getArguments returns the fragment's own Bundle, so the detail action and item written
        // below stay in this fragment's arguments as well as going into the intent.
        Bundle bundle = PrivateAlbumFragment.this.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("args-detail-action", 5);
        if (mediaItemBases[0] instanceof MediaItem) {
            MediaItem mediaItem = (MediaItem) mediaItemBases[0];
            bundle.putParcelable("args-item", mediaItem);
        }
        intent.putExtras(bundle);
        // The transition pair casts the first item to MediaItem without a check, so callers must
        // pass a MediaItem first; its media id serves as the shared-element name.
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(PrivateAlbumFragment.this.getActivity(),
                Pair.create(view, String.valueOf(((MediaItem) mediaItemBases[0]).getMediaId())));
        startActivityForResult(intent, 1, optionsCompat.toBundle());
    }

    /**
     * The adapter and selection manager are created here rather than in onViewCreated, so they
     * outlive view recreation and exist before the grid is wired to them. A host activity that
     * implements SelectionCallback is given this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(this).asDrawable();
        adapter = new AutoSpanMediaAdapter<>(getContext(), requestBuilder, diffCallback);
        adapter.setItemListener(this);
        adapter.setSelectionListener(this);

        selectionManager = new SelectionManager(this);
        selectionManager.attach(adapter);

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read once per attach; a PIN saved later by the email fragment is not reread while the
        // fragment stays attached.
        pinPassword = prefs.getString("key_prefs_private_password", null);

        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemSelected(this);
        }
    }

    @Override
    public void onDetach() {
        // The host is told before super.onDetach, while getActivity still returns it.
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemDeselected(this);
        }
        super.onDetach();
    }

    /**
     * Handles the decrypt, delete and retrieve-password views; any other id, including the hide
     * layer registered in onViewCreated, falls through with no action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.cgallery_private_decryption) {
            final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getContext(), StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setMessage(PermissionStrings.cgallery_if_decryption);
            builder.setNegativeButton(PermissionStrings.cgallery_cancel, null);
            builder.setPositiveButton(PermissionStrings.cgallery_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog title is set before the task starts so that the progress dialog
                    // opened in onTaskStart already shows the right heading. Multi-select mode is
                    // left only after the task has its item list.
                    List<MediaItem> mediaItems = getSelectionManager(PrivateAlbumFragment.this).getMedia();
                    getDialogTitle(PrivateAlbumFragment.this).setText(PermissionStrings.cgallery_private_decryption);
                    PrivateTask privateTask = new PrivateTask(getContext(), true, mediaItems, PrivateAlbumFragment.this);
                    privateTask.start();
                    PrivateAlbumFragment.this.toggleSelectionBar();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        } else if (id == IdRes.cgallery_private_delete) {
            final AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getContext(), StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setMessage(PermissionStrings.cgallery_if_deleteIt);
            builder.setNegativeButton(PermissionStrings.cgallery_cancel, null);
            builder.setPositiveButton(PermissionStrings.cgallery_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<MediaItem> mediaItems = getSelectionManager(PrivateAlbumFragment.this).getMedia();
                    getDialogTitle(PrivateAlbumFragment.this).setText(PermissionStrings.fenvaro_waiting_deleting);
                    // Same flow as decryption, with a delete heading and DeleteTask in place of
                    // PrivateTask.
                    DeleteTask deleteTask = new DeleteTask(getContext(), mediaItems, PrivateAlbumFragment.this, true, false);
                    deleteTask.start();
                    PrivateAlbumFragment.this.toggleSelectionBar();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        } else if (id == IdRes.cgallery_retrievePassword) {
            // Opens the email panel without a PIN argument and adds it to the child back stack as
            // "private2Email".
            getEmailContainer(this).setVisibility(View.VISIBLE);
            final FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            final PasswordEmailFragment passwordEmailFragment = PasswordEmailFragment.newInstance();
            fragmentTransaction.add(IdRes.cgallery_private_emailFragment, passwordEmailFragment);
            fragmentTransaction.addToBackStack("private2Email");
            fragmentTransaction.commit();
        }
    }

    /**
     * In normal mode a new password uncovers the album by hiding the cover and the email panel. In
     * just-sign mode the fragment removes itself, and commitAllowingStateLoss keeps the removal
     * from throwing if state is already saved.
     */
    @Override
    public void onPasswordSet() {
        if (!justSignMode) {
            hideLayer.setVisibility(View.GONE);
            emailContainer.setVisibility(View.GONE);
        } else {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.remove(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The progress dialog and its views are built first, so task callbacks never find them
        // null.
        initDialog();

        nameView = view.findViewById(IdRes.cgallery_album_private_name);
        tipsView = view.findViewById(IdRes.cgallery_album_private_tips);
        nameView.setText(PermissionStrings.cgallery_action_private);
        toolbar = view.findViewById(IdRes.cgallery_private_toolbar);
        toolbar.setTitle(PermissionStrings.cgallery_action_private);
        toolbar.setNavigationIcon(DrawableResources.common_btn_back_black);
        // In multi-select mode the back arrow only leaves that mode. Otherwise it pops the parent
        // back stack when the email panel is hidden, or just closes the panel when it is open. In
        // both cases it hides the soft keyboard that the email form may have raised.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectionManager(PrivateAlbumFragment.this).hasSelection()) {
                    toggleSelectionBar();
                } else {
                    if (getEmailContainer(PrivateAlbumFragment.this) != null && getEmailContainer(PrivateAlbumFragment.this).getVisibility() == View.GONE) {
                        PrivateAlbumFragment.this.getFragmentManager().popBackStack();
                    }
                    if (getEmailContainer(PrivateAlbumFragment.this) != null) {
                        getEmailContainer(PrivateAlbumFragment.this).setVisibility(View.GONE);
                    }
                    InputMethodManager inputManager = (InputMethodManager) PrivateAlbumFragment.this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        //隐藏软键盘
                        inputManager.hideSoftInputFromWindow(getToolbar(PrivateAlbumFragment.this).getWindowToken(), 0);
                    }
                }
            }
        });

        noPhotosView = view.findViewById(IdRes.cgallery_private_no_photos);
        pickerContainer = view.findViewById(IdRes.cgallery_private_picker_container);
        // The old registration is removed before registering again, so a recreated view does not
        // attach fragmentCallback twice to the same manager.
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallback);
        }
        fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallback, false);
        }

        bottomBar = view.findViewById(IdRes.cgallery_private_bottomBar);
        decryptButton = view.findViewById(IdRes.cgallery_private_decryption);
        deleteButton = view.findViewById(IdRes.cgallery_private_delete);
        decryptButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        topSelectedView = view.findViewById(IdRes.cgallery_private_top_selected);
        emailContainer = view.findViewById(IdRes.cgallery_private_emailFragment);
        // Select-all registers this fragment as a listener and sizes the top view from the current
        // selection; deselect-all clears it; cancel leaves multi-select mode.
        topSelectedView.setCallback(new SelectedControllerTopView.TopActionCallback() {
            @Override
            public void onSelectAll() {
                getSelectionManager(PrivateAlbumFragment.this).addListener(PrivateAlbumFragment.this);
                getTopSelectedView(PrivateAlbumFragment.this).setAllItemSize(getSelectionManager(PrivateAlbumFragment.this).getMedia().size());
            }

            @Override
            public void onDeselectAll() {
                getSelectionManager(PrivateAlbumFragment.this).clearSelection();
            }

            @Override
            public void cancel() {
                toggleSelectionBar();
            }
        });

        recyclerView = view.findViewById(IdRes.cgallery_private_recyclerView);
        // Four columns is only the initial value; it is replaced at once by the adapter's span
        // count.
        layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanCount(adapter.getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The drag listener reports range changes to the adapter, which applies them to the
        // selection.
        DragSelectTouchListener.Builder builder = new DragSelectTouchListener.Builder(getContext());
        builder.setCallback(adapter);
        itemDecoration = builder.build();
        recyclerView.addOnItemTouchListener(itemDecoration);


        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so a recreated view does not receive duplicate deliveries.
        ViewModelProviders.of(this)
                .get(MediaListViewModel.class)
                .observeSecondDefault(getContext(), null)
                .observe(getViewLifecycleOwner(),
                        new Observer<List<MediaItem>>() {
                            @Override
                            public void onChanged(List<MediaItem> mediaItems) {
                                // An empty or null list shows the no-photos view, hides the tip,
                                // leaves multi-select mode, and pulls the name up under the
                                // divider line with no margin.
                                if (mediaItems == null || mediaItems.size() == 0) {
                                    getNoPhotosView(PrivateAlbumFragment.this).setVisibility(View.VISIBLE);
                                    getTipsView(PrivateAlbumFragment.this).setVisibility(View.GONE);
                                    if (selectionManager.hasSelection()) {
                                        toggleSelectionBar();
                                    }

                                    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getNameView(PrivateAlbumFragment.this).getLayoutParams();
                                    if (params.topMargin != 0) {
                                        params.topMargin = 0;
                                        params.topToBottom = IdRes.cgallery_private_line;
                                        getNameView(PrivateAlbumFragment.this).setLayoutParams(params);
                                    }
                                }

                                if (mediaItems != null && mediaItems.size() != 0) {
                                    if (isFirstLoad(PrivateAlbumFragment.this)) {
                                        MobclickAgent.onEvent(getContext(), "key_private_fragment");
                                    }
                                    setFirstLoad(PrivateAlbumFragment.this, false);
                                    getNoPhotosView(PrivateAlbumFragment.this).setVisibility(View.INVISIBLE);
                                    int imageCount = 0;
                                    int videoCount = 0;
                                    // Counts only ImageItem and VideoItem; other subtypes are
                                    // ignored. For example, 3 images and 0 videos uses the images
                                    // string with 3; 2 and 1 uses the combined string with (2, 1);
                                    // 0 and 0 hides the tip.
                                    for (MediaItem item : mediaItems) {
                                        if (item instanceof ImageItem) {
                                            imageCount++;
                                        } else if (item instanceof VideoItem) {
                                            videoCount++;
                                        }
                                    }
                                    if (imageCount != 0 && videoCount == 0) {
                                        getTipsView(PrivateAlbumFragment.this).setText(PrivateAlbumFragment.this.getString(PermissionStrings.cgallery_album_tips_images, imageCount));
                                    } else if (imageCount == 0 && videoCount != 0) {
                                        getTipsView(PrivateAlbumFragment.this).setText(PrivateAlbumFragment.this.getString(PermissionStrings.cgallery_album_tips_videos, videoCount));
                                    } else if (imageCount != 0 && videoCount != 0) {
                                        getTipsView(PrivateAlbumFragment.this).setText(PrivateAlbumFragment.this.getString(PermissionStrings.cgallery_album_tips_all, imageCount, videoCount));
                                    } else {
                                        getTipsView(PrivateAlbumFragment.this).setVisibility(View.GONE);
                                    }
                                }
                                // A null list is submitted as well, which empties the grid.
                                getAdapter(PrivateAlbumFragment.this)
                                        .submitList(mediaItems);

                                // Restores the saved scroll position once, on the first delivery
                                // after recreation, and only when a real position was saved.
                                if (isRestoreScroll(PrivateAlbumFragment.this)) {
                                    if (getFirstVisibleItem(PrivateAlbumFragment.this) != -1) {
                                        setRestoreScroll(PrivateAlbumFragment.this, false);
                                        getLayoutManager(PrivateAlbumFragment.this).scrollToPositionWithOffset(getFirstVisibleItem(PrivateAlbumFragment.this), 0);
                                    }
                                }
                            }
                        }
                );

        // Cover that hides the album until the correct PIN is entered.
        hideLayer = view.findViewById(IdRes.cgallery_private_hide_layer);
        hideLayer.setOnClickListener(this);
        setPinHint = view.findViewById(IdRes.cgallery_private_setPinCode);
        retrievePasswordView = view.findViewById(IdRes.cgallery_retrievePassword);
        // A stored PIN switches the hint to the enter-PIN text and shows the retrieve link; with
        // no PIN the hint stays the set-PIN prompt.
        if (pinPassword != null) {
            setPinHint.setText(PermissionStrings.cgallery_private_inputPinCode);
            retrievePasswordView.setVisibility(View.VISIBLE);
        }
        retrievePasswordView.setOnClickListener(this);
        //自定义数字键盘
        IndicatorDots indicatorDots = view.findViewById(IdRes.cgallery_private_pin_dot);
        // Both the dots and the keyboard use length 4, so onPinEntered fires after four digits.
        indicatorDots.setPinLength(4);
        indicatorDots.setIndicatorType(0);
        NumberKeyBoard keyBoard = view.findViewById(IdRes.cgallery_private_pinLockView);
        keyBoard.setPinLength(4);
        keyBoard.attachIndicatorDots(indicatorDots);
        keyBoard.setPinLockListener(new PinLockListener() {
            @Override
            public void onPinEntered(final String pin) {
                // With no stored password, the entered digits are handed to the email fragment as
                // the new PIN; this transaction is not added to the back stack.
                if (getPinPassword(PrivateAlbumFragment.this) == null) {
                    getEmailContainer(PrivateAlbumFragment.this).setVisibility(View.VISIBLE);
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    PasswordEmailFragment passwordEmailFragment = PasswordEmailFragment.newInstance(pin);
                    fragmentTransaction.add(IdRes.cgallery_private_emailFragment, passwordEmailFragment);
                    fragmentTransaction.commit();
                } else {
                    // On a match the cover is hidden, and for a non-empty album the tip is shown
                    // and the name is moved below it with the standard margin. A mismatch does
                    // nothing.
                    if (getPinPassword(PrivateAlbumFragment.this).equals(pin)) {
                        getHideLayer(PrivateAlbumFragment.this).setVisibility(View.GONE);
                        if (getNoPhotosView(PrivateAlbumFragment.this).getVisibility() != View.VISIBLE) {
                            getTipsView(PrivateAlbumFragment.this).setVisibility(View.VISIBLE);
                            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) getNameView(PrivateAlbumFragment.this).getLayoutParams();
                            if (params.topMargin == 0) {
                                params.topMargin = PrivateAlbumFragment.this.getResources().getDimensionPixelSize(DimenIds.cgallery_favorite_name_margin);
                                params.topToBottom = IdRes.cgallery_album_private_tips;
                                getNameView(PrivateAlbumFragment.this).setLayoutParams(params);
                            }
                        }
                    }
                }
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onPinChanged(int pinLength, String intermediatePin) {
            }
        });

        // Any restored state marks a pending scroll restore for the first list delivery.
        if (savedInstanceState != null) {
            containsItem = true;
            firstVisibleItem = savedInstanceState.getInt("firstVisibleItem");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        return inflater.inflate(LayoutRes.cgallery_fragment_private, null);
    }

    /**
     * Always stores just-sign mode as true, together with the given back flag.
     */
    public static PrivateAlbumFragment newInstance(boolean needBack) {
        PrivateAlbumFragment fragment = new PrivateAlbumFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_ARGS_JUST_SIGN_MODE, true);
        args.putBoolean(KEY_ARGS_NEED_BACK, needBack);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called by the host on back. The checks run in a fixed order: an open editor overlay, then
     * multi-select mode, then the email panel. It returns false only when the panel is hidden, the
     * parent stack has just been popped and needBack is false.
     */
    @Override
    public boolean isSelectable() {
        if (inPicker) {
            return true;
        }

        if (selectionManager.hasSelection()) {
            toggleSelectionBar();
            return true;
        }
        if (emailContainer != null && emailContainer.getVisibility() == View.GONE) {
            getFragmentManager().popBackStack();
            if (!needBack) {
                return false;
            }
        }
        if (emailContainer != null) {
            emailContainer.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // findFirstVisibleItemPosition gives -1 when nothing is visible, which onViewCreated reads
        // back as nothing to restore.
        outState.putInt("firstVisibleItem", layoutManager.findFirstVisibleItemPosition());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, needBack stays true and justSignMode stays false.
        Bundle args = getArguments();
        if (args != null) {
            needBack = args.getBoolean(KEY_ARGS_NEED_BACK, true);
            justSignMode = args.getBoolean(KEY_ARGS_JUST_SIGN_MODE, false);
        }
    }

    /**
     * Sizes the dialog window to 90% of the screen width and 40% of the height; a 1080 by 2340
     * screen gives 972 by 936. The custom content view is inflated here but attached only in
     * onTaskStart, after show.
     */
    public final void initDialog() {
        progressDialog = new MaterialAlertDialogBuilder(getContext(), StyleRes.cgallery_MaterialComponents_MaterialAlertDialog).create();
        progressDialog.setCancelable(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        Window dialogWindow = progressDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (screenWidth * 0.9);
        lp.height = (int) (screenHeight * 0.4);

        rootView = LayoutInflater.from(getContext()).inflate(LayoutRes.cgallery_horizontal_progressbar, null);
        progressBar = rootView.findViewById(IdRes.progress);
        deletingCountView = rootView.findViewById(IdRes.cgallery_deleting_count);
        dialogTitle = rootView.findViewById(IdRes.cgallery_album_dialog_title);
    }

    @Override
    public void onTaskStart(int size) {
        // For example, 5 items shows no dialog, while 6 items sets the bar max to 6 and the text
        // to "0/6".
        totalCount = size;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is only shown for batches of more than five items
                if (getTotalCount(PrivateAlbumFragment.this) > 5) {
                    getProgressBar(PrivateAlbumFragment.this).setMax(getTotalCount(PrivateAlbumFragment.this));
                    getProgressBar(PrivateAlbumFragment.this).setProgress(0);

                    getDeletingCountView(PrivateAlbumFragment.this).setText("0/" + getTotalCount(PrivateAlbumFragment.this));
                    getProgressDialog(PrivateAlbumFragment.this).show();
                    getProgressDialog(PrivateAlbumFragment.this).setContentView(getRootView(PrivateAlbumFragment.this));
                }
            }
        });
    }

    @Override
    public void onProgress(final int progress) {
        // Updates are applied only while the dialog is showing, so batches of five or fewer ignore
        // progress; progress 3 of 6 shows "3/6".
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getProgressDialog(PrivateAlbumFragment.this).isShowing()) {
                    getProgressBar(PrivateAlbumFragment.this).setProgress(progress);
                    getDeletingCountView(PrivateAlbumFragment.this).setText(progress + "/" + getTotalCount(PrivateAlbumFragment.this));
                }
            }
        });
    }

    @Override
    public void onComplete() {
        // The dismissal is delayed by two seconds so that the final count stays on screen.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getProgressDialog(PrivateAlbumFragment.this).isShowing()) {
                    getProgressDialog(PrivateAlbumFragment.this).dismiss();
                }
            }
        },2000);
    }

    @Override
    public void onStart() {
        super.onStart();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops fragmentCallback from outliving this fragment on the parent manager.
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallback);
        }
    }

    /**
     * Static accessors give the anonymous classes access to instance state; each one only reads or
     * writes one field.
     */
    public static TextView getDialogTitle(PrivateAlbumFragment instance) {
        return instance.dialogTitle;
    }

    public static int getTotalCount(PrivateAlbumFragment instance) {
        return instance.totalCount;
    }

    public static ProgressBar getProgressBar(PrivateAlbumFragment instance) {
        return instance.progressBar;
    }

    public static SelectionManager getSelectionManager(PrivateAlbumFragment instance) {
        return instance.selectionManager;
    }

    public static TextView getDeletingCountView(PrivateAlbumFragment instance) {
        return instance.deletingCountView;
    }

    public static void toggleSelection(PrivateAlbumFragment instance) {
        instance.toggleSelectionBar();
    }

    public static View getRootView(PrivateAlbumFragment instance) {
        return instance.rootView;
    }

    public static AlertDialog getProgressDialog(PrivateAlbumFragment instance) {
        return instance.progressDialog;
    }

    public static FrameLayout getEmailContainer(PrivateAlbumFragment instance) {
        return instance.emailContainer;
    }

    public static Toolbar getToolbar(PrivateAlbumFragment instance) {
        return instance.toolbar;
    }

    public static SelectedControllerTopView getTopSelectedView(PrivateAlbumFragment instance) {return instance.topSelectedView;}

    public static TextView getNoPhotosView(PrivateAlbumFragment instance) {
        return instance.noPhotosView;
    }

    public static AppCompatTextView getTipsView(PrivateAlbumFragment instance) {return instance.tipsView;}

    public static AppCompatTextView getNameView(PrivateAlbumFragment instance) {
        return instance.nameView;
    }

    public static FrameLayout getPickerContainer(PrivateAlbumFragment instance) {
        return instance.pickerContainer;
    }

    public static boolean isFirstLoad(PrivateAlbumFragment instance) {
        return instance.firstLoad;
    }

    /**
     * Setters return the value they were given.
     */
    public static boolean setFirstLoad(PrivateAlbumFragment instance, boolean load) {
        instance.firstLoad = load;
        return load;
    }

    public static boolean setInPicker(PrivateAlbumFragment instance, boolean inPicker) {
        instance.inPicker = inPicker;
        return inPicker;
    }

    public static AutoSpanMediaAdapter getAdapter(PrivateAlbumFragment instance) {
        return instance.adapter;
    }

    /**
     * Scroll restore is stored in the containsItem field.
     */
    public static boolean isRestoreScroll(PrivateAlbumFragment instance) {
        return instance.containsItem;
    }

    public static boolean setRestoreScroll(PrivateAlbumFragment instance, boolean containsItem) {
        instance.containsItem = containsItem;
        return containsItem;
    }

    public static int getFirstVisibleItem(PrivateAlbumFragment instance) {
        return instance.firstVisibleItem;
    }

    public static GridLayoutManager getLayoutManager(PrivateAlbumFragment instance) {
        return instance.layoutManager;
    }

    public static String getPinPassword(PrivateAlbumFragment instance) {
        return instance.pinPassword;
    }

    public static ConstraintLayout getHideLayer(PrivateAlbumFragment instance) {
        return instance.hideLayer;
    }
}
