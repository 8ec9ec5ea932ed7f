/*
 * Shows one group's posters in a two-column staggered grid and lets the user download a poster or
 * apply it to the host activity. When the view is created, the fragment builds the adapter over
 * the shared posters list, registers a connectivity receiver and observes the group's stickers
 * from a view model. Each emission is merged into posters. Items already marked state 1 get a
 * WorkManager progress observer, and items whose local file has vanished are reset and written
 * back through the repository on a background thread. Downloads go through DownLoadSingleFileWork,
 * and each work update refreshes one adapter row. Applying a poster, or calling finishWithResult,
 * sets the activity result and finishes the activity.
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
import app.sticker.entity.SplicingSticker;
import app.editor.lib.sticker.shop.R;
import app.sticker.shop.adapter.HotPosterAdapter;
import common.net.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter calls back into onPosterClick and onPosterDownload through HotPosterListener. The
 * posters list handed to the adapter is the same instance this class mutates in place.
 */
public class StickerPosterShopFragment extends Fragment implements HotPosterAdapter.HotPosterListener {
    /**
     * Argument key for the layout choice: 0 inflates the white-background layout, 1 the black one,
     * and any other value makes onCreateView return null.
     */
    private static final String KEY_BG_TYPE = "key-background-type";
    /**
     * Column count for the vertical staggered grid.
     */
    private static final int SPAN_SIZE = 2;

    private SharedPreferences sp;
    private RecyclerView recyclerView;
    private RequestManager requestManager;
    private HotPosterAdapter adapter;
    /**
     * Shared with the adapter, so mergePosters clears and refills it rather than assigning a new
     * list; replacing the list would leave the adapter holding a stale reference.
     */
    private List<SplicingSticker> posters = new ArrayList<>();
    /**
     * Set to true only by onPosterClick, and read by finishWithResult to decide whether a
     * selection still needs to be reported.
     */
    private boolean isApply = false;
    private PosterRepository repository;

    /**
     * Set together with pendingPosterId when the preselected item has to be reset because its
     * downloaded file no longer exists.
     */
    private boolean selectPending;
    private long pendingPosterId;
    /**
     * One-based position: it is compared with i + 1, which matches the position + 1 that
     * onPosterClick sends as posterPosition. -1 means nothing is preselected.
     */
    private int selectPosition = -1;
    private NetworkChangeReceiver networkReceiver;
    private WorkManager workManager;
    private boolean networkAvailable = true;
    private boolean networkUnavailable;

    private List<SplicingSticker> postersBackup = new ArrayList<>();
    private int backgroundType;
    private int downloadProgress = 0;
    private String groupName;
    /**
     * Becomes true on the first downloadPoster call and makes finishWithResult return RESULT_OK
     * regardless of isApply.
     */
    private boolean downloadStarted = false;

    /**
     * Only the background type and group name go into the arguments, so the selectPosition that
     * onCreate reads stays -1 unless the caller adds it separately.
     */
    public static StickerPosterShopFragment newInstance(int backgroundType, String groupName) {
        StickerPosterShopFragment fragment = new StickerPosterShopFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_BG_TYPE, backgroundType);
        args.putString("groupName", groupName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the contents of posters with data in two passes: first it carries over the state-1
     * mark by id, then it moves top items to the front. Each top item is inserted at index 0, so
     * top items come out in reverse input order; for example, [A, Btop, C, Dtop] becomes [Dtop,
     * Btop, A, C]. Null input leaves posters unchanged.
     */
    private void mergePosters(List<SplicingSticker> data) {
        if (posters == null || data == null) {
            return;
        }
        // Keep the downloading state of items that are already being downloaded
        List<Long> ids = new ArrayList<>();
        // The ids are collected from the old list, before it is cleared, so the in-progress mark
        // survives even if the incoming copy of a sticker carries another state.
        for (SplicingSticker poster : posters) {
            if (poster.getDownloadState() == 1) {
                ids.add(poster.getId());
            }
        }
        for (SplicingSticker sticker : data) {
            if (ids.contains(sticker.getId())) {
                sticker.setDownloadState(1);
            }
        }
        // Top items go first
        List<SplicingSticker> list = new ArrayList<>();
        for (SplicingSticker sticker : data) {
            if (sticker.isTop()) {
                list.add(0, sticker);
            } else {
                list.add(sticker);
            }
        }

        posters.clear();
        posters.addAll(list);
    }

    /**
     * Marks the sticker as state 1, enqueues its download and observes the returned work LiveData
     * for the lifetime of the view. The observer finds its item through the position captured
     * here, not by id, unlike observeDownload, which looks items up by id.
     */
    private void downloadPoster(SplicingSticker sticker, final int position) {
        downloadStarted = true;
        String url = "https://photo.example/photolib/" + sticker.getDownloadPath();

        postersBackup.clear();
        postersBackup.addAll(posters);

        if (sticker != null) {

            // Setting state 1 before enqueueing makes a second tap in onPosterDownload show the
            // "Downloading!" toast instead of starting another download, and lets mergePosters
            // keep the mark across list refreshes.
            sticker.setDownloadState(1);

            LiveData<WorkInfo> workInfo = DownLoadSingleFileWork.enqueueDownload(getActivity(), sticker);
            if (workInfo != null) {

                workInfo.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        Data data = workInfo.getProgress();

                        if (data == null) {
                            return;
                        }

                        // Returns early if the list has shrunk since the download started, so the
                        // captured position no longer has an item.
                        if (posters == null || position >= posters.size()) {
                            return;
                        }
                        SplicingSticker currentPoster = posters.get(position);
                        // Starts from the item's stored progress, so any state other than
                        // SUCCEEDED, RUNNING or FAILED, such as ENQUEUED, writes back the same
                        // value.
                        downloadProgress = currentPoster.getProgress();

                        // SUCCEEDED forces 100 and state 2. RUNNING reads key-download-progress,
                        // defaulting to 0. FAILED resets the item to type 1, progress 0 and state
                        // 0, and shows a toast.
                        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                            downloadProgress = 100;
                            currentPoster.setDownloadState(2);
                        } else if (workInfo.getState() == WorkInfo.State.RUNNING) {

                            downloadProgress = data.getInt("key-download-progress", 0);
                            currentPoster.setDownloadState(1);
                        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                            currentPoster.setDownloadType(1);
                            currentPoster.setProgress(0);
                            currentPoster.setDownloadState(0);

                            downloadProgress = 0;
                            Toast.makeText(getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();

                        }

                        // Every branch reaches this point, so the adapter row is refreshed on each
                        // emission with the value chosen above.
                        currentPoster.setProgress(downloadProgress);
                        adapter.updateItemProgress(currentPoster, position);
                    }
                });
            }
        }
    }

    /**
     * Returns the index of the poster with this id, or -1 for an empty list or no match.
     */
    private int indexOfPosterId(long posterId) {
        if (posters == null || posters.size() <= 0) {
            return -1;
        }
        for (int i = 0; i < posters.size(); i++) {
            SplicingSticker poster = posters.get(i);
            if (poster.getId() == posterId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reattaches progress tracking for an item that is already state 1 when the list loads. It
     * observes all work tagged with the sticker's download path and takes the first RUNNING entry
     * as the progress source. The WorkManager instance is created lazily if onViewCreated has not
     * set it yet.
     */
    private void observeDownload(final SplicingSticker sticker) {
        if (workManager == null) {
            workManager = WorkManager.getInstance(getActivity());
        }
        if (workManager != null) {
            workManager.getWorkInfosByTagLiveData(sticker.getDownloadPath()).observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                        @Override
                        public void onChanged(List<WorkInfo> workInfos) {
                            // Only running work reports progress here. If nothing under the tag is
                            // running (finished, failed or still enqueued), the callback leaves
                            // the item untouched.
                            if (workInfos != null && workInfos.size() > 0) {
                                WorkInfo workInfo = null;
                                for (int i = 0, size = workInfos.size(); i < size; i++) {
                                    WorkInfo info = workInfos.get(i);
                                    if (info.getState() == WorkInfo.State.RUNNING) {
                                        workInfo = info;
                                        break;
                                    }
                                }
                                if (workInfo == null) {
                                    return;
                                }
                                Data data = workInfo.getProgress();
                                int progress = data.getInt("key-download-progress", 0);
                                // The item is found by the id of the sticker passed in. If no
                                // item matches, the update is dropped.
                                int index = indexOfPosterId(sticker.getId());
                                if (index != -1 && adapter != null) {
                                    SplicingSticker poster = posters.get(index);
                                    poster.setProgress(progress);
                                    adapter.updateItemProgress(poster, index);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sets RESULT_OK with selectPath only when an item was selected without an apply, or when any
     * download was started. For example, isApply true, isItemSelect true and downloadStarted false
     * finishes without setting a result. With downloadStarted true, the path is sent even after an
     * apply.
     */
    public void finishWithResult(String selectPath, boolean isItemSelect) {
        if (getActivity() != null) {
            Intent intent = new Intent();

            if ((!isApply && isItemSelect) || downloadStarted) {
                intent.putExtra("selectPath", selectPath);
                // False here marks the result as a path selection, as opposed to the true value
                // that onPosterClick sends when applying.
                intent.putExtra("splicingClick", false);

                getActivity().setResult(Activity.RESULT_OK, intent);
            }

            getActivity().finish();
        }
    }

    /**
     * Registered on the activity from onViewCreated and unregistered in onDestroyView, so
     * registration follows the view's lifetime.
     */
    private void registerNetworkReceiver() {
        if (getActivity() != null) {
            networkReceiver = new NetworkChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getActivity().registerReceiver(networkReceiver, filter);
        }
    }

    @Override
    public void onPosterClick(SplicingSticker splicing, int position) {
        // Type 1 is the value the reset paths assign (a failed download or a missing file), and
        // items with this type ignore clicks.
        if (splicing.getDownloadType() == 1) {
            return;
        }
        if (getActivity() != null) {
            isApply = true;
            Intent intent = new Intent();
            intent.putExtra("splicingPath", splicing.getLocalPath());
            // Sent one-based, which is the same convention selectPosition is compared against.
            intent.putExtra("posterPosition", position + 1);
            intent.putExtra("splicingClick", isApply);

            getActivity().setResult(Activity.RESULT_OK, intent);
            Toast.makeText(getActivity().getApplication(), getActivity().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }
    @Override
    public void onPosterDownload(SplicingSticker splicing, int position) {

        // Connectivity is checked before any state change, so with no network the item is neither
        // updated nor enqueued.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (getActivity() != null && posters != null) {
                adapter.updateItemProgress(splicing, position);
                // The state is read from the shared list at this position; state 1 means a
                // download is already in progress.
                if (posters.get(position).getDownloadState() == 1) {
                    Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
                } else {
                    downloadPoster(splicing, position);
                }
            }
        } else {
            Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Preferences are stored in a private file named after the package.
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sp.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing argument defaults to 0, which selects the white-background layout.
            backgroundType = bundle.getInt(KEY_BG_TYPE, 0);
            selectPosition = bundle.getInt("selectPosition", -1);
            groupName = bundle.getString("groupName");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (backgroundType == 0) {
            view = inflater.inflate(R.layout.sticker_poster_fragment_shop_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            view = inflater.inflate(R.layout.sticker_poster_fragment_shop_layout_black_bg, container, false);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Guards against unregistering when the receiver was never registered because there was no
        // activity at view creation.
        if (networkReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.poster_shop_recycler);

        // Glide requests are tied to this fragment's lifecycle, so they stop with it.
        requestManager = Glide.with(this);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(SPAN_SIZE, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new HotPosterAdapter(getActivity(), requestManager, posters);
        recyclerView.setAdapter(adapter);

        adapter.setListener(this);

        if (getActivity() != null) {
            // The repository is kept for the background write that persists items reset because
            // their file is missing.
            repository = DownloadDbHelper.getInstance(getActivity()).getDao();
            workManager = WorkManager.getInstance(getActivity());

            registerNetworkReceiver();


            // The factory's create builds a new StickerViewModel each time the view is created,
            // rather than reusing one scoped to an owner. The observer is bound to the view
            // lifecycle.
            ViewModelProvider.AndroidViewModelFactory.getInstance(
                    getActivity().getApplication()).create(StickerViewModel.class).getSplicingStickers(groupName)
                    .observe(getViewLifecycleOwner(), new Observer<List<SplicingSticker>>() {
                        @Override
                        public void onChanged(final List<SplicingSticker> list) {
                            if (list != null) {
                                if (posters == null) {
                                    return;
                                }
                                mergePosters(list);
                                // Runs after the merge, so indices refer to the reordered list in
                                // which top items come first.
                                for (int i = 0; i < posters.size(); i++) {
                                    final SplicingSticker sticker = posters.get(i);
                                    if (sticker.getDownloadState() == 1) {
                                        observeDownload(sticker);
                                    }
                                    // Only type 2 items with a non-empty local path are checked on
                                    // disk.
                                    if (sticker.getDownloadType() == 2 && !TextUtils.isEmpty(sticker.getLocalPath())) {
                                        File file = new File(sticker.getLocalPath());
                                        // Downloaded file is gone: reset the item and persist it
                                        if (!file.exists()) {
                                            sticker.setDownloadType(1);
                                            sticker.setProgress(0);
                                            sticker.setDownloadState(0);

                                            posters.set(i, sticker);

                                            // If the reset item was the preselected one, the
                                            // selection is cleared and its id is kept in
                                            // pendingPosterId, because its position may change on
                                            // later merges.
                                            if (selectPosition == i + 1) {
                                                selectPending = true;
                                                selectPosition = -1;
                                                pendingPosterId = sticker.getId();
                                            }

                                            // The repository update runs on a separate thread to
                                            // keep database work off the main thread. It writes
                                            // the same sticker object that was reset above.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (repository != null) {
                                                        repository.update(sticker);
                                                    }
                                                }
                                            }).start();
                                        }
                                    }
                                }
                                // One refresh after the loop covers every merge and reset in this
                                // emission.
                                adapter.updateItems(posters);
                            }
                        }
                    });
        }
    }

    /**
     * Updates networkAvailable on each connectivity broadcast. On loss, it also sets
     * networkUnavailable and warns the user with a toast.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    networkAvailable = NetworkUtils.isNetworkAvailable(context);
                    if (!networkAvailable) {
                        networkUnavailable = true;
                        Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
