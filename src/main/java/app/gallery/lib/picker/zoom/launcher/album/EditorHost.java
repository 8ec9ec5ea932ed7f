/*
 * A full-screen pager Fragment for picking media: it shows one item per page, lets the user mark
 * items in a shared SelectionManager, and keeps the mute control of any visible video in step with
 * the music volume. A factory method stores the arguments in a Bundle, onCreate copies them into
 * fields, and onViewCreated builds one of two adapters depending on pickerAction and starts
 * loading. Loading goes through a paged RxJava stream for actions 0 and 1, or through LiveData for
 * actions 2, 3 and 4. Both paths share currentPosition, which the view model updates, and the
 * holder fields, which the page callback and the delayed lookups refresh.
 */
package app.gallery.lib.picker.zoom.launcher.album;

import io.reactivex.functions.Consumer;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.media.ui.IndexListener;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;
import app.media.ui.SelectionManager;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import app.gallery.lib.picker.zoom.launcher.StringRes;
import gallery.detail.adapter.PickerZoomAdapter;
import gallery.detail.adapter.PickerZoomAdapter2;
import gallery.viewmodel.GalleryViewModel;
import gallery.viewmodel.MediaListViewModel;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.widget.SlideShowViewPager;
import com.fenvaro.lib.cgallery.widget.pager3.ViewPager3;

import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import java.util.List;

/**
 * Acts as its own click listener for the select and check buttons, and answers isSelectable for
 * the host's back handling.
 */
public class EditorHost extends Fragment implements View.OnClickListener, Selectable {

    /**
     * Written by the IndexListener handed to the view model in loadMedia. It is read after each
     * list submit to position the pager and to find the holder of the shown page.
     */
    public int currentPosition = 0;
    public AlbumItem album;
    public MediaItem mediaItem;
    public AppCompatTextView titleView;
    public AppCompatImageView checkView;
    /**
     * May be null when the fragment is built by the no-argument constructor or given a null
     * manager. Every selection step checks for null first, so those steps do nothing in that case.
     */
    public final SelectionManager selection;
    public PickerZoomAdapter albumAdapter;
    public PickerZoomAdapter2 mediaAdapter;
    /**
     * These hold the view holder of the page on screen, of whichever adapter is in use. They are
     * cleared when the pager starts moving and set again by onPageSelected or by the delayed
     * lookup after a list submit.
     */
    public PickerZoomAdapter.PickerVideoViewHolder albumHolder;
    public PickerZoomAdapter2.VideoViewHolder mediaHolder;
    public int mediaType = 0;
    public int pickerAction = 0;

    /**
     * A value of -1 means no limit: onClick treats the selection as full only when maxCount is not
     * -1.
     */
    public int maxCount = -1;

    public SlideShowViewPager pager;

    public boolean singleSelect;

    /**
     * Registered in onViewCreated and unregistered in onDestroy.
     */
    public VolumeChangeReceiver volumeReceiver;
    /**
     * Holds the paged-list subscription from subscribeMedia; it is cleared in onDestroyView, so no
     * list is submitted after the view is gone.
     */
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Items count as the same row when their ids match, and as unchanged when equals holds. This
     * lets submitList keep the pager's pages stable across reloads.
     */
    public final androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback = new androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem>() {

        @Override
        public boolean areContentsTheSame(@NonNull MediaItem o, @NonNull MediaItem n) {
            return o.equals(n);
        }

        @Override
        public boolean areItemsTheSame(@NonNull MediaItem o, @NonNull MediaItem n) {
            return o.getId() == n.getId();
        }
    };

    /**
     * The framework uses this public constructor when it recreates the fragment, so a recreated
     * instance has no selection manager and all selection actions are skipped.
     */
    public EditorHost() {
        this.selection = null;
    }

    public EditorHost(SelectionManager selection) {
        this.selection = selection;
    }

    public EditorHost(SelectionManager selection, int maxCount) {
        this.selection = selection;
        this.maxCount = maxCount;
    }

    /**
     * No key-max-count is stored here, so onCreate falls back to the field default of -1, which
     * means no limit.
     */
    public static EditorHost newInstance(@Nullable SelectionManager selection, int mediaType, AlbumItem album,
                                         @NonNull MediaItem item, int pickerAction, boolean singleSelect) {
        EditorHost host = new EditorHost(selection);
        Bundle args = new Bundle();
        args.putInt("key-media-type", mediaType);
        args.putParcelable("args-album", album);
        args.putParcelable("args-item", item);
        args.putInt("key-picker-action", pickerAction);
        args.putBoolean("key-item-single-select", singleSelect);
        host.setArguments(args);
        return host;
    }

    /**
     * The Bundle copy is what survives recreation; onCreate reads key-max-count with the
     * constructor value only as the fallback.
     */
    public static EditorHost newInstanceAt(@Nullable SelectionManager selection, int mediaType, AlbumItem album,
                                           @NonNull MediaItem item, int pickerAction, boolean singleSelect, int maxCount) {
        // maxCount is passed to the constructor and also stored in the arguments Bundle.
        EditorHost host = new EditorHost(selection, maxCount);
        Bundle args = new Bundle();
        args.putInt("key-max-count", maxCount);
        args.putInt("key-media-type", mediaType);
        args.putParcelable("args-album", album);
        args.putParcelable("args-item", item);
        args.putInt("key-picker-action", pickerAction);
        args.putBoolean("key-item-single-select", singleSelect);
        host.setArguments(args);
        return host;
    }

    /**
     * No album is put in the arguments, so album is null after onCreate; pickerAction 1 would hand
     * that null to loadAlbumMediaWithSelection.
     */
    public static EditorHost newItemInstance(@Nullable SelectionManager selection, int mediaType, @NonNull MediaItem item, int pickerAction, boolean singleSelect) {
        EditorHost host = new EditorHost(selection);
        Bundle args = new Bundle();
        args.putInt("key-media-type", mediaType);
        args.putParcelable("args-item", item);
        args.putInt("key-picker-action", pickerAction);
        args.putBoolean("key-item-single-select", singleSelect);
        host.setArguments(args);
        return host;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments, every field keeps its initial value.
        if (args != null) {
            album = args.getParcelable("args-album");
            mediaItem = args.getParcelable("args-item");
            mediaType = args.getInt("key-media-type");
            pickerAction = args.getInt("key-picker-action");
            singleSelect = args.getBoolean("key-item-single-select");
            maxCount = args.getInt("key-max-count", maxCount);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.cgallery_fragment_new_picker_zoom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(IdRes.cgallery_picker_zoom_toolbar2);
        // Both holders are switched to their thumbnail view before leaving. If the fragment has no
        // activity, it pops its own back stack instead.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaHolder != null)
                    mediaHolder.showThumbnailOnly();
                if (albumHolder != null)
                    albumHolder.showThumbnail();
                Activity activity = getActivity();
                if (activity != null)
                    activity.onBackPressed();
                else {
                    getParentFragmentManager().popBackStack();
                }
            }
        });
        pager = view.findViewById(IdRes.cgallery_picker_zoom_pager);
        // Unregistered in onDestroy.
        pager.registerOnPageChangeCallback(pageListener);
        Context context = getContext();
        com.bumptech.glide.RequestBuilder<Drawable> itemRequest = com.bumptech.glide.Glide.with(this).asDrawable();
        com.bumptech.glide.ListPreloader.PreloadModelProvider modelProvider = null;
        com.bumptech.glide.ListPreloader.PreloadSizeProvider sizeProvider = null;
        if (context != null) {
            // Actions 0 and 1 use the paged adapter and any other action uses the list adapter.
            // This choice must match the branches in loadMedia, since each stream only submits to
            // its own adapter and skips when that adapter is null.
            if (pickerAction == 0 || pickerAction == 1) {
                mediaAdapter = new PickerZoomAdapter2(context, itemRequest, diffCallback);
                pager.setAdapter(mediaAdapter);
                modelProvider = mediaAdapter;
                sizeProvider = mediaAdapter;
            } else {
                albumAdapter = new PickerZoomAdapter(context, itemRequest, diffCallback);
                pager.setAdapter(albumAdapter);
                modelProvider = albumAdapter;
                sizeProvider = albumAdapter;
            }
            // Glide preloads images for up to 20 items ahead as the pager scrolls, and the chosen
            // adapter supplies both the models and the sizes.
            com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader preloader = new com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader(com.bumptech.glide.Glide.with(this), modelProvider, sizeProvider, 20);
            pager.addOnScrollListener(preloader);
            // Called only after the adapter field is set, because the load callbacks skip the
            // submit when their adapter is null.
            loadMedia(context);

            // onViewCreated can run again for the same fragment when its view is rebuilt, so any
            // earlier receiver is removed first to avoid registering two.
            if (volumeReceiver != null)
                context.unregisterReceiver(volumeReceiver);
            volumeReceiver = new VolumeChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            context.registerReceiver(volumeReceiver, filter);
        }

        checkView = view.findViewById(IdRes.cgallery_picker_zoom_check2);
        checkView.setOnClickListener(this);
        AppCompatImageView selectView = view.findViewById(IdRes.cgallery_picker_zoom_select2);
        selectView.setOnClickListener(this);
        // Single-select mode shows only the select button; multi-select mode shows only the check
        // button.
        if (singleSelect) {
            selectView.setVisibility(View.VISIBLE);
        } else {
            checkView.setVisibility(View.VISIBLE);
        }
        // The check starts selected when the item that opened the pager is already in the
        // selection.
        if (selection != null && selection.isSelected(mediaItem)) {
            checkView.setSelected(true);
        }
        titleView = view.findViewById(IdRes.cgallery_picker_zoom_title2);
        updateTitle();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching registers this fragment with a SelectionCallback activity, and onDetach undoes
        // it before the fragment leaves.
        FragmentActivity activity = getActivity();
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
    public void onDestroyView() {
        // clear disposes the current subscriptions but keeps the container usable, so a rebuilt
        // view can subscribe again.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pager.unregisterOnPageChangeCallback(pageListener);

        Context context = getContext();
        if (context != null)
            context.unregisterReceiver(volumeReceiver);
    }

    public final void loadMedia(Context context) {
        // Pairs the opening item with a listener, so the view model can report where that item
        // sits and currentPosition can follow it.
        androidx.core.util.Pair pair = new androidx.core.util.Pair<>(mediaItem, new IndexListener() {

            @Override
            public void onIndexChanged(int index) {
                currentPosition = index;
            }
        });
        if (pickerAction == 0 || pickerAction == 1) {
            GalleryViewModel viewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
            io.reactivex.Flowable<androidx.paging.PagedList<MediaItem>> observable = null;
            // Action 0 loads paged media of mediaType with the argument 0, and action 1 loads the
            // media of album.
            if (pickerAction == 0) {
                observable = viewModel.loadMediaPageWithSelection(context, pair,
                        0, mediaType);
            } else {
                observable = viewModel.loadAlbumMediaWithSelection(context, mediaType, album, pair);
            }
            if (observable != null) {
                subscribeMedia(observable);
            }
        } else if (pickerAction == 2 || pickerAction == 4 || pickerAction == 3) {
            MediaListViewModel viewModel = ViewModelProviders.of(this).get(MediaListViewModel.class);
            LiveData<List<MediaItem>> liveData = null;
            if (pickerAction == 4) {
                liveData = viewModel.observeFirstDefault(getContext(), pair);
            } else if (pickerAction == 2) {
                liveData = viewModel.observeFirst(getContext(), 2, pair);
            } else if (pickerAction == 3) {
                liveData = viewModel.observeFirst(getContext(), 1, pair);
            }
            if (liveData != null) {
                // Tied to the view lifecycle owner, so updates stop when the view is destroyed and
                // resume with a new view.
                liveData.observe(getViewLifecycleOwner(), new Observer<List<MediaItem>>() {
                    @Override
                    public void onChanged(List<MediaItem> items) {
                        if (albumAdapter != null)
                            albumAdapter.submitList(items, new Runnable() {
                                @Override
                                public void run() {
                                    // Jumps without animation to currentPosition modulo 100000.
                                    // For example, 100003 gives page 3 and 42 stays 42.
                                    pager.setCurrentItem(currentPosition % 100000, false);
                                    // After 200 ms, if no holder is known yet, it looks up the
                                    // page at currentPosition. If the pager has not laid that page
                                    // out, the view is null and the holder stays unset until
                                    // onPageSelected.
                                    pager.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (albumHolder == null) {
                                                int position = currentPosition;
                                                View view = pager.findViewByPosition(position);
                                                if (view != null) {
                                                    RecyclerView.ViewHolder holder = pager.getChildViewHolder(view);
                                                    if (holder instanceof PickerZoomAdapter.PickerVideoViewHolder)
                                                        albumHolder = (PickerZoomAdapter.PickerVideoViewHolder) holder;
                                                }
                                            }
                                        }
                                    }, 200);
                                }
                            });
                    }
                });
            }
        }
    }

    public final void subscribeMedia(io.reactivex.Flowable<androidx.paging.PagedList<MediaItem>> observable) {
        // The subscription is added to disposables so onDestroyView can end it; each emitted
        // PagedList replaces the adapter's list.
        disposables.add(observable.subscribe(new Consumer<androidx.paging.PagedList<MediaItem>>() {

            @Override
            public void accept(androidx.paging.PagedList<MediaItem> items) {
                if (mediaAdapter != null)
                    mediaAdapter.submitList(items, new Runnable() {
                        @Override
                        public void run() {
                            pager.setCurrentItem(currentPosition % 100000, false);
                            pager.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaHolder == null) {
                                        int position = currentPosition;
                                        View view = pager.findViewByPosition(position);
                                        if (view != null) {
                                            RecyclerView.ViewHolder holder = pager.getChildViewHolder(view);
                                            if (holder instanceof PickerZoomAdapter2.VideoViewHolder)
                                                mediaHolder = (PickerZoomAdapter2.VideoViewHolder) holder;
                                        }
                                    }
                                }
                            }, 200);
                        }
                    });
            }
        }));
    }

    /**
     * Registered for volume-change broadcasts, it refreshes the mute controls of the current
     * holders.
     */
    public class VolumeChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only music-stream changes count; a missing stream extra reads as -1, which never
            // equals STREAM_MUSIC.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE",
                        -1);
                if (streamType == AudioManager.STREAM_MUSIC) {
                    if (mediaHolder != null)
                        mediaHolder.updateMuteButton();
                    if (albumHolder != null)
                        albumHolder.updateMuteState();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The select button only adds the current item to the selection and never removes it; the
        // check button toggles it.
        if (id == IdRes.cgallery_picker_zoom_select2) {
            MediaItem item = getCurrentItem();
            if (item != null && selection != null) {
                selection.setSelected(item, true);
            }
        } else if (id == IdRes.cgallery_picker_zoom_check2) {
            if (selection == null) {
                return;
            }
            // With maxCount 3 and 3 items selected, isFull is true, so a tap can only remove the
            // current item and never add one. When maxCount is -1, isFull is always false.
            boolean isFull = maxCount != -1 && selection.getSelectedCount() >= maxCount;
            MediaItem item = getCurrentItem();
            if (item != null) {
                // The button's own selected state says whether the item is currently marked, so
                // the new state is its opposite.
                boolean checkSelected = view.isSelected();
                if (isFull) {
                    if (checkSelected) {
                        selection.setSelected(item, false);
                        view.setSelected(false);
                    }
                } else {
                    selection.setSelected(item, !checkSelected);
                    view.setSelected(!checkSelected);
                }

                // Refreshes the count shown in the title after any change.
                updateTitle();
            }
        }
    }

    /**
     * Reads the item at the pager's current page from whichever adapter exists. It returns null
     * when neither adapter was created, for example when onViewCreated had no context.
     */
    public final MediaItem getCurrentItem() {
        MediaItem item = null;
        int currentItem = pager.getCurrentItem();
        if (albumAdapter != null) {
            item = albumAdapter.getItem(currentItem);
        }
        if (mediaAdapter != null) {
            item = mediaAdapter.getItem(currentItem);
        }
        return item;
    }

    public final void updateTitle() {
        // The count is shown only in multi-select mode with a selection manager; otherwise the
        // title keeps its layout text.
        if (selection != null && !singleSelect) {
            titleView.setText(getString(StringRes.other_project_music_eq_selected_s, String.valueOf(selection.getSelectedCount())));
        }
    }

    public final ViewPager3.OnPageChangeCallback pageListener = new ViewPager3.OnPageChangeCallback() {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Release the current holders once the pager starts moving
            if (1 == state || 2 == state) {
                // Each holder's playback state is reset and the field dropped, so the next
                // selected page sets a fresh holder.
                if (mediaHolder != null) {
                    mediaHolder.resetVideoState();
                    mediaHolder = null;
                }
                if (albumHolder != null) {
                    albumHolder.resetState();
                    albumHolder = null;
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The view can be null if the page is not laid out yet; then the holder fields stay
            // null until the delayed lookup after a submit or a later selection.
            View view = pager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder holder = pager.getChildViewHolder(view);
                if (holder instanceof PickerZoomAdapter2.VideoViewHolder)
                    mediaHolder = (PickerZoomAdapter2.VideoViewHolder) holder;
                else if (holder instanceof PickerZoomAdapter.PickerVideoViewHolder)
                    albumHolder = (PickerZoomAdapter.PickerVideoViewHolder) holder;
            }
            // Only one adapter exists per view, so the order of these two lookups does not change
            // the result.
            MediaItem item = null;
            if (mediaAdapter != null) {
                item = mediaAdapter.getItem(position);
            }
            if (albumAdapter != null) {
                item = albumAdapter.getItem(position);
            }
            // Keeps the check button in step with the selection for the newly shown page; item may
            // be null if the adapter has no item there.
            if (selection != null) {
                boolean select = selection.isSelected(item);
                checkView.setSelected(select);
            }
        }
    };

    @Override
    public boolean isSelectable() {
        // Asking whether this fragment is selectable also pops the fragment manager's back stack,
        // and the answer is always true.
        getFragmentManager().popBackStack();
        return true;
    }

}
