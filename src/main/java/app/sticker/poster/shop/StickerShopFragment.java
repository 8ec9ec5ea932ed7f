/*
 * Shows the free stickers in a two-column grid and lets the user download one or apply it, then
 * returns the choice to the host activity as a result intent. The list comes from a view model's
 * LiveData and is merged into the single `stickers` list, which is also passed to the adapter, so
 * downloads already in progress keep their state. Downloads are queued as background work, and
 * their WorkInfo updates write progress and state back into the row and redraw it. Database writes
 * run on short-lived threads. Arguments must be read in onCreate before onCreateView picks the
 * layout, and the adapter must exist in onViewCreated before any observer fires.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import app.sticker.db.DownloadDbHelper;
import app.sticker.db.PosterRepository;
import app.sticker.db.StickerViewModel;
import app.sticker.entity.FreeSticker;
import app.photo.editor.sticker.shop.R;
import app.sticker.shop.adapter.FreeStickerAdapter;
import common.net.NetworkUtils;

import com.fenvaro.lib.photos.download.remote.DownLoadSingleFileWork;

import androidx.work.Data;
import androidx.work.WorkManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's listener, so download taps and item taps from the grid arrive in
 * onDownloadClick and onItemClick.
 */
public class StickerShopFragment extends Fragment implements FreeStickerAdapter.FreeItemListener {

    public RecyclerView recyclerView;

    public RequestManager requestManager;

    /**
     * Kept as one instance for the fragment's life, because mergeStickers refills it in place
     * instead of replacing it.
     */
    public List<FreeSticker> stickers = new ArrayList<>();

    public PosterRepository stickerManager;


    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it exists only while a
     * view does.
     */
    public ConnectivityReceiver connectivityReceiver;

    public FreeStickerAdapter adapter;

    /**
     * Set to the id of the selected sticker whose file turned out to be missing.
     */
    public long lastDownloadId;
    public WorkManager workManager;

    /**
     * Set once a sticker is applied, so finishWithResult does not overwrite the result that
     * onItemClick already set.
     */
    public boolean applied = false;

    /**
     * 1-based grid position of the sticker the caller had selected (onItemClick reports position +
     * 1), or -1 for none.
     */
    public int selectPosition = -1;
    /**
     * Raised when the selected sticker's file is found missing, so finishWithResult still reports
     * back to the caller.
     */
    public boolean resultPending = false;
    public boolean networkAvailable = true;

    /**
     * Raised by the receiver when connectivity drops; it is not cleared there when the network
     * returns.
     */
    public boolean pendingRefresh;

    /**
     * 0 selects the white layout and 1 the black one.
     */
    public int backgroundType;


    /**
     * Snapshot of the list taken at the start of each download.
     */
    public List<FreeSticker> stickersBackup = new ArrayList<>();
    /**
     * Scratch value for each progress callback, seeded from the row's stored progress.
     */
    public int downloadProgress1 = 0;
    public SharedPreferences prefs;


    /**
     * The argument keys here must match the ones onCreate reads back.
     */
    public static StickerShopFragment newInstance(int backgroundType, int selectPosition) {
        StickerShopFragment frag = new StickerShopFragment();
        Bundle args = new Bundle();
        args.putInt("key-background-type", backgroundType);
        args.putInt("selectPosition", selectPosition);
        frag.setArguments(args);
        return frag;
    }

    // keeps the downloading state of stickers that are still being downloaded
    public final void mergeStickers(List<FreeSticker> freeStickers) {
        // If either list is null, the method returns and the current list stays unchanged.
        if (stickers == null || freeStickers == null) return;
        // Example: if the old list holds id 7 in state 1 and the fresh list holds id 7 in state 0,
        // the fresh row is set to 1 before it replaces the old one.
        List<Long> downloadingIds = new ArrayList<>();
        for (FreeSticker old : stickers) {
            if (old.getDownloadState() == 1) {
                downloadingIds.add(old.getId());
            }
        }
        for (FreeSticker s : freeStickers) {
            if (downloadingIds.contains(s.getId())) {
                s.setDownloadState(1);
            }
        }
        stickers.clear();
        stickers.addAll(freeStickers);
    }

    /** Writes the sticker's row to the database off the main thread. */
    private void saveInBackground(FreeSticker sticker) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (stickerManager != null) {
                    stickerManager.updateFreeSticker(sticker);
                }
            }
        }).start();
    }

    /**
     * `position` must be the sticker's index in `stickers`. The row is marked as downloading
     * (state 1) and saved before the work is queued, so a list refresh during the download keeps
     * that state.
     */
    public final void startDownload(FreeSticker sticker, int position) {
        stickersBackup.clear();
        stickersBackup.addAll(stickers);
        if (sticker != null) {
            sticker.setDownloadState(1);


            //修改数据库
            saveInBackground(sticker);


            // The observer is bound to the view's lifecycle, so updates stop once the view is
            // destroyed; a null LiveData means no observer is attached.
            LiveData<WorkInfo> workInfoLiveData = DownLoadSingleFileWork.enqueueDownload(getActivity(), sticker);
            if (workInfoLiveData != null) {
                workInfoLiveData.observe(getViewLifecycleOwner(), new Observer<WorkInfo>() {
                    @Override
                    public void onChanged(WorkInfo workInfo) {
                        Data outputData = workInfo.getProgress();
                        if (outputData != null) {
                            // The row is looked up again by position because mergeStickers may
                            // have refilled the list since the download started.
                            if (stickers != null && position < stickers.size()) {
                                FreeSticker freeSticker = stickers.get(position);
                                // Starts from the stored progress. SUCCEEDED forces 100 and state
                                // 2, RUNNING reads the reported value (default 0) and keeps state
                                // 1, and FAILED keeps the stored progress and resets state to 0.
                                downloadProgress1 = freeSticker.getProgress();
                                if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                                    downloadProgress1 = 100;
                                    freeSticker.setDownloadState(2);
                                } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                                    downloadProgress1 = outputData.getInt("key-download-progress", 0);
                                    freeSticker.setDownloadState(1);
                                } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                                    Toast.makeText(getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
                                    freeSticker.setDownloadState(0);
                                    saveInBackground(freeSticker);
                                }
                                // Example: with 40 stored, a RUNNING update reporting 55 writes
                                // 55, while a FAILED update writes 40 back.
                                freeSticker.setProgress(downloadProgress1);
                                adapter.updateItemProgress(freeSticker, position);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 找到sticker位置
     *
     * @param groupName sticker名称
     * @return sticker位置
     */
    public final int findStickerIndex(String groupName) {
        // Returns the first row whose name equals groupName; a null or empty name, an empty list
        // or no match gives -1.
        if (stickers == null || stickers.size() <= 0 || TextUtils.isEmpty(groupName)) return -1;
        for (int i = 0; i < stickers.size(); i++) {
            FreeSticker sticker = stickers.get(i);
            if (groupName.equals(sticker.getName())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Listens to every work item carrying the sticker's tag and uses the first RUNNING one. The
     * row to update is found through the group name in the progress data, not through the
     * `sticker` argument.
     */
    public final void observeWorkProgress(FreeSticker sticker) {
        if (workManager == null) {
            workManager = WorkManager.getInstance(getActivity());
        }
        if (workManager != null) {
            workManager.getWorkInfosByTagLiveData(sticker.getTag()).observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfos) {
                    if (workInfos != null && workInfos.size() > 0) {
                        int count = workInfos.size();
                        WorkInfo workInfo = null;
                        for (int i = 0; i < count; i++) {
                            WorkInfo info = workInfos.get(i);
                            if (info.getState() == WorkInfo.State.RUNNING) {
                                workInfo = info;
                                break;
                            }
                        }
                        // Ends here when no work is running, such as before the work starts or
                        // after it finishes.
                        if (workInfo == null) return;
                        Data outputData = workInfo.getProgress();
                        int progress = outputData.getInt("key-download-progress", 0);
                        String groupName = outputData.getString("key-download-group-name");
                        // A missing group name makes findStickerIndex return -1, so the update is
                        // dropped.
                        int position = findStickerIndex(groupName);
                        if (position == -1 || adapter == null) return;
                        FreeSticker sticker = stickers.get(position);
                        sticker.setProgress(progress);
                        adapter.updateItemProgress(sticker, position);
                    }
                }
            });
        }
    }

    /**
     * 完成返回
     *
     */
    public void finishWithResult() {
        // Example: the caller selected position 3, and that sticker's file was missing, so
        // selectPosition became -1 and resultPending became true; the intent then carries
        // freePosition -1.
        if (!applied && resultPending) {
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra("freePosition", selectPosition);
                getActivity().setResult(Activity.RESULT_OK, intent);
            }
        }
        getActivity().finish();
    }

    @Override
    public void onDownloadClick(FreeSticker sticker, int position) {
        // The network is checked first; a missing activity or list then ends the call silently.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            if (getActivity() == null || stickers == null) return;
            adapter.updateItemProgress(sticker, position);
            // State 1 means a download is already running, so a second tap shows a message instead
            // of queuing another download.
            if (stickers.get(position).getDownloadState() != 1) {
                startDownload(sticker, position);
            } else {
                Toast.makeText(getActivity(), "Downloading!", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(FreeSticker sticker, int position) {
        // Status 1 marks a sticker that is not on disk; any other status applies it, returning its
        // path and 1-based position, and then closes the activity.
        if (sticker.getStatus() != 1) {
            if (getActivity() != null) {
                // Set before finishing, so a later finishWithResult leaves this result in place.
                applied = true;
                Intent intent = new Intent();
                intent.putExtra("freePath", sticker.getPath());
                intent.putExtra("freePosition", position + 1);
                getActivity().setResult(Activity.RESULT_OK, intent);
                Toast.makeText(getActivity().getApplication(), getActivity().getResources().getString(R.string.sticker_shop_is_apply), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Preferences file named after the app's package name.
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        prefs.getBoolean("needUpdate", false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, backgroundType stays 0 and selectPosition stays -1.
        if (bundle != null) {
            backgroundType = bundle.getInt("key-background-type", 0);
            selectPosition = bundle.getInt("selectPosition", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only types 0 and 1 have a layout.
        if (backgroundType == 0) {
            return inflater.inflate(R.layout.sticker_free_fragment_shop_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            return inflater.inflate(R.layout.sticker_free_fragment_shop_layout_black_bg, container, false);
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with registerNetworkReceiver, which runs on each onViewCreated.
        if (connectivityReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(connectivityReceiver);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.free_shop_recycler);
        requestManager = com.bumptech.glide.Glide.with(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same `stickers` list that mergeStickers refills.
        adapter = new FreeStickerAdapter(getActivity(), requestManager, stickers);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        if (getActivity() != null) {
            // The factory's create is called directly here, so each new view builds its own view
            // model.
            ViewModelProvider.AndroidViewModelFactory.getInstance(getActivity().getApplication()).create(StickerViewModel.class)
                    .getFreeStickers()
                    .observe(getViewLifecycleOwner(), new Observer<List<FreeSticker>>() {
                        @Override
                        public void onChanged(List<FreeSticker> stickers) {
                            // The parameter hides the field, so the field is reached through
                            // StickerShopFragment.this.
                            if (stickers != null && StickerShopFragment.this.stickers != null) {
                                mergeStickers(stickers);
                                for (int i = 0; i < StickerShopFragment.this.stickers.size(); i++) {
                                    FreeSticker s = StickerShopFragment.this.stickers.get(i);
                                    // Progress observers are attached again for rows that are
                                    // still downloading after a refresh.
                                    if (s.getDownloadState() == 1) {
                                        observeWorkProgress(s);
                                    }
                                    // A row in status 2 whose file is gone is reset to a
                                    // not-downloaded state and saved.
                                    if (s.getStatus() == 2 && !TextUtils.isEmpty(s.getPath())) {
                                        boolean isExist = new File(s.getPath()).exists();
                                        if (!isExist) {
                                            s.setStatus(1);
                                            s.setProgress(0);
                                            s.setDownloadState(0);
                                            StickerShopFragment.this.stickers.set(i, s);
                                            // i is 0-based while selectPosition is 1-based, so row
                                            // i = 2 matches selectPosition 3.
                                            if (selectPosition == (i + 1)) {
                                                resultPending = true;
                                                selectPosition = -1;
                                                lastDownloadId = s.getId();
                                            }
                                            saveInBackground(s);
                                        }
                                    }
                                }
                                // The adapter is refreshed once, after all rows are merged and
                                // checked.
                                adapter.updateItems(StickerShopFragment.this.stickers);
                            }
                        }
                    });
        }
        // The DAO is assigned after the list observer is set up; saveInBackground skips the write
        // while it is still null.
        stickerManager = DownloadDbHelper.getInstance(getActivity()).getDao();
        workManager = WorkManager.getInstance(getActivity());
        registerNetworkReceiver();
    }


    public final void registerNetworkReceiver() {
        if (getActivity() != null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is registered on the activity, so it has to be unregistered on the same
            // activity.
            getActivity().registerReceiver(connectivityReceiver, filter);
        }
    }

    /**
     * Inner class, so it reads and writes the fragment's network fields directly.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    networkAvailable = NetworkUtils.isNetworkAvailable(context);
                    // Only a lost connection raises pendingRefresh and shows a message; a restored
                    // one just updates networkAvailable.
                    if (!networkAvailable) {
                        pendingRefresh = true;
                        Toast.makeText(getActivity(), "Please check if the network is available!", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

    }

}
