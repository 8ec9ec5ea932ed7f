/*
 * Lets the user pick images and videos from the device's albums and then copy or move them into a
 * new album whose name arrives as a fragment argument. The albums appear in a grid fed by a paged
 * list from GalleryViewModel. Tapping an album pushes a child fragment, which shares the selection
 * list, onto the child back stack. Checking a media item stacks a zoom EditorHost on top of that.
 * Every selection change goes through the sorted selectedItems list and then updateSelectionTips,
 * which refreshes the OK button and the tip text. OK offers copy or move, and the chosen task
 * reports back through the TaskListener callbacks, which drive a progress dialog on the main
 * looper and finish the activity when the task ends.
 */
package gallery.album.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gallery.data.model.MediaItemBase;
import app.album.rename.CopyTask;
import app.album.rename.MoveTask;
import app.album.rename.TaskListener;
import app.media.ui.ActionListener;
import app.media.ui.MediaClickListener;
import app.media.ui.MediaViewListener;
import app.media.ui.PageListener;
import app.media.ui.MediaPositionProvider;
import app.media.ui.SelectionCallback;
import app.media.ui.SelectionManager;
import app.media.ui.Selectable;
import g.e.c.b.util.AlbumNames;
import gallery.R;
import gallery.detail.adapter.AlbumAdapter;
import app.ui.bars.BarStyler;
import gallery.viewmodel.GalleryViewModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MultiPickerFragment extends Fragment implements View.OnClickListener, ActionListener,
        Selectable, MediaClickListener, TaskListener, MediaViewListener, SelectionManager {

    /**
     * Holds the album list subscription; it is filled again in each onStart and cleared in onStop.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public AlbumAdapter albumAdapter;

    public FrameLayout containerLayout;
    public AppCompatImageView backButton;
    public AppCompatTextView okButton;
    public AppCompatTextView tipsView;
    public AppCompatTextView titleView;
    public FragmentManager childFragmentManager;

    /**
     * The album opened last, passed to the zoom fragment when a media item is checked.
     */
    public AlbumItem currentAlbum;
    public MultiPickerChildrenFragment childFragment;
    /**
     * True while the album child fragment is on the child back stack; the back button and
     * isSelectable read it to decide whether to pop that page or leave the screen.
     */
    public boolean childPickerShown;
    /**
     * Both this and selectionListener point at the child fragment once an album is opened; until
     * then they are null and setSelected skips page navigation.
     */
    public MediaPositionProvider selectionHandler;
    public PageListener selectionListener;
    /**
     * Created in onAttach and kept sorted by the comparator in indexOfItem; the same list object
     * goes to the child fragment and to the copy and move tasks.
     */
    public ArrayList<MediaItem> selectedItems;
    public String newAlbumName;

    public AlertDialog progressDialog = null;
    public View progressView;
    public ProgressBar progressBar;
    public TextView deletingCountView;
    public TextView dialogTitleView;
    /**
     * Total item count reported by onTaskStart, used as the denominator of the "n/total" progress
     * text and as the target for dismissing the dialog.
     */
    public int progressCount = 0;
    /**
     * Task callbacks post through this handler so that view and dialog changes run on the main
     * looper whichever thread calls them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public MultiPickerFragment() {
    }

    public static MultiPickerFragment newInstance(String newAlbumName) {
        MultiPickerFragment fragment = new MultiPickerFragment();
        Bundle bundle = new Bundle();
        // The name is stored in the arguments Bundle so it survives fragment recreation; onCreate
        // reads it back under the same key.
        bundle.putString("key-new-album-name", newAlbumName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Created here so the list exists before views, child fragments or activity results touch
        // it.
        selectedItems = new ArrayList<>();
        // Glide.with(this) ties image loading for the album covers to this fragment's lifecycle.
        RequestBuilder<Drawable> request = Glide.with(this).asDrawable();
        albumAdapter = new AlbumAdapter(context, request, new DiffUtil.ItemCallback<AlbumItem>() {

            @Override
            public boolean areContentsTheSame(AlbumItem item, AlbumItem other) {
                // Two album entries count as unchanged when their cover items share a media id, so
                // a new cover makes the diff rebind that row.
                MediaItem cover = item.getCoverItem();
                MediaItem otherCover = other.getCoverItem();
                return cover.getMediaId() == otherCover.getMediaId();
            }

            @Override
            public boolean areItemsTheSame(AlbumItem item, AlbumItem other) {
                return item.equals(other);
            }
        }, 1);
        albumAdapter.setItemListener(this);

        FragmentActivity activity = getActivity();
        // Registers this fragment with a host that implements SelectionCallback; onDetach undoes
        // this with onItemDeselected.
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemSelected(this);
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            newAlbumName = bundle.getString("key-new-album-name");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_multi_picker, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ViewModel is scoped to this fragment, so it is kept across configuration changes but
        // not shared with the host activity.
        GalleryViewModel model = ViewModelProviders.of(this).get(GalleryViewModel.class);
        disposables.add(model.loadAlbumList(3, 0, false)
                .subscribe(new Consumer<androidx.paging.PagedList<AlbumItem>>() {
                    @Override
                    public void accept(androidx.paging.PagedList<AlbumItem> list) {
                        // Each emitted paged list replaces the adapter content, and the item
                        // callback above diffs it against the previous one.
                        albumAdapter.submitList(list);
                    }
                }));
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() disposes the subscription but leaves the container usable, so onStart can add a
        // new one.
        disposables.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built before anything else because the OK dialog and the task callbacks write into the
        // progress views it inflates.
        setupProgressDialog();
        RecyclerView recyclerView = view.findViewById(R.id.cgallery_multi_picker_album_recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The adapter's span count overrides the 2 given to the constructor.
        layoutManager.setSpanCount(albumAdapter.getSpanCount());
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumAdapter);
        backButton = view.findViewById(R.id.cgallery_multi_picker_back_btn);
        backButton.setOnClickListener(this);
        okButton = view.findViewById(R.id.cgallery_multi_picker_ok);
        okButton.setOnClickListener(this);
        tipsView = view.findViewById(R.id.cgallery_multi_picker_tips);
        tipsView.setText(getString(R.string.cgallery_multi_picker_select_tips, newAlbumName));
        // Selecting the TextView lets a marquee scroll if the layout sets one up; the same is done
        // for the title.
        tipsView.setSelected(true);
        titleView = view.findViewById(R.id.cgallery_multi_picker_title);
        titleView.setText(getString(R.string.cgallery_multi_picker_select_photo));
        titleView.setSelected(true);

        childFragmentManager = getChildFragmentManager();
        containerLayout = view.findViewById(R.id.cgallery_multi_picker_container);
        // With recursive set to false, only fragments added directly to this child manager are
        // reported, which is enough to see the zoom fragment detach.
        childFragmentManager.registerFragmentLifecycleCallbacks(backStackListener, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        childFragmentManager.unregisterFragmentLifecycleCallbacks(backStackListener);
    }

    @Override
    public void onActionSelected(MediaItemBase item, int position) {
        if (childFragment != null) {
            // Forwards the position to the album child when one is open; otherwise the call does
            // nothing.
            childFragment.selectItem(position);
        }
    }

    @Override
    public void onActionViewClicked(View v, MediaItemBase... items) {
        if (items != null && items.length > 0) {
            if (items[0] instanceof AlbumItem) {
                AlbumItem album = (AlbumItem) items[0];
                currentAlbum = album;
                FragmentTransaction ft = childFragmentManager.beginTransaction();
                childFragment = MultiPickerChildrenFragment.newInstance(album);
                // The child receives the same list instance, so its checks and this fragment's
                // count stay in step.
                childFragment.setSelectedMedia(selectedItems);
                // The child serves as both page listener and position provider for setSelected.
                selectionListener = childFragment;
                selectionHandler = childFragment;
                ft.add(R.id.cgallery_multi_picker_child_fragment, childFragment);
                // Both the album child and the zoom fragment live on this one child back stack, so
                // each popBackStack removes only the top page.
                ft.addToBackStack("MultiPicker2Children");
                ft.commit();
                titleView.setText(album.getAlbumName());
                backButton.setImageResource(R.drawable.common_btn_back_black);
                childPickerShown = true;

            } else if (items[0] instanceof MediaItem) {
                MediaItem item = (MediaItem) items[0];
                // indexOfItem returns -(insertion point)-1 when the item is absent. For example,
                // if the item belongs between entries 0 and 1, the search returns -2 and
                // Math.abs(-2)-1 = 1 inserts it at index 1, which keeps the order. An item that is
                // already present is not added twice.
                int index = indexOfItem(item);
                if (index < 0) {
                    selectedItems.add(Math.abs(index) - 1, item);
                }
                if (selectedItems.size() != 0) {
                    okButton.setEnabled(true);
                }
            }
            updateSelectionTips(tipsView);
        }
    }

    @Override
    public int getSelectedCount() {
        // Reads the shared list, so the count includes picks made in the child fragment and in
        // returned activity results.
        return selectedItems.size();
    }

    @Override
    public boolean isSelected(MediaItem item) {
        return indexOfItem(item) >= 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Results for request code 1 add or remove the returned item depending on the picked
            // flag, keeping the list sorted the same way as setSelected.
            if (requestCode == 1) {
                // The item and the picked flag come back under these extra keys; an item that is
                // already in the wanted state leaves the list unchanged.
                MediaItem item = data.getParcelableExtra("args-item");
                boolean picked = data.getBooleanExtra("key-item-picked", false);
                int index = indexOfItem(item);
                if (picked && index < 0) {
                    selectedItems.add(Math.abs(index) - 1, item);
                } else if (!picked && index >= 0) {
                    selectedItems.remove(index);
                }
                updateSelectionTips(tipsView);
            }
        }
    }

    @Override
    public void onMediaItemChecked(View itemView, MediaItem item, boolean picked) {
        // The container is made visible before the zoom fragment is added into it;
        // backStackListener hides it again when that fragment detaches.
        containerLayout.setVisibility(View.VISIBLE);
        app.gallery.lib.picker.zoom.launcher.album.EditorHost zoomFragment = app.gallery.lib.picker.zoom.launcher.album.EditorHost.newInstance(this, 0,
                currentAlbum, item, 1, false);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.cgallery_multi_picker_container, zoomFragment);
        transaction.addToBackStack("multi2Picker");
        transaction.commit();
        // The bar style is switched for the zoom view and switched back in backStackListener.
        BarStyler.applyBarStyle(getActivity(), true);
        pickerOpen = true;
    }

    /**
     * True while the zoom fragment is attached; set in onMediaItemChecked and cleared only by
     * backStackListener.
     */
    public boolean pickerOpen = false;

    public final FragmentManager.FragmentLifecycleCallbacks backStackListener = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
            // Only the zoom fragment's detach resets the container and bar style; the album
            // child's detach is handled by the back-button paths instead.
            if (f instanceof app.gallery.lib.picker.zoom.launcher.album.EditorHost) {
                containerLayout.setVisibility(View.GONE);
                BarStyler.applyBarStyle(getActivity(), false);
                pickerOpen = false;
            }
        }
    };

    // Closes the zoom view or the opened album on back; returns true when handled.
    @Override
    public boolean isSelectable() {
        // The zoom page is checked first because it sits above the album child on the same back
        // stack.
        if (pickerOpen) {
            childFragmentManager.popBackStack();
            return true;
        }
        if (childPickerShown) {
            titleView.setText(getString(R.string.cgallery_multi_picker_select_photo));
            childPickerShown = false;
            // Restores the cancel icon that closes the whole picker, matching the top-level state.
            backButton.setImageResource(R.drawable.common_btn_cancel);
            childFragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public void setSelected(MediaItem item, boolean selected) {
        // Uses the same insert-at-insertion-point and remove-at-found-index steps as the other
        // selection paths, so the list stays sorted and free of duplicates.
        int index = indexOfItem(item);
        if (selected && index < 0) {
            selectedItems.add(Math.abs(index) - 1, item);
        } else if (!selected && index >= 0) {
            selectedItems.remove(index);
        }
        int index1 = -1;
        // This brace-less if covers the whole if/else below: a selected item asks the provider for
        // its selection index and a deselected one for its media position.
        if (selectionHandler != null)
            if (selected) {
                index1 = selectionHandler.getSelectionIndex(item);
            } else {
                index1 = selectionHandler.getMediaPosition(item);
            }
        // A negative index means the provider has no page for the item, and no page change is
        // sent.
        if (selectionListener != null && index1 >= 0) {
            selectionListener.onPageSelected(index1);
        }
        updateSelectionTips(tipsView);
    }

    @Override
    public void onMediaClicked(MediaItem item) {
        // This path only removes an item; adding goes through setSelected, onActionViewClicked or
        // onActivityResult.
        int index = indexOfItem(item);
        if (index >= 0) {
            selectedItems.remove(index);
        }
        if (selectedItems.size() == 0) {
            okButton.setEnabled(false);
        }
        updateSelectionTips(tipsView);
    }

    /**
     * Takes the target view as a parameter so it can fill both the screen tip and the OK dialog's
     * title. It counts images and videos and picks the singular or plural string for a single
     * kind. A mixed pick uses the total: for example, 2 images and 1 video give ic=2 and vc=1, so
     * the project string is shown with 3. Items that are neither kind add to no count, and if
     * nothing else is selected no branch runs, so the text stays as it was.
     */
    public final void updateSelectionTips(TextView tipsView) {
        okButton.setEnabled(selectedItems.size() != 0);
        if (selectedItems.size() == 0) {
            tipsView.setText(getString(R.string.cgallery_multi_picker_select_tips, newAlbumName));
        } else {
            int ic = 0, vc = 0;
            for (MediaItem item : selectedItems) {
                if (item instanceof ImageItem) {
                    ic++;
                } else if (item instanceof VideoItem) {
                    vc++;
                }
            }
            if (ic == 0 && vc != 0) {
                if (vc == 1) {
                    tipsView.setText(getString(R.string.cgallery_multi_picker_select_video, vc, newAlbumName));
                } else {
                    tipsView.setText(getString(R.string.cgallery_multi_picker_select_videos, vc, newAlbumName));
                }
            } else if (ic != 0 && vc == 0) {
                if (ic == 1) {
                    tipsView.setText(getString(R.string.cgallery_multi_picker_select_image, ic, newAlbumName));
                } else {
                    tipsView.setText(getString(R.string.cgallery_multi_picker_select_images, ic, newAlbumName));
                }
            } else if (ic != 0) {
                tipsView.setText(getString(R.string.cgallery_multi_picker_select_project, selectedItems.size(), newAlbumName));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back closes an open album page first and only finishes the activity when the album grid
        // is showing.
        if (id == R.id.cgallery_multi_picker_back_btn) {
            if (childPickerShown) {
                titleView.setText(getString(R.string.cgallery_multi_picker_select_photo));
                childPickerShown = false;
                childFragmentManager.popBackStack();
                backButton.setImageResource(R.drawable.common_btn_cancel);
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        } else if (id == R.id.cgallery_multi_picker_ok) {
            // Guards against an empty selection, since the dialog and the tasks expect at least
            // one item.
            if (selectedItems.size() == 0) {
                return;
            }
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(),
                    R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            View customView = LayoutInflater.from(getContext())
                    .inflate(R.layout.cgallery_create_album_dialog_title, null);
            AppCompatTextView tipsView = customView.findViewById(R.id.cgallery_create_album_dialog_tips);
            tipsView.setSelected(true);
            // Reuses the current tip wording, with the counts and album name, as the dialog's
            // title.
            updateSelectionTips(tipsView);
            builder.setCustomTitle(customView);

            // The list position picks the task: 0 is copy and 1 is move, as tested in onClick
            // below.
            builder.setItems(new String[]{getContext().getString(R.string.cgallery_copy),
                    getContext().getString(R.string.cgallery_move)}, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String path = AlbumNames.rootPath + File.separator + newAlbumName;
                    if (which == 0) {
                        // The progress title is set before the task starts; the progress dialog
                        // itself is shown only later, from onTaskStart, when there are more than
                        // five items.
                        dialogTitleView.setText(R.string.fenvaro_waiting_copying);
                        // The task receives this fragment as its TaskListener, so onTaskStart,
                        // onProgress and onComplete come back here.
                        new CopyTask(getContext(), null, newAlbumName, selectedItems, MultiPickerFragment.this).start();
                    } else if (which == 1) {
                        dialogTitleView.setText(R.string.fenvaro_waiting_moving);
                        new MoveTask(getContext(), null, newAlbumName, selectedItems, MultiPickerFragment.this).start();
                    }
                }
            });
            // With a null listener the cancel button only dismisses the dialog.
            builder.setNegativeButton(R.string.cgallery_cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onProgress(final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Updates happen only while the dialog is showing, so small tasks that never
                // opened it skip the bar. The dialog closes once progress is within 2 of the
                // total: with a total of 10, progress 8 gives |8-10| = 2 and dismisses it.
                if (progressDialog.isShowing()) {
                    progressBar.setProgress(progress);
                    deletingCountView.setText(progress + "/" + progressCount);
                    if (Math.abs(progress - progressCount) <= 2) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onTaskStart(final int count) {
        // Stored before posting, so onProgress can read the total as soon as it runs.
        progressCount = count;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs of five items or fewer finish without a progress dialog.
                if (progressCount > 5) {
                    progressBar.setMax(progressCount);
                    progressBar.setProgress(0);
                    deletingCountView.setText("0/" + progressCount);
                    progressDialog.show();
                    // setContentView comes after show() so the custom progress view replaces the
                    // layout the dialog installs when first shown.
                    progressDialog.setContentView(progressView);
                }
            }
        });
    }

    @Override
    public void onComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Dismisses the dialog if one was opened and then finishes the activity, which
                // ends the picker whether it copied or moved.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    // The selection list is kept sorted in reverse order of MediaItem.compareTo.
    public final int indexOfItem(MediaItem item) {
        return Collections.binarySearch(selectedItems, item, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem o1, MediaItem o2) {
                // Null on either side compares as -1, so a null item gets a negative result and is
                // treated as absent.
                if (o2 == null || o1 == null) {
                    return -1;
                }
                // Collections.binarySearch only works if the list is ordered by this same
                // comparator, which every insertion path keeps by inserting at the returned point.
                return o2.compareTo(o1);
            }
        });
    }

    public final void setupProgressDialog() {
        // The dialog is created but not shown; it is made non-cancelable so back cannot close it
        // while a task runs.
        progressDialog = new MaterialAlertDialogBuilder(getContext(),
                R.style.cgallery_MaterialComponents_MaterialAlertDialog).create();
        progressDialog.setCancelable(false);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lpParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Sizes the window to 90% of the screen width and 40% of its height, for example 972 by
        // 936 pixels on a 1080 by 2340 display.
        lpParams.width = (int) (0.9 * w);
        lpParams.height = (int) (0.4 * h);
        // Inflated with no parent, because it becomes the dialog's content view later in
        // onTaskStart.
        progressView = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_horizontal_progressbar, null);
        progressBar = progressView.findViewById(R.id.progress);
        deletingCountView = progressView.findViewById(R.id.cgallery_deleting_count);
        dialogTitleView = progressView.findViewById(R.id.cgallery_album_dialog_title);
    }
}
