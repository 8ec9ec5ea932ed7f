/*
 * Shows the poster stickers of one group in a two-column staggered grid. It lets the user download
 * a poster through WorkManager, and for any item not in status 1 it hands the item's local path
 * back to the host activity as a result. The posters list is shared with the adapter. A LiveData
 * observer refills it through mergePosters, resumes progress tracking for items still downloading,
 * and resets items whose stored file has disappeared. Progress reaches the grid in two ways:
 * startDownload watches the enqueued work by list position, and observeDownloadProgress watches
 * work tagged with the poster's download path and routes it by id. A connectivity receiver is
 * registered in onViewCreated and removed in onDestroyView; it keeps networkAvailable current.
 */
package app.sticker.poster.shop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;

import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.db.StickerViewModel;
import app.sticker.entity.PosterSticker;
import app.sticker.lib.poster.ui.R;
import app.sticker.shop.adapter.PosterAdapter;
import common.net.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PosterShopFragment extends Fragment implements PosterAdapter.PosterListener {
    /**
     * Read from the arguments in onCreate: 0 picks the white layout, 1 the black one, and any
     * other value makes onCreateView return no view.
     */
    public int backgroundType;
    public PosterAdapter adapter;
    public PosterRepository repository;
    /**
     * The same list instance is handed to the adapter, and mergePosters refills it in place, so
     * the adapter and every index lookup see the same items.
     */
    public List<PosterSticker> posters = new ArrayList<>();
    public boolean applied = false;
    public RecyclerView recyclerView;
    public RequestManager requestManager;
    /**
     * One-based, matching the posterPosition extra (position + 1), with -1 meaning none; it comes
     * from a "selectPosition" argument that newInstance never puts, so it stays -1 unless a caller
     * adds it.
     */
    public int selectPosition = -1;
    public SharedPreferences preferences;
    public String groupName;
    public ConnectivityReceiver connectivityReceiver;
    public boolean networkAvailable = true;
    /**
     * Set together with itemId when the item at selectPosition has lost its local file; itemId
     * records that poster's id.
     */
    public boolean selectPending;
    public long itemId;
    public WorkManager workManager;
    public boolean networkAlerted;
    /**
     * Holds a copy of the posters list, taken each time startDownload runs.
     */
    public List<PosterSticker> pendingPosters = new ArrayList<>();
    /**
     * Scratch value shared by every startDownload observer; each callback overwrites it before
     * writing it into its own item.
     */
    public int downloadProgress = 0;

    public PosterShopFragment() {

    }

    /**
     * The argument keys must match those read in onCreate; for example, newInstance(1, "x") gives
     * the black layout filtered to group "x".
     */
    public static PosterShopFragment newInstance(int backgroundType, String groupName) {
        PosterShopFragment fragment = new PosterShopFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putString("groupName", groupName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The preferences file is named after the app's package.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        preferences.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            backgroundType = bundle.getInt("key-background-type", 0);
            selectPosition = bundle.getInt("selectPosition", -1);
            groupName = bundle.getString("groupName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning null means onViewCreated is never called, so other background types get no
        // grid, no receiver and no observer.
        if (backgroundType == 0) {
            return inflater.inflate(R.layout.sticker_poster_fragment_shop_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            return inflater.inflate(R.layout.sticker_poster_fragment_shop_layout_black_bg, container, false);
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.poster_shop_recycler);
        requestManager = Glide.with(this);
        // Two columns that scroll vertically.
        StaggeredGridLayoutManager staggeredHoriGrid = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredHoriGrid);
        // The adapter gets the posters list itself, so later in-place changes to it are visible to
        // the adapter.
        adapter = new PosterAdapter(getActivity(), requestManager, posters);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // The repository, workManager and receiver are only set up when the fragment is attached
        // to an activity; otherwise they stay null.
        if (getActivity() != null) {
            repository = DownloadDbHelper.getInstance(getActivity()).getDao();
            workManager = WorkManager.getInstance(getActivity());
            registerNetworkReceiver();
            // The factory's create builds a new view model instance rather than reusing a stored
            // one; observing with the view lifecycle stops updates once the view is destroyed.
            ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication())
                    .create(StickerViewModel.class)
                    .getPosterStickers(groupName)
                    .observe(getViewLifecycleOwner(), new Observer<List<PosterSticker>>() {
                        @Override
                        public void onChanged(List<PosterSticker> list) {
                            if (list != null && posters != null) {
                                // Merging first keeps the downloading flag of items that were
                                // already in flight before the scan below reads it.
                                mergePosters(list);
                                for (int i = 0; i < posters.size(); i ++) {
                                    PosterSticker poster = posters.get(i);
                                    // downloadState 1 marks a download in flight, so its progress
                                    // observer is attached again on each list emission.
                                    if (poster.getDownloadState() == 1) {
                                        observeDownloadProgress(poster);
                                    }
                                    // Only items in status 2 that have a stored local path are
                                    // checked against the file system.
                                    if (poster.getStatus() == 2 && !TextUtils.isEmpty(poster.getLocalPath())) {
                                        File file = new File(poster.getLocalPath());
                                        // The local file is gone: reset the item and store the change
                                        if (!file.exists()) {
                                            poster.setStatus(1);
                                            poster.setProgress(0);
                                            poster.setDownloadState(0);
                                            posters.set(i, poster);
                                            // selectPosition is one-based, so index 3 matches
                                            // selectPosition 4.
                                            if (selectPosition == i + 1) {
                                                selectPending = true;
                                                selectPosition = -1;
                                                itemId = poster.getId();
                                            }
                                            // The database write runs off the main thread; the
                                            // in-memory item and the adapter are already updated
                                            // without waiting for it.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (repository != null) {
                                                        repository.update(poster);
                                                    }
                                                }
                                            }).start();
                                        }
                                    }
                                }
                                // The adapter is refreshed once, after every item has been merged
                                // and checked.
                                adapter.updateItems(posters);
                            }
                        }
                    });
        }
    }


    /**
     * Replaces the contents of posters with list but carries over the in-flight flag by id. For
     * example, if the old list has id 5 (state 1) and id 6 (state 0), and the new list has ids 5
     * and 7, then new item 5 gets state 1, 7 keeps its own state, and 6 is dropped; nothing
     * happens if either list is null.
     */
    public final void mergePosters(List<PosterSticker> list) {
        if (posters != null && list != null) {
            List<Long> downloadedIds = new ArrayList<>();
            for (PosterSticker poster : posters) {
                if (poster.getDownloadState() == 1) {
                    downloadedIds.add(poster.getId());
                }
            }

            for (PosterSticker poster : list) {
                if (downloadedIds.contains(poster.getId())) {
                    poster.setDownloadState(1);
                }
            }
            posters.clear();
            posters.addAll(list);
        }
    }

    /**
     * Marks the poster as downloading, enqueues its work and maps each WorkInfo update onto the
     * item at poisition. SUCCEEDED sets progress 100 and state 2; RUNNING reads
     * key-download-progress and sets state 1; FAILED resets status 1, progress 0 and state 0 and
     * shows a toast.
     */
    public final void startDownload(PosterSticker poster, int poisition) {
        String posterUrl = "https://photos.example/photolib/" + poster.getDownloadPath();
        pendingPosters.clear();
        pendingPosters.addAll(posters);
        if (poster != null) {
            poster.setDownloadState(1);
            LiveData<WorkInfo> workInfoLiveData = DownLoadSingleFileWork.enqueueDownload(getActivity(), poster);
            if (workInfoLiveData != null) {
                workInfoLiveData.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        Data output = workInfo.getProgress();
                        if (output != null) {
                            // Updates follow the index captured when the download started, checked
                            // only against running past the end of the list.
                            if (posters != null && poisition < posters.size()) {
                                PosterSticker posterSticker = posters.get(poisition);
                                // Starts from the item's stored progress, so states other than the
                                // three below write back the unchanged value.
                                downloadProgress = posterSticker.getProgress();
                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                    downloadProgress = 100;
                                    posterSticker.setDownloadState(2);
                                } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                                    int progress = output.getInt("key-download-progress", 0);
                                    downloadProgress = progress;
                                    posterSticker.setDownloadState(1);
                                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                                    posterSticker.setStatus(1);
                                    posterSticker.setProgress(0);
                                    posterSticker.setDownloadState(0);
                                    downloadProgress = 0;
                                    Toast.makeText(getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
                                }
                                posterSticker.setProgress(downloadProgress);
                                adapter.updateItemProgress(posterSticker, poisition);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the first index whose group name equals groupName. It returns -1 when the list is
     * empty, when groupName is null or empty (TextUtils.isEmpty covers both), or when there is no
     * match.
     */
    public final int indexOfGroup(String groupName) {
        if (posters != null && posters.size() > 0) {
            if (TextUtils.isEmpty(groupName)) {
                return -1;
            }
            for (int i = 0; i < posters.size(); i++) {
                PosterSticker poster = posters.get(i);
                if (groupName.equals(poster.getGroupName())) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Linear search by id that returns -1 when no item has it, so progress still lands on the
     * right item after the list is refilled or reordered.
     */
    private int indexOfId(long id) {
        if (posters != null) {
            for (int i = 0; i < posters.size(); i++) {
                if (posters.get(i).getId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Watches every work item tagged with the poster's download path and takes progress only from
     * the first RUNNING one. Finished or failed work changes nothing here. workManager is fetched
     * lazily in case this runs before onViewCreated set it.
     */
    public final void observeDownloadProgress(PosterSticker poster) {
        if (workManager == null) {
            workManager = WorkManager.getInstance(getActivity());
        }
        if (workManager != null) {
            workManager.getWorkInfosByTagLiveData(poster.getDownloadPath()).observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfos) {
                    if (workInfos != null && workInfos.size() > 0) {
                        int size = workInfos.size();
                        // Only a running work reports progress
                        WorkInfo workInfo = null;
                        for (int i = 0; i < size; i++) {
                            WorkInfo worker = workInfos.get(i);
                            if (worker.getState() == WorkInfo.State.RUNNING) {
                                workInfo = worker;
                                break;
                            }
                        }
                        if (workInfo != null) {
                            Data progressData = workInfo.getProgress();
                            // Defaults to 0 when the worker has not yet published the progress
                            // key.
                            int  progress = progressData.getInt("key-download-progress", 0);
                            // Progress is routed by the id of the poster whose work is observed.
                            int position = indexOfId(poster.getId());
                            if (position != -1) {
                                if (adapter != null) {
                                    PosterSticker updateSticker = posters.get(position);
                                    updateSticker.setProgress(progress);
                                    adapter.updateItemProgress(updateSticker, position);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, which only happens when an activity was
        // present there.
        if (connectivityReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    /**
     * Puts selectPath as the result only when backPress is true and no poster has been applied.
     * The activity is finished either way, so a result already set by onPosterClick is left in
     * place.
     */
    public void returnSelectedPath(String path, boolean backPress) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            if (!applied && backPress) {
                intent.putExtra("selectPath", path);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
            getActivity().finish();
        }
    }

    /**
     * Registers dynamically for CONNECTIVITY_ACTION broadcasts while the view exists.
     */
    public final void registerNetworkReceiver() {
        if (getActivity() != null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter1 = new IntentFilter();
            intentFilter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(connectivityReceiver, intentFilter1);
        }
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Network state is re-read from the system on each broadcast instead of being
                    // taken from the intent.
                    networkAvailable = NetworkUtils.isNetworkAvailable(context);
                    if (!networkAvailable) {
                        networkAlerted = true;
                        Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public void onPosterDownload(PosterSticker poster, int position) {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (getActivity() != null && posters != null) {
                adapter.updateItemProgress(poster, position);
                // Reads the state from the list's own item at position rather than from the passed
                // poster.
                if (posters.get(position).getDownloadState() != 1) {
                  startDownload(poster, position);
                } else {
                    Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPosterClick(PosterSticker poster, int position) {
        if (poster.getStatus() != 1) {
            if (getActivity() != null) {
                // Setting applied keeps a later returnSelectedPath from putting a selectPath
                // result over this one.
                applied = true;
                Intent intent = new Intent();
                intent.putExtra("posterPath", poster.getLocalPath());
                intent.putExtra("posterPosition", position + 1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                Toast.makeText(getActivity().getApplication(), getActivity().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }
}
