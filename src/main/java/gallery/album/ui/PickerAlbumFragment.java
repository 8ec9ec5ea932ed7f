/*
 * Shows albums in a picker grid and passes item actions to the host activity when it implements
 * ActionListener. The adapter is built in onAttach, the RecyclerView is wired to it in
 * onViewCreated, and the album list is subscribed in onStart and dropped in onStop, so each start
 * gets a fresh subscription. The media type comes from the "key-media-type" argument and defaults
 * to 0.
 */
package gallery.album.ui;

import io.reactivex.functions.Consumer;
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

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.google.android.material.appbar.MaterialToolbar;

import gallery.R;
import gallery.detail.adapter.AlbumAdapter;
import gallery.viewmodel.GalleryViewModel;

import app.media.ui.ActionListener;

public class PickerAlbumFragment extends Fragment {
    private MaterialToolbar toolbar;
    private AlbumAdapter albumAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds the album-list subscription between onStart and onStop.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(this).asDrawable();
        albumAdapter = new AlbumAdapter(context, request, new androidx.recyclerview.widget.DiffUtil.ItemCallback<AlbumItem>() {
            @Override
            public boolean areContentsTheSame(AlbumItem oldItem, AlbumItem newItem) {
                // Albums with the same identity count as unchanged only while their cover media id
                // stays the same. A new cover rebinds the cell.
                MediaItem oldMediaItem = oldItem.getCoverItem();
                MediaItem newMediaItem = newItem.getCoverItem();
                return oldMediaItem.getMediaId() == newMediaItem.getMediaId();
            }

            @Override
            public boolean areItemsTheSame(AlbumItem oldItem, AlbumItem newItem) {
                // Album identity is decided by AlbumItem.equals.
                return oldItem.equals(newItem);
            }
        }, 1);
        FragmentActivity activity = getActivity();
        if (activity instanceof ActionListener) {
            // Item actions reach the activity only when it implements ActionListener; otherwise
            // the adapter gets no listener.
            albumAdapter.setItemListener((ActionListener) activity);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_picker, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        GalleryViewModel viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(GalleryViewModel.class);
        // With no arguments or no key, the mode is 0. The same value sets the adapter's display
        // mode and is passed to the list query.
        int mode = getArguments() != null ? getArguments().getInt("key-media-type", 0) : 0;
        albumAdapter.setDisplayMode(mode);
        disposables.add(viewModel.loadAlbumList(3, mode, false).subscribe(new Consumer<androidx.paging.PagedList<AlbumItem>>() {
            @Override
            public void accept(androidx.paging.PagedList<AlbumItem> albums) {
                albumAdapter.submitList(albums);
            }
        }));
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() disposes the current subscription but keeps the container usable, so the next
        // onStart can add a new one.
        disposables.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.cgallery_picker_album_toolbar);
        recyclerView = view.findViewById(R.id.cgallery_picker_album_recyclerView);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigating back finishes the whole activity instead of popping a fragment.
                getActivity().finish();
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // The initial two columns are replaced by the adapter's own span count.
        layoutManager.setSpanCount(albumAdapter.getSpanCount());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumAdapter);
    }
}
