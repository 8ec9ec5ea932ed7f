/*
 * Shows a swipeable pager of photos and videos for one album or category, with a toolbar, a page
 * counter and bottom actions such as share, edit, delete, favorite, recover, decrypt and a popup
 * menu for copy, move, private, wallpaper and slideshow. The detailAction argument picks one of
 * two paths: for 4, 5 and 6 a LiveData list from MediaListViewModel feeds DetailAdapter2, and
 * otherwise a paged Flowable from GalleryViewModel feeds DetailAdapter. Calls must come in order:
 * onCreate reads the arguments, onViewCreated builds the views, the pager and one adapter, and
 * onStart then runs loadItems. Page selection, data observers and delayed handler messages share
 * currentHolder, position, itemCount and previousCount to keep the counter, favorite state, volume
 * muting and video playback in step with the visible page. A postponed shared element transition
 * is started when the shared item loads, or by a timed fallback message.
 */
package gallery.album.ui;

import io.reactivex.functions.Consumer;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.customize.MediaDetailsTransition;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.widget.SlideShowViewPager;
import com.fenvaro.lib.cgallery.widget.pager3.ViewPager3;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGallerySlideShowActivity;
import com.fenvaro.simplevideoplayer.SimpleVideoActivity;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.media.ui.IndexListener;
import app.media.ui.ResultHandler;
import app.media.ui.SelectionCallback;
import gallery.data.model.ClassifyConfig;
import gallery.data.model.MediaMapProvider;
import app.album.rename.CopyTask;
import app.album.rename.DeleteTask;
import app.album.rename.FavoriteTask;
import app.album.rename.MoveTask;
import app.album.rename.PrivateTask;
import g.e.c.b.n.CallbackLoader;
import g.e.c.b.n.CallbackProvider;
import g.e.c.b.n.GalleryCallback;
import gallery.select.MediaEventHub;
import gallery.photos.lib.core.util.WallpaperHelper;
import gallery.launcher.DrawableResources;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import gallery.launcher.MenuResources;
import gallery.launcher.PermissionStrings;
import gallery.launcher.StyleRes;
import gallery.detail.adapter.DetailAdapter;
import gallery.detail.adapter.DetailAdapter2;
import gallery.detail.adapter.MediaViewHolder;
import gallery.viewmodel.GalleryViewModel;
import gallery.viewmodel.MediaListViewModel;
import app.ui.slideshow.SlideShowSettingDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import promo.app.gift.core.AppUtils;

import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

/**
 * One instance serves as the listener for bottom bar clicks, popup menu picks, system UI
 * visibility changes, key events forwarded by the detail activity, slideshow setting confirmation
 * and shared preference changes.
 */
public class DetailFragment extends Fragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, app.media.ui.Selectable, View.OnSystemUiVisibilityChangeListener, CGalleryDetailActivity.KeyEventListener, ResultHandler, SlideShowSettingDialog.SettingsConfirmListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "DetailFragment";
    private AlbumItem album;
    /**
     * Latest list delivered by loadItems; null until the first delivery. It is read by the
     * selected-item binary search and by the slideshow menu check.
     */
    private List<MediaItem> items;
    /**
     * Exactly one of the two adapters is created in onViewCreated, chosen by detailAction, and the
     * other stays null, which is why several places null-check both.
     */
    private DetailAdapter photoAdapter;
    private DetailAdapter2 videoAdapter;
    private SlideShowViewPager pager;
    /**
     * Target index for the first scroll after data arrives; the view models' IndexListener
     * callbacks write it, and the insert/remove observer keeps it on the shown page.
     */
    private int position = 0;
    /**
     * Stays true until the first submitList commit callback has scrolled to the target page; while
     * it is true, data callbacks leave the counter text alone.
     */
    private boolean needsInitialScroll = true;
    /**
     * Read from "args-detail-action". 4, 5 and 6 use the list view model and DetailAdapter2; 5 and
     * 6 also hide share and edit; 6 shows recovery, 5 shows decryption; 1 finishes the activity
     * from isSelectable; 2 loads by selection; 3 titles from the album.
     */
    private int detailAction = 0;
    /**
     * Set by attach(); the shared element callback only remaps views to the current page once this
     * is true.
     */
    private boolean returningFromShared;
    private boolean simpleMode = false;
    private MediaItem sharedItem;
    private MediaItem editingItem;
    private AudioManager audioManager;
    /**
     * While true, onKeyDown reports volume up and down as handled.
     */
    private boolean muteVolumeKeys = false;
    private boolean fullscreen = false;
    private TextView toolbarTitle;
    private View background;
    private Toolbar toolbar;
    private TextView noPhotosText;
    private LinearLayout bottomLayout;
    private AppCompatTextView shareButton;
    private AppCompatTextView editButton;
    private AppCompatTextView deleteButton;
    private AppCompatTextView moreButton;
    private AppCompatTextView favoriteButton;
    private AppCompatTextView decryptionButton;
    private AppCompatTextView recoveryButton;
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private FrameLayout bannerLayout;
    private AdView adView;
    /**
     * True between a restore in onViewCreated and the first commit callback, which then scrolls to
     * savedPosition instead of position.
     */
    private boolean restoring = false;
    private View currentView;
    private RecyclerView.ViewHolder currentHolder;
    private int savedPosition = -1;
    private boolean fromCamera = false;
    private MediaItem privateItem;
    private FrameLayout privateContainer;
    /**
     * Both counts start at -1 as "nothing loaded yet"; each data delivery moves itemCount into
     * previousCount before storing the new size, and the adapter observer compares the two.
     */
    private int itemCount = -1;
    private int previousCount = -1;
    private TextView pageText;
    /**
     * Passed as the recycle bin argument of DeleteTask; in simple mode the delete dialog's
     * checkbox rewrites it, and the value persists for later deletes.
     */
    private boolean recycleBinEnabled = true;
    private WeakHandler handler;
    private GiftSwitchView giftView;
    /**
     * Hides the private container and clears privateShowing when a PrivateAlbumFragment detaches
     * from the manager this callback is registered on.
     */
    private final androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks fragmentCallback = new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(@NonNull androidx.fragment.app.FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDetached(fm, f);
            if (f instanceof PrivateAlbumFragment) {
                privateContainer.setVisibility(View.GONE);
                privateShowing = false;
            }
        }
    };
    private androidx.fragment.app.FragmentManager detailFragmentManager;
    private boolean privateShowing = false;
    /**
     * Cached lazily from "key_prefs_private_password"; null means no password has been set yet.
     */
    private String privatePassword;
    private SharedPreferences prefs;
    /**
     * Despite their names, these two flags record list content: slideShowRandom becomes true when
     * a VideoItem is present and slideShowRepeat when an ImageItem is present.
     */
    private boolean slideShowRandom = false;
    private boolean slideShowRepeat = false;
    /**
     * True from slideshow start until its result arrives; adapters read it through
     * isPlaybackBlocked.
     */
    private boolean slideShowActive = false;

    /**
     * What values the WeakHandler acts on: 1 refreshes the holder for the page in arg1, 2 starts
     * the postponed enter transition.
     */
    private static final int MSG_HIDE_MEDIA_CONTROLLER = 1;
    private static final int MSG_EXIT_ENTER_TRANSITION = 2;

    /**
     * Shared element enter and return transitions are installed when the fragment is built, and
     * overlap is allowed so enter and return animations may start without waiting for the exiting
     * ones to finish.
     */
    public DetailFragment() {
        setSharedElementEnterTransition(new MediaDetailsTransition());
        setSharedElementReturnTransition(new MediaDetailsTransition());
        setAllowEnterTransitionOverlap(true);
        setAllowReturnTransitionOverlap(true);
    }

    /**
     * Keeps the same item on screen when items are inserted or removed ahead of it and refreshes
     * the counter; it uses the fragment's own itemCount and previousCount, not the callback's
     * itemCount argument that shadows the field name.
     */
    private final RecyclerView.AdapterDataObserver itemObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            // Skipped on the first load, when previousCount is still -1, and when the total size
            // did not change.
            if (previousCount != -1 && previousCount != DetailFragment.this.itemCount) {
                // Example: showing index 4 (count 5), previous size 10, new size 12, insert at 2:
                // 2 <= 4 so count becomes 7 and the pager jumps to index 6; an insert at 6 leaves
                // index 4.
                int count = pager.getCurrentItem() + 1;
                int increase = DetailFragment.this.itemCount - previousCount;
                if (positionStart <= pager.getCurrentItem()) {
                    count += increase;
                }
                pageText.setText(count + "/" + DetailFragment.this.itemCount);
                // Jumps without animation, and position is mirrored so later code that reads it
                // sees the shown page.
                pager.setCurrentItem(count - 1, false);
                position = count - 1;
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            if (previousCount != -1 && previousCount != DetailFragment.this.itemCount) {
                int count = pager.getCurrentItem() + 1;
                // Here the difference is negative. Example: index 4, size 10 down to 8, removal
                // starting at 1: 1 < 4 so count 5 + (-2) = 3, index 2; a removal starting at index
                // 4 itself keeps index 4.
                int decrease = DetailFragment.this.itemCount - previousCount;
                if (positionStart < pager.getCurrentItem()) {
                    count += decrease;
                }
                pageText.setText(count + "/" + DetailFragment.this.itemCount);
                pager.setCurrentItem(count - 1, false);
                position = count - 1;
            }
        }
    };
    /**
     * Both identity and content use equals, so an item that no longer compares equal is dispatched
     * as a removal plus an insertion, which then runs itemObserver.
     */
    private final androidx.recyclerview.widget.DiffUtil.ItemCallback diffCallback = new androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem>() {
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
     * Resolves the current item from whichever adapter is active before acting on the toolbar menu
     * item.
     */
    private final Toolbar.OnMenuItemClickListener toolbarMenuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            int position = pager.getCurrentItem();
            MediaItem mediaItem = null;
            if (detailAction == 4
                    || detailAction == 5
                    || detailAction == 6) {
                mediaItem = videoAdapter.getItem(position);
            } else {
                mediaItem = photoAdapter.getItemAt(position);
            }
            final int id = item.getItemId();
            // The camera-switch entry needs no media item, so it is handled before the null check:
            // it reopens the gallery activity with the Camera2Detail action and the same
            // arguments, then finishes this activity.
            if (id == IdRes.cgallery_detail_action_photo) {
                Intent intent = new Intent(getContext(), CGalleryActivity.class);
                intent.setAction("cgallery.intent.action.Camera2Detail");
                Bundle args = getArguments();
                if (args != null) {
                    intent.putExtras(args);
                }
                startActivity(intent);
                // Disabled at once so the entry cannot fire again while the activity is finishing.
                item.setEnabled(false);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
                return true;
            } else if (mediaItem != null) {
                if (id == IdRes.cgallery_detail_action_info) {
                    // When getDetails returns null, or there is no context, no dialog is shown.
                    MediaMapProvider provider = mediaItem.getDetails();
                    Context context = getContext();
                    if (provider != null && context != null) {
                        androidx.appcompat.app.AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(context, StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
                        builder.setTitle(PermissionStrings.cgallery_details);
                        // Builds up to three rows: media map, album map and an optional third map
                        // from loadMap. Each gets an "icon" key, and SimpleAdapter binds the keys
                        // "icon", "title" and "summery" to the three item views in that order.
                        List<Map<String, Object>> data = new ArrayList<>();
                        Map<String, Object> item01 = provider.getMediaMap();
                        item01.put("icon", DrawableResources.details_icon01);
                        data.add(item01);
                        Map<String, Object> item02 = provider.getAlbumMap();
                        item02.put("icon", DrawableResources.details_icon02);
                        data.add(item02);
                        Map<String, Object> item03 = provider.loadMap(getContext());
                        if (item03 != null) {
                            item03.put("icon", DrawableResources.details_icon03);
                            data.add(item03);
                        }
                        ListAdapter adapter = new SimpleAdapter(getContext(), data, LayoutRes.cgallery_details_item, new String[]{"icon", "title", "summery"}
                                , new int[]{IdRes.cgalelry_details_item_icon, IdRes.cgalelry_details_item_title, IdRes.cgalelry_details_item_summery});
                        builder.setAdapter(adapter, null);
                        builder.setPositiveButton(android.R.string.ok, null);
                        Dialog dialog = builder.create();
                        Window window = dialog.getWindow();
                        if (window != null) {
                            // Window attributes are set to wrap content and centered before
                            // show().
                            WindowManager.LayoutParams lp = window.getAttributes();
                            if (lp != null) {
                                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                lp.gravity = Gravity.CENTER;
                            }
                        }
                        dialog.show();
                    }
                }
            }

            // The toolbar click is always reported as handled, whatever item was tapped.
            return true;
        }
    };
    private final ViewPager3.OnPageChangeCallback pageListener = new ViewPager3.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            // For scroll states 1 and 2, the video in the tracked holder is reset for
            // DetailAdapter holders or paused for DetailAdapter2 holders.
            if (1 == state || 2 == state) {
                if (currentHolder instanceof DetailAdapter.VideoHolder) {
                    ((DetailAdapter.VideoHolder) currentHolder).resetPlayback();
                } else if (currentHolder instanceof DetailAdapter2.VideoHolder) {
                    ((DetailAdapter2.VideoHolder) currentHolder).pausePlayback();
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The counter is 1-based, so index 0 of 12 items shows "1/12".
            pageText.setText((position + 1) + "/" + DetailFragment.this.itemCount);
            currentView = pager.getPageView(position);
            // If the page view is not laid out yet, currentHolder keeps the previous page's holder
            // and the adapters are not told.
            if (currentView != null) {
                currentHolder = pager.findContainingViewHolder(currentView);
                if (videoAdapter != null)
                    videoAdapter.setCurrentHolder(currentHolder);
                if (photoAdapter != null)
                    photoAdapter.trackHolder(currentHolder);
            }

            MediaItem mediaItem = null;
            if (detailAction == 4
                    || detailAction == 5
                    || detailAction == 6) {
                if (videoAdapter != null)
                    mediaItem = videoAdapter.getItem(position);
            } else {
                if (photoAdapter != null)
                    mediaItem = photoAdapter.getItemAt(position);
            }
            if (mediaItem != null)
                favoriteButton.setSelected(mediaItem.isFavorite());

            // Drops any hide message queued for the previous page before a new one may be
            // scheduled.
            handler.removeMessages(MSG_HIDE_MEDIA_CONTROLLER);
            // Video pages mute the music stream and let volume keys be swallowed; unless the pager
            // is auto-playing, a hide message carrying this index in arg1 follows 2000 ms later
            // and only acts if that page is still current.
            if (mediaItem instanceof VideoItem) {
                if (currentHolder instanceof MediaViewHolder) {
                    ((MediaViewHolder) currentHolder).setFullscreen(fullscreen);
                }
                if (audioManager != null) {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                }
                muteVolumeKeys = true;
                if (!pager.isAutoPlaying()) {
                    Message hideMsg = handler.obtainMessage(MSG_HIDE_MEDIA_CONTROLLER, position, 0);
                    handler.sendMessageDelayed(hideMsg, 2000L);
                }
            } else {
                // Photo pages restore volume key handling and unmute the music stream.
                muteVolumeKeys = false;
                if (audioManager != null) {
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                }
            }
        }
    };

    /**
     * Follows the shared selected item from MediaEventHub. The binary search uses reversed
     * compareTo, so it expects items sorted in descending order; a negative result (not found)
     * leaves the page as is, though sharedItem is still replaced.
     */
    private final Observer<MediaItem> itemChangeObserver = new Observer<MediaItem>() {
        @Override
        public void onChanged(MediaItem newItem) {
            if (items == null) {
                return;
            }
            sharedItem = newItem;
            int findIndex = Collections.binarySearch(items, newItem, new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem o1, MediaItem o2) {
                    return o2.compareTo(o1);
                }
            });
            if (findIndex >= 0) {
                pager.setCurrentItem(findIndex, false);
            }
        }
    };

    /**
     * Runs on the main looper and holds the fragment weakly so delayed messages do not keep it
     * alive; messages arriving after the fragment is collected are dropped.
     */
    private static class WeakHandler extends Handler {
        private final WeakReference<DetailFragment> mFragment;

        private WeakHandler(DetailFragment fragment) {
            super(Looper.getMainLooper());
            mFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DetailFragment fragment = mFragment.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_HIDE_MEDIA_CONTROLLER:
                        fragment.updatePageHolder(msg.arg1);
                        break;
                    case MSG_EXIT_ENTER_TRANSITION:
                        fragment.startPostponedEnter();
                        break;
                }
            }
        }
    }

    public static DetailFragment newInstance() {
        return new DetailFragment();
    }

    /**
     * Returns false to stop the caller from going on while the private album overlay is up or
     * while leaving fullscreen, which also stops any slideshow auto-play. For detailAction 1 it
     * finishes the activity itself and returns true.
     */
    @Override
    public boolean isSelectable() {
        if (privateShowing)
            return false;
        if (detailAction == 1) {
            try {
                requireActivity().finish();
            } catch (IllegalStateException e) {
                Log.e(TAG, e.getMessage());
            }
            return true;
        }
        if (fullscreen) {
            setFullscreen(false);
            if (pager.isAutoPlaying()) {
                pager.stopAutoPlay();
            }
            return false;
        }
        return true;
    }

    /**
     * Records the currently shown item as the activity result under "key-result-shared" with
     * RESULT_OK, or RESULT_CANCELED with an empty intent when none resolves, and arms the return
     * mapping in the shared element callback.
     */
    @Override
    public void attach(@NonNull FragmentActivity activity) {
        returningFromShared = true;
        int position = pager.getCurrentItem();
        if (detailAction == 4 || detailAction == 5
                || detailAction == 6) {
            sharedItem = videoAdapter.getItem(position);
        } else {
            sharedItem = photoAdapter.getItemAt(position);
        }
        Intent data = new Intent();
        if (sharedItem != null) {
            data.putExtra("key-result-shared", sharedItem);
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            activity.setResult(Activity.RESULT_CANCELED, data);
        }
    }

    /**
     * The callback returned here shapes both the enter and the return shared element animations
     * for this screen.
     */
    @NonNull
    @Override
    public androidx.core.app.SharedElementCallback getResultLauncher() {
        return new androidx.core.app.SharedElementCallback() {
            @Override
            public void onMapSharedElements(@NonNull List<String> names, @NonNull Map<String, View> sharedElements) {
                // On return, the mapping is replaced by one element: the current holder's
                // thumbnail if it is a MediaViewHolder, else the page view, and only if that view
                // has a transition name. The first call made before attach leaves the default
                // mapping and just sets the flag.
                if (returningFromShared) {
                    View view = null;
                    if (currentHolder instanceof MediaViewHolder) {
                        view = ((MediaViewHolder) currentHolder).getThumbnail();
                    }
                    if (view == null) {
                        view = currentView;
                    }
                    if (view != null) {
                        String name = ViewCompat.getTransitionName(view);
                        if (name != null) {
                            names.clear();
                            sharedElements.clear();

                            names.add(name);
                            sharedElements.put(name, view);
                        }
                    }
                } else {
                    returningFromShared = true;
                }
            }

            @Override
            public void onSharedElementEnd(List<String> sharedElementNames,
                          List<View> sharedElements,
                          List<View> sharedElementSnapshots) {
                // Chrome hidden in onSharedElementStart is shown again only for the return case.
                if (returningFromShared) {
                    toolbar.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSharedElementStart(List<String> sharedElementNames,
                          List<View> sharedElements,
                          List<View> sharedElementSnapshots) {
                toolbar.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                bannerLayout.setVisibility(View.INVISIBLE);
            }
        };
    }

    /**
     * Marks the slideshow active so adapters block playback, stops the current video, picks a
     * start item that matches the chosen grouping, and launches the slideshow with request code 6.
     */
    @Override
    public void onSettingsConfirmed(ClassifyConfig config) {
        slideShowActive = true;

        int position = pager.getCurrentItem();
        MediaItem mediaItem = null;
        if (detailAction == 4
                || detailAction == 5
                || detailAction == 6) {
            mediaItem = videoAdapter.getItem(position);
        } else {
            mediaItem = photoAdapter.getItemAt(position);
        }

        View view = pager.getPageView(position);
        if (view != null) {
            // Re-resolves the holder here because currentHolder may be stale if the page view was
            // not ready at selection time.
            currentHolder = pager.getChildViewHolder(view);
            if (currentHolder instanceof DetailAdapter.VideoHolder) {
                ((DetailAdapter.VideoHolder) currentHolder).resetPlayback();
            } else if (currentHolder instanceof DetailAdapter2.VideoHolder) {
                ((DetailAdapter2.VideoHolder) currentHolder).pausePlayback();
            }
        }
        // 跳过幻灯片不播放的类型
        if (config.isGroupByType() && !config.isGroupByDate()) {
            // Walks with wraparound away from items of the skipped type: backwards when
            // isShowVideos is true, forwards otherwise. Example with 5 items at index 0 walking
            // backwards: 0 becomes 4, then 3, until a non-skipped item is found.
            if (mediaItem instanceof ImageItem) {
                do {
                    if (config.isShowVideos()) {
                        if (position == 0) {
                            position = itemCount - 1;
                        } else {
                            position--;
                        }
                    } else {
                        if (position == itemCount - 1) {
                            position = 0;
                        } else {
                            position++;
                        }
                    }
                    if (detailAction == 4
                            || detailAction == 5
                            || detailAction == 6) {
                        mediaItem = videoAdapter.getItem(position);
                    } else {
                        mediaItem = photoAdapter.getItemAt(position);
                    }
                } while (mediaItem instanceof ImageItem);
            }
        } else if (config.isGroupByDate() && !config.isGroupByType()) {
            // Same wraparound walk as above, but here VideoItems are the ones passed over.
            if (mediaItem instanceof VideoItem) {
                do {
                    if (config.isShowVideos()) {
                        if (position == 0) {
                            position = itemCount - 1;
                        } else {
                            position--;
                        }
                    } else {
                        if (position == itemCount - 1) {
                            position = 0;
                        } else {
                            position++;
                        }
                    }
                    if (detailAction == 4
                            || detailAction == 5
                            || detailAction == 6) {
                        mediaItem = videoAdapter.getItem(position);
                    } else {
                        mediaItem = photoAdapter.getItemAt(position);
                    }
                } while (mediaItem instanceof VideoItem);
            }
        }

        // The chosen start item replaces "args-item" in the fragment arguments, and that same
        // bundle becomes the slideshow intent's extras.
        Bundle args = getArguments();
        if (args != null) {
            args.putParcelable("args-item", mediaItem);
        }
        Intent intent = new Intent(getContext(), CGallerySlideShowActivity.class);
        intent.putExtras(args);
        startActivityForResult(intent, 6);
    }

    /**
     * Request codes 3 and 4 are the copy and move album pickers started from the popup menu, and 6
     * is the slideshow; all three need RESULT_OK and data. Code 5 is checked separately and
     * reloads around editingItem whatever the result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 3:
                case 4: {
                    AlbumItem album = data.getParcelableExtra("key-result-pick-album");
                    // pendingItem is the item captured when the picker was opened; without it, or
                    // without a picked album, nothing happens.
                    if (album != null && pendingItem != null) {
                        Context context = getContext();
                        if (requestCode == 3) {
                            // Playback is stopped before the file operation starts on the shown
                            // item.
                            if (currentHolder instanceof DetailAdapter.VideoHolder) {
                                ((DetailAdapter.VideoHolder) currentHolder).stopPlayback();
                            }
                            new CopyTask(getContext(), album, null, Collections.singletonList(pendingItem), null)
                                    .start();
                            Toast.makeText(context, PermissionStrings.cgallery_toast_copy_success, Toast.LENGTH_SHORT).show();
                        } else if (requestCode == 4) {
                            // Moving into the album the item already belongs to only shows a
                            // toast; no task runs.
                            if (pendingItem.getBucketId() != album.getBucketId()) {
                                if (currentHolder instanceof DetailAdapter.VideoHolder) {
                                    ((DetailAdapter.VideoHolder) currentHolder).stopPlayback();
                                }
                                new MoveTask(getContext(), album, null, Collections.singletonList(pendingItem), null)
                                        .start();
                                Toast.makeText(context, PermissionStrings.cgallery_toast_move_success, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, PermissionStrings.cgallery_toast_move_same_album, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                }
                case 6: {
                    // Slideshow finished: playback is unblocked, and sharedItem takes the last
                    // shown item so the next onStart load centers on it.
                    slideShowActive = false;
                    Toast.makeText(getContext(), PermissionStrings.cgallery_slide_show_completion, Toast.LENGTH_SHORT).show();
                    MediaItem mediaItem = data.getParcelableExtra("args-item");
                    if (mediaItem != null) {
                        sharedItem = mediaItem;
                    }
                    break;
                }
            }
        }
        if (requestCode == 5) {
            loadItems(editingItem);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof app.media.ui.SelectionCallback) {
            ((app.media.ui.SelectionCallback) activity).onItemSelected(this);
        }
    }

    /**
     * Every bottom bar button acts on the item on the current page; when none resolves, the click
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        int position = pager.getCurrentItem();
        MediaItem mediaItem = null;
        if (detailAction == 4
                || detailAction == 5
                || detailAction == 6) {
            mediaItem = videoAdapter.getItem(position);
        } else {
            mediaItem = photoAdapter.getItemAt(position);
        }
        if (mediaItem != null) {
            int id = v.getId();
            // The popup is shown first and then trimmed: categories 5 and 6 hide copy, move,
            // private and wallpaper, simple mode hides private, videos hide wallpaper, and
            // slideshow appears only with at least two items.
            if (id == IdRes.cgallery_detail_more) {
                PopupMenu popupMenu = new PopupMenu(getContext(), v);
                popupMenu.inflate(MenuResources.cgallery_menu_deatil_bottom_more);
                popupMenu.show();
                Menu menu = popupMenu.getMenu();
                if (detailAction == 5 || detailAction == 6) {
                    menu.findItem(IdRes.cgallery_detail_action_copy2Album).setVisible(false);
                    menu.findItem(IdRes.cgallery_detail_action_move2Album).setVisible(false);
                    menu.findItem(IdRes.cgallery_detail_action_move2Private).setVisible(false);
                    menu.findItem(IdRes.cgallery_detail_action_setAsWallpaper).setVisible(false);
                } else if (simpleMode) {
                    menu.findItem(IdRes.cgallery_detail_action_move2Private).setVisible(false);
                }
                if (mediaItem instanceof VideoItem) {
                    menu.findItem(IdRes.cgallery_detail_action_setAsWallpaper).setVisible(false);
                }
                if (items.size() < 2) {
                    menu.findItem(IdRes.cgallery_detail_action_slideShow).setVisible(false);
                } else {
                    menu.findItem(IdRes.cgallery_detail_action_slideShow).setVisible(true);
                }
                popupMenu.setOnMenuItemClickListener(this);
            } else if (id == IdRes.cgallery_detail_delete) {
                final MediaItem item = mediaItem;
                androidx.appcompat.app.AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(),
                        StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
                // The recycle bin category (6) asks with the permanent-delete message; the
                // positive button stops a playing video and runs DeleteTask with
                // recycleBinEnabled.
                if (detailAction == 6) {
                    builder.setMessage(PermissionStrings.cgallery_if_deleteItPermanently);
                } else {
                    builder.setMessage(PermissionStrings.cgallery_if_deleteIt);
                }
                builder.setNegativeButton(PermissionStrings.cgallery_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(PermissionStrings.cgallery_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentHolder instanceof DetailAdapter.VideoHolder) {
                            ((DetailAdapter.VideoHolder) currentHolder).stopPlayback();
                        }
                        new DeleteTask(getContext(), Collections.singletonList(item), null,
                                recycleBinEnabled, false).start();
                    }
                });
                View view = null;
                // In simple mode the text message is replaced by a layout whose checkbox writes
                // recycleBinEnabled, so the choice applies to this delete and to later ones.
                if (simpleMode) {
                    builder.setMessage(null);
                    view = LayoutInflater.from(getContext())
                            .inflate(LayoutRes.cgallery_delete_throw_recyclebin_layout, null);
                    ((CheckBox) view.findViewById(IdRes.delete_check)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            recycleBinEnabled = isChecked;
                        }
                    });
                }
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                if (view != null) {
                    alertDialog.setView(view);
                }
                alertDialog.show();
            } else if (id == IdRes.cgallery_detail_edit) {
                // While editingItem is set, onStart skips reloading; the reload comes through
                // request code 5 or onDataChanged, which clears it.
                editingItem = mediaItem;
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    // Editing is routed through a loaded GalleryCallback: videos log an analytics
                    // event and go to onMediaEdited with the file path, images to onMediaOpened
                    // with the MIME type; if any link in the chain is null, nothing happens.
                    CallbackProvider provider = CallbackLoader.loadCallback();
                    if (provider != null) {
                        GalleryCallback galleryCallback = provider.getCallback();
                        if (galleryCallback != null) {
                            Uri uri = mediaItem.getUri(activity);
                            if (mediaItem instanceof VideoItem) {
                                MobclickAgent.onEvent(activity, "key_video_edit_click");
                                galleryCallback.onMediaEdited(activity, uri, mediaItem.getPath());
                            } else if (mediaItem instanceof ImageItem) {
                                MobclickAgent.onEvent(activity, "key_image_edit_click");
                                galleryCallback.onMediaOpened(activity, uri, mediaItem.getMimeType());
                            }
                        }
                    }
                }
            } else if (id == IdRes.cgallery_detail_share) {
                // Shares one item through a chooser with its content URI as EXTRA_STREAM and its
                // MIME type.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, mediaItem.getUri(getContext()));
                intent.setType(mediaItem.getMimeType());
                startActivity(Intent.createChooser(intent, getContext().getString(PermissionStrings.cgallery_share)));
            } else if (id == IdRes.cgallery_detail_favorite) {
                // Flips favorite state and updates the button at once, without waiting for
                // FavoriteTask to finish.
                boolean selected = !mediaItem.isFavorite();
                new FavoriteTask(getContext(), Collections.singletonList(mediaItem), null, selected)
                        .start();
                favoriteButton.setSelected(selected);
            } else if (id == IdRes.cgallery_detail_recovery) {
                final MediaItem item = mediaItem;
                androidx.appcompat.app.AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(),
                        StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(PermissionStrings.cgallery_if_recoverIt);
                builder.setNegativeButton(PermissionStrings.cgallery_cancel, null);
                builder.setPositiveButton(PermissionStrings.cgallery_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (currentHolder instanceof DetailAdapter.VideoHolder) {
                            ((DetailAdapter.VideoHolder) currentHolder).resetPlayback();
                        } else if (currentHolder instanceof DetailAdapter2.VideoHolder) {
                            ((DetailAdapter2.VideoHolder) currentHolder).pausePlayback();
                        }
                        // Recovery uses DeleteTask with the flag arguments false and true, after
                        // the current video is reset or paused.
                        new DeleteTask(getContext(), Collections.singletonList(item), null,
                                false, true).start();
                    }
                });
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else if (id == IdRes.cgallery_detail_decryption) {
                final MediaItem item = mediaItem;
                androidx.appcompat.app.AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(),
                        StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(PermissionStrings.cgallery_if_decryptionIt);
                builder.setNegativeButton(PermissionStrings.cgallery_cancel, null);
                builder.setPositiveButton(PermissionStrings.cgallery_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Decryption runs PrivateTask with true for the one item once confirmed.
                        new PrivateTask(getContext(), true, Collections.singletonList(item), null)
                                .start();
                    }
                });
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    /**
     * Moves privateItem to the private area if a password exists. Otherwise it opens
     * PrivateAlbumFragment over the detail view on the back stack; once the password preference
     * changes, onSharedPreferenceChanged runs the move.
     */
    private final DialogInterface.OnClickListener mMoveToPrivateListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (currentHolder instanceof DetailAdapter.VideoHolder) {
                ((DetailAdapter.VideoHolder) currentHolder).stopPlayback();
            }
            if (privatePassword == null) {
                privatePassword = prefs.getString("key_prefs_private_password", null);
            }
            if (privatePassword != null) {
                new PrivateTask(getContext(), false, Collections.singletonList(privateItem), null)
                        .start();
            } else {
                if (detailFragmentManager != null) {
                    privateContainer.setVisibility(View.VISIBLE);
                    androidx.fragment.app.FragmentTransaction transaction = detailFragmentManager.beginTransaction();
                    Fragment fragment = PrivateAlbumFragment.newInstance(false);
                    transaction.add(IdRes.detail_private_container, fragment);
                    transaction.addToBackStack("detail2Private");
                    transaction.commit();
                    privateShowing = true;
                }
            }
        }
    };

    private MediaItem pendingItem;

    /**
     * The class loader is set before super.onCreate so parcelable AlbumItem values in saved state
     * and arguments can be unpacked.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.setClassLoader(AlbumItem.class.getClassLoader());
        }
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            args.setClassLoader(AlbumItem.class.getClassLoader());
            album = args.getParcelable("args-album");
            sharedItem = args.getParcelable("args-item");
            detailAction = args.getInt("args-detail-action");

            // Simple mode is turned on by an exact "Simple" action or any action containing
            // "Detail4Simple"; the Camera2Detail action marks entry from the camera and shows the
            // photo toolbar entry.
            String packageAction = args.getString("intent-package-action", "cgallery.intent.action.Default");
            if (packageAction != null) {
                if (packageAction.equals("cgallery.intent.action.Simple") || packageAction.contains("cgallery.intent.action.Detail4Simple")) {
                    simpleMode = true;
                } else if ("cgallery.intent.action.Camera2Detail".equals(packageAction)) {
                    fromCamera = true;
                }
            }
        }
        // The handler must exist before the fallback message below is posted.
        handler = new WeakHandler(this);
        FragmentActivity activity = getActivity();
        // With a shared item, the activity's enter transition waits until that item loads
        // (onItemLoaded or onMediaLoaded); after 2000 ms the handler starts it anyway.
        if (sharedItem != null && activity != null) {
            activity.supportPostponeEnterTransition();
            handler.sendEmptyMessageDelayed(MSG_EXIT_ENTER_TRANSITION, 2000L);
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Registered here and unregistered in onDestroy, so password changes reach this fragment
        // for its whole life.
        prefs.registerOnSharedPreferenceChangeListener(this);

        if (activity != null) {
            Context context = activity.getApplicationContext();
            if (context != null) {
                // The audio service is taken from the application context.
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.cgallery_fragment_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A saved state means the first data delivery scrolls to the saved page instead of the
        // view model's index.
        if (savedInstanceState != null) {
            restoring = true;
            savedPosition = savedInstanceState.getInt("itemSelectPosition");
        }
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                // System UI visibility changes drive enterFullScreen and exitFullScreen.
                decorView.setOnSystemUiVisibilityChangeListener(this);
            }
        }

        background = view.findViewById(IdRes.cgallery_detail_background);
        toolbar = view.findViewById(IdRes.cgallery_detail_toolbar);
        toolbarTitle = view.findViewById(IdRes.cgallery_detail_toolbar_title);
        pageText = view.findViewById(IdRes.cgallery_detail_page_text);
        bottomLayout = view.findViewById(IdRes.cgallery_detail_bottom);
        noPhotosText = view.findViewById(IdRes.cgallery_detail_noPhotos);

        privateContainer = view.findViewById(IdRes.detail_private_container);

        toolbarTitle.setSelected(true);
        pageText.setSelected(true);

        // Callbacks go on the manager holding this fragment, non-recursively, because
        // PrivateAlbumFragment is added to that same manager.
        detailFragmentManager = getFragmentManager();
        if (detailFragmentManager != null) {
            detailFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallback, false);
        }

        switch (detailAction) {
            case 3:
                if (album != null) {
                    // Bucket id 1 is titled with the "all" string; other albums use their display
                    // name.
                    if (album.getBucketId() == 1) {
                        toolbarTitle.setText(PermissionStrings.cgallery_all);
                    } else {
                        toolbarTitle.setText(album.getDisplayName(getContext()));
                    }
                }
                break;
            case 4:
                toolbarTitle.setText(PermissionStrings.cgallery_action_favorites);
                break;
            case 5:
                toolbarTitle.setText(PermissionStrings.cgallery_action_private);
                break;
            case 6:
                toolbarTitle.setText(PermissionStrings.cgallery_action_recyclebin);
                break;
            default:
                toolbarTitle.setText(PermissionStrings.cgallery_title_photo);
        }
        toolbar.setNavigationIcon(DrawableResources.common_btn_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // The full toolbar menu is used unless simple mode or category 5, 6 or 7; camera entry
        // also shows the photo entry.
        if (!simpleMode && detailAction != 5
                && detailAction != 6
                && detailAction != 7) {
            toolbar.inflateMenu(MenuResources.cgallery_menu_detail_toolbar);
            if (fromCamera) {
                Menu menu = toolbar.getMenu();
                MenuItem photoItem = menu.findItem(IdRes.cgallery_detail_action_photo);
                photoItem.setVisible(true);
            }
        } else {
            toolbar.inflateMenu(MenuResources.cgallery_menu_detail_toolbar_simple);
            // Categories 7 and 1 request a fresh inset pass on API 20 and above.
            if ((detailAction == 7 || detailAction == 1)
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                view.requestApplyInsets();
            }
        }
        giftView = view.findViewById(IdRes.iv_gift_cover);
        // The gift view shows only when enabled and not dismissed; it is released in onDestroy.
        if (AppUtils.isGiftEnabled(getContext()) && !AppUtils.isGiftDismissed()) {
            giftView.setVisibility(View.VISIBLE);
            AppUtils.attachGiftView(getActivity(), giftView);
        } else {
            giftView.setVisibility(View.GONE);
        }
        toolbar.setOnMenuItemClickListener(toolbarMenuListener);

        shareButton = view.findViewById(IdRes.cgallery_detail_share);
        editButton = view.findViewById(IdRes.cgallery_detail_edit);
        deleteButton = view.findViewById(IdRes.cgallery_detail_delete);
        moreButton = view.findViewById(IdRes.cgallery_detail_more);
        favoriteButton = view.findViewById(IdRes.cgallery_detail_favorite);
        decryptionButton = view.findViewById(IdRes.cgallery_detail_decryption);
        recoveryButton = view.findViewById(IdRes.cgallery_detail_recovery);
        // Favorite is hidden in simple mode and in categories 5, 6 and 7; share and edit are
        // hidden in 5 and 6, which instead show decryption (5) or recovery (6).
        if (simpleMode) {
            favoriteButton.setVisibility(View.GONE);
        }
        if (detailAction == 5
                || detailAction == 6
                || detailAction == 7) {
            favoriteButton.setVisibility(View.GONE);
        }
        if (detailAction == 5 || detailAction == 6) {
            shareButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if (detailAction == 6) {
                recoveryButton.setVisibility(View.VISIBLE);
            } else if (detailAction == 5) {
                decryptionButton.setVisibility(View.VISIBLE);
            }
        }
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        recoveryButton.setOnClickListener(this);
        decryptionButton.setOnClickListener(this);

        pager = view.findViewById(IdRes.cgallery_detail_pager2);
        // Pages with an offset strictly between 0 and 1 are shifted 10 px; every other page is
        // reset to 0 so recycled views do not keep the shift.
        pager.setPageTransformer(new ViewPager3.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                if (0f < position && position < 1f) {
                    page.setTranslationX(10f);
                } else {
                    page.setTranslationX(0f);
                }
            }
        });
        pager.registerOnPageChangeCallback(pageListener);

        // One Glide drawable request builder is shared by the adapter for loading pages.
        com.bumptech.glide.RequestBuilder<Drawable> requestBuilder = com.bumptech.glide.Glide.with(this).asDrawable();
        com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader preloader;
        if (detailAction == 4
                || detailAction == 5
                || detailAction == 6) {
            videoAdapter = new DetailAdapter2(this.getContext(), requestBuilder, diffCallback);
            videoAdapter.setListener(new DetailAdapter2.DetailListener() {
                @Override
                public void onOpenMedia(String title, Uri uri) {
                    Intent intent = new Intent(getContext(), SimpleVideoActivity.class);
                    intent.setData(uri);
                    intent.putExtra("extra_title", title);
                    startActivity(intent);
                }

                @Override
                public void onMuteChanged(boolean mute) {
                    if (audioManager != null) {
                        muteVolumeKeys = mute;
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
                    }
                }

                @Override
                public boolean isPlaybackBlocked() {
                    // Playback stays blocked while a slideshow is running.
                    return slideShowActive;
                }

                @Override
                public void onItemLoaded(MediaItem item) {
                    // When the shared item loads, the fallback message is cancelled and the
                    // postponed transition starts. On page 0 the full page-selected handling runs
                    // here; on other pages only volume key muting and a 2000 ms hide message are
                    // set up.
                    if (sharedItem != null && sharedItem.getId() == item.getId()) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            handler.removeMessages(MSG_EXIT_ENTER_TRANSITION);
                            activity.supportStartPostponedEnterTransition();
                            favoriteButton.setSelected(item.isFavorite());
                            int position = pager.getCurrentItem();
                            if (position == 0 && pageListener != null) {
                                pageListener.onPageSelected(position);
                            } else {
                                muteVolumeKeys = true;
                                Message hideMsg = handler.obtainMessage(MSG_HIDE_MEDIA_CONTROLLER, position, 0);
                                handler.removeMessages(MSG_HIDE_MEDIA_CONTROLLER);
                                handler.sendMessageDelayed(hideMsg, 2000L);
                            }
                        }
                    }
                }

                @Override
                public boolean isControlsHidden() {
                    return fullscreen;
                }

                @Override
                public void onTapped() {
                    setFullscreen(!fullscreen);
                }
            });
            // The observer is registered before setAdapter so the first list dispatch already
            // passes through it.
            videoAdapter.registerAdapterDataObserver(itemObserver);
            pager.setAdapter(videoAdapter);
            // The adapter serves as both model provider and size provider, with up to 20 items
            // preloaded ahead of scrolling.
            preloader = new com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader<>(com.bumptech.glide.Glide.with(this)
                    , videoAdapter, videoAdapter, 20);
        } else {
            photoAdapter = new DetailAdapter(this.getContext(), requestBuilder, diffCallback);
            photoAdapter.registerAdapterDataObserver(itemObserver);
            photoAdapter.setListener(new DetailAdapter.DetailListener() {
                @Override
                public void onVideoSourceChanged(String title, Uri uri) {
                    Intent intent = new Intent(getContext(), SimpleVideoActivity.class);
                    intent.setData(uri);
                    intent.putExtra("extra_title", title);
                    startActivity(intent);
                }

                @Override
                public void onMuteChanged(boolean mute) {
                    if (audioManager != null) {
                        muteVolumeKeys = mute;
                        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
                    }
                }

                @Override
                public boolean isPlaybackBlocked() {
                    return slideShowActive;
                }

                @Override
                public void onMediaLoaded(MediaItem item) {
                    if (sharedItem != null && sharedItem.getId() == item.getId()) {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            handler.removeMessages(MSG_EXIT_ENTER_TRANSITION);
                            activity.supportStartPostponedEnterTransition();
                            favoriteButton.setSelected(item.isFavorite());

                            int position = pager.getCurrentItem();
                            if (position == 0 && pageListener != null) {
                                pageListener.onPageSelected(position);
                            } else {
                                muteVolumeKeys = true;
                                Message hideMsg = handler.obtainMessage(MSG_HIDE_MEDIA_CONTROLLER, position, 0);
                                handler.removeMessages(MSG_HIDE_MEDIA_CONTROLLER);
                                handler.sendMessageDelayed(hideMsg, 2000L);
                            }
                        }
                    }
                }

                @Override
                public boolean isControlsHidden() {
                    return fullscreen;
                }

                @Override
                public void onToggleControls() {
                    setFullscreen(!fullscreen);
                }

                @Override
                public void onDataChanged() {
                    // After an edit, a data change clears editingItem and returns to position
                    // modulo 100000; for example 100003 becomes 3 and 7 stays 7.
                    if (pager != null && editingItem != null) {
                        editingItem = null;
                        pager.setCurrentItem(position % 100000, false);
                    }
                }
            });
            pager.setAdapter(photoAdapter);
            preloader = new com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader<>(com.bumptech.glide.Glide.with(this)
                    , photoAdapter, photoAdapter, 20);
        }
        pager.addOnScrollListener(preloader);
        bannerLayout = view.findViewById(IdRes.cgallery_detail_bannerAd);
        // Whichever adapter exists also hears layout changes of the banner and bottom bar.
        View.OnLayoutChangeListener layoutChangeListener = photoAdapter != null ? photoAdapter : videoAdapter;
        if (layoutChangeListener != null) {
            bannerLayout.addOnLayoutChangeListener(layoutChangeListener);
            bottomLayout.addOnLayoutChangeListener(layoutChangeListener);
        }
        Context context = getContext().getApplicationContext();
        // The banner ad is built into bannerLayout with the application context and destroyed in
        // onDestroy.
        adView = AdHelper.getInstance().createBannerAd(context, bannerLayout);

        // The selected-item observer is bound to the view lifecycle and also removed explicitly in
        // onDestroy.
        MediaEventHub.getInstance().getSelectedItem().observe(getViewLifecycleOwner(), itemChangeObserver);
    }

    /**
     * Loads the list for the current category and feeds the active adapter. When selectedItem is
     * given, view models report its index through IndexListener into position, which the first
     * commit callback scrolls to.
     */
    private void loadItems(MediaItem selectedItem) {
        io.reactivex.Flowable observable = null;
        if (detailAction == 4
                || detailAction == 5
                || detailAction == 6) {
            MediaListViewModel viewModel = ViewModelProviders.of(this).get(MediaListViewModel.class);
            androidx.core.util.Pair<MediaItem, IndexListener> d = null;
            LiveData<List<MediaItem>> liveData = null;
            // With no selected item, a null pair is passed and no index is reported, so position
            // keeps its current value.
            if (selectedItem != null) {
                d = new androidx.core.util.Pair<>(selectedItem, new IndexListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        DetailFragment.this.position = index;
                    }
                });
            }
            // Category 4, 5 or 6 picks the first, second or third default source; each new call
            // adds another LiveData observer on the view lifecycle.
            if (detailAction == 4) {
                liveData = viewModel.observeFirstDefault(getContext(), d);
            } else if (detailAction == 5) {
                liveData = viewModel.observeSecondDefault(getContext(), d);
            } else if (detailAction == 6) {
                liveData = viewModel.observeThirdDefault(getContext(), d);
            }
            if (liveData != null) {
                liveData.observe(getViewLifecycleOwner(), new Observer<List<MediaItem>>() {
                    @Override
                    public void onChanged(List<MediaItem> mediaItems) {
                        // An empty list shows the empty text and hides the bottom bar but keeps
                        // its space (INVISIBLE).
                        if (mediaItems.size() > 0) {
                            noPhotosText.setVisibility(View.GONE);
                            bottomLayout.setVisibility(View.VISIBLE);
                        } else {
                            noPhotosText.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.INVISIBLE);
                        }
                        // Counts are updated before submitList so itemObserver sees the new totals
                        // when DiffUtil dispatches changes.
                        previousCount = itemCount;
                        itemCount = mediaItems.size();

                        if (itemCount > 0 && !needsInitialScroll) {
                            int position = pager.getCurrentItem();
                            pageText.setText((position + 1) + "/" + itemCount);
                            // The favorite state is refreshed only when the current page index is
                            // inside the new list.
                            if (position > -1 && position < itemCount) {
                                MediaItem mediaItem = mediaItems.get(position);
                                favoriteButton.setSelected(mediaItem.isFavorite());
                            }

                        } else if (itemCount == 0) {
                            pageText.setText("0/0");
                        }

                        items = mediaItems;
                        // In categories 5 and 6 the more button needs at least two items, matching
                        // the slideshow rule.
                        if (detailAction == 5 || detailAction == 6) {
                            if (itemCount > 1) {
                                moreButton.setVisibility(View.VISIBLE);
                            } else {
                                moreButton.setVisibility(View.GONE);
                            }
                        }
                        // The commit callback performs the one-time initial scroll, to
                        // savedPosition after a restore or to position otherwise, then writes the
                        // 1-based counter.
                        videoAdapter.submitList(mediaItems, new Runnable() {
                            @Override
                            public void run() {
                                if (needsInitialScroll) {
                                    needsInitialScroll = false;
                                    if (!restoring) {
                                        pager.setCurrentItem(position, false);
                                    } else {
                                        restoring = false;
                                        pager.setCurrentItem(savedPosition, false);
                                    }
                                    int searchPosition = pager.getCurrentItem() + 1;
                                    pageText.setText(searchPosition + "/" + itemCount);
                                }
                            }
                        });
                        // 记录列表中是否含有视频和图片，供幻灯片设置使用
                        slideShowRandom = false;
                        slideShowRepeat = false;
                        // The scan stops as soon as both a video and an image have been seen; for
                        // example, [image, image, video, ...] stops at index 2 with both flags
                        // true.
                        for (MediaItem item : mediaItems) {
                            if (item instanceof VideoItem) {
                                slideShowRandom = true;
                                if (slideShowRepeat) {
                                    break;
                                }
                            } else if (item instanceof ImageItem) {
                                slideShowRepeat = true;
                                if (slideShowRandom) {
                                    break;
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // The factory's create builds a fresh GalleryViewModel on each call rather than
            // fetching a stored one.
            GalleryViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(AbstractApplication.getApplication()).create(GalleryViewModel.class);
            // Source order: detailAction 2 with a selection loads a page around it, then the
            // album, then a bare selection, and with none of these the plain media page.
            if (detailAction == 2 && selectedItem != null) {
                observable = viewModel.loadMediaPageWithSelection(getContext(), new androidx.core.util.Pair<MediaItem, IndexListener>(selectedItem, new IndexListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        DetailFragment.this.position = index;
                    }
                }), 0, 0);
            } else if (album != null) {
                observable = viewModel.loadAlbumMediaWithSelection(getContext(), 0, album, new androidx.core.util.Pair<MediaItem, IndexListener>(selectedItem, new IndexListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        DetailFragment.this.position = index;
                    }
                }));
            } else if (selectedItem != null) {
                observable = viewModel.loadMediaWithSelection(getContext(), 0, selectedItem, new androidx.core.util.Pair<MediaItem, IndexListener>(selectedItem, new IndexListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        DetailFragment.this.position = index;
                    }
                }));
            }
            if (observable == null) {
                observable = viewModel.loadMediaPage(getContext(), 0, 0);
            }
            // Earlier subscriptions are cleared so only the latest load feeds the adapter;
            // onDestroy disposes all.
            disposables.clear();
            disposables.add(observable.subscribe(new Consumer<androidx.paging.PagedList<MediaItem>>() {
                @Override
                public void accept(androidx.paging.PagedList<MediaItem> mediaItems) {
                    // The info entry is shown only when there is something to describe.
                    Menu menu = toolbar.getMenu();
                    if (mediaItems.size() > 0) {
                        noPhotosText.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        MenuItem infoItem = menu.findItem(IdRes.cgallery_detail_action_info);
                        infoItem.setVisible(true);
                    } else {
                        noPhotosText.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.INVISIBLE);
                        MenuItem infoItem = menu.findItem(IdRes.cgallery_detail_action_info);
                        infoItem.setVisible(false);
                    }

                    if (fromCamera) {
                        // 从Camera进入则显示切换到相机模式的菜单
                        MenuItem photoItem = menu.findItem(IdRes.cgallery_detail_action_photo);
                        photoItem.setVisible(true);
                    }

                    // Same count bookkeeping as the list path, done before submitList so
                    // itemObserver sees it.
                    previousCount = itemCount;
                    itemCount = mediaItems.size();

                    if (itemCount > 0 && !needsInitialScroll) {
                        int position = pager.getCurrentItem() + 1;
                        pageText.setText(position + "/" + itemCount);
                    }

                    items = mediaItems;
                    photoAdapter.submitList(mediaItems, new Runnable() {
                        @Override
                        public void run() {
                            if (needsInitialScroll) {
                                needsInitialScroll = false;
                                if (!restoring) {
                                    // Target indexes are reduced modulo 100000; a stored 200005
                                    // scrolls to 5.
                                    pager.setCurrentItem(position % 100000, false);
                                } else {
                                    restoring = false;
                                    pager.setCurrentItem(savedPosition % 100000, false);
                                }
                            }
                        }
                    });
                    // 记录列表中是否含有视频和图片，供幻灯片设置使用
                    slideShowRandom = false;
                    slideShowRepeat = false;
                    for (MediaItem item : mediaItems) {
                        if (item instanceof VideoItem) {
                            slideShowRandom = true;
                            if (slideShowRepeat) {
                                break;
                            }
                        } else if (item instanceof ImageItem) {
                            slideShowRepeat = true;
                            if (slideShowRandom) {
                                break;
                            }
                        }
                    }
                }
            }));
        }
    }

    /**
     * Fallback path for the postponed enter transition, reached through the delayed handler
     * message.
     */
    private void startPostponedEnter() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.supportStartPostponedEnterTransition();
        }
    }

    /**
     * Stores the flag and, on API 21 and above, sets or clears the fullscreen, hide-navigation and
     * immersive flags on the decor view; onSystemUiVisibilityChange then hides or shows the
     * chrome. Below API 21 only the field changes.
     */
    private void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Activity activity = getActivity();
            if (activity != null) {
                Window window = activity.getWindow();
                if (window != null) {
                    View decorView = window.getDecorView();
                    int uiVis = decorView.getSystemUiVisibility();
                    if (fullscreen) {
                        int newUiVis = uiVis | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE;
                        decorView.setSystemUiVisibility(newUiVis);
                    } else {
                        int newUiVis = uiVis & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                                & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                & ~View.SYSTEM_UI_FLAG_IMMERSIVE;
                        decorView.setSystemUiVisibility(newUiVis);
                    }
                }
            }
        }
    }

    /**
     * Releases everything acquired across create and view setup: subscriptions, the preference
     * listener, gift view, adapters' volume receivers, the ad, banner children, fragment callbacks
     * and the hub observer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
        if (giftView != null) {
            giftView.release();
        }
        if (photoAdapter != null) {
            photoAdapter.unregisterVolumeReceiver();
        }
        if (videoAdapter != null) {
            videoAdapter.unregisterVolumeReceiver();
        }
        if (adView != null) {
            adView.destroy();
        }

        if (bannerLayout != null) {
            bannerLayout.removeAllViews();
        }
        if (detailFragmentManager != null) {
            detailFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallback);
        }
        MediaEventHub.getInstance().getSelectedItem().removeObserver(itemChangeObserver);
    }

    @Override
    public void onDetach() {
        Activity activity = getActivity();
        if (activity instanceof app.media.ui.SelectionCallback) {
            ((app.media.ui.SelectionCallback) activity).onItemDeselected(this);
        }
        super.onDetach();
    }

    /**
     * Cancels a pending hide, stops or pauses video and unmutes the music stream so muting does
     * not outlast the visible screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeMessages(MSG_HIDE_MEDIA_CONTROLLER);
        if (currentHolder instanceof DetailAdapter.VideoHolder) {
            ((DetailAdapter.VideoHolder) currentHolder).resetPlayback();
        } else if (currentHolder instanceof DetailAdapter2.VideoHolder) {
            ((DetailAdapter2.VideoHolder) currentHolder).pausePlayback();
        }
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        }
    }

    /**
     * Always resumes out of fullscreen; if a video page is current, a hide message for that page
     * follows after 2000 ms.
     */
    @Override
    public void onResume() {
        super.onResume();
        setFullscreen(false);
        if (currentHolder instanceof DetailAdapter.VideoHolder
                || currentHolder instanceof DetailAdapter2.VideoHolder) {
            int position = pager.getCurrentItem();
            Message hideMsg = handler.obtainMessage(MSG_HIDE_MEDIA_CONTROLLER, position, 0);
            handler.sendMessageDelayed(hideMsg, 2000L);
        }
    }

    /**
     * Fullscreen chrome is applied only when the system reports the fullscreen flag and the field
     * asked for it; any other change, such as bars being revealed, exits and clears the field.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 && fullscreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
            fullscreen = false;
        }
    }

    private void enterFullScreen() {
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                toolbar.setVisibility(View.INVISIBLE);
                bottomLayout.setVisibility(View.INVISIBLE);
                bannerLayout.setVisibility(View.INVISIBLE);

                // Black background in fullscreen, white otherwise (set in exitFullScreen).
                background.setBackgroundColor(Color.BLACK);
                if (currentHolder instanceof MediaViewHolder) {
                    ((MediaViewHolder) currentHolder).setFullscreen(true);
                }
            }
        }
    }

    private void exitFullScreen() {
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                toolbar.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.VISIBLE);

                background.setBackgroundColor(Color.WHITE);
                if (currentHolder instanceof MediaViewHolder) {
                    ((MediaViewHolder) currentHolder).setFullscreen(false);
                }
            }
        }
    }

    @Override
    public void handleActivityResult(int resultCode, Intent data) {

    }

    /**
     * Volume up and down are reported as handled only while muteVolumeKeys is set; every other
     * key, and every key-up, is left to the caller.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && muteVolumeKeys;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Handles popup menu picks for the current item; it always returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        int position = pager.getCurrentItem();
        MediaItem mediaItem = null;
        if (detailAction == 4
                || detailAction == 5
                || detailAction == 6) {
            mediaItem = videoAdapter.getItem(position);
        } else {
            mediaItem = photoAdapter.getItemAt(position);
        }
        if (mediaItem != null) {
            if (itemId == IdRes.cgallery_detail_action_copy2Album) {
                // pendingItem is read back in onActivityResult under request code 3 (copy) or 4
                // (move).
                pendingItem = mediaItem;
                Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                intent.setAction("cgallery.intent.action.ALBUM-PICK");
                startActivityForResult(intent, 3);
            } else if (itemId == IdRes.cgallery_detail_action_move2Album) {
                pendingItem = mediaItem;
                Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                intent.setAction("cgallery.intent.action.ALBUM-PICK");
                startActivityForResult(intent, 4);
            } else if (itemId == IdRes.cgallery_detail_action_move2Private) {
                // privateItem stays set after the dialog so a later password change can still
                // complete the move.
                privateItem = mediaItem;
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(),
                        StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setNegativeButton(PermissionStrings.cgallery_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setMessage(PermissionStrings.cgallery_if_move2Private);
                builder.setPositiveButton(PermissionStrings.cgallery_move, mMoveToPrivateListener);
                androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
            } else if (itemId == IdRes.cgallery_detail_action_setAsWallpaper) {
                if (getContext() != null) {
                    // The stored path is passed with -1 and false as given.
                    WallpaperHelper.setWallpaper(this,
                            mediaItem.getStoredPath()
                            , -1, false);
                }
            } else if (itemId == IdRes.cgallery_detail_action_slideShow) {
                SlideShowSettingDialog dialog = new SlideShowSettingDialog(getContext(), LayoutRes.cgallery_slide_show_setting_layout);
                // The dialog learns whether the list holds images (slideShowRepeat) and videos
                // (slideShowRandom); confirming calls onSettingsConfirmed.
                dialog.setContainImage(slideShowRepeat);
                dialog.setContainVideo(slideShowRandom);
                dialog.setCallback(this);
                dialog.show();
            }
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // While a restore is still pending, nothing is written, so the bundle lacks
        // "itemSelectPosition".
        if (!restoring) {
            savedPosition = pager.getCurrentItem();
            if (savedPosition != -1) {
                outState.putInt("itemSelectPosition", savedPosition);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change of the password key with a pending privateItem runs the move to private that
        // was waiting for a password.
        if ("key_prefs_private_password".equals(key) && privateItem != null) {
            new PrivateTask(getContext(), false, Collections.singletonList(privateItem), null).start();
        }
    }

    /**
     * Acts only if pos is still the current page, so a stale hide message does nothing. It
     * refreshes the holder, tells both adapters, resets or pauses the video and mutes the music
     * stream; on API 23 and above it skips muting when already muted.
     */
    private void updatePageHolder(int pos) {
        final int version = Build.VERSION.SDK_INT;
        if (pos == pager.getCurrentItem()) {
            View view = pager.getPageView(pos);
            if (view != null) {
                currentHolder = pager.getChildViewHolder(view);
                if (videoAdapter != null) {
                    videoAdapter.setCurrentHolder(currentHolder);
                }
                if (photoAdapter != null) {
                    photoAdapter.trackHolder(currentHolder);
                }
                if (currentHolder instanceof DetailAdapter.VideoHolder) {
                    ((DetailAdapter.VideoHolder) currentHolder).resetPlayback();
                    if (audioManager != null) {
                        if (version >= Build.VERSION_CODES.M) {
                            if (!audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                            }
                        } else {
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        }
                    }

                } else if (currentHolder instanceof DetailAdapter2.VideoHolder) {
                    ((DetailAdapter2.VideoHolder) currentHolder).pausePlayback();
                    if (audioManager != null) {
                        if (version >= Build.VERSION_CODES.M) {
                            if (!audioManager.isStreamMute(AudioManager.STREAM_MUSIC)) {
                                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                            }
                        } else {
                            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onStart() {
        // Loads around sharedItem unless an edit is in progress, in which case the reload comes
        // through the edit result path.
        super.onStart();
        if (editingItem == null) {
            loadItems(sharedItem);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
