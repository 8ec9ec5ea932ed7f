/*
 * Shows a grid of one media type from paged data so the user can pick several items at once.
 * newInstance packs the type, pick limits and the already-pending selection into the arguments.
 * onAttach builds the adapter, wires its listeners from the parent fragment or else the activity,
 * and copies those arguments into it. onViewCreated attaches the adapter to a grid and feeds it
 * each PagedList the view model publishes. onPageSelected and the MediaPositionProvider queries
 * then act on that same adapter, so they depend on onAttach, and for scrolling on onViewCreated,
 * having run first.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;

import java.util.ArrayList;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.media.ui.ActionListener;
import app.media.ui.MediaClickListener;
import app.media.ui.MediaPositionProvider;
import app.media.ui.MediaViewListener;
import app.media.ui.PageListener;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import gallery.detail.adapter.PickerGridAdapter;
import gallery.viewmodel.GalleryViewModel;

public class SortMediaFragment extends Fragment implements MediaPositionProvider, PageListener {
    public RecyclerView recyclerView;
    public int mediaType;
    public PickerGridAdapter adapter;

    /**
     * The bundle keys written here must match the ones read back in onAttach and onCreate;
     * maxVideoSize is stored under "key-video-4k" and ends up in setAllowLargeVideos.
     */
    public static SortMediaFragment newInstance(int type, int maxPickCount, int pickedCount, ArrayList<MediaItem> pendingList, boolean maxVideoSize) {
        SortMediaFragment fragment = new SortMediaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("media-type", type);
        bundle.putInt("key_select_count", pickedCount);
        bundle.putInt("key-max-picked", maxPickCount);
        bundle.putParcelableArrayList("key_select_list", pendingList);
        bundle.putBoolean("key-video-4k", maxVideoSize);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Both checks delegate to MediaItem.equals, so whatever equals compares decides both identity
     * and content, and DiffUtil never reports an item as merely changed in place.
     */
    public final androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback = new androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem>() {
        @Override
        public boolean areContentsTheSame(@NonNull MediaItem oldItem, @NonNull MediaItem newItem) {

            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull MediaItem oldItem, @NonNull MediaItem newItem) {

            return oldItem.equals(newItem);
        }
    };

    @Override
    public void onPageSelected(int position) {
        // Needs onViewCreated to have run, since recyclerView is only assigned there.
        recyclerView.scrollToPosition( position);
    }

    @Override
    public int getMediaPosition(MediaItem media) {
        // Position comes from the adapter's current list, so it reflects whatever page data was
        // last submitted.
        return adapter.indexOfItem(media);
    }

    @Override
    public int getSelectionIndex(@NonNull MediaItem item) {
        return adapter.indexOfSelected(item);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        RequestBuilder<Drawable> request = Glide.with(this).asDrawable();
        adapter = new PickerGridAdapter(context, request , diffCallback);
        Fragment parent = getParentFragment();
        FragmentActivity activity = getActivity();
        // The parent fragment wins over the activity; one of the two must be an ActionListener or
        // attaching fails.
        if (parent instanceof ActionListener) {
            adapter.setSelectionListener((ActionListener) parent);
        } else if (activity instanceof ActionListener) {
            adapter.setSelectionListener((ActionListener) activity);
        } else {
            throw new ClassCastException("Host Fragment|Activity must impl OnMediaClickListener.");
        }

        // The remove listener is optional and follows the same parent-first order, but a missing
        // one is not an error.
        if (parent instanceof MediaClickListener) {
            adapter.setRemoveListener((MediaClickListener) parent);
        } else if (activity instanceof MediaClickListener) {
            adapter.setRemoveListener((MediaClickListener) activity);
        }

        // Only the activity is checked for the preview listener, never the parent fragment.
        if (activity instanceof MediaViewListener){
            adapter.setPreviewListener((MediaViewListener) activity);
        }
        Bundle arguments = getArguments();
        // These defaults apply only when there are no arguments at all; with arguments, a missing
        // "key-max-picked" reads as 0 and a missing "key-video-4k" as false, because no default is
        // passed to those getters.
        boolean v4k = true;
        int maxPickCount = 9;
        int pickedCount = 0;
        ArrayList<MediaItem> selectList = null;
        if (arguments != null) {
            mediaType = arguments.getInt("media-type", 0);
            pickedCount = arguments.getInt("key_select_count", 0);
            selectList = arguments.getParcelableArrayList("key_select_list");
            maxPickCount = arguments.getInt("key-max-picked");
            v4k = arguments.getBoolean("key-video-4k");
        }
        adapter.setPickedCount(pickedCount);
        adapter.setPendingItems(selectList);
        adapter.setMaxPickCount(maxPickCount);
        adapter.setAllowLargeVideos(v4k);
        // Multi-pick is switched on unconditionally, whatever the arguments say.
        adapter.setMultiPicker(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Reads the same key as onAttach, so mediaType holds the same value either way.
            mediaType = arguments.getInt("media-type", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutRes.cgallery_fragment_sort_media, container, false);
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(IdRes.cgallery_sort_recycler_view);
        // With change animations off, rebinding a cell after a selection change updates it
        // directly instead of cross-fading.
        androidx.recyclerview.widget.SimpleItemAnimator itemAnimator = (androidx.recyclerview.widget.SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        // The span count of 4 is only a starting value; the adapter's span count replaces it at
        // once.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanCount(adapter.getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        GalleryViewModel mediaViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
        // Loads from page 0 filtered by mediaType; the observer is tied to the view lifecycle, so
        // it stops delivering lists once the view is destroyed.
        mediaViewModel.loadMediaPageLive(getContext(), 0, mediaType).observe(getViewLifecycleOwner(), new Observer<androidx.paging.PagedList<MediaItem>>() {
            @Override
            public void onChanged(androidx.paging.PagedList<MediaItem> items) {
                adapter.submitList(items);
            }
        });
    }

}
