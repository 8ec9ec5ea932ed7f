/*
 * Runs a media picker screen. It reads the launch intent to set the page style, the pick limits
 * and how the result is returned. It then shows a grid fragment for all media or for one album, an
 * album popup fed by a paged list from the view model, and a horizontal strip of picked items that
 * can be reordered by dragging. Grid fragments report taps through the listener interfaces, and
 * those taps add or remove items in the strip adapter, which holds the selection that isSelected,
 * getSelectedCount and finishWithResult all read. Switching media type or album replaces the
 * content fragment and hands it the current selection, while tapping a thumbnail stacks an editor
 * fragment over the grid.
 */
package com.fenvaro.lib.photos.gallery.library.activitys;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.google.android.gms.ads.AdView;

import app.gallery.adapter.AlbumPopupAdapter;
import app.gallery.adapter.MultiPickerAdapter;
import app.gallery.view.FlyAnimator;
import g.e.c.b.n.CallbackLoader;
import g.e.c.b.n.CallbackProvider;
import g.e.c.b.n.GalleryCallback;
import gallery.data.model.MediaItemBase;
import app.media.ui.ActionListener;
import app.media.ui.MediaPositionProvider;
import app.media.ui.MediaViewListener;
import app.media.ui.PageListener;
import app.media.ui.SelectionManager;
import gallery.lib.core.select.ui.main.R;
import gallery.viewmodel.GalleryViewModel;
import gallery.album.ui.AlbumChildrenPickerFragment;
import gallery.album.ui.SortMediaFragment;
import app.ui.bars.BarStyler;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenvaro.android.xmlparser.ads.AdHelper;

public class CGallerySelectActivity extends AppCompatActivity implements View.OnClickListener, ActionListener, MultiPickerAdapter.OnItemRemovedListener, MediaViewListener, SelectionManager {
    /**
     * Starts true and is cleared by readIntentExtras for both recognised intent actions; when
     * true, finishWithResult hands the picks to the loaded GalleryCallback instead of setting an
     * activity result.
     */
    public boolean isSelectAction = true;
    /**
     * Set only for the URI-PICK action; finishWithResult then returns just the first picked URI as
     * the result data.
     */
    public boolean isUriPick;
    // 0表示不限制
    public int minPicked = 0;
    // 1表示单选
    public int maxPicked = 9;
    /**
     * Raw media type from the intent extras, where 0 means the caller did not fix a type; a
     * non-zero value hides the video/photo tab bar and replaces mediaType.
     */
    public int pickedMediaType;
    /**
     * Chooses the layout, bar colours and tip strings: 1 selects the black-background variants and
     * 0 the white ones; any other value leaves setContentView uncalled.
     */
    public int backgroundType = 1;
    /**
     * Media type passed to the view model and the fragments; the video tab sets it to 2 and the
     * photo tab sets it to 1.
     */
    public int mediaType = 2;
    public boolean popupOpen = false;
    public boolean firstLoad = true;
    /**
     * Cleared while animatePopup is running and set again when the slide reaches its end value, so
     * the tab and popup click handlers ignore taps in the middle of an animation.
     */
    public boolean clickEnabled = true;
    public boolean video4k = true;

    public ConstraintLayout topBar, multiLayout;
    public AppCompatTextView videoTxt, photoTxt, popupTxt, popupTxtSingle, multiNext, multiTips;
    public View popupMask;
    public RecyclerView pickedList, popupList;
    public CardView popupCard;
    public FrameLayout bannerAdContainer, pickerContainer;
    public SwipeRefreshLayout refreshLayout;
    public FlyAnimator flyAnimHelper;
    public AdView bannerAd;

    public FragmentManager fragmentManager;
    public Fragment currentFragment;
    public MediaPositionProvider mediaFragment;
    public PageListener currentPicker;

    public AlbumItem selectedAlbum;

    public GalleryViewModel viewModel;
    public MultiPickerAdapter pickedAdapter;
    public AlbumPopupAdapter popupAdapter;

    /**
     * Holds the album list subscription; it is cleared when the popup closes and in onDestroy,
     * which stops further album updates.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Once the editor fragment opened by onMediaItemChecked is detached (for example by back
     * navigation popping "select2Picker"), this hides its container and restores the normal bar
     * style.
     */
    public final FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDetached(fm, f);
            if (f instanceof app.gallery.lib.picker.zoom.launcher.album.EditorHost) {
                pickerContainer.setVisibility(View.GONE);
                BarStyler.applyBarStyle(CGallerySelectActivity.this, false);
            }
        }
    };

    /**
     * Identity uses equals, and the content check compares only album ids, so two albums with the
     * same id count as unchanged content for the popup adapter.
     */
    public final DiffUtil.ItemCallback<AlbumItem> diffCallback = new DiffUtil.ItemCallback<AlbumItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull AlbumItem a1, @NonNull AlbumItem a2) {
            return a1.equals(a2);
        }

        @Override
        public boolean areContentsTheSame(@NonNull AlbumItem a1, @NonNull AlbumItem a2) {
            return a1.getAlbumId() == a2.getAlbumId();
        }
    };

    /**
     * Linear scan of the strip adapter's items that matches by id rather than by reference, so a
     * different MediaItem instance with the same id counts as selected.
     */
    @Override
    public boolean isSelected(MediaItem item) {
        List<MediaItem> items = pickedAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            MediaItem item1 = items.get(i);
            if (item.getId() == item1.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called from the fragments; when selecting, the fragment is asked for the item's selection
     * index before it is added, and when deselecting, for its media position. Either value is
     * forwarded to currentPicker so that page can refresh.
     */
    @Override
    public void setSelected(MediaItem item, boolean selected) {
        int selection;
        if (selected) {
            selection = mediaFragment.getSelectionIndex(item);
            pickedAdapter.addItem(item);
        } else {
            selection = mediaFragment.getMediaPosition(item);
            pickedAdapter.removeItem(item);
        }
        updatePickedTips();
        // Single-pick mode finishes as soon as any selection change happens; because finish() only
        // schedules teardown, the onPageSelected call below still runs.
        if (maxPicked == 1) {
            finishWithResult();
        }
        // A negative index means the fragment could not place the item, so no page refresh is
        // sent.
        if (currentPicker != null && selection >= 0) {
            currentPicker.onPageSelected(selection);
        }
    }

    @Override
    public int getSelectedCount() {
        return pickedAdapter.getItemCount();
    }

    /**
     * Drag-to-reorder for the picked strip; swiping is turned off, so an item can only change
     * position.
     */
    public final ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
        private int fromPosition;
        private int toPosition;
        private ArrayList<MediaItem> items;

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The drag directions are left and right to suit the horizontal strip, and the swipe
            // flags are 0.
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                    0); //禁止轻滑操作，左右任意一个为0即可
        }

        // Swaps the two entries in the list returned by getItems, then calls moveItem with the
        // same positions so the adapter animates the move. Returns true even when both positions
        // are equal, which tells the helper the move was accepted.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            if (recyclerView.getAdapter() == null) {
                return false;
            }
            fromPosition = viewHolder.getAdapterPosition();
            toPosition = target.getAdapterPosition();
            if (fromPosition != toPosition) {
                items = pickedAdapter.getItems();
                if (items != null && items.size() > 0) {
                    Collections.swap(items, fromPosition, toPosition);
                }
                pickedAdapter.moveItem(fromPosition, toPosition);
            }
            return true;
        }
    });

    /**
     * Order matters here: the extras must be read before applyWindowStyle and setContentView,
     * because both branch on backgroundType, and initViews must run before loadAlbums and
     * showMediaFragment, which use popupList, refreshLayout and pickedAdapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissions();
        readIntentExtras();
        applyWindowStyle();

        if (backgroundType == 1) {
            setContentView(R.layout.cgallery_activity_select_black_bg);
        } else if (backgroundType == 0) {
            setContentView(R.layout.cgallery_activity_select_white_bg);
        }
        initViews();

        // Builds the view model directly from the application factory rather than through a
        // ViewModelProvider bound to this activity, so a new instance is created on each onCreate.
        viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()).create(GalleryViewModel.class);
        loadAlbums();
        fragmentManager = getSupportFragmentManager();
        // currentFragment is read from the content container after a recreation so that
        // showMediaFragment removes the restored fragment before adding a fresh one.
        fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
        currentFragment = fragmentManager.findFragmentById(R.id.cgallery_select_content);
        showMediaFragment();
    }

    /**
     * Releases what onCreate set up: the album subscription, the fragment lifecycle callback, and
     * the banner ad and its container views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposables != null) disposables.clear();
        fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (bannerAdContainer != null) {
            bannerAdContainer.removeAllViews();
        }
    }

    /**
     * Any action containing SELECT or URI-PICK switches to activity-result mode. When extras are
     * present, the background defaults to 0 (white) rather than the field's initial 1. For
     * example, extras holding only key-max-picked=1 give white background, single pick, and
     * mediaType left at 2.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.contains("cgallery.intent.action.SELECT")) {
                    isSelectAction = false;
                } else if (action.contains("cgallery.intent.action.URI-PICK")) {
                    isSelectAction = false;
                    isUriPick = true;
                }
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                backgroundType = extras.getInt("key-background-color-type", 0);
                maxPicked = extras.getInt("key-max-picked", 9);
                minPicked = extras.getInt("key-min-picked", 0);
                pickedMediaType = extras.getInt("key-media-type", 0);
                if (pickedMediaType != 0) mediaType = pickedMediaType;
                video4k = extras.getBoolean("key-video-4k", true);
            }
        }
    }

    /**
     * The storage permissions that checkPermissions requires before the picker can be shown.
     */
    public String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * If any permission is not granted, this forwards the same action and extras to
     * PermissionActivity and finishes, so the permission screen can relaunch the picker with the
     * original request.
     */
    public final void checkPermissions() {
        String[] permissions = getPermissions();
        List<String> denyPermissions = new ArrayList<>();
        for (String value : permissions) {
            int result;
            result = ContextCompat.checkSelfPermission(this, value);
            if (result != PackageManager.PERMISSION_GRANTED) {
                denyPermissions.add(value);
            }
        }
        if (denyPermissions.size() > 0) {
            Intent intent = new Intent(CGallerySelectActivity.this, PermissionActivity.class);
            Intent callerIntent = getIntent();
            if (callerIntent != null) {
                intent.setAction(callerIntent.getAction());
                Bundle extras = callerIntent.getExtras();
                if (extras != null) {
                    intent.putExtras(extras);
                }
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Lays the content out behind the status and navigation bars and colours them to match
     * backgroundType. The white variant also requests dark bar icons on API 23+ for the status bar
     * and API 26+ for the navigation bar.
     */
    public final void applyWindowStyle() {

        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        View decor = getWindow().getDecorView();
        // Starts from the current flags so that the flags set here are added to any already
        // present rather than replacing them.
        int option = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            option |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (backgroundType == 0) {
                    //设置状态栏字体颜色
                    option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    //设置导航栏子体颜色
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        option |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    }
                }
            }
        }
        decor.setSystemUiVisibility(option);

        // Bar colours can only be set from Lollipop on; KitKat falls back to a translucent status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setNavigationBarColor(ContextCompat.getColor(this, backgroundType == 0 ? R.color.cgallery_select_navigationbar_color_white : R.color.cgallery_select_navigationbar_color_black));
            w.setStatusBarColor(ContextCompat.getColor(this, backgroundType == 0 ? R.color.cgallery_select_statusbar_color_white : R.color.cgallery_select_statusbar_color_black));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    /**
     * Binds the views and sets up the popup list and the picked strip. The strip adapter must
     * exist before updatePickedTips, which reads its count.
     */
    public final void initViews() {
        findViewById(R.id.cgallery_select_close).setOnClickListener(this);
        pickerContainer = findViewById(R.id.cgallery_select_picker_container);

        topBar = findViewById(R.id.cgallery_select_top_bar);
        videoTxt = (AppCompatTextView) findViewById(R.id.cgallery_select_video_txt);
        photoTxt = (AppCompatTextView) findViewById(R.id.cgallery_select_photo_txt);
        popupTxt = (AppCompatTextView) findViewById(R.id.cgallery_select_popup_txt);
        popupTxt.setOnClickListener(this);
        popupTxtSingle = (AppCompatTextView) findViewById(R.id.cgallery_select_popup_txt_single);
        popupTxtSingle.setOnClickListener(this);
        multiLayout = findViewById(R.id.cgallery_select_multi_layout);
        refreshLayout = findViewById(R.id.cgallery_refresh_layout);
        // Shows the loading spinner without allowing pull-to-refresh; loadAlbums turns it off once
        // a non-empty album list arrives.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);

        // The strip and Next button are only shown when more than one item may be picked.
        if (maxPicked > 1) {
            multiLayout.setVisibility(View.VISIBLE);
        }

        // The video/photo tabs appear only when the caller left the media type open, and video
        // starts selected to match the default mediaType of 2. Otherwise a standalone album title
        // replaces the tab bar.
        if (pickedMediaType == 0) {
            videoTxt.setSelected(true);
            videoTxt.setOnClickListener(this);
            photoTxt.setOnClickListener(this);
        } else {
            topBar.setVisibility(View.GONE);
            popupTxtSingle.setVisibility(View.VISIBLE);
        }

        popupMask = findViewById(R.id.cgallery_select_popup_mask);
        popupMask.setOnClickListener(this);
        popupCard = findViewById(R.id.cgallery_select_popup_card);
        popupList = findViewById(R.id.cgallery_select_popup_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, RecyclerView.VERTICAL, false);
        popupList.setLayoutManager(layoutManager);

        multiNext = findViewById(R.id.cgallery_select_multi_next);
        multiNext.setOnClickListener(this);
        multiTips = findViewById(R.id.cgallery_select_multi_tips);
        multiTips.setSelected(true);
        pickedList = findViewById(R.id.cgallery_select_picked_list);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(RecyclerView.HORIZONTAL);
        pickedList.setLayoutManager(layoutManager2);

        // Attaches the drag helper defined above so the picked items can be reordered before
        // finishWithResult reads them in order.
        touchHelper.attachToRecyclerView(pickedList);
        RequestManager glide = Glide.with(this);
        RequestBuilder<Drawable> request = glide.asDrawable();
        pickedAdapter = new MultiPickerAdapter(this, request);
        pickedAdapter.setOnItemRemovedListener(this);
        // The fly animation draws on the decor view, so the thumbnail copy can travel across the
        // whole window into the strip.
        flyAnimHelper = new FlyAnimator((ViewGroup) getWindow().getDecorView());
        pickedList.setAdapter(pickedAdapter);
        updatePickedTips();

        bannerAdContainer = findViewById(R.id.cgallery_select_bannerAd);
        // The banner is kept so onDestroy can destroy it.
        bannerAd = AdHelper.getInstance().createBannerAd(this, bannerAdContainer);
    }

    /**
     * Dispatches by view id. Every branch except close and Next first checks clickEnabled, so taps
     * during a popup animation are dropped.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cgallery_select_close) {
            finish();
        } else if (viewId == R.id.cgallery_select_video_txt) {
            if (!clickEnabled) return;
            videoTxt.setSelected(true);
            photoTxt.setSelected(false);
            // The content fragment is rebuilt only when the type actually changes. An album other
            // than id 6 keeps the album view; otherwise the all-media view is shown.
            if (mediaType != 2) {
                mediaType = 2;
                if (selectedAlbum != null && selectedAlbum.getAlbumId() != 6) {
                    showAlbumMediaFragment();
                } else {
                    showMediaFragment();
                }
            }
            if (popupOpen) {
                animatePopup(false);
                popupTxt.setSelected(false);
                popupOpen = false;
            }
        } else if (viewId == R.id.cgallery_select_photo_txt) {
            if (!clickEnabled) return;
            photoTxt.setSelected(true);
            videoTxt.setSelected(false);
            if (mediaType != 1) {
                mediaType = 1;
                if (selectedAlbum != null && selectedAlbum.getAlbumId() != 6) {
                    showAlbumMediaFragment();
                } else {
                    showMediaFragment();
                }
            }
            if (popupOpen) {
                animatePopup(false);
                popupTxt.setSelected(false);
                popupOpen = false;
            }
        } else if (viewId == R.id.cgallery_select_popup_txt) {
            if (!clickEnabled) return;
            // The popup adapter was built for one media type; if the tab has changed since then,
            // the adapter is dropped and albums are reloaded so the counts match the new type.
            if (popupAdapter != null && mediaType != popupAdapter.getCountType()) {
                popupAdapter = null;
                loadAlbums();
            }
            if (popupOpen) {
                popupTxt.setSelected(false);
                // Closing the popup clears the subscriptions, which stops album updates until
                // loadAlbums runs again.
                if (popupAdapter != null) disposables.clear();
                animatePopup(false);
            } else {
                popupTxt.setSelected(true);
                animatePopup(true);
            }
            popupOpen = !popupOpen;
        } else if (viewId == R.id.cgallery_select_popup_txt_single) {
            if (!clickEnabled) return;
            if (popupOpen) {
                popupTxtSingle.setSelected(false);
                animatePopup(false);
            } else {
                popupTxtSingle.setSelected(true);
                animatePopup(true);
            }
            popupOpen = !popupOpen;
        } else if (viewId == R.id.cgallery_select_popup_mask) {
            if (!clickEnabled) return;
            if (popupTxtSingle.getVisibility() == View.VISIBLE) {
                popupTxtSingle.setSelected(false);
            } else {
                popupTxt.setSelected(false);
                if (popupAdapter != null) disposables.clear();
            }
            popupOpen = false;
            animatePopup(false);
        } else if (viewId == R.id.cgallery_select_multi_next) {
            finishWithResult();
        }
    }

    /**
     * Subscribes to the paged album list for the current mediaType. The adapter is created on the
     * first non-empty emission and reused afterwards, and later emissions just submit a new list.
     */
    public final void loadAlbums() {
        disposables.add(viewModel.loadAlbumList(3, mediaType, true)
                .subscribe(new Consumer<PagedList<AlbumItem>>() {
                    @Override
                    public void accept(PagedList<AlbumItem> albumItems) {

                        // An empty list is ignored, so the spinner keeps running and no adapter is
                        // created until albums exist.
                        if (albumItems.size() == 0)
                            return;

                        refreshLayout.setRefreshing(false);

                        if (popupAdapter == null) {
                            RequestManager glide = Glide.with(CGallerySelectActivity.this);
                            RequestBuilder<Drawable> request = glide.asDrawable();
                            popupAdapter = new AlbumPopupAdapter(CGallerySelectActivity.this, request,
                                    diffCallback, backgroundType, mediaType);
                            popupList.setAdapter(popupAdapter);
                            popupAdapter.setClickListener(CGallerySelectActivity.this);
                        }

                        popupAdapter.submitList(albumItems);
                        // On the first load the card is hidden after a post, letting it lay out
                        // once so animatePopup can read a non-zero height.
                        if (firstLoad) {
                            popupCard.post(new Runnable() {
                                @Override
                                public void run() {
                                    popupCard.setVisibility(View.GONE);
                                }
                            });
                        }
                        firstLoad = false;
                    }
                }));
    }

    /**
     * A thumbnail tap in either grid opens the editor fragment over the grid with a shared-element
     * transition. The 0 or 1 argument marks whether the all-media or the album grid launched it;
     * for any other fragment type, nothing opens.
     */
    @Override
    public void onMediaItemChecked(View view, MediaItem item, boolean show) {

        Fragment fragment = null;
        if (currentFragment instanceof SortMediaFragment) {
            fragment = app.gallery.lib.picker.zoom.launcher.album.EditorHost.newInstanceAt(this, mediaType, selectedAlbum,
                    item, 0, maxPicked == 1, maxPicked);
        } else if (currentFragment instanceof AlbumChildrenPickerFragment) {
            fragment = app.gallery.lib.picker.zoom.launcher.album.EditorHost.newInstanceAt(this, mediaType, selectedAlbum,
                    item, 1, maxPicked == 1, maxPicked);
        }

        if (fragment != null) {
            pickerContainer.setVisibility(View.VISIBLE);

            FragmentManager fm = fragmentManager;
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.cgallery_select_picker_container, fragment);
            transaction.addToBackStack("select2Picker");
            // The transition name is the item id, so the grid's thumbnail must use the same name
            // for the shared element to match.
            transaction.addSharedElement(view, String.valueOf(item.getId()));
            transaction.commit();

            BarStyler.applyBarStyle(this, true);
        }
    }

    /**
     * Required by ActionListener; actions are not handled on this screen.
     */
    @Override
    public void onActionSelected(MediaItemBase mediaItemBase, int actions) {

    }

    /**
     * Receives taps from both adapters: album rows from the popup and media items from the grids.
     * Only the first vararg is read, so callers must pass at least one item.
     */
    @Override
    public void onActionViewClicked(View v, MediaItemBase... items) {
        MediaItemBase base = items[0];
        if (base instanceof AlbumItem) {
            AlbumItem item = (AlbumItem) base;

            // With no album chosen yet, picking album 6 keeps the all-media view already showing.
            // After that, the fragment is only rebuilt when the album id changes, and album 6 maps
            // back to the all-media view.
            if (selectedAlbum == null && item.getAlbumId() != 6) {
                selectedAlbum = item;
                showAlbumMediaFragment();
            } else if (selectedAlbum != null && selectedAlbum.getAlbumId() != item.getAlbumId()) {
                selectedAlbum = item;
                if (item.getAlbumId() == 6) {
                    showMediaFragment();
                } else {
                    showAlbumMediaFragment();
                }
            }

            popupTxt.setSelected(false);
            popupTxt.setText(item.getDisplayName(this));
            popupTxtSingle.setText(item.getDisplayName(this));
            popupTxtSingle.setSelected(false);
            popupOpen = false;
            animatePopup(false);

        } else if (base instanceof MediaItem) {
            MediaItem item = (MediaItem) base;
            // In single-pick mode the item goes straight into the strip and the activity finishes
            // with it, without any animation.
            if (maxPicked == 1) {
                pickedAdapter.addItem(item);
                finishWithResult();
                return;
            }

            // Tapping an already picked item removes it instead of adding it again. The removal
            // listener then updates the tips and the grid.
            List<MediaItem> items2 = pickedAdapter.getItems();
            if (items2 != null && items2.size() > 0) {
                for (MediaItem item4 : items2) {
                    if (item.getId() == item4.getId()) {
                        pickedAdapter.removeItem(item);
                        return;
                    }
                }
            }

            // At the cap, the tap does nothing; with maxPicked 9 and 9 items picked, no animation
            // starts.
            if (items2 != null && items2.size() >= maxPicked) {
                return;
            }

            // The item is added only once the thumbnail has flown into the strip. The cast assumes
            // the tapped view is an ImageView.
            flyAnimHelper.fly((ImageView) v, pickedList, new FlyAnimator.FlyEndCallback() {
                @Override
                public void onFlyEnd(Object o) {
                    MediaItem item = (MediaItem) o;
                    // The cap and duplicate checks are repeated because other taps can change the
                    // strip while the animation runs.
                    if (pickedAdapter.getItemCount() < maxPicked && !isSelected(item)) {
                        pickedAdapter.addItem(item);
                        updatePickedTips();
                        if (pickedList != null) {
                            pickedList.smoothScrollToPosition(pickedAdapter.getItemCount() - 1);
                        }
                    }
                }
            }, item);
        }
    }

    /**
     * Called by the strip adapter after it drops an item. It refreshes the tips and tells the
     * current grid which position to redraw so the item's check mark clears.
     */
    @Override
    public void onItemRemoved(MediaItem item) {
        updatePickedTips();
        if (mediaFragment != null) {
            int selection = mediaFragment.getMediaPosition(item);
            if (currentPicker != null && selection >= 0) {
                currentPicker.onPageSelected(selection);
            }
        }
    }

    /**
     * Collects URIs, paths and media types in strip order, which the drag helper may have changed,
     * then delivers them in one of three ways and always finishes.
     */
    public final void finishWithResult() {
        ArrayList<MediaItem> items = pickedAdapter.getItems();
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> mediaTypes = new ArrayList<>();
        for (MediaItem item : items) {
            uris.add(item.getUri());
            paths.add(item.getPath());
            mediaTypes.add(item.getMediaType());
        }
        // Library mode: the picks go to the dynamically loaded callback, and no activity result is
        // set.
        if (isSelectAction) {
            CallbackProvider provider = CallbackLoader.loadCallback();
            if (provider != null) {
                GalleryCallback callback = provider.getCallback();
                if (callback != null) {
                    callback.onMediaListSelected(this, uris);
                }
            }
        } else {
            // URI-PICK returns only the first URI as the intent data; with nothing picked, no
            // result is set.
            if (isUriPick) {
                if (uris.size() > 0) {
                    Intent intent = new Intent();
                    intent.setData(uris.get(0));
                    setResult(RESULT_OK, intent);
                }
            } else {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("key-select-uris", uris);
                intent.putStringArrayListExtra("key-select-paths", paths);
                intent.putStringArrayListExtra("key-select-media-types", mediaTypes);
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }


    /**
     * Replaces the content with the all-media grid and points both mediaFragment and currentPicker
     * at it, so selection callbacks reach the visible grid.
     */
    public final void showMediaFragment() {
        FragmentManager fm = fragmentManager;
        FragmentTransaction transaction = fm.beginTransaction();

        // The current picks and count are passed in so the new grid can show existing selections
        // and respect the remaining quota.
        SortMediaFragment fragment = SortMediaFragment.newInstance(mediaType, maxPicked,
                pickedAdapter.getItemCount(), pickedAdapter.getItems(), video4k);

        // The old fragment is removed in the same transaction as the add, so only one grid
        // occupies the container.
        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }
        mediaFragment = fragment;
        currentPicker = fragment;
        transaction.add(R.id.cgallery_select_content, fragment);
        transaction.commit();
        currentFragment = fragment;
    }

    /**
     * Same replacement as showMediaFragment, but the grid is scoped to selectedAlbum, which must
     * be set beforehand.
     */
    public final void showAlbumMediaFragment() {
        FragmentManager fm = fragmentManager;
        FragmentTransaction transaction = fm.beginTransaction();

        int countPicked = pickedAdapter.getItemCount();
        AlbumChildrenPickerFragment fragment = AlbumChildrenPickerFragment.newInstance(
                selectedAlbum, mediaType, maxPicked, countPicked, pickedAdapter.getItems(), video4k);

        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }
        mediaFragment = fragment;
        currentPicker = fragment;
        transaction.add(R.id.cgallery_select_content, fragment);
        transaction.commit();
        currentFragment = fragment;
    }

    /**
     * Slides the album card between -height and 0 and fades it in step with the mask (mask 0 to
     * 0.9). All three animators run for 500 ms together. Height is read once at the start, so the
     * card must already be laid out.
     */
    public final void animatePopup(final boolean open) {

        final int height = popupCard.getHeight();
        // Opening runs from -height to 0 and closing runs the reverse; for a 600 px card, opening
        // animates from -600 to 0.
        ValueAnimator translator = ValueAnimator.ofFloat(open ? -height : 0f, open ? 0f : -height);
        translator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float offset = (float) animation.getAnimatedValue();
                // Clicks are blocked on every frame and re-enabled only when the slide lands
                // exactly on its end value.
                clickEnabled = false;
                popupCard.setTranslationY(offset);
                // -height is the start value when opening and the end value when closing, so the
                // card is made visible on the first frame of opening and hidden on the last frame
                // of closing.
                if (offset == -height) {
                    if (open) {
                        popupCard.setVisibility(View.VISIBLE);
                    } else {
                        popupCard.setVisibility(View.GONE);
                    }
                }
                if (open && offset == 0f || !open && offset == -height) {
                    clickEnabled = true;
                }
            }
        });
        ValueAnimator alpha = ValueAnimator.ofFloat(open ? 0f : 1f, open ? 1f : 0f);
        alpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float slide = (float) animation.getAnimatedValue();
                popupCard.setAlpha(slide);
            }
        });
        // The mask runs to 0.9 instead of fully opaque, so the grid stays faintly visible behind
        // it.
        ValueAnimator alpha2 = ValueAnimator.ofFloat(open ? 0f : 0.9f, open ? 0.9f : 0f);
        alpha2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                popupMask.setAlpha(value);
                // 0 is the mask's first value when opening and its last when closing, so it is
                // shown at the start of opening and hidden at the end of closing.
                if (value == 0f) {
                    if (open) {
                        popupMask.setVisibility(View.VISIBLE);
                    } else {
                        popupMask.setVisibility(View.GONE);
                    }
                }
            }
        });
        translator.setDuration(500);
        alpha.setDuration(500);
        alpha2.setDuration(500);
        translator.start();
        alpha.start();
        alpha2.start();
    }

    /**
     * Rebuilds the tip line and the Next button from the strip's current count. It runs after
     * every add or remove path in this activity.
     */
    public final void updatePickedTips() {
        int countPicked = pickedAdapter.getItemCount();
        if (countPicked > 0) {
            String content = null;
            if (backgroundType == 0) {
                content = getString(R.string.cgallery_select_multi_tips_select_white_bg, countPicked, maxPicked);
                content = content + " " + getString(R.string.other_project_swap_order_hint);
            } else if (backgroundType == 1) {
                content = getString(R.string.cgallery_select_multi_tips_select_black_bg, countPicked, maxPicked);
                content = content + " " + getString(R.string.other_project_swap_order_hint);
            }
            // The tip strings are parsed as HTML, so the formatted count can carry markup.
            Spanned spanned = Html.fromHtml(content);
            multiTips.setText(spanned);
        } else {
            if (pickedMediaType == 0) {
                multiTips.setText(R.string.cgallery_select_multi_tips_no_select);
            } else if (pickedMediaType == 1) {
                if (isSelectAction) {
                    multiTips.setText(R.string.cgallery_select_multi_tips_image);
                } else {
                    multiTips.setText(R.string.cgallery_select_multi_tips_image);
                }
            } else if (pickedMediaType == 2) {
                multiTips.setText(R.string.cgallery_select_multi_tips_video);
            }
        }
        // && binds before ||. In result mode Next needs at least minPicked items, so with the
        // default 0 it is enabled even when empty; in library mode it needs two or more.
        if (!isSelectAction && countPicked >= minPicked || isSelectAction && countPicked >= 2) {
            multiNext.setSelected(true);
            multiNext.setEnabled(true);
        } else {
            multiNext.setSelected(false);
            multiNext.setEnabled(false);
        }
        // Shows the count on the button, for example "(3)" after three picks.
        if (countPicked > 0) {
            multiNext.setText(getString(R.string.cgallery_next) + " (" + countPicked + ")");
        } else {
            multiNext.setText(getString(R.string.cgallery_next));
        }
    }

}
