/*
 * Shows a timeline grid of grouped media from a paged list, with drag-to-select, a draggable side
 * scroll bar, scroll restore and shared-element return from a detail screen. onAttach creates the
 * adapter and requires the parent fragment to be an ActionListener. onViewCreated then sets up the
 * grid, the list observer and every touch and scroll listener, once for each view. The scrolling
 * and touching flags are shared by the list scroll listener and the scroll bar touch listener, and
 * both post delayed runnables on the handler that hide the bar only when neither flag is set.
 * handleActivityResult and getResultLauncher work together when coming back from a detail screen,
 * keeping the returned item on screen and mapping its shared element.
 */
package gallery.album.ui;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.widget.MyGridLayoutManager;
import com.fenvaro.lib.cgallery.widget.ScrollBar;

import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;

import java.util.List;
import java.util.Map;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import app.gallery.adapter.TimeLineSelectAdapter;
import gallery.data.model.MediaItemBase;
import app.media.ui.ActionListener;
import app.media.ui.EditModeListener;
import app.media.ui.MediaViewListener;
import app.media.ui.PageListener;
import app.media.ui.RefreshCallback;
import app.media.ui.ResultHandler;
import gallery.select.SelectionManager.DelegateProvider;
import gallery.select.SelectionManager.SelectionDelegate;
import app.gallery.view.DragSelectTouchListener;
import gallery.launcher.IdRes;
import gallery.launcher.LayoutRes;
import gallery.detail.adapter.TimelineAdapter;
import gallery.viewmodel.GalleryViewModel;

/**
 * Timeline page.
 */
public class TimelineFragment extends Fragment implements DelegateProvider, ActionListener, ResultHandler, PageListener {

    /**
     * Made visible whenever the observed list is empty and hidden otherwise.
     */
    public TextView emptyView;
    /**
     * Optional parent callback, refreshed on every non-empty list update.
     */
    public RefreshCallback photoHost;
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    /**
     * Optional parent callback, set to edit mode while a finger is on the scroll bar and released
     * when the gesture ends.
     */
    public EditModeListener timelineListener;
    public TimelineAdapter adapter;
    /**
     * Required parent callback; onActionSelected and onActionViewClicked forward to it.
     */
    public ActionListener mediaListener;
    /**
     * Created in onViewCreated, so onActionSelected requires the view to exist.
     */
    public DragSelectTouchListener selectionHelper;
    public ScrollBar scrollBar;
    /**
     * Setup runs only on the first onViewCreated call for each view. Later calls return early
     * after recording the saved scroll position.
     */
    public boolean viewCreated = false;
    public boolean firstResume = true;
    /**
     * scrolling is true while the list is being dragged, touching while a finger is on the scroll
     * bar; the delayed hide runs only when both are false.
     */
    public boolean scrolling, touching;
    /**
     * A value of -1 means no saved position. pendingRestore is set only when a saved state
     * arrives. It is cleared once the position is applied, or when handleActivityResult runs.
     */
    public int pendingScrollPosition = -1;
    public Boolean pendingRestore = false;
    /**
     * Raw Y of the previous move event; 0 is treated as no previous event.
     */
    public float lastRawY = 0f;
    /**
     * Holds only the delayed scroll bar hide runnables, which onDestroy clears.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Captured on ACTION_DOWN as anchors for mapping scroll bar drags to list positions.
     */
    public float dragStartY;
    public int dragStartOffset, dragStartPosition;

    /**
     * Entries that are not MediaItem on either side never match, so DiffUtil treats them as
     * removed and re-inserted on every submitted list.
     */
    public final androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItemBase> diffCallback = new androidx.recyclerview.widget.DiffUtil.ItemCallback<MediaItemBase>() {
        @Override
        public boolean areContentsTheSame(@NonNull MediaItemBase oldItem, @NonNull MediaItemBase newItem) {
            if (oldItem instanceof MediaItem && newItem instanceof MediaItem) {
                return newItem.equals(oldItem);
            }
            return false;
        }

        @Override
        public boolean areItemsTheSame(@NonNull MediaItemBase oldItem, @NonNull MediaItemBase newItem) {
            if (oldItem instanceof MediaItem && newItem instanceof MediaItem) {
                return oldItem.equals(newItem);
            }
            return false;
        }
    };


    @Override
    public void onPageSelected(int position) {
        recyclerView.scrollToPosition(position);
    }

    @Override
    public SelectionDelegate getDelegate() {
        // The adapter itself holds the selection state, so it serves as the delegate.
        return adapter;
    }

    /**
     * Slides the bar horizontally by its own width, for example from 0 to 40 px when hiding a 40
     * px wide bar; showing does not change visibility, which the scroll listener sets instead.
     * Only called here with false.
     */
    public final void animateScrollBar(boolean shown) {
        int width = scrollBar.getWidth();
        ValueAnimator animator = ValueAnimator.ofFloat(shown ? width : 0, shown ? 0 : width);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                scrollBar.setTranslationX(value);
                // Relies on the last frame reporting exactly the end value; the bar is then made
                // GONE and its translation reset, so the next time it becomes visible it appears
                // in place.
                if (value == width) {
                    scrollBar.setVisibility(View.GONE);
                    scrollBar.setTranslationX(0);
                }
            }
        });
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        RequestBuilder<Drawable> request = Glide.with(this).asDrawable();

        // Created here rather than with the view so it exists before onViewCreated and outlives
        // view recreation; selections from the adapter come back through this fragment's
        // onActionSelected.
        adapter = new TimelineAdapter(context, request, diffCallback);
        adapter.setSelectionListener(this);
        Fragment parent = getParentFragment();
        // Unlike the optional callbacks below, only the parent fragment is accepted here, not the
        // activity.
        if (parent instanceof ActionListener) {
            mediaListener = (ActionListener) parent;
        } else {
            throw new ClassCastException("Host Fragment must impl OnMediaClickListener.");
        }
        if (parent instanceof EditModeListener) {
            timelineListener = (EditModeListener) parent;
        }
        if (parent instanceof RefreshCallback) {
            photoHost = (RefreshCallback) parent;
        }
        if (parent instanceof MediaViewListener) {
            adapter.setPreviewListener((MediaViewListener) parent);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setExitTransition(new Fade());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.cgallery_fragment_timeline, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a newly created view gets full setup instead of the early return in
        // onViewCreated.
        viewCreated = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending scroll bar hide so it cannot run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume; on later ones, 500 ms after resuming, the visible cells are
        // rebound, e.g. first 8 and last 23 rebinds 16 items.
        if (!firstResume) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    int last = layoutManager.findLastVisibleItemPosition();
                    adapter.notifyItemRangeChanged(first, last - first + 1);
                }
            }, 500);
        }
        firstResume = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onViewCreated as pendingScrollPosition.
        outState.putInt("firstVisibleItem", layoutManager.findFirstVisibleItemPosition());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded before the viewCreated check, so a saved position is kept even when setup
        // returns early.
        if (savedInstanceState != null) {
            pendingRestore = true;
            pendingScrollPosition = savedInstanceState.getInt("firstVisibleItem");
        }
        if (viewCreated) {
            return;
        }
        viewCreated = true;

        emptyView = view.findViewById(IdRes.cgallery_timeline_no_photos);
        recyclerView = view.findViewById(IdRes.cgallery_timeline_recyclerView);

        scrollBar = view.findViewById(IdRes.scrollbar_lay);
        scrollBar.setRecycleView(recyclerView);

        // The span count of 4 is replaced by the adapter's, and the span lookup lets the adapter
        // decide how many columns each entry takes.
        layoutManager = new MyGridLayoutManager(getContext(), 4);

        layoutManager.setSpanSizeLookup(adapter.createSpanSizeLookup());
        layoutManager.setSpanCount(adapter.getSpanCount());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        // The adapter supplies both the preload models and their sizes, and up to 20 items beyond
        // the visible ones are requested ahead of scrolling.
        com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader preloader = new com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader<>(Glide.with(this), adapter, adapter, 20);
        recyclerView.addOnScrollListener(preloader);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(10);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setAdapter(adapter);

        // turn off the default item animations
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        GalleryViewModel mediaViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);
        mediaViewModel.loadMediaGroupLive(getContext(), false).observe(getViewLifecycleOwner(), new Observer<androidx.paging.PagedList<MediaItemBase>>() {
            @Override
            public void onChanged(androidx.paging.PagedList<MediaItemBase> items) {
                // Every list delivery updates the empty view, so it follows removals as well as
                // the first load.
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                if (items.size() > 0 && photoHost != null) {
                    photoHost.refresh();
                }
                // Submitted before restoring so the saved position exists in the list;
                // pendingRestore makes the restore happen on one delivery only.
                adapter.submitList(items);
                if (pendingRestore && pendingScrollPosition != -1) {
                    pendingRestore = false;
                    layoutManager.scrollToPositionWithOffset(pendingScrollPosition, 0);
                }
            }
        });

        // The adapter is the drag-select callback; onActionSelected starts a selection on this
        // helper.
        DragSelectTouchListener.Builder builder = new DragSelectTouchListener.Builder(getContext());
        builder.setCallback(adapter);
        selectionHelper = builder.build();
        recyclerView.addOnItemTouchListener(selectionHelper);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // States are the RecyclerView constants: 1 is dragging and 0 is idle; settling is
                // ignored.
                switch (newState) {
                    // dragging
                    case 1: {
                        scrolling = true;
                        // The bar is shown on a user drag unless the first fully visible item is
                        // already the last one.
                        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager && ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() < adapter.getItemCount() - 1) {
                            scrollBar.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                    // idle
                    case 0: {
                        scrolling = false;
                        // While the bar is being touched no hide is scheduled; otherwise earlier
                        // hides are removed so only one is pending, and it re-checks both flags
                        // because they can change during the 1 s delay.
                        if (!touching) {
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!touching && !scrolling) {
                                        animateScrollBar(false);
                                    }
                                }
                            }, 1000);
                        }

                        break;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollBar != null) {
                    // Keeps the bar's thumb in step with list movement from any source.
                    scrollBar.updateScrollPosition();
                }
            }
        });

        scrollBar.getScrollbar().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                switch (action) {
                    // Anchors used by ACTION_MOVE: for example, with last visible 27 and span
                    // count 4, dragStartOffset is 23 for downward drags, while upward drags start
                    // from the first visible position.
                    case MotionEvent.ACTION_DOWN: {
                        if (timelineListener != null) {
                            timelineListener.onEditModeChanged(true);
                        }
                        touching = true;
                        dragStartY = event.getRawY();
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int lastVisible = manager.findLastVisibleItemPosition();
                        dragStartOffset = lastVisible - layoutManager.getSpanCount();
                        dragStartPosition = manager.findFirstVisibleItemPosition();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        touching = true;
                        if (recyclerView != null) {
                            float rawY = event.getRawY();
                            float distance = (rawY - dragStartY);
                            // Image loading is paused while the finger moves less than 20 px
                            // between events and resumed on larger jumps.
                            if (lastRawY != 0 && Math.abs(lastRawY - rawY) < 20) {
                                Glide.with(TimelineFragment.this).pauseRequests();
                            } else {
                                Glide.with(TimelineFragment.this).resumeRequests();
                            }
                            lastRawY = rawY;
                            // Vertical travel is scaled by bar height. For example, with getItemCount() of
                            // 400, a bar 800 px tall, and a 200 px drag down, the fraction is 0.25
                            // and the offset is 100 plus dragStartOffset. Upward drags add to
                            // dragStartPosition instead. The result is clamped to 0 through getItemCount() - 1.
                            float fraction = distance / scrollBar.getHeight();
                            int offset = (int) (adapter.getItemCount() * fraction);
                            if (offset > 0) {
                                offset += dragStartOffset;
                            } else {
                                offset += dragStartPosition;
                            }
                            if (offset < 0) {
                                offset = 0;
                            }
                            if (offset >= adapter.getItemCount()) {
                                offset = adapter.getItemCount() - 1;
                            }
                            recyclerView.scrollToPosition(offset);
                        }
                        break;
                    }
                    // Any other action, such as up or cancel, ends the touch, resumes image
                    // loading, leaves edit mode and schedules the hide 1 s later.
                    default: {
                        Glide.with(TimelineFragment.this).resumeRequests();
                        touching = false;
                        if (timelineListener != null) {
                            timelineListener.onEditModeChanged(false);
                        }
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!touching && !scrolling) {
                                    animateScrollBar(false);
                                }
                            }
                        }, 1000);
                        break;
                    }
                }
                // Every event is consumed so the bar keeps receiving the whole gesture.
                return true;
            }
        });
    }

    @Override
    public void handleActivityResult(int resultCode, @Nullable Intent intent) {
        // Cleared first so a saved scroll position cannot override the jump to the returned item
        // on a later list delivery.
        pendingRestore = false;
        if (resultCode == Activity.RESULT_OK && intent != null) {
            // The extra is a MediaItem Parcelable, so its class loader must be set before it can
            // be unmarshalled.
            intent.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem result = intent.getParcelableExtra("key-result-shared");
            if (result != null && adapter != null) {
                int position = adapter.indexOfItem(result);
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Only an item outside the visible range is scrolled to; the enter transition is
                // postponed until the next layout so the returned item's view exists when the
                // transition starts.
                if (position >= 0 && (position < firstVisiblePosition || position > lastVisiblePosition)) {
                    recyclerView.scrollToPosition(position);
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        activity.supportPostponeEnterTransition();
                        recyclerView.requestLayout();
                        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    // The listener removes itself so it fires once, using the
                                    // removal method available on the running API level.
                                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                FragmentActivity current = getActivity();
                                if (current != null) {
                                    current.supportStartPostponedEnterTransition();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public androidx.core.app.SharedElementCallback getResultLauncher() {
        return new androidx.core.app.SharedElementCallback() {

            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Remaps only while the fragment is not resumed, replacing the map with the first
                // name and the shared view from the holder currently tagged with that name.
                if (!isResumed()) {
                    if (names != null && names.size() >= 1) {
                        String name = names.get(0);
                        if (name != null && recyclerView != null) {
                            View view = recyclerView.findViewWithTag(name);
                            if (view != null) {
                                RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(view);
                                if (holder instanceof TimeLineSelectAdapter.BaseViewHolder) {
                                    sharedElements.clear();
                                    sharedElements.put(name, ((TimeLineSelectAdapter.BaseViewHolder) holder).getSharedElement());
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public void attach(@NonNull FragmentActivity activity) {

    }

    @Override
    public void onActionSelected(MediaItemBase item, int action) {
        // Drag selection starts before the action is forwarded to the parent listener.
        selectionHelper.startSelection(action);
        if (mediaListener != null) {
            mediaListener.onActionSelected(item, action);
        }
    }

    @Override
    public void onActionViewClicked(View sharedImage, MediaItemBase... items) {
        if (mediaListener != null) {
            mediaListener.onActionViewClicked(sharedImage, items);
        }
    }
}
