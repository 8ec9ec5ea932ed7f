/*
 * Shows the detail page for one sticker group named in the fragment arguments. It picks a white or
 * black background layout, fills a three-column grid with the group's stickers and lets the user
 * start a download. The download status lives in downloadState and progress, and three sources
 * write to them: the group LiveData from the view model, WorkManager work infos tagged with the
 * group name, and a broadcast receiver for failure notices. A click on the download button checks
 * connectivity, enqueues the group work and observes its progress, moving the state from queued to
 * downloading to done; a failure broadcast sets it to failed and shows the button again.
 */
package app.sticker.poster.shop;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import app.sticker.db.DownloadDbHelper;
import app.sticker.db.StickerViewModel;
import app.sticker.entity.Sticker;
import app.sticker.entity.StickerGroup;
import app.sticker.lib.core.shop.R;
import app.sticker.shop.adapter.ShopItemAdapter;
import app.sticker.config.StickerShopManager;
import app.sticker.ui.ShopPageListener;

import com.fenvaro.lib.photos.download.remote.DownLoadGroupWork;
import com.fenvaro.lib.photos.stickershop.view.DownLoadProgressView;

import androidx.work.WorkManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class StickerDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Value 0 picks the white layout and also turns on the group background tint, 1 picks the
     * black layout, and any other value makes onCreateView return null.
     */
    public int backgroundType = 0;
    public String groupName;
    /**
     * Glide manager tied to this fragment's lifecycle, created in onCreate and handed to the
     * sticker adapter.
     */
    public RequestManager requestManager;
    public DownloadFailedReceiver downloadReceiver;
    /**
     * Only set when the context given to registerDownloadReceiver implements ShopPageListener;
     * otherwise close clicks do nothing.
     */
    public ShopPageListener listener;
    public WorkManager workManager;
    public ShopItemAdapter stickerAdapter;

    public AppCompatTextView downloadButton;
    public DownLoadProgressView progressView;

    // 下载状态：0 未下载，1 已加入队列，2 下载中，3 下载失败，4 下载完成
    public int downloadState = 0;
    /**
     * Highest percent shown so far, so the bar never moves backwards; the failure receiver resets
     * it to 0 so a retry starts from zero.
     */
    public int progress = 0;

    /**
     * Values go into the arguments bundle under the keys onCreate reads back, so they survive the
     * fragment being recreated, unlike plain fields.
     */
    public static StickerDetailFragment newInstance(int backgroundType, String groupName) {
        StickerDetailFragment fragment = new StickerDetailFragment();
        Bundle arg = new Bundle();
        arg.putInt("key-background-type", backgroundType);
        arg.putString("key-group-name", groupName);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Obtained at attach so it is ready when onViewCreated calls observeDownloadTasks; while
        // it is null, observing is skipped.
        workManager = WorkManager.getInstance(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arg = getArguments();
        if (arg != null) {
            // getInt falls back to 0 when the key is missing, which means the white layout.
            backgroundType = arg.getInt("key-background-type");
            groupName = arg.getString("key-group-name");
        }
        requestManager = Glide.with(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = null;

        if (backgroundType == 0) {
            rootView = inflater.inflate(R.layout.sticker_fragment_detail_layout_white_bg, container, false);
        } else if (backgroundType == 1) {
            rootView = inflater.inflate(R.layout.sticker_fragment_detail_layout_black_bg, container, false);
        }

        if (rootView != null) {
            // Clicks on the root view reach onClick, which acts only on the close and download
            // ids.
            rootView.setOnClickListener(this);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.sticker_detail_list);
        AppCompatTextView titleText = view.findViewById(R.id.sticker_detail_title);
        AppCompatTextView introductionText = view.findViewById(R.id.sticker_detail_introduction);
        AppCompatImageView closeButton = view.findViewById(R.id.sticker_detail_close);
        downloadButton = view.findViewById(R.id.sticker_detail_download);
        progressView = view.findViewById(R.id.sticker_detail_download_progress);
        downloadButton.setOnClickListener(this);

        closeButton.setOnClickListener(this);

        Context context = getContext();

        if (context != null) {
            // Registered for each created view and unregistered in onDestroyView, so the receiver
            // lives only as long as the view.
            registerDownloadReceiver(context);
            StickerShopManager stickerManager = StickerShopManager.getInstance(context);

            if (backgroundType == 0) {
                CardView cardView = view.findViewById(R.id.sticker_detail_list_layout);
                // Only the white layout watches the group row, to tint the list card and set the
                // title when the group has a background colour.
                DownloadDbHelper.getInstance(context)
                        .getDao()
                        .watchStickerGroupByFileName(groupName)
                        .observe(getViewLifecycleOwner(), new Observer<StickerGroup>() {
                            @Override
                            public void onChanged(StickerGroup group) {
                                String background = group.getBackgroundColor();
                                if (background != null) {
                                    // parseColor takes strings such as "#FF8800"; SRC_ATOP keeps
                                    // the card background's shape and replaces its colour.
                                    PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor(background), PorterDuff.Mode.SRC_ATOP);
                                    cardView.getBackground().setColorFilter(filter);

                                    // The manager's display name wins over the stored group name,
                                    // and the title is only set when a background colour exists.
                                    String displayName = stickerManager.getValue(groupName);
                                    if (displayName != null) {
                                        titleText.setText(displayName);
                                    } else {
                                        titleText.setText(group.getName());
                                    }

                                }
                            }
                        });
            }

            // The adapter exists only when a context was available, so the stickers observer
            // checks it for null before use.
            stickerAdapter = new ShopItemAdapter(getActivity(), requestManager, true);
            recyclerView.setAdapter(stickerAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        } else {
            // Without a context, the raw group name is the only title shown.
            titleText.setText(groupName);
        }

        Activity activity = getActivity();

        if (activity != null) {
            // Calling the factory's create directly builds a fresh view model for this view
            // instead of reusing one kept by a ViewModelProvider.
            StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())
                    .create(StickerViewModel.class);

            viewModel.getStickerGroup(groupName)
                    .observe(getViewLifecycleOwner(), new Observer<StickerGroup>() {
                        @Override
                        public void onChanged(StickerGroup group) {
                            // A downloaded group forces state 4 and shows the completed label on
                            // an empty bar. Otherwise the state goes back to 0 and the button
                            // returns, except while downloading (2), so a row update mid-download
                            // does not hide the progress bar; a queued state 1 is reset by this
                            // branch.
                            if (group != null && group.isDownloaded()) {
                                downloadState = 4;
                                downloadButton.setVisibility(View.GONE);
                                progressView.setVisibility(View.VISIBLE);
                                progressView.setProgress(0);
                                progressView.setText(R.string.sticker_download_completed);
                            } else if (downloadState != 2) {
                                downloadState = 0;
                                downloadButton.setVisibility(View.VISIBLE);
                                progressView.setVisibility(View.GONE);
                            }
                        }
                    });

            viewModel.getStickers(groupName)
                    .observe(getViewLifecycleOwner(), new Observer<List<Sticker>>() {
                        @Override
                        public void onChanged(List<Sticker> stickers) {
                            // An empty or null list leaves the introduction text and the grid
                            // unchanged.
                            if (stickers != null && stickers.size() > 0) {
                                introductionText.setText(getString(R.string.sticker_detail_introduction, stickers.size()));

                                if (stickerAdapter != null) {
                                    // Posting waits until layout has measured the list; for
                                    // example, a width of 1080 gives items of 360, and integer
                                    // division drops any remainder.
                                    recyclerView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int width = recyclerView.getWidth();
                                            stickerAdapter.setItemSize(width / 3);
                                            stickerAdapter.updateItems(stickers);
                                        }
                                    });
                                }
                            }
                        }
                    });
        }

        // Observing at view creation shows progress for work already running for this group, not
        // only work started by a click.
        observeDownloadTasks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Context context = getContext();
        if (getActivity() != null) {
            if (downloadReceiver != null) {
                // Nulling the field afterwards stops a second unregister of the same receiver.
                getActivity().unregisterReceiver(downloadReceiver);
                downloadReceiver = null;
            }
        }
    }


    /**
     * The receiver listens only for the download-failed action, and the host listener is captured
     * in the same step.
     */
    public final void registerDownloadReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_sticker_download_failed");
        downloadReceiver = new DownloadFailedReceiver();
        context.registerReceiver(downloadReceiver, intentFilter);
        if (context instanceof ShopPageListener) {
            listener = (ShopPageListener) context;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close does nothing itself and leaves the page change to the host listener.
        if (id == R.id.sticker_detail_close) {
            if (listener != null) {
                listener.onPageRefresh();
            }
        } else if (id == R.id.sticker_detail_download) {
            Context context = getContext();
            if (context != null) {

                if (isNetworkAvailable()) {
                    // A download starts only from not downloaded (0) or failed (3); clicks while
                    // queued, downloading or complete are ignored. The state becomes 1 and the bar
                    // shows "0%" before the work reports anything.
                    if (downloadState == 0 || downloadState == 3) {
                        downloadState = 1;
                        downloadButton.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        progressView.setText("0%");

                        // The "sticker" type passed here matches the downloadType the failure
                        // receiver checks.
                        DownLoadGroupWork.enqueueGroup(context, groupName, "sticker");
                        observeDownloadTasks();
                    }

                } else {
                    Toast.makeText(context, R.string.sticker_network_tips, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns true when there is no context or no ConnectivityManager, so those cases do not block
     * a download. From Marshmallow on it returns false when there is no active network, or when
     * capabilities exist and show none of cellular, Wi-Fi or VPN; a network with null capabilities
     * counts as available. Older versions rely on NetworkInfo.isAvailable.
     */
    public final boolean isNetworkAvailable() {
        Context context = getContext();
        if (context != null) {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Network network = manager.getActiveNetwork();
                    NetworkCapabilities nc = manager.getNetworkCapabilities(network);
                    if (network == null || (nc != null && !nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                            !nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) && !nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN))) {
                        return false;
                    }
                } else {
                    NetworkInfo ni = manager.getActiveNetworkInfo();
                    if (ni == null || !ni.isAvailable()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public final void observeDownloadTasks() {
        if (workManager != null) {
            // Observes every work item carrying the group name as its tag, tied to the view
            // lifecycle so updates stop when the view is destroyed.
            workManager.getWorkInfosByTagLiveData(groupName)
                    .observe(getViewLifecycleOwner(), new Observer<List<WorkInfo>>() {
                        @Override
                        public void onChanged(List<WorkInfo> workInfos) {

                            if (workInfos != null && workInfos.size() > 0) {
                                int size = workInfos.size();
                                WorkInfo runningInfo = null;
                                // The first RUNNING entry is used. If none is running (only
                                // queued, finished or failed work), the callback returns without
                                // touching the UI, and completion is left to the group observer or
                                // the 100 percent branch.
                                for (int i = 0; i < size; i++) {
                                    WorkInfo info = workInfos.get(i);
                                    if (info.getState() == WorkInfo.State.RUNNING) {
                                        runningInfo = info;
                                        break;
                                    }
                                }
                                if (runningInfo == null) {
                                    return;
                                }
                                // The group name inside the progress data is checked again, so
                                // progress from other work under the same tag is ignored.
                                Data data = runningInfo.getProgress();
                                // 获取到是那个分组下的表情
                                String group = data.getString("key-download-group-name");

                                if (group != null && group.equals(groupName)) {
                                    // 获得当前这组表情的下载状态
                                    int state = data.getInt("key-download-state", 0);
                                    // Only a worker state of 2 counts, and only while the local
                                    // state is not failed (3) or done (4) and the network is up,
                                    // so a failure broadcast or completion is not overwritten by a
                                    // late progress event.
                                    if (state == 2 && downloadState != 3 && downloadState != 4 && isNetworkAvailable()) {
                                        downloadState = 2;
                                        // 从data中，获得表情正在被下载的进度
                                        int percent = (int) data.getFloat("key-download-progress", 0f);
                                        Log.e("StickerDetailFragment", "downloadFile onChanged=" + percent);
                                        progressView.setVisibility(View.VISIBLE);
                                        downloadButton.setVisibility(View.GONE);
                                        // percent 比 progress大，就让进度条的进度更新为percent
                                        if (percent > progress) {
                                            progressView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    progressView.setProgress(percent);
                                                    progressView.setText(percent + "%");
                                                    progress = percent;
                                                    // At 100 the state becomes done and the bar switches
                                                    // to the completed label, matching the downloaded
                                                    // branch of the group observer.
                                                    if (percent == 100) {
                                                        downloadState = 4;
                                                        progressView.setProgress(0);
                                                        progressView.setText(R.string.sticker_download_completed);
                                                    }
                                                }
                                            });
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
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Inner class, so it reads and writes the fragment's groupName, state and views directly.
     */
    public class DownloadFailedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String group = intent.getStringExtra("key-download-group-name");
            if (action != null && action.equals("action_sticker_download_failed") && group != null) {
                String downloadType = intent.getStringExtra("downloadType");
                // Acts only while downloading (2), so a failure notice that arrives while the
                // state is still queued (1) is ignored.
                if (downloadType != null && downloadType.equals("sticker") && group.equals(groupName) && downloadState == 2) {
                    progress = 0;
                    downloadState = 3;
                    // The views are checked for null before they are updated.
                    if (progressView != null) {
                        progressView.setVisibility(View.GONE);
                        progressView.setProgress(0);
                    }

                    if (downloadButton != null) {
                        downloadButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
