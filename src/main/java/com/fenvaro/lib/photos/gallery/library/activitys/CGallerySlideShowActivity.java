/*
 * Runs a full-screen, auto-advancing slide show over a gallery media list and hands the item on
 * screen back to the caller when it ends. onCreate sets up the window and reads the album, start
 * item and detail action from the launching intent. It then builds one of two adapters on the
 * pager and subscribes to a LiveData list (detail actions 4, 5, 6) or an Rx paged list (all
 * others); each delivered list is submitted, after which the pager jumps to the start index and
 * begins sliding. Page changes, lifecycle callbacks and the toolbar-controller callbacks share
 * videoPlaying and currentHolder to pause and resume video. Any touch, back press or reappearing
 * system UI finishes the activity through reset().
 */
package com.fenvaro.lib.photos.gallery.library.activitys;

import io.reactivex.functions.Consumer;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.SlideShowViewPager;
import com.fenvaro.lib.cgallery.widget.pager3.ViewPager3;

import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;

import gallery.data.model.ClassifyConfig;
import gallery.detail.adapter.SlideShowAdapter;
import gallery.detail.adapter.SlideShowAdapter2;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import gallery.select.MediaEventHub;
import gallery.viewmodel.GalleryViewModel;
import gallery.viewmodel.MediaListViewModel;

import app.media.ui.IndexListener;

import java.util.List;

public class CGallerySlideShowActivity extends AppCompatActivity implements app.media.ui.ToolbarController, View.OnSystemUiVisibilityChangeListener {
    /**
     * Read from the "args-detail-action" extra: 4, 5 or 6 selects detailAdapter and
     * MediaListViewModel, and any other value (0 when the extra is absent) selects albumAdapter
     * and GalleryViewModel. Later methods repeat this test, and setupViewPager builds only the
     * matching adapter.
     */
    public int detailAction = 0;
    public AlbumItem album;
    public MediaItem mediaItem;
    public SlideShowViewPager viewPager;
    public SlideShowAdapter detailAdapter;
    public SlideShowAdapter2 albumAdapter;
    /**
     * Written by the IndexListener handed to the view models, then used modulo 100000 as the pager
     * position each time a list is submitted.
     */
    public int startPosition = 0;
    /**
     * Holder of the page last selected, kept so that a drag can pause its video; stays null until
     * onPageSelected finds a laid-out view.
     */
    public RecyclerView.ViewHolder currentHolder;
    public ClassifyConfig slideSetting;
    /**
     * 0, 1 or 2, derived from the ClassifyConfig grouping flags in loadItems and passed to every
     * view-model query.
     */
    public int slideMode = 0;
    public final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * isShowing() needs both this flag and a VideoItem on screen; hide() clears it and show() sets
     * it for video pages.
     */
    public boolean videoPlaying = false;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Lets the first onResume skip the work that onCreate and loadItems have already done.
     */
    public boolean firstResume = true;
    /**
     * While true, the next system UI visibility change is ignored instead of ending the slide
     * show; onResume and onStop set it, and each callback clears it.
     */
    public boolean ignoreUiChange = true;

    /**
     * areContentsTheSame compares whole items with equals(); areItemsTheSame compares only getId(). Two items with the same
     * id but different fields pass areItemsTheSame and fail areContentsTheSame.
     */
    public final DiffUtil.ItemCallback<MediaItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<MediaItem>() {
        @Override
        public boolean areContentsTheSame(MediaItem mediaItem, MediaItem other) {
            return mediaItem.equals(other);
        }

        @Override
        public boolean areItemsTheSame(MediaItem mediaItem, MediaItem other) {
            return mediaItem.getId() == other.getId();
        }
    };

    /**
     * Keeps playback in step with paging: a drag or settle stops the current video, and a newly
     * selected page records its position, restarts its video and publishes its item.
     */
    public final ViewPager3.OnPageChangeCallback pageListener = new ViewPager3.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Pause the current video while the pager is dragged or settling
            if (1 == state || 2 == state) {
                if (currentHolder instanceof SlideShowAdapter2.SlideVideoViewHolder) {
                    ((SlideShowAdapter2.SlideVideoViewHolder) currentHolder).resetVideo();
                } else if (currentHolder instanceof SlideShowAdapter.SlideVideoViewHolder) {
                    ((SlideShowAdapter.SlideVideoViewHolder) currentHolder).resetPlayback();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            // Uses the same detail-action test as setupViewPager, so getItem is called on the
            // adapter that was actually built.
            MediaItem curItem = (detailAction == 4 || detailAction == 5
                    || detailAction == 6) ? detailAdapter.getItem(position) : albumAdapter.getItem(position);
            videoPlaying = curItem instanceof VideoItem;
            // Only one adapter exists, so this updates whichever adapter backs the pager.
            if (albumAdapter != null) {
                albumAdapter.setCurrentPosition(position);
            } else if (detailAdapter != null) {
                detailAdapter.setCurrentPosition(position);
            }
            // The selected view may not be laid out yet; in that case currentHolder keeps its
            // previous value and no video restarts.
            View currentView = viewPager.findViewByPosition(position);
            if (currentView != null) {
                currentHolder = viewPager.getChildViewHolder(currentView);
                if (currentHolder instanceof SlideShowAdapter2.SlideVideoViewHolder) {
                    ((SlideShowAdapter2.SlideVideoViewHolder) currentHolder).replayVideo();
                } else if (currentHolder instanceof SlideShowAdapter.SlideVideoViewHolder) {
                    ((SlideShowAdapter.SlideVideoViewHolder) currentHolder).startPlayback();
                }
            }
            // Every selected item, whether image or video, is posted to the shared event hub.
            MediaEventHub.getInstance().post(curItem);
        }
    };

    /**
     * Applies the keep-screen-on and fullscreen flags; called from onCreate before setContentView
     * and again on every later onResume.
     */
    public final void setupFullscreenWindow() {
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View decorView = window.getDecorView();
                // This listener is registered only on Lollipop and above, so
                // onSystemUiVisibilityChange fires only there.
                decorView.setOnSystemUiVisibilityChangeListener(this);
                int visibility = decorView.getSystemUiVisibility();
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                decorView.setSystemUiVisibility(visibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Lets content extend into the short-edge display cutout area on Android P and
                // above.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    window.setNavigationBarContrastEnforced(false);
                }
            }
        }
    }

    /**
     * Must run before setupViewPager, which reads detailAction and slideSetting. With no extras,
     * album and mediaItem stay null and detailAction stays 0.
     */
    public final void readIntentArguments() {
        slideSetting = ClassifyConfig.getInstance();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The class loader is set before each getParcelable so that the bundle can unmarshal
            // that parcelable type.
            extras.setClassLoader(AlbumItem.class.getClassLoader());
            album = extras.getParcelable("args-album");
            extras.setClassLoader(MediaItem.class.getClassLoader());
            mediaItem = extras.getParcelable("args-item");
            videoPlaying = mediaItem instanceof VideoItem;
            detailAction = extras.getInt("args-detail-action");
        }
    }

    /**
     * Needs the content view and the intent arguments first, because it looks up the pager and
     * branches on detailAction. pageListener is registered before any adapter is attached, and
     * loading starts last.
     */
    public final void setupViewPager() {
        viewPager = findViewById(IdRes.cgallery_slide_show_pager);
        viewPager.setSlideSetting(slideSetting);
        viewPager.setCallback(this);

        viewPager.registerOnPageChangeCallback(pageListener);

        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(this).asDrawable();
        if (detailAction == 4 || detailAction == 5
                || detailAction == 6) {
            detailAdapter = new SlideShowAdapter(this, requestBuilder, DIFF_CALLBACK);
            detailAdapter.setListener(this);
        } else {
            albumAdapter = new SlideShowAdapter2(this, requestBuilder, DIFF_CALLBACK);
            albumAdapter.setListener(this);
        }
        // Only one adapter is non-null at this point, so the pager gets whichever one was built.
        viewPager.setAdapter(albumAdapter == null ? detailAdapter : albumAdapter);
        loadItems();
    }

    /**
     * Picks the grouping mode and a start-item pair, then subscribes to the list source chosen by
     * detailAction; each emission resubmits the list and restarts the slide show.
     */
    public final void loadItems() {

        // Example: date grouping on and type grouping off gives 1; type grouping alone gives 2;
        // both on or both off gives 0.
        if (slideSetting.isGroupByDate() && !slideSetting.isGroupByType()) {
            slideMode = 1;
        } else if (slideSetting.isGroupByType() && !slideSetting.isGroupByDate()) {
            slideMode = 2;
        } else {
            slideMode = 0;
        }


        // Stays null when no start item was passed; otherwise the view models report an index
        // through the listener, which stores it in startPosition.
        androidx.core.util.Pair<MediaItem, IndexListener> holder = null;
        if (mediaItem != null) {
            holder = new androidx.core.util.Pair<>(mediaItem, new IndexListener() {

                @Override
                public void onIndexChanged(int index) {
                    startPosition = index;
                }
            });
        }

        // Detail actions 4, 5 and 6 load a plain list, the others a paged list
        if (detailAction == 4 || detailAction == 5
                || detailAction == 6) {
            MediaListViewModel viewModel = ViewModelProviders.of(this).get(MediaListViewModel.class);
            LiveData<List<MediaItem>> liveData = null;
            if (detailAction == 4) {
                liveData = viewModel.observeFirst(this, slideMode, holder);
            } else if (detailAction == 5) {
                liveData = viewModel.observeSecond(this, slideMode, holder);
            } else if (detailAction == 6) {
                liveData = viewModel.observeThird(this, slideMode, holder);
            }
            // Observed with this activity as lifecycle owner, so updates stop once it is
            // destroyed.
            liveData.observe(this, new Observer<List<MediaItem>>() {

                @Override
                public void onChanged(List<MediaItem> mediaItems) {
                    detailAdapter.submitList(mediaItems, new Runnable() {

                        @Override
                        public void run() {
                            // Runs after the list has been applied; startPosition is reduced
                            // modulo 100000 (100003 becomes 3), and the pager jumps there without
                            // animation before sliding starts.
                            viewPager.setCurrentItem(startPosition % 100000, false);
                            viewPager.startSlideShow(true);
                        }
                    });
                }
            });
        } else {
            GalleryViewModel collectViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
            io.reactivex.Flowable observable = null;
            // Detail action 2 and the no-album fallback make the same call; when an album is
            // present, the query is limited to that album.
            if (detailAction == 2) {
                observable = collectViewModel.loadMediaPageWithSelection(this, holder, 0, slideMode);
            } else if (album != null) {
                //相册详情界面
                observable = collectViewModel.loadAlbumMediaWithSelection(this, slideMode, album, holder);
            }
            if (observable == null) {
                observable = collectViewModel.loadMediaPageWithSelection(this, holder, 0, slideMode);
            }
            // The subscription is kept in disposables and disposed in onDestroy.
            disposables.add(observable
                    .subscribe(new Consumer<androidx.paging.PagedList<MediaItem>>() {
                        @Override
                        public void accept(androidx.paging.PagedList<MediaItem> mediaItems) {
                            albumAdapter.submitList(mediaItems, new Runnable() {
                                @Override
                                public void run() {
                                    viewPager.setCurrentItem(startPosition % 100000, false);
                                    viewPager.startSlideShow(true);
                                }
                            });
                        }
                    })
            );
        }
    }


    /**
     * Order matters: window flags first, then the layout, then the intent arguments that
     * setupViewPager depends on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupFullscreenWindow();
        setContentView(LayoutRes.cgallery_activity_slide_show);
        readIntentArguments();
        setupViewPager();
    }

    @Override
    public void onDestroy() {
        // Undoes the window flags, detaches the page listener, stops sliding and disposes the
        // paged-list subscription.
        super.onDestroy();
        Window window = getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageListener);
        }
        if (viewPager != null) {
            viewPager.stopSlideShow();
        }
        disposables.dispose();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rearms the one-shot ignore, so the next visibility change is not taken as
        // the user leaving.
        ignoreUiChange = true;
        if (firstResume) {
            firstResume = false;
        } else {
            // On a return to the activity, fullscreen is reapplied, the visible video restarts and
            // sliding resumes.
            setupFullscreenWindow();
            int currentIndex = viewPager.getCurrentItem();
            View currentView = viewPager.findViewByPosition(currentIndex);
            if (currentView != null) {
                RecyclerView.ViewHolder holder = viewPager.getChildViewHolder(currentView);
                if (holder instanceof SlideShowAdapter2.SlideVideoViewHolder) {
                    ((SlideShowAdapter2.SlideVideoViewHolder) holder).replayVideo();
                } else if (holder instanceof SlideShowAdapter.SlideVideoViewHolder) {
                    ((SlideShowAdapter.SlideVideoViewHolder) holder).startPlayback();
                }
            }
            if (viewPager != null) {
                viewPager.startSlideShow(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ignoreUiChange = true;
        // Stops video on the current page, drops any delayed restart posted by hide(), and stops
        // sliding.
        int currentIndex = viewPager.getCurrentItem();
        View currentView = viewPager.findViewByPosition(currentIndex);
        if (currentView != null) {
            RecyclerView.ViewHolder holder = viewPager.getChildViewHolder(currentView);
            if (holder instanceof SlideShowAdapter2.SlideVideoViewHolder) {
                ((SlideShowAdapter2.SlideVideoViewHolder) holder).resetVideo();
            } else if (holder instanceof SlideShowAdapter.SlideVideoViewHolder) {
                ((SlideShowAdapter.SlideVideoViewHolder) holder).resetPlayback();
            }
        }
        handler.removeCallbacksAndMessages(null);
        if (viewPager != null) {
            viewPager.stopSlideShow();
        }
    }

    @Override
    public boolean isShowing() {
        MediaItem curItem = null;
        int currentIndex = viewPager.getCurrentItem();
        if (detailAction == 4 || detailAction == 5
                || detailAction == 6) {
            curItem = detailAdapter.getItem(currentIndex);
        } else {
            curItem = albumAdapter.getItem(currentIndex);
        }
        // True only when the page on screen holds a VideoItem and videoPlaying is set.
        return curItem instanceof VideoItem && videoPlaying;
    }

    @Override
    public void hide() {
        // Clears videoPlaying and restarts sliding after 1000 ms on the main looper; onStop
        // cancels a restart that is still pending.
        videoPlaying = false;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null) {
                    viewPager.startSlideShow(false);
                }

            }
        }, 1000);
    }

    @Override
    public void show() {
        MediaItem curItem = null;
        int currentIndex = viewPager.getCurrentItem();
        if (detailAction == 4 || detailAction == 5
                || detailAction == 6) {
            curItem = detailAdapter.getItem(currentIndex);
        } else {
            curItem = albumAdapter.getItem(currentIndex);
        }
        // Only for a video page does this mark playback as running and stop the slide show; other
        // pages are left alone.
        if (curItem instanceof VideoItem) {
            if (viewPager != null) {
                videoPlaying = true;
                viewPager.stopSlideShow();
            }
        }
    }

    @Override
    public void reset() {
        int currentIndex = viewPager.getCurrentItem();
        MediaItem item = null;
        if (detailAction == 4 || detailAction == 5
                || detailAction == 6) {
            item = detailAdapter.getItem(currentIndex);
        } else {
            item = albumAdapter.getItem(currentIndex);
        }
        // Returns the item on screen to the caller under "args-item" with RESULT_OK, then
        // finishes.
        Intent intent = new Intent();
        intent.putExtra("args-item", item);
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Every touch stops sliding and finishes with the current item; super is never called and
        // false is returned, so no view receives the event.
        if (viewPager != null) {
            viewPager.stopSlideShow();
        }
        reset();
        return false;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so finishing happens only through reset().
        if (viewPager != null) {
            viewPager.stopSlideShow();
        }
        reset();
    }

    @Override
    public void onSystemUiVisibilityChange(int i) {
        // When SYSTEM_UI_FLAG_FULLSCREEN is clear and ignoreUiChange is false, the slide show ends
        // through reset(); the first change after creation, resume or stop is skipped.
        if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            if (!ignoreUiChange) {
                if (viewPager != null) {
                    viewPager.stopSlideShow();
                }
                reset();
            }
        }
        // Cleared after every callback, so only one change is skipped per arming.
        ignoreUiChange = false;
    }
}
