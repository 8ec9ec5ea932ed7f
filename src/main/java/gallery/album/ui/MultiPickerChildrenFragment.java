/*
 * Shows an album's media in a multi-select grid with drag selection, inside a parent fragment.
 * onAttach builds the MediaGridAdapter and wires in the parent's selection, remove and preview
 * listeners. onViewCreated connects that adapter to the grid, to a DragSelectTouchListener that
 * calls back into it, and to a SelectionManager in multi-select mode that reports to this
 * fragment. onStart subscribes to the album's paged media, pops the parent's back stack when the
 * album is empty or its only file is gone from disk, and pushes each list, together with the
 * selection given to setSelectedMedia, into the adapter. The subscription is cleared in onStop and
 * disposed for good in onDetach.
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
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.widget.MyGridLayoutManager;

import app.gallery.adapter.MediaGridAdapter;
import gallery.select.SelectionManager;
import app.media.ui.ActionListener;
import app.media.ui.MediaClickListener;
import app.media.ui.MediaPositionProvider;
import app.media.ui.MediaViewListener;
import app.media.ui.PageListener;
import app.gallery.view.DragSelectTouchListener;
import gallery.R;
import gallery.viewmodel.GalleryViewModel;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

public class MultiPickerChildrenFragment extends Fragment
        implements SelectionManager.SelectionListener, PageListener, MediaPositionProvider {
    /**
     * Read in onCreate from "args-album"; when it is null, onStart skips loading.
     */
    public AlbumItem albumItem;

    public MediaGridAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Rebuilt each time the view is created; it reports changes through onSelectionChanged.
     */
    public SelectionManager selectionManager;
    public DragSelectTouchListener dragSelectTouchListener;
    /**
     * Given through setSelectedMedia and applied to the adapter after every list submission; it
     * stays null if never set.
     */
    public ArrayList<MediaItem> selectedMedia;

    public final CompositeDisposable disposables = new CompositeDisposable();

    // both checks compare the items by equals()
    public final DiffUtil.ItemCallback<MediaItem> diffCallback = new DiffUtil.ItemCallback<MediaItem>() {
        // Equality decides both whether a cell is the same item and whether its contents changed,
        // so a kept item is never rebound as changed.
        @Override
        public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(MediaItem oldItem, MediaItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    public static MultiPickerChildrenFragment newInstance(AlbumItem albumItem) {
        MultiPickerChildrenFragment fragment = new MultiPickerChildrenFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("args-album", albumItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_multi_picker_children, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.cgallery_multi_picker_children_list);
        // The 5 given here is replaced at once by the adapter's column span.
        final GridLayoutManager layoutManager = new MyGridLayoutManager(getContext(), 5);
        layoutManager.setSpanCount(adapter.getColumnSpan());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The adapter is the drag callback, so drag gestures over cells go straight to it;
        // selectItem later starts a drag at a given position.
        DragSelectTouchListener.Builder dragSelectTouchListenerBuilder = new DragSelectTouchListener.Builder(getContext());
        dragSelectTouchListenerBuilder.setCallback(adapter);
        dragSelectTouchListener = dragSelectTouchListenerBuilder.build();
        recyclerView.addOnItemTouchListener(dragSelectTouchListener);

        // The manager is created with this fragment as its listener, then attached to the adapter
        // before multi-select is switched on.
        this.selectionManager = new SelectionManager(this);
        this.selectionManager.attach(adapter);
        this.selectionManager.setMultiSelect(true);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Building the adapter at attach time means onViewCreated and onStart can use it without
        // null checks.
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).asDrawable();
        adapter = new MediaGridAdapter(context, requestBuilder, diffCallback);
        adapter.setMultiPicker(true);
        // Listeners come from the parent fragment, not the activity; any interface the parent does
        // not implement leaves that listener unset.
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ActionListener) {
            adapter.setSelectionListener((ActionListener) parentFragment);
        }
        if (parentFragment instanceof MediaClickListener) {
            adapter.setRemoveListener((MediaClickListener) parentFragment);
        }
        if (parentFragment instanceof MediaViewListener) {
            adapter.setPreviewListener((MediaViewListener) parentFragment);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            albumItem = bundle.getParcelable("args-album");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (albumItem != null) {
            // Media type 0 is always passed here, unlike the picker fragment, which passes its
            // argument.
            GalleryViewModel viewModel = new ViewModelProvider(this).get(GalleryViewModel.class);
            disposables.add(viewModel.loadAlbumMedia(getContext(), 0, albumItem)
                    .subscribe(new Consumer<PagedList<MediaItem>>() {
                        @Override
                        public void accept(final PagedList<MediaItem> mediaItems) {
                            // go back when the only file is gone or the album is empty
                            if (mediaItems.size() == 1) {
                                String path = mediaItems.get(0).getPath();
                                File file = new File(path);
                                if (!file.exists()) {
                                    getParentFragmentManager().popBackStack();
                                }
                            }
                            if (mediaItems.size() == 0) {
                                getParentFragmentManager().popBackStack();
                            }
                            adapter.submitList(mediaItems);
                            // The selection is applied after submitList so that it refers to the
                            // newly submitted list.
                            adapter.setSelectedItems(selectedMedia);
                        }
                    }));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // dispose, unlike clear, leaves the container disposed, so anything added to it afterwards
        // is disposed at once.
        disposables.dispose();
    }

    @Override
    public int getMediaPosition(MediaItem item) {
        // Position queries pass false and selection-index queries pass true to the same adapter
        // lookup.
        return adapter.indexOf(item, false);
    }

    @Override
    public int getSelectionIndex(MediaItem item) {
        return adapter.indexOf(item, true);
    }

    @Override
    public void onSelectionChanged(int selectedCount, int total) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the parent-fragment listeners the adapter holds once this fragment is destroyed.
        adapter.setSelectionListener(null);
        adapter.setRemoveListener(null);
    }

    @Override
    public void onPageSelected(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Does nothing until onViewCreated has built the touch listener.
     */
    public void selectItem(int position) {
        if (dragSelectTouchListener != null) {
            dragSelectTouchListener.startSelection(position);
        }
    }

    /**
     * Only stores the list; it reaches the adapter with the next emission handled in onStart.
     */
    public void setSelectedMedia(ArrayList<MediaItem> selectedMedia) {
        this.selectedMedia = selectedMedia;
    }
}
