/*
 * Shows the user's albums in a three-column grid from GalleryViewModel and lets the user select
 * albums to rename or delete them. Opening an album pushes an AlbumChildrenFragment on top of this
 * one. Calling onActionSelected with nothing selected turns on edit mode, where the top and bottom
 * selection bars take over from the toolbar and SelectionManager holds the chosen albums. Rename
 * and delete start RenameAlbumTask or TrashTask with this fragment as their TaskListener, and
 * those callbacks drive one progress dialog built in initProgressDialog. That means onViewCreated
 * must run before any task callback arrives. After a restore, the saved scroll position is applied
 * once, when the first non-empty list arrives.
 */
package gallery.album.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerBottomView;
import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerTopView;
import com.google.android.gms.ads.AdView;

import gallery.R;
import gallery.data.model.MediaItemBase;
import gallery.detail.adapter.AlbumAdapter;
import gallery.select.ItemSpacingDecoration;
import gallery.select.SelectionManager;
import gallery.viewmodel.GalleryViewModel;

import app.album.rename.RenameAlbumTask;
import app.album.rename.TaskListener;
import app.album.rename.TrashTask;
import app.media.ui.ActionListener;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;
import app.ui.slideshow.SelectedControllerActions;

import java.util.List;

import promo.app.gift.core.AppUtils;

import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

public class OtherAlbumFragment extends Fragment implements Selectable, ActionListener, SelectionManager.SelectionChangeListener, SelectionManager.SelectionListener, TaskListener {
    /**
     * Set when an album is opened and reset to null by fragmentCallbacks when that child detaches,
     * so isSelectable only asks a child that is still attached.
     */
    private AlbumChildrenFragment childrenFragment;
    /**
     * -1 means there is no saved position. It is read from saved state and used at most once by
     * the album observer.
     */
    private int firstVisibleItem = -1;
    private GridLayoutManager gridLayoutManager;
    private FrameLayout adContainer;
    private GiftSwitchView giftView;
    private AdView adView;
    private Toolbar toolbar;
    private AlbumAdapter albumAdapter;
    /**
     * True only from a state restore until the first non-empty list has been submitted and
     * scrolled to.
     */
    private boolean restoring = false;
    private androidx.appcompat.app.AlertDialog progressDialog = null;
    private View progressView;
    private ProgressBar progressBar;
    private TextView deletingCountView;
    /**
     * Item count of the running task, set in onTaskStart. It is the denominator of the
     * "done/total" label and the progress bar maximum.
     */
    private int deleteCount = 0;
    /**
     * Every progress-dialog update from the task callbacks is posted through this main-looper
     * handler, so the view changes run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SelectionManager selectionController;
    private String newName;
    private androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * Passed to TrashTask. It starts as true and changes only through the checkbox shown in simple
     * mode, and it keeps its last value across later delete dialogs.
     */
    private boolean throwToRecycleBin = true;
    /**
     * True only when the arguments carry the simple intent action. It adds the recycle-bin
     * checkbox to the delete dialog.
     */
    private boolean simpleAction = false;

    /**
     * Registered recursively in onViewCreated and unregistered in onDestroy. It only clears
     * childrenFragment and does not touch the selection.
     */
    private final androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(@NonNull androidx.fragment.app.FragmentManager fm, @NonNull Fragment fragment) {
            super.onFragmentDetached(fm, fragment);
            if (fragment instanceof AlbumChildrenFragment) {
                childrenFragment = null;
            }
        }
    };

    private TextView titleView;

    /**
     * Items match by album id, but their contents are never reported as equal. So every album that
     * stays across a submitList is rebound.
     */
    private final androidx.recyclerview.widget.DiffUtil.ItemCallback<AlbumItem> diffCallback = new androidx.recyclerview.widget.DiffUtil.ItemCallback<AlbumItem>() {
        @Override
        public boolean areContentsTheSame(AlbumItem oldItem, AlbumItem newItem) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(AlbumItem oldItem, AlbumItem newItem) {
            return oldItem.getAlbumId() == newItem.getAlbumId();
        }
    };
    private SelectedControllerBottomView bottomSelectionView;
    private SelectedControllerTopView topSelectionView;

    /**
     * Reports the number of selected albums as both the selected count and the total. For example,
     * 4 selected albums give updateSelection(4, 4).
     */
    @Override
    public void onChange() {
        int selectItemSize = selectionController.getAlbums().size();
        topSelectionView.updateSelection(selectItemSize, selectItemSize);
        bottomSelectionView.updateAlbumState(selectionController.getAlbums());
    }

    /**
     * Forwards the counts unchanged and refreshes the bottom bar from the current selection.
     */
    @Override
    public void onSelectionChanged(int count, int items) {
        topSelectionView.updateSelection(count, items);
        bottomSelectionView.updateAlbumState(selectionController.getAlbums());
    }

    /**
     * Builds the shared progress dialog once per view creation. It also captures the bar, the
     * count label and the title view that the task callbacks and the rename/delete handlers update
     * later.
     */
    private void initProgressDialog() {
        progressDialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog).create();
        // The dialog cannot be dismissed by the user. Only the delayed runnable in onComplete
        // closes it.
        progressDialog.setCancelable(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Writes 90% of the display width and 40% of its height into the window attributes. For
        // example, 1080x2340 pixels gives 972x936.
        layoutParams.width = (int) (width * 0.9D);
        layoutParams.height = (int) (height * 0.4D);
        // Inflated without a parent. It becomes the dialog content only in onTaskStart, after show().
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_horizontal_progressbar, null);
        progressBar = progressView.findViewById(R.id.progress);
        deletingCountView = (TextView) progressView.findViewById(R.id.cgallery_deleting_count);
        titleView = progressView.findViewById(R.id.cgallery_album_dialog_title);
    }

    /**
     * Switches between browse mode and edit mode. The toolbar becomes INVISIBLE rather than GONE,
     * so it keeps its space in the layout while the selection bars show.
     */
    private void setEditMode(boolean edit) {
        bottomSelectionView.setVisibility(edit ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(edit ? View.INVISIBLE : View.VISIBLE);
        topSelectionView.setVisibility(edit ? View.VISIBLE : View.GONE);
        selectionController.setMultiSelect(edit);
    }

    /**
     * Returns true in both branches. With a selection here or in the attached child, it only
     * leaves edit mode; otherwise it pops the back stack.
     */
    @Override
    public boolean isSelectable() {
        if (selectionController.hasSelection() || (childrenFragment != null && childrenFragment.hasSelection())) {
            setEditMode(false);
            return true;
        }
        getFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onTaskStart(int size) {
        deleteCount = size;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only larger batches show the progress dialog
                if (deleteCount > 5) {
                    // With a size of 6, the bar maximum becomes 6 and the label reads 0/6. With 5
                    // or fewer the dialog stays hidden, and the isShowing checks in onProgress and
                    // onComplete then skip their work.
                    progressBar.setMax(deleteCount);
                    progressBar.setProgress(0);
                    deletingCountView.setText("0/" + deleteCount);
                    progressDialog.show();
                    // The parentless progress layout replaces the dialog's content, including the
                    // title that rename or delete set just before starting the task.
                    progressDialog.setContentView(progressView);
                }
            }
        });
    }

    /**
     * Updates the bar and label only while the dialog is showing. For example, progress 3 in a
     * batch of 8 reads 3/8.
     */
    @Override
    public void onProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressBar.setProgress(progress);
                    deletingCountView.setText(progress + "/" + deleteCount);
                }
            }
        });
    }

    @Override
    public void onComplete() {
        // Dismisses the dialog 2000 ms after completion, so the final count stays visible briefly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 2000);
    }

    /**
     * Turns on edit mode only when nothing is selected yet, so later selections leave the mode
     * untouched.
     */
    @Override
    public void onActionSelected(MediaItemBase media, int position) {
        if (!selectionController.hasSelection()) {
            setEditMode(true);
            bottomSelectionView.applyModeVisibility(true);
        }
    }

    /**
     * Opens the first item as an album in a child fragment. It needs at least one item, and the
     * first one must be an AlbumItem. When this fragment already has arguments, the keys are
     * written into that same bundle, which is then shared with the child.
     */
    @Override
    public void onActionViewClicked(View imageView, MediaItemBase... items) {
        if (fragmentManager != null) {
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            childrenFragment = new AlbumChildrenFragment();
            Bundle bundle = getArguments();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("args-album-children-action", 0);
            bundle.putParcelable("args-album", (AlbumItem) items[0]);
            bundle.putInt("layout-mode", 1);
            childrenFragment.setArguments(bundle);
            // The child is added rather than replaced, so this fragment stays underneath it, and
            // popping the named back-stack entry returns here.
            transaction.add(R.id.cgallery_main_fragment_container, childrenFragment);
            transaction.addToBackStack("main2AlbumChildren");
            transaction.commit();
        }
    }

    /**
     * Builds the adapter and the SelectionManager before any view exists, because onViewCreated
     * hands the adapter to the RecyclerView. It also registers this fragment with a
     * SelectionCallback activity, and onDetach undoes that registration.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(this).asDrawable();
        albumAdapter = new AlbumAdapter(context, request, diffCallback, 0);
        albumAdapter.setItemListener(this);
        albumAdapter.setSelectionMode(false, false);
        albumAdapter.setPickMode(true);
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemSelected(this);
        }
        selectionController = new SelectionManager(this);
        selectionController.attach(albumAdapter);
    }

    /**
     * A missing action key falls back to the default action. Only the simple action turns on
     * simpleAction.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String intentAction = bundle.getString("intent-package-action", "cgallery.intent.action.Default");
            if ("cgallery.intent.action.Simple".equals(intentAction)) {
                simpleAction = true;
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_other_album, container, false);
    }

    /**
     * Unregisters the child-detach callbacks and releases the banner ad, its container views and
     * the gift view. Each step is guarded for the case where onViewCreated never set that field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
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
    public void onDetach() {
        super.onDetach();
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemDeselected(this);
        }
    }

    /**
     * Saves the first visible grid position, which onViewCreated reads back into firstVisibleItem.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("firstVisibleItem", gridLayoutManager.findFirstVisibleItemPosition());
    }

    /**
     * Builds the progress dialog first, then the ad and gift views, then the grid and the
     * selection bars. Finally it starts observing the album list, which needs the adapter from
     * onAttach.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProgressDialog();
        adContainer = view.findViewById(R.id.cagllery_other_album_adview);
        Context context = this.getContext();
        if (context != null) {
            // A banner is created only when a context is available; otherwise adView stays null
            // and onDestroy skips it.
            adView = AdHelper.getInstance().createBannerAd(context, adContainer);
        }
        giftView = view.findViewById(R.id.iv_gift_cover);
        // The gift view is shown only when gifts are enabled and ads have not been removed; in
        // every other case it is hidden.
        if (AppUtils.isGiftEnabled(getContext()) && !AppUtils.isAdRemoved(getContext())) {
            giftView.setVisibility(View.VISIBLE);
            AppUtils.attachGiftView(getActivity(), giftView);
        } else {
            giftView.setVisibility(View.GONE);
        }

        fragmentManager = this.getFragmentManager();
        if (fragmentManager != null) {
            // The true flag makes the callbacks see nested fragments too, not just direct children
            // of this manager.
            fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
        }
        if (savedInstanceState != null) {
            restoring = true;
            firstVisibleItem = savedInstanceState.getInt("firstVisibleItem");
        }
        toolbar = view.findViewById(R.id.cgallery_other_album_toolbar);
        toolbar.setNavigationIcon(R.drawable.common_btn_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.cgallery_else_album_recycler_view);
        // Three columns, scrolling vertically.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        androidx.recyclerview.widget.SimpleItemAnimator animator = (androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator();
        // Change animations are off; otherwise they would run for every rebound album, because
        // diffCallback never reports equal contents.
        animator.setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(getContext(), R.dimen.cgallery_album_magin_size));
        bottomSelectionView = view.findViewById(R.id.cgallery_other_album_bottom_selected);
        topSelectionView = view.findViewById(R.id.cgallery_other_album_selected);
        topSelectionView.setCallback(new SelectedControllerTopView.TopActionCallback() {
            @Override
            public void onSelectAll() {
                // Select-all registers this fragment as a selection listener and sets the total
                // shown in the top bar to the current album selection size.
                selectionController.addListener(OtherAlbumFragment.this);
                topSelectionView.setAllItemSize(selectionController.getAlbums().size());
            }

            @Override
            public void cancel() {
                setEditMode(false);
            }

            @Override
            public void onDeselectAll() {
                selectionController.clearSelection();
            }
        });
        bottomSelectionView.setCallback(new SelectedControllerBottomView.BottomActionCallback() {

            @Override
            public void onShare() {
                SelectedControllerActions.onDelete(this);
            }

            @Override
            public void onRename() {
                // Builds the rename dialog from a layout. The old name appears as the hint only
                // when exactly one album is selected.
                View layout = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_dialog_rename_layout, null);
                TextView textView = layout.findViewById(R.id.cgallery_dialog_rename_title);
                textView.setText(R.string.cgallery_rename);
                AppCompatEditText editText = layout.findViewById(R.id.cgallery_dialog_rename_edit);
                final List<AlbumItem> albums = selectionController.getAlbums();
                String oldName = null;
                if (albums != null && albums.size() == 1) {
                    oldName = albums.get(0).getAlbumName();
                    editText.setHint(oldName);
                }

                final AppCompatImageView imageView = layout.findViewById(R.id.cgallery_input_name_delete);
                final AppCompatTextView tipsView = layout.findViewById(R.id.cgallery_dialog_rename_tips);
                final AppCompatTextView confirmView = layout.findViewById(R.id.cgallery_input_name_confirm);
                TextView cancelView = (AppCompatTextView) layout.findViewById(R.id.cgallery_input_name_cancel);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editText.setText(null);
                        imageView.setVisibility(View.GONE);
                        tipsView.setVisibility(View.GONE);
                    }
                });
                final String finalOldName = oldName;
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The clear button appears only while the field holds text.
                        if (s.length() > 0) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
                        }
                        if (s != null) {
                            String newName = s.toString();
                            // Confirm is enabled only for a name that differs from the old one, ignoring case
                            boolean rename = finalOldName == null ||
                                    (newName != null && !newName.toLowerCase().equals(finalOldName.toLowerCase()));
                            // For example, with the old name Trip, typing "trip" keeps confirm
                            // disabled and "Trips" enables it. Without a single selection, oldName
                            // is null and any text, even empty, enables it; the confirm handler
                            // then rejects empty names.
                            confirmView.setEnabled(rename);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(null);
                builder.setCancelable(true);
                builder.setView(layout);
                Dialog dialog = builder.create();
                dialog.show();
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Editable editable = editText.getText();
                        if (editable != null) {
                            newName = editable.toString();
                        } else {
                            newName = null;
                        }
                        // Reject empty and whitespace-only names
                        if (!TextUtils.isEmpty(newName) && !newName.matches("^\\s{1,}")) {
                            // The rename runs only for exactly one selected album. Otherwise the
                            // dialog just closes.
                            if (albums != null && albums.size() == 1) {
                                AlbumItem albumItem = albums.get(0);
                                // The title is set before the task starts, so a progress dialog
                                // shown by onTaskStart reads as renaming.
                                titleView.setText(R.string.cgallery_album_renaming);
                                RenameAlbumTask task = new RenameAlbumTask(getContext(), albumItem, newName, OtherAlbumFragment.this);
                                task.start();
                                setEditMode(false);
                            }
                        } else {
                            Toast.makeText(getContext(), R.string.cgallery_alert_input_null, Toast.LENGTH_LONG).show();
                        }
                        // The dialog closes in every branch, including after the empty-name toast.
                        dialog.dismiss();
                    }
                });
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                // The keyboard is requested 200 ms after focus, once the dialog has been shown.
                editText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.showSoftInput(editText, 0);
                    }
                }, 200L);
            }

            @Override
            public void onDelete() {
                // Asks for confirmation first. The positive button sets the progress title, starts
                // TrashTask on the current selection with throwToRecycleBin, and then leaves edit
                // mode.
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                alert.setMessage(R.string.cgallery_if_deleteIt);
                alert.setNegativeButton(R.string.cgallery_cancel, null);
                alert.setPositiveButton(R.string.cgallery_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        titleView.setText(R.string.cgallery_album_deleting);
                        TrashTask task = new TrashTask(getContext(), selectionController.getAlbums(), throwToRecycleBin, OtherAlbumFragment.this);
                        task.start();
                        setEditMode(false);
                    }
                });
                View checkLayoutView = null;
                // In simple mode, the message is dropped and a recycle-bin checkbox layout takes
                // its place. Each toggle writes straight into throwToRecycleBin.
                if (simpleAction) {
                    alert.setMessage(null);
                    checkLayoutView = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null);
                    CheckBox checkBox = (CheckBox) checkLayoutView.findViewById(R.id.delete_check);
                    checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            throwToRecycleBin = isChecked;
                        }
                    });
                }
                androidx.appcompat.app.AlertDialog dialog = alert.create();
                if (checkLayoutView != null) {
                    // The checkbox view is set on the built dialog before show, because the
                    // builder was not given it.
                    dialog.setView(checkLayoutView);
                }
                dialog.show();
            }

            @Override
            public void onFavoriteChanged(boolean isFavorite) {
                SelectedControllerActions.onSelectedChanged(this, isFavorite);
            }

            @Override
            public void onMoreClick(View anchorView) {
                SelectedControllerActions.onViewAttached(this, anchorView);
            }

            @Override
            public void edit() {
                SelectedControllerActions.onSelectAll(this);
            }
        });
        GalleryViewModel viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(GalleryViewModel.class);
        viewModel.loadAlbumListLive(getContext(), 2, 0, false).observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<androidx.paging.PagedList<AlbumItem>>() {
            @Override
            public void onChanged(androidx.paging.PagedList<AlbumItem> albums) {
                // Empty lists are not submitted, so the grid keeps its last contents.
                if (albums.size() > 0) {
                    albumAdapter.submitList(albums);
                    // The saved position is applied once, on the first non-empty list after a
                    // restore, and restoring is then cleared.
                    if (restoring && firstVisibleItem != -1) {
                        restoring = false;
                        gridLayoutManager.scrollToPositionWithOffset(firstVisibleItem, 0);
                    }
                }
                // When the adapter still holds albums but the new list is empty, for example after
                // the last albums were deleted, the screen pops itself off the back stack.
                if (albumAdapter.getItemCount() > 0 && albums.size() == 0) {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }
}
