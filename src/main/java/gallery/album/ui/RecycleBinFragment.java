/*
 * Shows the recycle-bin media grid. A view model's live list feeds the adapter, the image and
 * video count header and the empty state, while a SelectionManager holds the items chosen in
 * multi-select mode. A long press enters selection mode. A tap opens either an editor fragment in
 * an overlay container or a detail activity. The recover and delete buttons confirm through a
 * dialog and then start a DeleteTask with this fragment as its listener; that task's start,
 * progress and completion callbacks drive a progress dialog built in onViewCreated. The first
 * visible grid position is saved with the instance state and restored after the next list arrives.
 */
package gallery.album.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.photos.gallery.library.widget.SelectedControllerTopView;
import com.umeng.analytics.MobclickAgent;

import app.album.rename.DeleteTask;
import app.album.rename.TaskListener;
import app.gallery.adapter.AutoSpanMediaAdapter;
import app.gallery.view.DragSelectTouchListener;
import app.media.ui.ActionListener;
import app.media.ui.MediaViewListener;
import app.media.ui.Selectable;
import app.media.ui.SelectionCallback;
import app.ui.bars.BarStyler;
import gallery.data.model.MediaItemBase;
import gallery.launcher.DimenIds;
import gallery.launcher.DrawableResources;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import gallery.launcher.PermissionStrings;
import gallery.launcher.StyleRes;
import gallery.select.SelectionManager;
import gallery.viewmodel.MediaListViewModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 回收站fragment
 */
public class RecycleBinFragment extends Fragment implements
        SelectionManager.SelectionListener,
        SelectionManager.SelectionChangeListener, Selectable,
        ActionListener,
        View.OnClickListener,
        TaskListener,
        MediaViewListener,
        app.media.ui.SelectionManager
{

    public  GridLayoutManager gridLayoutManager;
    public AutoSpanMediaAdapter adapter;
    public AppCompatTextView nameText,tipsText;
    public Toolbar navToolbar;
    public RecyclerView recyclerView;
    public TextView hintText,noPhotosText;
    public LinearLayout bottomBar;
    public AppCompatTextView recoverButton,deleteButton;
    public Toolbar selectBar;
    public SelectedControllerTopView selectedTopView;
    public SelectionManager dataManager;
    /**
     * Holds the position read back from the saved state; needsScrollRestore makes the list
     * observer apply it at most once.
     */
    public int firstVisiblePosition = RecyclerView.NO_POSITION;
    public boolean needsScrollRestore = false;
    /**
     * Built once by createProgressDialog; its content view, dialogView, is installed only when a
     * task is large enough to show it.
     */
    public androidx.appcompat.app.AlertDialog progressDialog = null;
    public ProgressBar progressBar;
    public TextView deletingCountText;
    public TextView dialogTitle;
    public View dialogView;
    /**
     * Set by onTaskStart and read by the later progress posts to build the "done/total" text.
     */
    public int totalCount = 0;
    public FrameLayout pickerContainer;
    public androidx.fragment.app.FragmentManager fragmentManager;
    /**
     * The task callbacks post through this handler so that every view change they make runs on the
     * main looper.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public DragSelectTouchListener decoration;
    /**
     * Time of the last accepted detail click; onActionViewClicked drops any click that comes less
     * than 1000 ms after it.
     */
    public long lastClickTime;

    /**
     * Registered on the fragment manager in onViewCreated and unregistered in onDestroy. When an
     * EditorHost detaches, it undoes what onMediaItemChecked set up: it hides the overlay
     * container, restores the bar style and clears inPicker.
     */
    public final  androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks fragmentCallback =
            new androidx.fragment.app.FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentDetached(androidx.fragment.app.FragmentManager fragmentManager,
                                               Fragment fragment) {
            super.onFragmentDetached(fragmentManager,fragment);
            if (fragment instanceof app.gallery.lib.picker.zoom.launcher.album.EditorHost) {
                pickerContainer.setVisibility(View.GONE);
                BarStyler.applyBarStyle(getActivity(),false);
                inPicker = false;
            }
        }
    };

    /**
     * True while the editor fragment is shown; isSelectable then returns without leaving selection
     * mode or popping the back stack.
     */
    public boolean inPicker = false;

    /**
     * @param count 容器内总个数
     * @param selected 已选中个数
     */
    @Override
    public void onSelectionChanged(int count, int selected) {
        // Both action buttons are enabled only when the selection holds at least one item; a null
        // or empty selection disables them.
        selectedTopView.updateSelection(count,selected);
        List<MediaItem> media = dataManager.getMedia();
        if (media == null || media.size() ==0){
            recoverButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }else {
            recoverButton.setEnabled(true);
            deleteButton.setEnabled(true);
        }
    }

    @Override
    public void onChange() {
        // Passes the selection size as both the total and the selected count, and enables both
        // buttons whatever that size is.
        int selected = dataManager.getMedia().size();
        int count =  selected;
        selectedTopView.updateSelection(count,selected);
        recoverButton.setEnabled(true);
        deleteButton.setEnabled(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so it is ready when onViewCreated attaches the adapter;
        // it takes this fragment as its listener.
        dataManager = new SelectionManager(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment host adds the returned view
        // itself.
        return inflater.inflate(LayoutRes.cgallery_fragment_recycle_bin,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs first, so progressBar, deletingCountText and dialogTitle exist before any button
        // handler or task callback touches them.
        createProgressDialog();

        nameText = view.findViewById(IdRes.cgallery_album_recycler_name);
        nameText.setText(PermissionStrings.cgallery_action_recyclebin);
        tipsText = view.findViewById(IdRes.cgallery_album_recycler_tips);

        navToolbar = view.findViewById(IdRes.cgallery_recycleBin_toolbar);
        navToolbar.setNavigationIcon(DrawableResources.common_btn_back_black);
        // The back arrow works like isSelectable: in selection mode it only leaves that mode,
        // otherwise it pops the fragment back stack.
        navToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataManager.hasSelection()){
                    toggleSelectionMode();
                }else {
                getFragmentManager().popBackStack();
            }
            }
        });
        pickerContainer = view.findViewById(IdRes.cgallery_recycler_picker_container);
        // Kept for unregistering the callback in onDestroy and for adding the editor in
        // onMediaItemChecked; when it is null, both are skipped.
        fragmentManager = getFragmentManager();
        if (fragmentManager != null)
            fragmentManager.registerFragmentLifecycleCallbacks(fragmentCallback,false);

        recyclerView =  view.findViewById(IdRes.cgallery_recycleBin_recyclerView);
        adapter =
                new AutoSpanMediaAdapter<>(getContext(), com.bumptech.glide.Glide.with(this).asDrawable(), diffCallback);
        adapter.setItemListener(this);
        adapter.setSelectionListener(this);
        // The span count of 4 given here is replaced at once by the adapter's own span count.
        gridLayoutManager = new GridLayoutManager(getContext(),4);
        gridLayoutManager.setSpanCount(adapter.getSpanCount());
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);
        // The drag-select listener reports to the adapter; onActionSelected starts a drag through
        // this listener at the pressed position.
        DragSelectTouchListener.Builder builder = new DragSelectTouchListener.Builder(getContext());
        builder.setCallback(adapter);
        decoration = builder.build();
        recyclerView.addOnItemTouchListener(decoration);
        MediaListViewModel viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(MediaListViewModel.class);
        // A null or empty list hides the hint and tips, shows the no-photos text and leaves
        // selection mode. A non-empty list shows the hint and picks the tips text from the image
        // and video counts. Either way, the header constraint is updated and the list is
        // submitted.
        viewModel.observeThirdDefault(getContext(),null).observe(getViewLifecycleOwner(), new androidx.lifecycle.Observer<List<MediaItem>>() {
            @Override
            public void onChanged(@Nullable List<MediaItem> mediaItems) {
                    if (mediaItems == null || mediaItems.size() == 0){
                        // 提示无照片
                        hintText.setVisibility(View.GONE);
                        noPhotosText.setVisibility(View.VISIBLE);
                        if (dataManager.hasSelection()){
                            // 如果在多选模式，则必须先退出
                            toggleSelectionMode();
                        }
                        tipsText.setVisibility(View.GONE);
                    }

                if (mediaItems != null && mediaItems.size() > 0){
                    // firstLoad is cleared after the first non-empty list, so this analytics event
                    // fires once per fragment instance.
                    if(firstLoad){
                        MobclickAgent.onEvent(getContext(),"key_recyclerbin_fragment");
                    }
                    firstLoad = false;
                    noPhotosText.setVisibility(View.INVISIBLE);
                    hintText.setVisibility(View.VISIBLE);
                    int imageCount = 0;
                    int videoCount = 0;
                    // Items that are neither ImageItem nor VideoItem count toward neither total,
                    // and if every item is like that, the tips text is hidden. For example, 3
                    // images and 0 videos select the images-only string, formatted with 3.
                    for (MediaItem item: mediaItems) {
                        if (item instanceof ImageItem){
                            imageCount++;
                        }else if (item instanceof VideoItem){
                            videoCount++;
                        }
                    }
                    if (imageCount!=0&&videoCount==0){
                        // 只有图片
                        tipsText.setText(getString(PermissionStrings.cgallery_album_tips_images,imageCount));
                        tipsText.setVisibility(View.VISIBLE);
                    }else if (imageCount==0&&videoCount!=0){
                        // 只有视频
                        tipsText.setText(getString(PermissionStrings.cgallery_album_tips_videos,videoCount));
                        tipsText.setVisibility(View.VISIBLE);
                    }else if (imageCount!=0&&videoCount!=0){
                        // 图片既有视频
                        tipsText.setText(getString(PermissionStrings.cgallery_album_tips_all,imageCount,videoCount));
                        tipsText.setVisibility(View.VISIBLE);
                    }else {
                        tipsText.setVisibility(View.GONE);
                    }
                  }

                // Moves the name text between two anchors. With the tips visible and a zero top
                // margin, it gets the dimension margin and sits below the tips. With the tips GONE
                // and a non-zero margin, it returns to margin 0 under the line view. The margin
                // checks make each switch happen only once.
                ConstraintLayout.LayoutParams params =
                        (ConstraintLayout.LayoutParams) nameText.getLayoutParams();
                if (tipsText.getVisibility() == View.VISIBLE &&
                        params.topMargin == 0){
                    params.topMargin = getResources().getDimensionPixelSize(DimenIds.cgallery_favorite_name_margin);
                    params.topToBottom = IdRes.cgallery_album_recycler_tips;
                }else if (tipsText.getVisibility() == View.GONE &&
                        params.topMargin != 0){
                    params.topMargin = 0;
                    params.topToBottom = IdRes.cgallery_recycler_line;
                }
                nameText.setLayoutParams(params);
                    // The adapter diffs the new list against the old one with diffCallback.
                    adapter.submitList(mediaItems);

                    // Runs only when a saved position was recorded; the flag is cleared first, so
                    // later list updates never scroll again.
                    if (needsScrollRestore && firstVisiblePosition != RecyclerView.NO_POSITION) {
                        needsScrollRestore = false;
                        gridLayoutManager.scrollToPositionWithOffset(firstVisiblePosition,0);
                    }
                 }
        });

        // Links the selection manager to the adapter whose items it selects.
        dataManager.attach(adapter);
        selectBar = view.findViewById(IdRes.cgallery_recycleBin_select_bar);
        selectedTopView = view.findViewById(IdRes.cgallery_recycleBin_top_selected);
        hintText = view.findViewById(IdRes.cgallery_recycleBin_hint);
        // The number 15 is formatted as a string into the hint. onClick acts only on the recover
        // and delete ids, so a click on the hint matches neither branch.
        hintText.setText(getString(PermissionStrings.other_project_photos_trash_ui_trash_info,String.valueOf(15)));
        hintText.setOnClickListener(this);
        noPhotosText = view.findViewById(IdRes.cgallery_recycleBin_no_photos);
        bottomBar = view.findViewById(IdRes.cgallery_recycleBin_bottomBar);
        recoverButton = view.findViewById(IdRes.cgallery_recycleBin_recover);
        deleteButton = view.findViewById(IdRes.cgallery_recycleBin_delete);
        recoverButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectedTopView.setCallback(new SelectedControllerTopView.TopActionCallback() {


            // Registers this fragment as a change listener, which routes later changes through
            // onChange, then sets the top view's total to the current selection size.
            @Override
            public void onSelectAll() {
                //全选逻辑
                dataManager.addListener(RecycleBinFragment.this);
                selectedTopView.setAllItemSize(dataManager.getMedia().size());

            }

            @Override
            public void cancel() {

                //退出逻辑
                RecycleBinFragment.this.toggleSelectionMode();
            }

            @Override
            public void onDeselectAll() {
                dataManager.clearSelection();
            }
        });
        // A saved state means onSaveInstanceState stored a position; the list observer scrolls to
        // it once the next list is submitted.
        if (savedInstanceState != null){
            needsScrollRestore = true;
            firstVisiblePosition = savedInstanceState.getInt("firstVisibleItem");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // findFirstVisibleItemPosition gives NO_POSITION when no item is visible, and the
        // observer's check then skips the restore.
        outState.putInt("firstVisibleItem",gridLayoutManager.findFirstVisibleItemPosition());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated; when no manager was found there, there is
        // nothing to remove.
        if (fragmentManager != null)
            fragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallback);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host activity implements SelectionCallback, this fragment registers with it here
        // and unregisters in onDetach, so the activity sees it only while it is attached.
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback){
            ((SelectionCallback)activity).onItemSelected(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectionCallback){
            ((SelectionCallback)activity).onItemDeselected(this);
        }
    }

    /**
     * Toggles multi-select mode and shows or hides the bottom bar and the select bar.
     */
    public final void toggleSelectionMode(){
        // The current mode is read from hasSelection. Entering the mode shows the bottom action
        // bar and the select bar, and leaving it hides both. Back navigation, an empty list, the
        // start of a task and a long press all go through this method.
        if (!dataManager.hasSelection()){
            dataManager.setMultiSelect(true);
            bottomBar.setVisibility(View.VISIBLE);
            selectBar.setVisibility(View.VISIBLE);
        }else {
            dataManager.setMultiSelect(false);
            bottomBar.setVisibility(View.GONE);
            selectBar.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the non-cancelable progress dialog that the task callbacks show, update and dismiss;
     * its views are looked up from dialogView.
     */
    public final void createProgressDialog(){
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(),StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
        progressDialog =builder.create();
        progressDialog.setCancelable(false);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().
                getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels; //屏幕宽
        int deviceHeight = dm.heightPixels; //屏幕高
        Window window = progressDialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);  //此处可以设置dialog显示的位置为居中
        // The dialog size is 0.9 and 0.4 of the display metrics, truncated by the int casts. A
        // 1080×2400 display gives 972 by 960 pixels.
        lp.width = (int)(deviceWidth * 0.9); //宽度为屏幕的0.9
        lp.height = (int)(deviceHeight * 0.4); //高度为屏幕的0.4

         // Inflated with no parent, since it becomes the dialog's content only in onTaskStart.
         dialogView = LayoutInflater.from(getContext())
                .inflate(LayoutRes.cgallery_horizontal_progressbar,null);

        progressBar = dialogView.findViewById(IdRes.progress);
        deletingCountText = dialogView.findViewById(IdRes.cgallery_deleting_count);
        dialogTitle = dialogView.findViewById(IdRes.cgallery_album_dialog_title);

    }

    @Override
    public boolean isSelectable() {
        // Always returns true. While the editor is shown it does nothing else; otherwise it leaves
        // selection mode or, with no selection, pops the back stack.
        if (inPicker){
            //拦截
            return true;
        }else {
            if (dataManager.hasSelection()){
                toggleSelectionMode();
                return true;
            }else {
                getFragmentManager().popBackStack();
                return true;
            }
        }
    }

    @Override
    public void onTaskStart(int total) {
        // The dialog appears only for more than 5 items. A total of 3 shows nothing, and
        // onProgress and onComplete then find it not showing. A total of 8 sets the bar's max to 8
        // and the text to "0/8". The content view is set after show() each time.
        totalCount = total;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (totalCount > 5){
                    progressBar.setMax(totalCount);
                    progressBar.setProgress(0);
                    deletingCountText.setText("0/"+totalCount);
                    progressDialog.show();
                    progressDialog.setContentView(dialogView);
                }
            }
        });
    }

    @Override
    public void onProgress(int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Updates happen only while the dialog is showing, so small tasks never touch the
                // progress views.
                if (progressDialog.isShowing()){
                    progressBar.setProgress(progress);
                    deletingCountText.setText(progress+"/"+totalCount);
                }
            }
        });
    }

    @Override
    public void onComplete() {
        // Dismissal waits 1000 ms so the finished progress stays visible; the isShowing check
        // makes this a no-op when no dialog was shown.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        },1000);
    }

    @Override
    public void setSelected(MediaItem item, boolean selected) {
        // A null item is ignored. Otherwise the manager's indexOf, given the selected flag, yields
        // a position, and the grid scrolls to it only when that position is non-negative.
        if (item !=  null ){
           int index = dataManager.indexOf(item,selected);
           if (index >= 0){
               recyclerView.scrollToPosition(index);
           }
        }
    }

    @Override
    public int getSelectedCount() {
        // A null selection list counts as 0.
        List<MediaItem> media = dataManager.getMedia();
        if (media != null ){
          return media.size();
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id  = v.getId();
        // Recover and delete both confirm first. On the positive button, the handler retitles the
        // progress dialog, starts a DeleteTask over the current selection with this fragment as
        // its listener, and leaves selection mode. The two branches differ in the dialog texts and
        // the last constructor argument.
        if (id == IdRes.cgallery_recycleBin_recover){
            androidx.appcompat.app.AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(),StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setMessage(PermissionStrings.cgallery_if_recover);
            builder.setNegativeButton(PermissionStrings.cgallery_cancel, null);
            builder.setPositiveButton(PermissionStrings.cgallery_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<MediaItem> removeMedia   = dataManager.getMedia();
                    dialogTitle.setText(PermissionStrings.cgallery_recycler_recover);

                    new DeleteTask(getContext(),removeMedia,RecycleBinFragment.this,true,true).start();
                    toggleSelectionMode();
                }
            });
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        }else if (id ==  IdRes.cgallery_recycleBin_delete){
            androidx.appcompat.app.AlertDialog.Builder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(getContext(),StyleRes.cgallery_MaterialComponents_MaterialAlertDialog);
            // The confirmation message is formatted with the number of selected items.
            builder.setMessage(getContext().
                    getString(PermissionStrings.cgallery_if_deleteSelectedPermanently,dataManager.getMedia().size()));
            builder.setNegativeButton(PermissionStrings.cgallery_cancel, null);
            builder.setPositiveButton(PermissionStrings.cgallery_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    List<MediaItem> removeMedia  = dataManager.getMedia();
                    dialogTitle.setText(PermissionStrings.fenvaro_waiting_deleting);
                    new DeleteTask(getContext(),removeMedia,RecycleBinFragment.this,true,false).start();
                    toggleSelectionMode();
                }
            });
            androidx.appcompat.app.AlertDialog dialog =  builder.create();
            dialog.show();
        }
    }

    @Override
    public boolean isSelected(MediaItem item) {
        // binarySearch needs the selection list sorted in the order of this comparator, which
        // reverses compareTo. A null on either side compares as equal, and any non-negative result
        // means the item is selected.
        if ( item == null)
            return false;
        List<MediaItem> list = dataManager.getMedia();
        if (list == null || list.size() <= 0)
            return false;
            int index = Collections.binarySearch(list, item, new Comparator<MediaItem>() {
                @Override
                public int compare(MediaItem o1, MediaItem o2) {
                    if (o2 == null || o1 == null){
                        return 0;
                    }
                    return o2.compareTo(o1);
                }
            });
        return index >= 0;
    }

    /**
     * Both identity and contents use equals, so an item that is not equal to its old version is
     * handled as a removal plus an insertion, not as a change.
     */
    public final androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem> diffCallback = new androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItem>() {
        @Override
        public boolean areContentsTheSame(@NonNull MediaItem oldItem,
                                          @NonNull MediaItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areItemsTheSame(@NonNull MediaItem oldItem,
                                             @NonNull MediaItem newItem) {
            return  oldItem.equals(newItem);
        }
    };

    /**
     * Cleared by the list observer after the first non-empty list; it gates the one-time analytics
     * event.
     */
    public boolean firstLoad = true;

    /***
     * 当MediaList中的某一个MediaItem item被点击时回调
     * @param mediaItem 被点击的mediaItem
     */
    @Override
    public void onMediaItemChecked(View view,MediaItem mediaItem, boolean checkedState) {
        // Needs the stored fragment manager. It shows the overlay container, adds an EditorHost
        // there with a back-stack entry, applies the bar style and sets inPicker; fragmentCallback
        // reverses all of this when the editor detaches.
        if (fragmentManager != null){
            pickerContainer.setVisibility(View.VISIBLE);

            app.gallery.lib.picker.zoom.launcher.album.EditorHost pickerFragment = app.gallery.lib.picker.zoom.launcher.album.EditorHost.
                    newItemInstance(RecycleBinFragment.this,0,
                            mediaItem, 3, false);
            fragmentManager.beginTransaction().add(IdRes.cgallery_recycler_picker_container,
                    pickerFragment).addToBackStack("rectcler2Picker").commit();
            BarStyler.applyBarStyle(getActivity(),true);
            inPicker = true;
        }
    }

    @Override
    public void onActionSelected(MediaItemBase item, int position) {
        // Starts the drag selection at the pressed position and enters selection mode only if it
        // is not already active, so repeated long presses do not toggle it off.
        decoration.startSelection(position);
        if (!dataManager.hasSelection()){
            toggleSelectionMode();
        }
    }

    @Override
    public void onActionViewClicked(View source, MediaItemBase... items) {
        // Debounce: with accepted clicks at 5000 ms, a click at 5600 ms is dropped, while one at
        // 6100 ms is accepted and becomes the new lastClickTime.
        long time = System.currentTimeMillis();
        if(time - lastClickTime < 1000) {
            return;
        }
        lastClickTime = time;
        Intent intent = new Intent(getContext(), CGalleryDetailActivity.class);
        intent.setAction("cgallery.intent.action.Default");
        // When arguments exist, that same bundle is reused, so the action key is also written into
        // this fragment's own arguments.
        Bundle bundle = this.getArguments();
        if (bundle == null){
            bundle = new Bundle();
        }
        bundle.putInt("args-detail-action", 6);
        // Reads only items[0], so callers must pass at least one item. A MediaItem goes in as a
        // parcelable, with a shared-element transition keyed by its transition id, and is started
        // for a result with request code 1. Any other item sends the bundle under "args" with a
        // plain start.
        if (items[0] instanceof MediaItem){
            bundle.putParcelable("args-item", (MediaItem) items[0]);
            androidx.core.app.ActivityOptionsCompat track = androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), androidx.core.util.Pair.create(source,String.valueOf(((MediaItem)items[0]).getTransitionId())));
            intent.putExtras(bundle);
            startActivityForResult(intent, 1, track.toBundle());
        }else {
            intent.putExtra("args",bundle);
            startActivity(intent);
        }
    }

}
