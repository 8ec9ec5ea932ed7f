/*
 * Shows the device's albums as a grid, with a richer layout when layoutMode is 4: a second album
 * grid, a create-album button and two tiles that show media counts. onAttach must run first,
 * because it builds both adapters and finds their listeners in the parent fragment or the
 * activity, and onCreate already uses the main adapter. onCreate reads the arguments into
 * mediaType, layoutMode and simpleMode. onCreateView and onViewCreated then pick the layout,
 * attach the grids and subscribe to view-model data: LiveData tied to the view lifecycle in mode
 * 4, one RxJava subscription otherwise. Pressing create album checks free space, asks for a name
 * in a dialog and opens the multi-picker activity with that name.
 */
package gallery.album.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.widget.MyGridLayoutManager;
import com.fenvaro.lib.photos.gallery.library.activitys.CGalleryMultiPickerActivity;

import gallery.select.ItemSpacingDecoration;
import gallery.select.SelectionManager.SelectionDelegate;
import gallery.select.SelectionManager.DelegateProvider;
import app.media.ui.ActionListener;
import app.media.ui.RefreshCallback;
import app.media.ui.ResultHandler;
import com.photo.kit.gallery.library.core.R;
import gallery.detail.adapter.AlbumAdapter;
import gallery.viewmodel.GalleryViewModel;
import gallery.viewmodel.MediaListViewModel;
import app.ui.listener.ImmersiveListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * Display a list of albums.
 */
public class AlbumListFragment extends Fragment implements DelegateProvider, ResultHandler, AlbumAdapter.SelectionListener, View.OnClickListener {
    /**
     * Looked up only in layout mode 4; stays null in every other mode.
     */
    public RecyclerView moreAlbumRecyclerView;
    /**
     * albumAdapter backs the main grid. moreAlbumAdapter backs the second grid and is also the
     * selection delegate. Both are created in onAttach, so they are null before attachment.
     */
    public AlbumAdapter albumAdapter, moreAlbumAdapter;
    /**
     * Replaced in onCreate from the "media-type" argument, then passed to the adapter and to every
     * view-model loader.
     */
    public int mediaType = 0;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set only when the parent fragment implements RefreshCallback; the activity is never checked
     * for it.
     */
    public RefreshCallback callback;
    public GridLayoutManager gridLayoutManager;
    /**
     * A value of 4 picks the two-grid layout. A value of 3 also switches the main adapter to view
     * style 2. Any other value uses the plain album layout.
     */
    public int layoutMode = 4;
    /**
     * Looked up only in mode 4, which is why onEditModeChanged checks createAlbumButton for null.
     */
    public TextView createAlbumButton, moreAlbumTitle;
    public ConstraintLayout privacyLayout, deleteLayout;
    public AppCompatTextView privacyCountView, deleteCountView;
    /**
     * Holds the last name confirmed in the create-album dialog, including names that are then
     * rejected.
     */
    public String newAlbumName;
    /**
     * Taken only from the parent fragment; if it is absent, taps on the privacy and delete tiles
     * do nothing.
     */
    public ImmersiveListener actionListener;

    /**
     * Both checks use equals. So an album whose data changed counts as a different item, and
     * DiffUtil reports a removal plus an insertion rather than an in-place change.
     */
    public final DiffUtil.ItemCallback<AlbumItem> diffCallback = new DiffUtil.ItemCallback<AlbumItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull AlbumItem oldItem, @NonNull AlbumItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull AlbumItem oldItem, @NonNull AlbumItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * Writes the two ints into the caller's Bundle when one is given, or into a new one. Any other
     * extras, such as "intent-package-action", are kept and read back in onCreate.
     */
    public static AlbumListFragment newInstance(int mediaType,
                                                int layoutMode, Bundle extras) {
        AlbumListFragment fragment = new AlbumListFragment();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("media-type", mediaType);
        extras.putInt("layout-mode", layoutMode);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Hands the selection machinery the second-grid adapter; this is null if asked before
     * onAttach.
     */
    @Override
    public SelectionDelegate getDelegate() {
        return moreAlbumAdapter;
    }

    @Override
    public void attach(FragmentActivity activity) {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // One Glide request builder, bound to this fragment's lifecycle, is shared by both
        // adapters.
        RequestBuilder<Drawable> drawableTypeRequest = Glide.with(AlbumListFragment.this)
                .asDrawable();
        albumAdapter = new AlbumAdapter(context, drawableTypeRequest, diffCallback, 0);
        // The main grid starts with selection turned off. Only the second grid is given a
        // selection listener.
        albumAdapter.setSelectionMode(false, false);
        moreAlbumAdapter = new AlbumAdapter(context, drawableTypeRequest, diffCallback, 0);
        moreAlbumAdapter.setSelectionListener(this);
        // The item listener is looked for on the parent fragment first, then on the activity. If
        // neither implements ActionListener, attaching throws, so a host must provide one.
        Fragment parent = getParentFragment();
        if (parent instanceof ActionListener) {
            albumAdapter.setItemListener((ActionListener) parent);
            moreAlbumAdapter.setItemListener((ActionListener) parent);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof ActionListener) {
                albumAdapter.setItemListener((ActionListener) activity);
                moreAlbumAdapter.setItemListener((ActionListener) activity);
            } else {
                throw new ClassCastException("Host Fragment|Activity must impl OnMediaClickListener.");
            }
        }
        if (parent instanceof RefreshCallback) {
            callback = (RefreshCallback) parent;
        }
        if (parent instanceof ImmersiveListener) {
            actionListener = (ImmersiveListener) parent;
        }
    }

    /**
     * Handles the three views that onViewCreated registers in mode 4: the create button, the
     * privacy tile and the delete tile.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.cgallery_action_create_album) {
            // 判断剩余存储空间大小
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Free bytes are block size times available blocks, then divided down to whole MB. For
            // example, 4096 × 6400 = 26,214,400 bytes gives 25 MB, which passes. Anything under 20
            // MB shows a toast and returns before the dialog is built.
            long availableSize = blockSize * availableBlocks;
            // Size returned in MB.
            long spaceAvailable = availableSize / 1024 / 1024;
            if (spaceAvailable < 20) {
                Toast.makeText(getContext(), R.string.cgallery_toast_memory_full, Toast.LENGTH_SHORT).show();
                return;
            }

            View resView = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_edit_text_layout, null);
            TextView editTextTitle = resView.findViewById(R.id.cgallery_edit_text_title);
            editTextTitle.setText(R.string.cgallery_create_album);

            AppCompatEditText editText = resView.findViewById(R.id.cgallery_edit_text);
            AppCompatImageView deleteImage = resView.findViewById(R.id.cgallery_input_name_delete);
            AppCompatTextView confirm = resView.findViewById(R.id.cgallery_input_name_confirm);
            AppCompatTextView cancel = resView.findViewById(R.id.cgallery_input_name_cancel);

            deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text also fires onTextChanged with length 0, which disables
                    // confirm as well.
                    editText.setText(null);
                    deleteImage.setVisibility(View.GONE);
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Keeps confirm enabled only while the field holds at least one character, so
                    // an empty name cannot be confirmed by tapping.
                    if (s.length() > 0) {
                        deleteImage.setVisibility(View.VISIBLE);
                        confirm.setEnabled(true);
                    } else {
                        deleteImage.setVisibility(View.GONE);
                        confirm.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setTitle(null);
            builder.setCancelable(true);
            builder.setView(resView);
            // The dialog is created and shown first. The cancel and confirm listeners are set
            // afterwards and capture this dialog instance so they can dismiss it.
            Dialog dialog = builder.create();
            dialog.show();

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable editable = editText.getText();
                    if (editable != null) {
                        newAlbumName = editable.toString();
                    } else {
                        newAlbumName = null;
                    }

                    // matches must cover the whole string, so this pattern rejects only names made
                    // entirely of whitespace. For example, "   " is refused but "  trip" is
                    // accepted.
                    if (TextUtils.isEmpty(newAlbumName) || newAlbumName.matches("^\\s{1,}")) {
                        Toast.makeText(getContext(), R.string.cgallery_alert_input_null, Toast.LENGTH_LONG).show();
                    } else {
                        // Album creation goes on in the multi-picker activity, which gets the
                        // custom pick action and the name as an extra.
                        Intent intent = new Intent(getContext(), CGalleryMultiPickerActivity.class);
                        intent.setAction("cgallery.intent.action.MEDIA-PICK");
                        intent.putExtra("key-new-album-name", newAlbumName);
                        startActivity(intent);
                    }
                    // The dialog closes after both outcomes, so a rejected name means reopening
                    // it.
                    dialog.dismiss();
                }
            });

            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            // The keyboard request is delayed 200 ms so it comes after the dialog window has
            // appeared and the field has taken focus.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //强制显示软键盘
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                }
            }, 200);
        } else if (viewId == R.id.cgallery_album_privacy_layout) {
            if (actionListener != null) {
                // The privacy tile calls onImmersiveEnter and the delete tile calls
                // onImmersiveExit on the parent fragment's listener.
                actionListener.onImmersiveEnter();
            }
        } else if (viewId == R.id.cgallery_album_delete_layout) {
            if (actionListener != null) {
                actionListener.onImmersiveExit();
            }
        }
    }

    /**
     * True only when the "intent-package-action" argument equals "cgallery.intent.action.Simple".
     * In mode 4 it adds a footer to the main grid and hides the extra-albums layout.
     */
    public boolean simpleMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        // With no arguments, the defaults stay in place: mediaType 0, layoutMode 4, simpleMode
        // false.
        if (extras != null) {
            mediaType = extras.getInt("media-type", 0);
            albumAdapter.setDisplayMode(mediaType);
            layoutMode = extras.getInt("layout-mode", 4);
            String action = extras.getString("intent-package-action", "cgallery.intent.action.Default");
            if ("cgallery.intent.action.Simple".equals(action)) {
                simpleMode = true;
            }
        }
        if (layoutMode == 3) {
            albumAdapter.setViewStyle(2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Mode 4 needs the layout that has the second grid, the count tiles and the create button
        // that onViewCreated looks up.
        if (layoutMode == 4) {
            return inflater.inflate(R.layout.cgallery_fragment_new_album, null);
        }
        return inflater.inflate(R.layout.cgallery_fragment_album, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same CompositeDisposable is used for the fragment's whole life. It is cleared, not
        // disposed, so a subscription made in a later onViewCreated is kept.
        disposables.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = view.findViewById(R.id.cgallery_album_recycler_view);
        // The main grid always has three columns, and a new manager is built each time the view is
        // recreated.
        gridLayoutManager = new MyGridLayoutManager(getContext(), 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        ItemSpacingDecoration decoration = new ItemSpacingDecoration(getContext(), R.dimen.cgallery_album_magin_size);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(albumAdapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter is attached before this check, so a fragment without an activity still shows
        // a grid but never loads data into it.
        if (getActivity() == null) {
            return;
        }
        // Both view models are scoped to this fragment, not to the activity.
        GalleryViewModel viewModel = ViewModelProviders.of(AlbumListFragment.this).get(GalleryViewModel.class);
        MediaListViewModel mediaListViewModel = ViewModelProviders.of(AlbumListFragment.this).get(MediaListViewModel.class);
        if (layoutMode == 4) {
            moreAlbumRecyclerView = view.findViewById(R.id.cgallery_more_album_recycler_view);
            MyGridLayoutManager manager = new MyGridLayoutManager(getContext(), 2);
            // The span count of 2 given to the constructor is replaced at once by the adapter's
            // own span count.
            manager.setSpanCount(moreAlbumAdapter.getSpanCount());
            manager.setOrientation(GridLayoutManager.VERTICAL);
            moreAlbumRecyclerView.setLayoutManager(manager);
            moreAlbumRecyclerView.setAdapter(moreAlbumAdapter);
            // The same spacing decoration instance serves both grids.
            moreAlbumRecyclerView.addItemDecoration(decoration);
            ((SimpleItemAnimator) moreAlbumRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

            createAlbumButton = view.findViewById(R.id.cgallery_action_create_album);
            moreAlbumTitle = view.findViewById(R.id.cgallery_more_album_title);
            createAlbumButton.setOnClickListener(this);

            privacyCountView = view.findViewById(R.id.cgallery_album_privacy_count);
            deleteCountView = view.findViewById(R.id.cgallery_album_delete_count);
            privacyLayout = view.findViewById(R.id.cgallery_album_privacy_layout);
            privacyLayout.setOnClickListener(this);
            deleteLayout = view.findViewById(R.id.cgallery_album_delete_layout);
            deleteLayout.setOnClickListener(this);
            if (simpleMode) {
                albumAdapter.setHasFooter(simpleMode);
                ConstraintLayout constraintLayout = view.findViewById(R.id.cgallery_album_else_layout);
                constraintLayout.setVisibility(View.GONE);
            }
            Context context = getContext();
            if (context != null) {
                // Source 0 feeds the main grid. Empty pages are ignored, so the grid keeps its
                // last list and no refresh callback fires.
                viewModel.loadAlbumListLive(context, 0, mediaType, false)
                        .observe(getViewLifecycleOwner(), new Observer<PagedList<AlbumItem>>() {
                            @Override
                            public void onChanged(PagedList<AlbumItem> albums) {
                                if (albums.size() > 0) {
                                    if (callback != null) {
                                        callback.refresh();
                                    }
                                    albumAdapter.submitList(albums);
                                }
                            }
                        });
                // Source 1 feeds the second grid. Its list is submitted even when empty. The
                // button and title are made visible on the first non-empty list and are not hidden
                // again here.
                viewModel.loadAlbumListLive(context, 1, mediaType, false)
                        .observe(getViewLifecycleOwner(),
                                new Observer<PagedList<AlbumItem>>() {
                                    @Override
                                    public void onChanged(PagedList<AlbumItem> albums) {
                                        if (albums.size() > 0) {
                                            createAlbumButton.setVisibility(View.VISIBLE);
                                            moreAlbumTitle.setVisibility(View.VISIBLE);
                                        }

                                        moreAlbumAdapter.submitList(albums);
                                        // The second flag is true only when exactly six albums are
                                        // present.
                                        moreAlbumAdapter.setSelectionMode(true, albums.size() == 6);
                                    }
                                });
            }
            // These two lists only feed the count tiles; each update shows the list size as text.
            mediaListViewModel.observeSecondDefault(context, null).observe(getViewLifecycleOwner(), new Observer<List<MediaItem>>() {
                @Override
                public void onChanged(List<MediaItem> list) {
                    privacyCountView.setText(String.valueOf(list.size()));
                }
            });
            mediaListViewModel.observeThirdDefault(context, null).observe(getViewLifecycleOwner(), new Observer<List<MediaItem>>() {
                @Override
                public void onChanged(List<MediaItem> list) {
                    deleteCountView.setText(String.valueOf(list.size()));
                }
            });
        } else {
            // This path uses a one-off RxJava subscription instead of view-lifecycle LiveData, so
            // its only teardown is the clear in onDestroyView.
            disposables.add(viewModel.loadAlbumList(3, mediaType, false)
                    .subscribe(new Consumer<PagedList<AlbumItem>>() {
                        @Override
                        public void accept(PagedList<AlbumItem> albums) {
                            albumAdapter.submitList(albums);
                        }
                    }));
        }
    }

    @Override
    public androidx.core.app.SharedElementCallback getResultLauncher() {
        return null;
    }

    @Override
    public void handleActivityResult(int requestCode, Intent data) {

    }

    @Override
    public void onSelectingChanged(boolean isSelecting) {
        albumAdapter.setMultiSelect(isSelecting);
    }

    @Override
    public void onEditModeChanged(boolean editable) {
        if (createAlbumButton != null) {
            if (editable) {
                createAlbumButton.setVisibility(View.GONE);
            } else {
                createAlbumButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
