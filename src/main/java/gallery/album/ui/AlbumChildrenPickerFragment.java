/*
 * Shows an album's media as a paged grid for picking, set up from the arguments packed by
 * newInstance. onAttach reads those arguments, builds and configures the PickerGridAdapter, and
 * wires in the host activity's listeners. onViewCreated then puts that adapter into a grid
 * RecyclerView, so the adapter must exist before the view is made. onStart subscribes to the view
 * model's paged album media and feeds each list to the adapter, popping the back stack when
 * nothing comes back; onStop clears that subscription. While attached, the fragment registers
 * itself with a SelectionCallback activity and answers position and selection-index queries
 * through the adapter.
 */
package gallery.album.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import app.media.ui.ActionListener;
import app.media.ui.MediaPositionProvider;
import app.media.ui.MediaViewListener;
import app.media.ui.PageListener;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;
import gallery.R;
import gallery.detail.adapter.PickerGridAdapter;
import gallery.viewmodel.GalleryViewModel;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

public class AlbumChildrenPickerFragment extends Fragment implements Selectable, MediaPositionProvider, PageListener {

    /**
     * Read from the "args-album" argument in onAttach; when it is null, onStart loads nothing.
     */
    public AlbumItem albumItem;
    /**
     * Created in onAttach, so it already exists when onViewCreated calls getSpanCount on it
     * without a null check.
     */
    public PickerGridAdapter adapter;
    /**
     * Passed to loadAlbumMedia; it is 0 when the arguments lack the key.
     */
    public int mediaType;
    public RecyclerView recyclerView;

    /**
     * Holds the media subscription; clearing it in onStop means each onStart starts one fresh
     * subscription instead of stacking them.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    // both checks compare the items by equals()
    public final DiffUtil.ItemCallback<MediaItem> diffCallback = new DiffUtil.ItemCallback<MediaItem>() {
        // Because both checks use the same equality, an item whose equals() result changes is
        // diffed as a removal plus an insertion, never as an in-place content change.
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
     * Packs the values under fixed keys that onAttach reads back, so the key strings in both
     * places must stay identical; maxLimit becomes the adapter's max pick count, selectedCount its
     * picked count and videoSelectable its large-video flag.
     */
    public static AlbumChildrenPickerFragment newInstance(AlbumItem albumItem,
                                                          int mediaType,
                                                          int maxLimit,
                                                          int selectedCount,
                                                          ArrayList<MediaItem> selectedMedia,
                                                          boolean videoSelectable) {
        AlbumChildrenPickerFragment fragment = new AlbumChildrenPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("args-album", albumItem);
        bundle.putInt("key-media-type", mediaType);
        bundle.putInt("key-max-picked", maxLimit);
        bundle.putInt("key_select_count", selectedCount);
        bundle.putParcelableArrayList("key_select_list", selectedMedia);
        bundle.putBoolean("key-video-4k", videoSelectable);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_grid_picker_children, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.cgallery_album_children_recyclerView);
        // Turning off change animations makes a cell that is rebound for a selection change redraw
        // in place, without the default cross-fade.
        SimpleItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // The 4 given here is replaced at once by the adapter's span count.
        final GridLayoutManager layoutManager =
                new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanCount(adapter.getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (albumItem != null) {
            GalleryViewModel viewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
            // Each emitted PagedList replaces the adapter's list through submitList, which diffs
            // it against the current list with diffCallback.
            disposables.add(viewModel.loadAlbumMedia(getContext(), mediaType, albumItem)
                    .subscribe(new Consumer<PagedList<MediaItem>>() {
                        @Override
                        public void accept(final PagedList<MediaItem> items) {
                            if (items != null && items.size() > 0) {
                                if (adapter != null) {
                                    adapter.submitList(items);
                                }
                            } else {
                                // nothing left in this album, go back
                                FragmentManager fragmentManager = getFragmentManager();
                                // Any exception from popBackStack is printed and ignored, so the
                                // subscriber keeps running.
                                if (fragmentManager != null) {
                                    try {
                                        fragmentManager.popBackStack();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }));
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The fragment registers with the activity before the arguments are read; onDetach undoes
        // the registration.
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemSelected(this);
        }
        ArrayList<MediaItem> selectedMedia = null;
        int mSelectedCount = 0;
        // These defaults apply only when there is no arguments bundle at all; with a bundle that
        // lacks "key-max-picked", getInt returns 0 instead of 9.
        int mMaxLimit = 9;
        boolean enabledVideoPicked = true;
        Bundle bundle = getArguments();
        if (bundle != null) {
            albumItem = bundle.getParcelable("args-album");
            mediaType = bundle.getInt("key-media-type", 0);
            mSelectedCount = bundle.getInt("key_select_count", 0);
            selectedMedia = bundle.getParcelableArrayList("key_select_list");
            mMaxLimit = bundle.getInt("key-max-picked");
            enabledVideoPicked = bundle.getBoolean("key-video-4k", true);
        }

        // Glide request tied to this fragment's lifecycle, handed to the adapter for loading
        // thumbnails.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).asDrawable();
        adapter = new PickerGridAdapter(context, requestBuilder, diffCallback);
        adapter.setPickedCount(mSelectedCount);
        adapter.setSelectedItems(selectedMedia);
        adapter.setMaxPickCount(mMaxLimit);
        adapter.setAllowLargeVideos(enabledVideoPicked);
        adapter.setMultiPicker(true);
        // The adapter gets a selection or preview listener only when the activity implements that
        // interface; otherwise that listener stays unset.
        if (activity instanceof ActionListener) {
            adapter.setSelectionListener((ActionListener) activity);
        }
        if (activity instanceof MediaViewListener) {
            adapter.setPreviewListener((MediaViewListener) activity);
        }
    }

    @Override
    public void onDetach() {
        // Deregisters before super.onDetach, while getActivity() still returns the host.
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback) {
            ((SelectionCallback) activity).onItemDeselected(this);
        }
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.clear();
    }

    /**
     * Each call pops the back stack as a side effect and always answers true.
     */
    @Override
    public boolean isSelectable() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
        return true;
    }

    /**
     * Returns the adapter's index of the item among the selected items, or -1 when no adapter
     * exists yet.
     */
    @Override
    public int getSelectionIndex(MediaItem mediaItem) {
        if (adapter != null) {
            return adapter.indexOfSelected(mediaItem);
        }
        return -1;
    }

    /**
     * Returns the adapter's list position of the item, or -1 when no adapter exists yet.
     */
    @Override
    public int getMediaPosition(MediaItem item) {
        if (adapter != null) {
            return adapter.indexOfItem(item);
        }
        return -1;
    }

    /**
     * recyclerView is set only in onViewCreated, so this must not be called before the view
     * exists.
     */
    @Override
    public void onPageSelected(int position) {
        recyclerView.scrollToPosition(position);
    }
}
