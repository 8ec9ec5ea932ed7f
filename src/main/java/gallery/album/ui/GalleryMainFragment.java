/*
 * Runs the gallery home screen: a two-page pager with a timeline page and an album-list page, a
 * toolbar, and bottom navigation. A long press switches into a selection mode, where selection
 * bars replace the toolbar and navigation and act on the items held by a SelectionManager. Bulk
 * actions start background tasks (copy, move, delete, trash, favorite, private, rename). Each task
 * reports back through TaskListener callbacks that drive one shared progress dialog. The lifecycle
 * order matters: onAttach creates the selection store, onCreate builds the child pages and
 * registers for preference changes, and onViewCreated wires every view. Media-store sync
 * completion arrives through notifyChanged and is posted to a handler that stops the refresh
 * spinner.
 */
package gallery.album.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.widget.NoScrollViewPager;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerBottomView;
import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerTopView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gallery.launcher.DimenIds;
import gallery.launcher.DrawableResources;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import gallery.launcher.MenuResources;
import gallery.launcher.PermissionStrings;
import gallery.launcher.StyleRes;
import app.ui.bars.BarStyler;
import gallery.launcher.GalleryLauncher.LaunchBuilder;
import app.ui.listener.ImmersiveListener;
import app.gallery.adapter.FragmentListPagerAdapter;
import g.e.c.b.n.CallbackLoader;
import g.e.c.b.n.CallbackProvider;
import g.e.c.b.n.GalleryCallback;
import gallery.data.model.MediaItemBase;
import app.media.data.ChangeListener;
import app.media.data.MediaStoreSync;
import app.album.rename.CopyTask;
import app.album.rename.DeleteTask;
import app.album.rename.FavoriteTask;
import app.album.rename.MoveTask;
import app.album.rename.PrivateTask;
import app.album.rename.RenameAlbumTask;
import app.album.rename.TaskListener;
import app.album.rename.TrashTask;
import gallery.select.SelectionManager;
import app.media.ui.ActionListener;
import app.media.ui.EditModeListener;
import app.media.ui.MediaViewListener;
import app.media.ui.PageListener;
import app.media.ui.RefreshCallback;
import app.media.ui.ResultHandler;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenvaro.android.xmlparser.ads.AdHelper;
import net.fenvaro.android.xmlparser.gift.GiftWithGameActivity;
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView;

import promo.app.gift.core.AppUtils;
import promo.app.gift.core.EditorCallback;
import promo.app.gift.core.ShareItem;

/**
 * Implements many callback interfaces so that the pager, the selection bars, the task runners, the
 * preference store and the media sync all report back to this one object. Most callbacks
 * dereference dataManager and views without null checks, so they assume onAttach, onCreate and
 * onViewCreated have already run.
 */
public class GalleryMainFragment extends Fragment implements Selectable, ActionListener, ResultHandler, SelectionManager.SelectionChangeListener,
        SelectionManager.SelectionListener, EditorCallback, SharedPreferences.OnSharedPreferenceChangeListener, MediaViewListener, TaskListener,
        ChangeListener, RefreshCallback, Toolbar.OnMenuItemClickListener, SelectedControllerBottomView.BottomActionCallback, PopupMenu.OnMenuItemClickListener, ViewPager.OnPageChangeListener,
        SelectedControllerTopView.TopActionCallback, ImmersiveListener, EditModeListener, app.media.ui.SelectionManager {
    private NoScrollViewPager viewPager;
    private Toolbar toolbar;
    private TextView toolbarTitleView;
    private BottomNavigationView bottomNavigation;
    /**
     * Which of these get set depends on the mode. cameraMenuItem is set only outside simple mode,
     * while albumMenuItem and timelineMenuItem are set only in simple mode. onPageSelected touches
     * only the items that belong to the current mode.
     */
    private MenuItem cameraMenuItem, albumMenuItem, timelineMenuItem;
    private GiftBadgeActionView giftBadgeView;
    private FrameLayout bannerAdContainer;
    private AdView adView;

    /**
     * Overlay that is visible while an EditorHost picker fragment is on the back stack;
     * onMediaItemChecked shows it and backStackListener hides it again.
     */
    private FrameLayout pickerContainer;
    /**
     * This is the manager returned by getFragmentManager(), captured in onViewCreated, and not the
     * child manager used by the pager. Overlay fragments (album children, private album, recycle
     * bin, other albums, the picker) are added through it, and backStackListener is registered on
     * it.
     */
    private FragmentManager fragmentManager;
    private SelectedControllerTopView topSelectedView;
    private SelectedControllerBottomView bottomSelectedView;

    /**
     * Set in onCreate when the arguments carry the Simple action. In simple mode the bottom
     * navigation is hidden, the simple toolbar menu is used, the pager is locked, and the delete
     * dialog offers the recycle-bin checkbox.
     */
    private boolean isSimpleMode = false;
    /**
     * Index i is both pager page i and its bottom-navigation item. childFragments is built in the
     * same order (timeline at 0, album list at 1). onPageSelected and the navigation listener
     * translate between page indexes and item ids through this array.
     */
    private final int[] tabMenuIds = {IdRes.cgallery_action_gallery, IdRes.cgallery_action_album};

    private List<Fragment> childFragments;
    /**
     * createCameraIntent sets this when it inserts a placeholder MediaStore row for the camera to
     * write into. On a non-OK result for REQUEST_CODE_4, onActivityResult deletes the row behind
     * this Uri.
     */
    private Uri capturedImageUri;
    /**
     * File path read from the DATA column of the placeholder row; on RESULT_OK it is handed to the
     * media scanner.
     */
    private String capturedImagePath;
    /**
     * Makes onViewCreated wire the views only once per attachment; onDetach resets it so the next
     * attachment wires them again.
     */
    private boolean isViewInitialized = false;
    /**
     * Set from the Camera2Detail and Camera2Main actions, or restored from saved state. While it
     * is true, the camera item stays hidden on every page and the toolbar shows a back arrow.
     */
    private boolean isCameraDetailMode = false;

    /**
     * Selection store created in onAttach. It is attached to the delegate of whichever page is
     * current, and every bulk action reads it: getMedia for media actions and getAlbums for album
     * actions.
     */
    private SelectionManager dataManager;
    private SharedPreferences sharedPreferences;
    /**
     * Cached lazily from key_prefs_private_password when the move-to-private dialog is confirmed.
     * While it is null, confirming opens PrivateAlbumFragment instead of moving anything.
     */
    private String privatePassword;

    /**
     * Passed to both DeleteTask and TrashTask. It starts true and changes only through the
     * checkbox in the simple-mode delete dialog, so the last choice carries over to later deletes.
     */
    private boolean deleteToRecycleBin = true;

    /**
     * One dialog is shared by every task and built in setupProgressDialog. Each action sets
     * dialogTitleView before starting its task, and then onTaskStart, onProgress and onComplete
     * drive the dialog.
     */
    private AlertDialog progressDialog = null;
    private View progressDialogView;
    private ProgressBar progressBar;
    private TextView deletingCountView;
    private TextView dialogTitleView;
    /**
     * Total reported by the latest onTaskStart; the posted runnables read the field when they run,
     * not the value it had when they were posted.
     */
    private int progressTotal = 0;
    /**
     * Task callbacks post their dialog work here, so the dialog and its views are only changed on
     * the main looper.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private String newAlbumName;

    /**
     * Codes 1 and 5 are permission requests (camera and storage), and 1 is also the request code
     * of the detail activity. Code 2 is the move-to-album pick, 3 the copy-to-album pick, and 4
     * the camera capture. Permission results and activity results arrive through different
     * callbacks, so sharing code 1 between them is unambiguous.
     */
    private final static int REQUEST_CODE_1 = 1;
    private final static int REQUEST_CODE_2 = 2;
    private final static int REQUEST_CODE_3 = 3;
    private final static int REQUEST_CODE_4 = 4;
    private final static int REQUEST_CODE_5 = 5;

    /**
     * Fixed in onActionSelected by the type of the item that starts a selection. It decides
     * whether the bars and the bulk actions work on albums or on media until the next selection
     * starts.
     */
    private boolean isAlbumSelection = false;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True while a media-store sync is pending. The refresh listener and onViewCreated set it;
     * MainHandler and refresh() clear it. While it is true, item taps and long presses are
     * ignored.
     */
    public boolean isLoading = false;
    /**
     * Holds the TimelineFragment created in onCreate, which is also page 0 of childFragments;
     * setSelected forwards positions to it.
     */
    private PageListener pageListener;

    /**
     * Created in onCreate; notifyChanged posts to it so the spinner is cleared on its looper.
     */
    private MainHandler mainHandler;

    /**
     * While true, isSelectable returns true straight away and leaves the current selection
     * untouched.
     */
    private boolean isPickerShown = false;
    /**
     * Hides the picker container and restores the bars once a app.gallery.lib.picker.zoom.launcher.album.EditorHost is reported.
     * This undoes what onMediaItemChecked set up.
     */
    private final FragmentManager.FragmentLifecycleCallbacks backStackListener = new FragmentManager.FragmentLifecycleCallbacks() {
        // Called for every fragment detached from fragmentManager, and only EditorHost instances
        // are handled. Because the callbacks are registered non-recursively, fragments nested
        // inside child managers are not reported.
        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
            // Picker fragment callback: hide its container and restore the bars
            if (f instanceof app.gallery.lib.picker.zoom.launcher.album.EditorHost) {
                pickerContainer.setVisibility(View.GONE);
                BarStyler.applyBarStyle(GalleryMainFragment.this.getActivity(), false);
                isPickerShown = false;
            }
        }
    };

    @Override
    public void attach(FragmentActivity activity) {
    }

    /**
     * Supplies no shared-element callback for this fragment itself. Page fragments supply their
     * own, which onPageSelected and onAttachFragment install on the activity.
     */
    @Override
    public SharedElementCallback getResultLauncher() {
        return null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Stops the spinner and clears isLoading only when a refresh is showing; if no refresh is
     * showing, isLoading keeps its current value.
     */
    @Override
    public void refresh() {
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
            isLoading = false;
        }
    }

    /**
     * Adds PrivateAlbumFragment over the main container as the back-stack entry main2Private, so a
     * back press removes it. Before onViewCreated has set fragmentManager, nothing happens.
     */
    @Override
    public void onImmersiveEnter() {
        FragmentManager manager = fragmentManager;
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            PrivateAlbumFragment fragment = new PrivateAlbumFragment();
            transaction.add(IdRes.cgallery_main_fragment_container, fragment);
            transaction.addToBackStack("main2Private");
            transaction.commit();
        }
    }

    /**
     * Refreshes both selection bars after the selection changes. For albums the count is the size
     * of the album list. For media, a null or empty list returns before the top bar is touched.
     * Both arguments passed to the top bar are the same number, so three selected photos give
     * updateSelection(3, 3).
     */
    @Override
    public void onChange() {
        int size;
        if (isAlbumSelection) {
            size = dataManager.getAlbums().size();
            bottomSelectedView.updateAlbumState(dataManager.getAlbums());
        } else {
            List<MediaItem> data = dataManager.getMedia();
            bottomSelectedView.updateMediaState(data);
            if (data == null || data.size() == 0) return;
            size = data.size();
        }
        topSelectedView.updateSelection(size, size);
    }

    /**
     * Keeps the bottom navigation, the selection delegate, the activity's exit transition and the
     * toolbar in step with the shown page. If the page provides a delegate, dataManager binds to
     * it; otherwise selection is detached. The cast to ResultHandler relies on every
     * DelegateProvider page also implementing ResultHandler.
     */
    @Override
    public void onPageSelected(int i) {
        bottomNavigation.setSelectedItemId(tabMenuIds[i]);
        Fragment page = childFragments.get(i);
        if (page instanceof SelectionManager.DelegateProvider) {
            dataManager.attach(((SelectionManager.DelegateProvider) page).getDelegate());
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                fragmentActivity.setExitSharedElementCallback(((ResultHandler) page).getResultLauncher());
            }
        } else {
            dataManager.attach(null);
        }

        // In simple mode, the toolbar offers a switch to the other page: on page 0 album is shown
        // and timeline hidden, and on page 1 the reverse. In normal mode the camera item appears
        // only on the timeline page, and never in camera-detail mode.
        if (tabMenuIds[i] == IdRes.cgallery_action_gallery) {
            toolbarTitleView.setText(PermissionStrings.cgallery_title_home_photo);
            if (isSimpleMode) {
                albumMenuItem.setVisible(true);
                timelineMenuItem.setVisible(false);
            } else {
                cameraMenuItem.setVisible(!isCameraDetailMode);
            }
        } else if (tabMenuIds[i] == IdRes.cgallery_action_album) {
            toolbarTitleView.setText(PermissionStrings.cgallery_title_home_album);
            if (isSimpleMode) {
                timelineMenuItem.setVisible(true);
                albumMenuItem.setVisible(false);
            } else {
                cameraMenuItem.setVisible(false);
            }
        }
    }

    /**
     * Unlike onChange, the top bar here gets the real selected and total counts, for example 2 of
     * 40. The bottom bar is refreshed even when nothing is selected.
     */
    @Override
    public void onSelectionChanged(int selectedCount, int totalCount) {
        topSelectedView.updateSelection(selectedCount, totalCount);

        if (isAlbumSelection) {
            bottomSelectedView.updateAlbumState(dataManager.getAlbums());
        } else {
            List<MediaItem> data = dataManager.getMedia();
            bottomSelectedView.updateMediaState(data);
        }
    }

    /**
     * Adds RecycleBinFragment over the main container under the back-stack name main2RecycleBin;
     * nothing happens before fragmentManager is set.
     */
    @Override
    public void onImmersiveExit() {
        FragmentManager manager = fragmentManager;
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            RecycleBinFragment fragment = new RecycleBinFragment();
            transaction.add(IdRes.cgallery_main_fragment_container, fragment);
            transaction.addToBackStack("main2RecycleBin");
            transaction.commit();
        }
    }

    /**
     * Builds a share chooser from the selected media. A single Uri uses ACTION_SEND with one
     * EXTRA_STREAM. Two or more use ACTION_SEND_MULTIPLE with a list, so three photos give one
     * intent carrying three Uris. The MIME type is worked out from the whole selection, including
     * items whose Uri was skipped.
     */
    @Override
    public void onShare() {
        final List<MediaItem> data = dataManager.getMedia();
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : data) {
            if (item.getUri() != null) {
                uris.add(item.getUri());
            }
        }
        if (uris.size() > 0) {
            Intent intent;
            if (uris.size() > 1) {
                intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            // A mixed selection is shared as */*. Items without a URI are skipped. With no URIs at
            // all, nothing is started.
            intent.setType(MediaItem.shareType(data));
            startActivity(Intent.createChooser(intent, getContext().getString(PermissionStrings.cgallery_share)));
        }
    }

    /**
     * Registers this fragment as a listener on dataManager, then passes the size of the current
     * mode's list to the top bar; a null list leaves the bar's size unchanged.
     */
    @Override
    public void onSelectAll() {
        dataManager.addListener(this);
        if (isAlbumSelection) {
            List<AlbumItem> data = dataManager.getAlbums();
            if (data != null) {
                topSelectedView.setAllItemSize(data.size());
            }
        } else {
            List<MediaItem> data = dataManager.getMedia();
            if (data != null) {
                topSelectedView.setAllItemSize(data.size());
            }
        }
    }

    /**
     * Returns true when there was something to consume. That is the case while a picker overlay is
     * shown, or when a selection exists, in which case selection mode is also left as a side
     * effect. Returns false when neither holds.
     */
    @Override
    public boolean isSelectable() {
        if (isPickerShown) {
            return true;
        }

        if (dataManager.hasSelection()) {
            setSelectionMode(false);
            return true;
        }
        return false;
    }

    /**
     * Serves both the toolbar menu and the selection popup from onMoreClick, because both register
     * this object. Every branch returns true, including ids that match no branch.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // From API 23 the CAMERA permission is checked first. If it is missing, the request uses
        // REQUEST_CODE_1, and onRequestPermissionsResult launches the camera once it is granted.
        // When createCameraIntent returns null, no camera is launched.
        if (itemId == IdRes.cgallery_action_camera) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_1);
                } else {
                    Intent captureIntent = createCameraIntent();
                    if (captureIntent != null) {
                        startActivityForResult(captureIntent, REQUEST_CODE_4);
                    }
                }
            } else {
                Intent captureIntent = createCameraIntent();
                if (captureIntent != null) {
                    startActivityForResult(captureIntent, REQUEST_CODE_4);
                }
            }
            return true;
        } else if (itemId == IdRes.cgallery_action_collage) {
            // A true result is treated as the ad taking over, with openCollage run later through
            // the Runnable. On false, openCollage runs directly here, so the collage opens through
            // exactly one of the two paths.
            if (AdHelper.getInstance().showInterstitialAd(new Runnable() {
                @Override
                public void run() {
                    openCollage();
                }
            })) {
                return true;
            }
            openCollage();
            return true;
        }  else if (itemId == IdRes.cgallery_action_album) {
            // The simple-mode toolbar buttons jump between pages without animation: page 1 is the
            // album list and page 0 the timeline.
            viewPager.setCurrentItem(1, false);
            return true;
        } else if (itemId == IdRes.cgallery_action_timeline) {
            viewPager.setCurrentItem(0, false);
            return true;
        } else if (itemId == IdRes.ml_menu_gift) {
            Intent intent = new Intent(getContext(), GiftWithGameActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == IdRes.cgallery_action_add2album) {
            Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
            intent.setAction("cgallery.intent.action.ALBUM-PICK");
            startActivityForResult(intent, REQUEST_CODE_3);
            return true;
        } else if (itemId == IdRes.cgallery_action_move2Album) {
            Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
            intent.setAction("cgallery.intent.action.ALBUM-PICK");
            startActivityForResult(intent, REQUEST_CODE_2);
            return true;
        } else if (itemId == IdRes.cgallery_action_add2private) {
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getContext(), StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setNegativeButton(PermissionStrings.cgallery_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setMessage(PermissionStrings.cgallery_if_moveSelected2Private);
            builder.setPositiveButton(PermissionStrings.cgallery_move, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The password is read once and then cached. If none is stored,
                    // PrivateAlbumFragment is opened through newInstance(true) and the selection
                    // stays active. Once the key is written, onSharedPreferenceChanged sees the
                    // change and starts the move of the still-selected media.
                    if (privatePassword == null) {
                        privatePassword = sharedPreferences.getString("key_prefs_private_password", null);
                    }
                    if (privatePassword != null) {
                        final List<MediaItem> data = dataManager.getMedia();

                        // The title is set before start() because onTaskStart may show the shared
                        // dialog straight away.
                        dialogTitleView.setText(PermissionStrings.fenvaro_waiting_moving);
                        final PrivateTask task = new PrivateTask(getContext(), false, data, GalleryMainFragment.this);
                        task.start();

                        setSelectionMode(false);
                    } else {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        PrivateAlbumFragment fragment = PrivateAlbumFragment.newInstance(true);
                        transaction.add(IdRes.cgallery_main_fragment_container, fragment);
                        transaction.addToBackStack("main2Private");
                        transaction.commit();
                    }
                }
            });
            builder.create().show();
            return true;
        }
        return true;
    }

    /**
     * Items from the popup go through onMenuItemClick just like toolbar items. In simple mode the
     * move-to-private entry is hidden right after the popup is shown.
     */
    @Override
    public void onMoreClick(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(MenuResources.cgallery_menu_main_selected);
        popup.show();
        if (isSimpleMode) {
            popup.getMenu().findItem(IdRes.cgallery_action_add2private).setVisible(false);
        }
        popup.setOnMenuItemClickListener(this);
    }

    @Override
    public void cancel() {
        setSelectionMode(false);
    }

    /**
     * The index from indexOf(item, selected) is forwarded as a position to the timeline page
     * through pageListener. A negative index, or a missing listener, forwards nothing.
     */
    @Override
    public void setSelected(MediaItem item, boolean selected) {
        if (item != null) {
            int index = dataManager.indexOf(item, selected);
            if (index >= 0 && pageListener != null) {
                pageListener.onPageSelected(index);
            }
        }
    }

    /**
     * Collects the Uri of every selected media item, nulls included, and hands the list to the
     * GalleryCallback obtained through CallbackLoader when the fragment is attached and a callback
     * exists. Selection mode ends whether or not a callback took the list.
     */
    @Override
    public void edit() {
        List<MediaItem> data = dataManager.getMedia();
        if (data == null) return;
        Uri uri = null;
        ArrayList<Uri> uris = new ArrayList<>();
        for (MediaItem item : data) {
            uri = item.getUri();
            uris.add(uri);
        }

        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            CallbackProvider callbackProvider = CallbackLoader.loadCallback();
            if (callbackProvider != null) {
                GalleryCallback callback = callbackProvider.getCallback();
                if (callback != null) {
                    callback.onMediaListSelected(fragmentActivity, uris);
                }
            }
        }


        setSelectionMode(false);
    }

    /**
     * Counts selected media only; album selections are not counted here, and a null list counts as
     * 0.
     */
    @Override
    public int getSelectedCount() {
        List<MediaItem> data = dataManager.getMedia();
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    /**
     * The view and isChecked arguments are not read: any call opens an EditorHost for the item in
     * pickerContainer, as the back-stack entry home2Picker, and restyles the bars through
     * BarStyler. Before onViewCreated has set fragmentManager, nothing happens.
     */
    @Override
    public void onMediaItemChecked(View view, MediaItem item, boolean isChecked) {
        if (fragmentManager != null) {
            // 如果选择了某个 item的话
            app.gallery.lib.picker.zoom.launcher.album.EditorHost pickerFragment = app.gallery.lib.picker.zoom.launcher.album.EditorHost.newItemInstance(this, 0, item, 0, false);

            pickerContainer.setVisibility(View.VISIBLE);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(IdRes.cgallery_picker_main_container, pickerFragment);
            transaction.addToBackStack("home2Picker");
            transaction.commit();

            BarStyler.applyBarStyle(getActivity(), true);

            isPickerShown = true;
        }
    }

    /**
     * Shows the dialog only for jobs of more than five items: a total of 5 shows nothing, while 6
     * shows 0/6. setContentView comes after show() because an AlertDialog builds its own content
     * on the first show, which would otherwise replace the custom layout.
     */
    @Override
    public void onTaskStart(int progress) {
        progressTotal = progress;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressTotal > 5) {
                    progressBar.setMax(progressTotal);
                    progressBar.setProgress(0);
                    deletingCountView.setText("0/" + progressTotal);
                    progressDialog.show();
                    progressDialog.setContentView(progressDialogView);
                }

            }
        });
    }

    /**
     * Updates only while the dialog is showing, so jobs of five or fewer items never show
     * progress. The dialog closes once progress is within 2 of the total: with a total of 10,
     * progress 8 dismisses it, because |8 - 10| = 2.
     */
    @Override
    public void onProgress(int progress) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressBar.setProgress(progress);
                    deletingCountView.setText(progress + "/" + progressTotal);
                    if (Math.abs(progress - progressTotal) <= 2) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation, then runs DeleteTask for media or TrashTask for albums, both with
     * deleteToRecycleBin. In simple mode the plain message is dropped and a layout with a
     * recycle-bin checkbox is used instead. The checkbox updates the field as soon as it is
     * toggled, even if the user then cancels.
     */
    @Override
    public void onDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
        builder.setMessage(PermissionStrings.cgallery_if_deleteIt);
        builder.setNegativeButton(PermissionStrings.cgallery_cancel, null);
        builder.setPositiveButton(PermissionStrings.cgallery_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isAlbumSelection == false) {
                    final List<MediaItem> data = dataManager.getMedia();

                    dialogTitleView.setText(PermissionStrings.cgallery_album_deleting);
                    final DeleteTask task = new DeleteTask(getContext(), data, GalleryMainFragment.this, deleteToRecycleBin, false);
                    task.start();

                    setSelectionMode(false);
                } else {
                    dialogTitleView.setText(PermissionStrings.cgallery_album_deleting);
                    TrashTask task = new TrashTask(getContext(), dataManager.getAlbums(), deleteToRecycleBin, GalleryMainFragment.this);
                    task.start();

                    setSelectionMode(false);
                }
            }
        });
        View v = null;
        // In simple mode, offer the recycle-bin checkbox
        if (isSimpleMode) {
            builder.setMessage(null);

            v = LayoutInflater.from(getContext()).inflate(LayoutRes.cgallery_delete_throw_recyclebin_layout, null);
            CheckBox checkBox = v.findViewById(IdRes.delete_check);

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    deleteToRecycleBin = isChecked;
                }
            });
        }

        // The checkbox layout is set on the created dialog before it is shown, and only in simple
        // mode.
        AlertDialog dialog = builder.create();
        if (v != null) {
            dialog.setView(v);
        }
        dialog.show();
    }

    /**
     * A long press starts selection mode only when nothing is selected yet. The pressed item's
     * type fixes isAlbumSelection for the whole session, and later presses leave it unchanged.
     * Long presses are ignored while a sync is loading.
     */
    @Override
    public void onActionSelected(MediaItemBase item, int pos) {
        if (isLoading) return;
        if (!dataManager.hasSelection()) {
            if (item instanceof AlbumItem) {
                isAlbumSelection = true;
                bottomSelectedView.applyModeVisibility(true);
            } else if (item instanceof MediaItem) {
                isAlbumSelection = false;
                bottomSelectedView.applyModeVisibility(false);
            }
            setSelectionMode(true);
        }
    }

    /**
     * Taps are dropped while loading, and also within 1000 ms of the last accepted tap. For
     * example, taps at 0 ms and 600 ms open once, and a third tap at 1200 ms opens again. Only
     * items[0] is used.
     */
    @Override
    public void onActionViewClicked(View view, MediaItemBase... items) {
        if (isLoading) return;
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) return;
        lastClickTime = currentTime;
        if (items[0] instanceof MediaItem) {
            final MediaItem mediaItem = (MediaItem) items[0];
            if (AdHelper.getInstance().showInterstitialAd(new Runnable() {
                @Override
                public void run() {
                    openDetail(view, mediaItem);
                }
            })) {
                return;
            }
            openDetail(view, mediaItem);

        } else if (items[0] instanceof AlbumItem) {
            // Album type 5 opens OtherAlbumFragment, type 3 opens FavoriteFragment, and any other
            // type opens AlbumChildrenFragment for that album.
            if (((AlbumItem) items[0]).getAlbumType() == 5) {
                openSecondaryFragment();
            } else if (((AlbumItem) items[0]).getAlbumType() == 3) {
                openRecycleBinFragment();
            } else {
                if (fragmentManager != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    AlbumChildrenFragment fragment2 = new AlbumChildrenFragment();
                    // This fragment's own arguments Bundle is reused and written into, so the
                    // action and album keys are also left in this fragment's arguments.
                    Bundle arguments = getArguments();
                    if (arguments == null) arguments = new Bundle();
                    arguments.putInt("args-album-children-action", 0);
                    arguments.putParcelable("args-album", (AlbumItem) items[0]);
                    fragment2.setArguments(arguments);
                    transaction.add(IdRes.cgallery_main_fragment_container, fragment2);
                    transaction.addToBackStack("main2AlbumChildren");
                    transaction.commit();
                }
            }
        }
    }

    /**
     * Any action other than Simple, including a missing one, maps to Default. The arguments
     * Bundle, with the item and detail action 2 added, becomes the intent's extras. The
     * shared-element name is the item's id as text, so id 1234 gives "1234", and the detail
     * screen's matching view must carry that same name for the transition to pair.
     */
    private void openDetail(View view, MediaItem mediaItem) {
        Intent intent = new Intent(getContext(), CGalleryDetailActivity.class);
        Bundle args = getArguments();
        if (args == null) args = new Bundle();

        final String action = args.getString("intent-package-action", "cgallery.intent.action.Default");
        if (!action.equals("cgallery.intent.action.Simple")) {
            intent.setAction("cgallery.intent.action.Default");
        } else {
            intent.setAction("cgallery.intent.action.Simple");
        }

        args.putParcelable("args-item", mediaItem);
        args.putInt("args-detail-action", 2);
        intent.putExtras(args);

        String transitionName = String.valueOf(mediaItem.getId());
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                getActivity(), Pair.create(view, transitionName)
        );
        startActivityForResult(intent, REQUEST_CODE_1, options.toBundle());
    }

    /**
     * Time of the last accepted tap in onActionViewClicked, in milliseconds; its starting value of
     * 0 lets the first tap through.
     */
    private long lastClickTime = 0;

    /**
     * Binds selection and the exit transition when the timeline child attaches, because ViewPager
     * does not fire onPageSelected for the page it shows first.
     */
    @Override
    public void onAttachFragment(Fragment childFragment) {
        if (childFragment instanceof TimelineFragment) {
            dataManager.attach(((SelectionManager.DelegateProvider) childFragment).getDelegate());
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity != null) {
                fragmentActivity.setExitSharedElementCallback(((ResultHandler) childFragment).getResultLauncher());
            }
        }
    }

    /**
     * Swaps the normal bars for the selection bars, and back. The toolbar and bottom navigation
     * become INVISIBLE, which keeps their space, while the selection bars switch between VISIBLE
     * and GONE. Paging and pull-to-refresh are locked while selecting; in simple mode paging stays
     * locked either way. A showing spinner is stopped on both entry and exit.
     */
    private void setSelectionMode(boolean enable) {
        int option = View.GONE;
        int visible = View.VISIBLE;
        if (!isSimpleMode) {
            bottomNavigation.setVisibility(enable ? View.INVISIBLE : visible);
            bottomSelectedView.setVisibility(enable ? visible : option);
        } else {
            bottomSelectedView.setVisibility(enable ? visible : option);
        }

        toolbar.setVisibility(enable ? View.INVISIBLE : visible);
        topSelectedView.setVisibility(enable ? visible : option);

        if (viewPager != null && !isSimpleMode) {
            viewPager.setNoScroll(enable);
        }
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setEnabled(!enable);
        dataManager.setMultiSelect(enable);
    }

    /**
     * Starts the collage flow through LaunchBuilder with background colour type 0 and media type
     * 1; once the fragment is detached it does nothing.
     */
    private void openCollage() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LaunchBuilder builder = new LaunchBuilder(activity, "cgallery.intent.action.COLLAGE");
            builder.setBackgroundColorType(0);
            builder.setMediaType(1);
            builder.build().launch();
        }
    }

    /**
     * Reached from album type 3 in onActionViewClicked. It adds FavoriteFragment under the
     * back-stack name main2RecycleBin, and needs fragmentManager to be set.
     */
    private void openRecycleBinFragment() {
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            FavoriteFragment fragment = new FavoriteFragment();
            transaction.add(IdRes.cgallery_main_fragment_container, fragment);
            transaction.addToBackStack("main2RecycleBin");
            transaction.commit();
        }
    }

    /**
     * Reached from album type 5. This fragment's own arguments Bundle is handed to
     * OtherAlbumFragment, so both fragments share it; without arguments the child gets none.
     */
    private void openSecondaryFragment() {
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            OtherAlbumFragment fragment = new OtherAlbumFragment();
            Bundle arguments = getArguments();
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
            transaction.add(IdRes.cgallery_main_fragment_container, fragment);
            transaction.addToBackStack("main2RecycleBin");
            transaction.commit();
        }
    }

    /**
     * Stores the share items, asks AppUtils to refresh the gift state while the fragment is
     * attached, then refreshes the badge when the gift feature is on. An IllegalStateException
     * from refreshGift is printed, and the badge refresh still runs. Always returns true.
     */
    @Override
    public boolean onItemsReady(ArrayList<ShareItem> shareItems) {
        final ArrayList<ShareItem> finalShareItems = shareItems;
        AppUtils.setShareItems(finalShareItems);

        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AppUtils.refreshGift(activity);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        if (AppUtils.isGiftEnabled(getContext())) {
            if (giftBadgeView != null) {
                giftBadgeView.refreshBadge();
            }
        }

        return true;
    }

    /**
     * The badge is refreshed on each resume; giftBadgeView is null when the gift item was removed
     * or in simple mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (giftBadgeView != null) {
            giftBadgeView.refreshBadge();
        }
    }

    /**
     * A refresh that is already running keeps the layout enabled while the pager is dragged.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        if (i == ViewPager.SCROLL_STATE_DRAGGING) {
            // Pull-to-refresh is turned off while the pager is dragged sideways and turned back on
            // when the page settles or the pager goes idle.
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setEnabled(false);
            }
        } else if (i == ViewPager.SCROLL_STATE_SETTLING || i == ViewPager.SCROLL_STATE_IDLE) {
            swipeRefresh.setEnabled(true);
        }
    }

    /**
     * Forwards the result only to the page currently shown, and only if that page is a
     * ResultHandler; the hidden page gets nothing. The size check covers a pager position with no
     * matching entry.
     */
    @Override
    public void handleActivityResult(int requestCode, Intent data) {
        if (viewPager != null) {
            int currentPosition = viewPager.getCurrentItem();
            if (childFragments != null && currentPosition < childFragments.size()) {
                Fragment fragment = childFragments.get(currentPosition);
                if (fragment instanceof ResultHandler) {
                    ((ResultHandler) fragment).handleActivityResult(requestCode, data);
                }
            }
        }
    }

    /**
     * RESULT_OK drives the copy, the move and the scan. Any other result for the camera request
     * deletes the placeholder row, so a cancelled capture leaves no empty image entry. For copy
     * and move, selection mode ends whenever data is non-null, even if no album came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_3) { // 复制
                if (data != null) {
                    AlbumItem result = data.getParcelableExtra("key-result-pick-album");
                    if (result != null) {
                        dialogTitleView.setText(PermissionStrings.fenvaro_waiting_copying);
                        final List<MediaItem> data2 = dataManager.getMedia();
                        final CopyTask task = new CopyTask(getContext(), result, null, data2, this);
                        task.start();
                    }
                    setSelectionMode(false);
                }
            } else if (requestCode == REQUEST_CODE_4) {
                // The path was read from the DATA column in createCameraIntent. MediaStoreSync is
                // passed as the scan-completed callback, so it is told when the new JPEG has been
                // indexed.
                if (capturedImagePath != null) {
                    Context context = getContext();
                    if (context != null) {
                        // 开始扫描
                        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{capturedImagePath}, new String[]{"image/jpeg"}, MediaStoreSync.getInstance());
                    }
                }
            } else if (requestCode == REQUEST_CODE_2) { // 移动
                if (data != null) {
                    AlbumItem result = data.getParcelableExtra("key-result-pick-album");
                    if (result != null) {
                        final List<MediaItem> data2 = dataManager.getMedia();
                        dialogTitleView.setText(PermissionStrings.fenvaro_waiting_moving);
                        final MoveTask task = new MoveTask(getContext(), result, null, data2, this);
                        task.start();
                    }

                    setSelectionMode(false);
                }
            }
        } else {
            if (requestCode == REQUEST_CODE_4) {
                if (capturedImageUri != null) {
                    Context context = getContext();
                    if (context != null) {
                        ContentResolver resolver = context.getContentResolver();
                        // Deleting the row can throw SecurityException; it is logged and the row
                        // is left in place.
                        try {
                            resolver.delete(capturedImageUri, null, null);
                        } catch (SecurityException ex) {
                            Log.e("GalleryMainFragment", "SecurityException  " + ex.getMessage());
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks or unmarks every selected media item as a favourite through FavoriteTask, reusing the
     * shared progress dialog, then leaves selection mode.
     */
    @Override
    public void onFavoriteChanged(boolean isFavorite) {
        final List<MediaItem> data = dataManager.getMedia();
        dialogTitleView.setText(PermissionStrings.cgallery_action_favorites);
        final FavoriteTask task = new FavoriteTask(getContext(), data, this, isFavorite);
        task.start();

        setSelectionMode(false);
    }

    /**
     * Turns pull-to-refresh off while a child page is in edit mode and back on afterwards. Before
     * the view is wired, nothing changes.
     */
    @Override
    public void onEditModeChanged(boolean editMode) {
        if (swipeRefresh != null) {
            if (editMode) {
                if (swipeRefresh.isEnabled()) {
                    swipeRefresh.setEnabled(false);
                }
            } else {
                if (!swipeRefresh.isEnabled()) {
                    swipeRefresh.setEnabled(true);
                }
            }
        }

    }

    /**
     * Only grantResults[0] is checked. For REQUEST_CODE_5 that is READ_EXTERNAL_STORAGE, the first
     * permission requested. A cancelled request arrives with empty arrays and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CODE_5: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    MediaStoreSync.getInstance().queueFullSync(this);
                }
                break;
            }
            // Completes the camera flow begun in onMenuItemClick once CAMERA has been granted.
            case REQUEST_CODE_1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent captureIntent = createCameraIntent();
                    if (captureIntent != null) {
                        startActivityForResult(captureIntent, REQUEST_CODE_4);
                    }
                }

                break;
            }
        }
    }

    /**
     * Inserts an empty JPEG row into external images so the camera writes to that MediaStore Uri
     * through EXTRA_OUTPUT, and records the row's file path for scanning later. Returns null when
     * no app handles ACTION_IMAGE_CAPTURE or when the insert throws. DATE_ADDED is stored in
     * seconds: the millisecond clock is divided by 1000 and truncated, so 5,432 ms would store 5.
     */
    @Nullable
    private Intent createCameraIntent() {
        //Set a filepath to photo
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
            Context context = getContext();
            if (context != null) {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);

                    try {
                        // The insert is the step that can fail. Either caught exception returns
                        // null before the intent gets an output Uri, and capturedImageUri keeps
                        // its previous value.
                        capturedImageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (IllegalArgumentException e) {
                        Log.e("GalleryMainFragment", "IllegalArgumentException  ");
                        return null;
                    } catch (UnsupportedOperationException e) {
                        Log.e("GalleryMainFragment", "UnsupportedOperationException  ");
                        return null;
                    }

                    // capturedImagePath is assigned only when the query returns a row; the cursor
                    // is closed in both cases.
                    Cursor cursor = contentResolver.query(capturedImageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            capturedImagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        cursor.close();
                    }

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
                    return intent;
                }
            }
        }
        return null;
    }

    /**
     * Opens a rename dialog for the selected albums. The hint, the case check on Done, and the
     * rename itself apply only when exactly one album is selected. Without a hint, Done is enabled
     * for any text. With a hint, Done is disabled when the text equals the current name ignoring
     * case, so current name "Trip" with input "trip" disables it.
     */
    @Override
    public void onRename() {
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.cgallery_dialog_rename_layout, null);
        TextView textView = view.findViewById(IdRes.cgallery_dialog_rename_title);
        textView.setText(PermissionStrings.cgallery_rename);
        final AppCompatEditText editText = view.findViewById(IdRes.cgallery_dialog_rename_edit);
        final List<AlbumItem> data = dataManager.getAlbums();
        final String hint;
        if (data != null && data.size() == 1) {
            hint = data.get(0).getAlbumName();
            editText.setHint(hint);
        } else {
            hint = null;
        }
        final AppCompatImageView delete = view.findViewById(IdRes.cgallery_input_name_delete);
        final AppCompatTextView tips = view.findViewById(IdRes.cgallery_dialog_rename_tips);
        final AppCompatTextView done = view.findViewById(IdRes.cgallery_input_name_confirm);
        final AppCompatTextView cancel = view.findViewById(IdRes.cgallery_input_name_cancel);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText(null);
                delete.setVisibility(View.GONE);
                tips.setVisibility(View.GONE);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence obj, int start, int before, int count) {
                int length = obj.length();
                if (length > 0) {
                    delete.setVisibility(View.VISIBLE);
                } else {
                    delete.setVisibility(View.GONE);
                }
                if (obj != null) {
                    String str = obj.toString();
                    done.setEnabled(hint == null || str != null && !str.toLowerCase().equals(hint.toLowerCase()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
        builder.setMessage(null);
        builder.setCancelable(true);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = editText.getText();
                if (editable != null) {
                    newAlbumName = editable.toString();
                } else {
                    newAlbumName = null;
                }

                // matches() must cover the whole string, so only names made entirely of whitespace
                // are rejected: "   " fails while " a" passes. Empty or blank input shows a toast,
                // and the dialog closes in every case.
                if (TextUtils.isEmpty(newAlbumName) || newAlbumName.matches("^\\s{1,}")) {
                    Toast.makeText(getContext(), PermissionStrings.cgallery_alert_input_null, Toast.LENGTH_LONG).show();
                } else {
                    dialogTitleView.setText(PermissionStrings.cgallery_album_renaming);
                    if (data != null && data.size() == 1) {
                        final AlbumItem obj = data.get(0);

                        // With more than one album selected, nothing is renamed, although the
                        // title was already set.
                        RenameAlbumTask task = new RenameAlbumTask(getContext(), obj, newAlbumName, GalleryMainFragment.this);
                        task.start();

                        setSelectionMode(false);
                    }
                }
                dialog.dismiss();
            }
        });

        // The keyboard request is delayed 200 ms after focus is requested, so it comes after the
        // freshly shown dialog window has had time to take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(editText, 0);
            }
        }, 200);
    }

    /**
     * Finishes the move-to-private flow that was started without a password. When
     * key_prefs_private_password changes while a selection exists, the selected media are moved.
     * Changes to any other key are ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (dataManager.hasSelection() && "key_prefs_private_password".equals(key)) {
            final List<MediaItem> data = dataManager.getMedia();

            dialogTitleView.setText(PermissionStrings.fenvaro_waiting_moving);
            final PrivateTask task = new PrivateTask(getContext(), false, data, GalleryMainFragment.this);
            task.start();

            setSelectionMode(false);
        }
    }

    /**
     * Dismisses the dialog two seconds after completion if onProgress has not closed it already.
     * Jobs of five or fewer items never showed it.
     */
    @Override
    public void onComplete() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, 2000);

    }

    /**
     * Built once, from onViewCreated. The child views are looked up up front so that actions can
     * set the title, and tasks the counts, before the dialog is shown. lp.width and lp.height are
     * set on the window's attributes object as 90% and 40% of the display: 1080 by 2340 gives 972
     * by 936.
     */
    private void setupProgressDialog() {
        progressDialog = new MaterialAlertDialogBuilder(getContext(), StyleRes.cgallery_MaterialComponents_MaterialAlertDialog).create();
        progressDialog.setCancelable(false);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        int widthPixels = dm.widthPixels;
        int heightPixels = dm.heightPixels;

        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);

        lp.width = (int) (widthPixels * 0.9);
        lp.height = (int) (heightPixels * 0.4);

        progressDialogView = LayoutInflater.from(getContext()).inflate(LayoutRes.cgallery_horizontal_progressbar, null);
        progressBar = (ProgressBar) progressDialogView.findViewById(IdRes.progress);
        deletingCountView = (TextView) progressDialogView.findViewById(IdRes.cgallery_deleting_count);
        dialogTitleView = (TextView) progressDialogView.findViewById(IdRes.cgallery_album_dialog_title);
    }

    /**
     * Runs before onViewCreated, so the mode flags and childFragments exist when the views are
     * wired. Only the Simple, Camera2Detail and Camera2Main actions change the flags; any other
     * action leaves both false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mainHandler = new MainHandler(this);
        // 判断是否是简单模式
        Bundle args = getArguments();
        if (args != null) {
            final String action = args.getString("intent-package-action");
            if (action != null) {
                if ("cgallery.intent.action.Simple".equals(action)) {
                    isSimpleMode = true;
                } else if ("cgallery.intent.action.Camera2Detail".equals(action) || "cgallery.intent.action.Camera2Main".equals(action)) {
                    isCameraDetailMode = true;
                }
            }
        }

        childFragments = new ArrayList<>();
        FragmentManager manager = getChildFragmentManager();
        manager.executePendingTransactions();

        Bundle arguments = getArguments();
        // The timeline fragment is also the pageListener used by setSelected. It must stay at
        // index 0 to line up with tabMenuIds.
        pageListener = new TimelineFragment();
        Fragment albumListFragment = AlbumListFragment.newInstance(0, 4, arguments);


        childFragments.add((Fragment) pageListener);
        childFragments.add(albumListFragment);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Registered here and unregistered in onDestroy; onSharedPreferenceChanged uses it to
        // resume a pending move to private.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.cgallery_fragment_gallery_main, container, false);
        return view;
    }

    /**
     * Undoes the registrations made in onCreate and onViewCreated: the preference listener, the
     * banner ad and its container, and the lifecycle callbacks on fragmentManager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        if (adView != null) {
            adView.destroy();
        }
        if (bannerAdContainer != null) {
            bannerAdContainer.removeAllViews();
        }
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(backStackListener);
        }
    }

    /**
     * isCameraDetailMode is restored from saved state before the guard, so a restored value
     * applies even when the rest of the wiring is skipped.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isCameraDetailMode = savedInstanceState.getBoolean("is-camera-detail-mode");
        }
        if (isViewInitialized) {
            return;
        }

        setupProgressDialog();
        isViewInitialized = true;
        toolbar = (Toolbar) view.findViewById(IdRes.cgallery_main_toolbar);
        toolbarTitleView = (TextView) view.findViewById(IdRes.cgallery_main_toolbar_title);
        // Callbacks are removed from any earlier manager before being registered on the current
        // one, so backStackListener is never registered twice.
        if (fragmentManager != null) {
            fragmentManager.unregisterFragmentLifecycleCallbacks(backStackListener);
        }
        fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.registerFragmentLifecycleCallbacks(backStackListener, false);
        }

        if (!isSimpleMode) {
            toolbar.inflateMenu(MenuResources.cgallery_menu_main_toolbar);
            Menu menu = toolbar.getMenu();

            // The gift item keeps its action view only when the gift feature is on; otherwise the
            // item is removed from the menu and giftBadgeView stays null.
            int id = IdRes.ml_menu_gift;
            MenuItem giftMenu = menu.findItem(id);
            if (AppUtils.isGiftEnabled(getContext()) && giftMenu != null) {
                giftBadgeView = (GiftBadgeActionView) giftMenu.getActionView();
                giftBadgeView.setGiftColor(0xFF1F1F1F);
            } else {
                menu.removeItem(id);
            }

            cameraMenuItem = menu.findItem(IdRes.cgallery_action_camera);
            cameraMenuItem.setVisible(true);

            // In camera-detail mode the camera item is hidden and the navigation icon acts as a
            // back press on the activity.
            if (isCameraDetailMode) {
                toolbar.setNavigationIcon(DrawableResources.common_btn_back_black);
                cameraMenuItem.setVisible(false);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
            }
        } else {
            toolbar.inflateMenu(MenuResources.cgallery_menu_main_toolbar_simple);
            Menu menu = toolbar.getMenu();
            albumMenuItem = menu.findItem(IdRes.cgallery_action_album);
            timelineMenuItem = menu.findItem(IdRes.cgallery_action_timeline);

            toolbar.setNavigationIcon(DrawableResources.common_btn_back_black);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        toolbar.setOnMenuItemClickListener(this);

        viewPager = (NoScrollViewPager) view.findViewById(IdRes.cgallery_main_view_pager);
        // A limit of 4 is more than the two pages need, so both pages stay created and the hidden
        // page keeps its state and selection delegate.
        viewPager.setOffscreenPageLimit(4);
        bottomNavigation = (BottomNavigationView) view.findViewById(IdRes.cgallery_main_bottom_navigation);
        // Maps the tapped item to its pager index through tabMenuIds and scrolls there with
        // animation; onPageSelected then updates the toolbar. An id not in the array returns
        // false, so that item is not marked as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                for (int i = 0; i < tabMenuIds.length; i++) {
                    if (id == tabMenuIds[i]) {
                        viewPager.setCurrentItem(i, true);
                        return true;
                    }
                }
                return false;
            }

        });
        // From Lollipop the navigation's elevation is removed; on older versions a white view the
        // height of the design shadow dimension is added to the navigation instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomNavigation.setElevation(0);
        } else {
            final View shadowView = new View(getContext());
            shadowView.setBackgroundColor(0xFFFFFFFF);
            shadowView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(DimenIds.design_bottom_navigation_shadow_height)
            ));
            bottomNavigation.addView(shadowView);
        }
        bottomSelectedView = (SelectedControllerBottomView) view.findViewById(IdRes.cgallery_main_bottom_selected);
        bottomSelectedView.setCallback(this);

        FragmentManager manager = getChildFragmentManager();
        // The adapter is built on the child manager, so the pages live inside this fragment,
        // unlike the overlays that go through fragmentManager.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(manager, childFragments);
        viewPager.setAdapter(adapter);

        // Listen for page changes
        viewPager.addOnPageChangeListener(this);
        topSelectedView = (SelectedControllerTopView) view.findViewById(IdRes.cgallery_main_top_selected);
        topSelectedView.setCallback(this);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(IdRes.swipeRefreshLayout);
        // The spinner starts on and isLoading starts true. They are cleared when MainHandler
        // handles notifyChanged or when refresh() runs, and until then item taps and long presses
        // are ignored.
        swipeRefresh.setRefreshing(true);
        isLoading = true;
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoading = true;
                // From API 23, storage permission is requested first with REQUEST_CODE_5, and the
                // full sync is queued only after it is granted; older versions queue it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Check permission
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_5);
                    } else {
                        MediaStoreSync.getInstance().queueFullSync(GalleryMainFragment.this);
                    }
                } else {
                    MediaStoreSync.getInstance().queueFullSync(GalleryMainFragment.this);
                }
            }
        });


        // In simple mode paging is locked for the whole session, both bottom bars start hidden,
        // and the refresh layout's top is constrained to the bottom of the selection bar.
        if (isSimpleMode) {
            viewPager.setNoScroll(true);
            bottomNavigation.setVisibility(View.GONE);
            bottomSelectedView.setVisibility(View.GONE);
            bottomSelectedView.setSimpleMode(true);
            ConstraintLayout.LayoutParams layout = (ConstraintLayout.LayoutParams) swipeRefresh.getLayoutParams();
            layout.topToBottom = IdRes.cgallery_main_bottom_selected;
            swipeRefresh.setLayoutParams(layout);
        }
        bannerAdContainer = view.findViewById(IdRes.cgallery_main_bannerAd);
        Context context = getContext();
        if (context != null) {
            // The banner is created only while a context is present; onDestroy destroys adView and
            // empties bannerAdContainer.
            adView = AdHelper.getInstance().createBannerAd(context, bannerAdContainer);
        }
        pickerContainer = view.findViewById(IdRes.cgallery_picker_main_container);
    }

    @Override
    public void onDeselectAll() {
        dataManager.clearSelection();
    }

    /**
     * dataManager is created here, before onCreate, because later callbacks read it; each
     * attachment creates a fresh one. If the activity implements SelectionCallback, it is told
     * about this fragment here, and again on detach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dataManager = new SelectionManager(this);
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
        // Cleared after detaching so that the next onViewCreated wires the views again.
        isViewInitialized = false;
    }

    /**
     * Collections.binarySearch needs getMedia() sorted by this comparator, which calls compareTo
     * with its arguments swapped, meaning descending order by MediaItem's own ordering. A pair
     * containing null compares as equal. A null item, or an empty or null selection, gives false.
     */
    @Override
    public boolean isSelected(MediaItem item) {
        boolean isSelected = false;
        if (item != null) {
            List<MediaItem> data = dataManager.getMedia();
            if (data != null && data.size() > 0) {
                int index = Collections.binarySearch(data, item, new Comparator<MediaItem>() {
                    @Override
                    public int compare(MediaItem fromItem, MediaItem toItem) {
                        if (toItem != null && fromItem != null) {
                            long delta = toItem.compareTo(fromItem);
                            return (int) delta;
                        }
                        return 0;
                    }
                });
                if (index >= 0) {
                    isSelected = true;
                }
            }
        }
        return isSelected;
    }

    /**
     * The message goes through mainHandler, so the spinner is changed on that handler's looper
     * whichever thread calls this.
     */
    @Override
    public void notifyChanged() {
        mainHandler.obtainMessage(MainHandler.MSG_HANDLE_NOTIFY_CHANGED).sendToTarget();
    }

    /**
     * Holds the fragment weakly, so a queued message does not keep a destroyed fragment alive; a
     * message that arrives after collection is dropped.
     */
    private static class MainHandler extends Handler {
        private static final int MSG_HANDLE_NOTIFY_CHANGED = 1;

        private final WeakReference<GalleryMainFragment> fragmentRef;

        public MainHandler(GalleryMainFragment fragment) {
            // Binds to the looper of the thread running onCreate, which is the main thread for
            // fragment lifecycle calls.
            super(Looper.myLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GalleryMainFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            if (msg.what == MSG_HANDLE_NOTIFY_CHANGED) {
                // Clears isLoading so taps work again, then stops the spinner.
                fragment.isLoading = false;
                fragment.swipeRefresh.setRefreshing(false);
            }
        }

    }

}
