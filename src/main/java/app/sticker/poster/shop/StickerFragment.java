/*
 * Sticker picking panel: a horizontal tab strip of downloaded sticker groups above a ViewPager of
 * per-group pages, with cancel, confirm, shop and slide toggle buttons. Downloaded groups from
 * StickerViewModel feed both the pager adapter and the inner tab adapter. In that tab adapter, tab
 * 0 is a photo button and tab n maps to pager page n-1, so page swipes and tab clicks keep the two
 * in step through that offset. The expanded flag is shared by the toggle button, onEvent and tab
 * clicks, and decides whether the next toggle slides the pager and root layout down or back up.
 * Results go to the host activity through ShopViewCallback when it implements it, and a photo
 * chosen in the picker comes back through onActivityResult as a type 2 sticker. setStyle must run
 * before the view is created for a non-DEFAULT theme to reach applyTheme and the tab rows.
 */
package app.sticker.poster.shop;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.sticker.config.StickerShopManager;
import app.sticker.db.StickerViewModel;
import app.sticker.entity.Sticker;
import app.sticker.entity.StickerGroup;
import app.sticker.lib.photo.shop.R;
import app.sticker.shop.adapter.StickerPagerAdapter;
import g.e.c.c.f.m.CallbackProvider;
import g.e.c.c.f.m.StickerShopCallback;
import g.e.c.c.f.m.StickerShopCallbackUtil;
import app.sticker.ui.ShopEventListener;
import app.sticker.ui.ShopViewCallback;

import com.fenvaro.lib.photos.stickershop.activity.StickerShopActivity;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸选择界面
 */
public class StickerFragment extends Fragment implements View.OnClickListener, ShopEventListener {
    //取消按钮
    public AppCompatImageButton cancelButton;
    //确认按钮
    public AppCompatImageButton confirmButton;
    public RecyclerView tabList; //用来展示每个分类，点击可以加载对应贴纸
    public AppCompatImageButton shopButton; //进入商店
    public StickerTabAdapter tabAdapter; //用来是提供每个分类的资源展示（正常展示，点击态）
    public ViewPager viewPager; //用来加载不同分类贴纸列表显示
    public AppCompatImageView stretchIcon; //展开收起列表的icon
    /**
     * True means the pager and root sit at translation 0; expandPanel sets it false after starting
     * the slide down, and collapsePanel sets it true after starting the slide back.
     */
    public boolean expanded = true; //是否展开
    public StickerPagerAdapter pagerAdapter; //贴纸页面切换适配器
    public AppCompatTextView titleText;

    /**
     * 与Activity通信的回调
     */
    public ShopViewCallback listener;

    public RelativeLayout rootLayout;

    public ConstraintLayout bottomTabLayout;

    /**
     * 不同style之间界面适配所需
     */
    public String theme = "DEFAULT";

    /**
     * Used only when theme is not "DEFAULT": iconColor tints icons and title text, and accentColor
     * fills the shop button, stretch icon and tab row backgrounds; both are set through setStyle.
     */
    public int iconColor = Color.BLACK;
    public int accentColor = Color.WHITE;

    /**
     * 更新后箭头上拉，下拉的图标
     */
    public final void updateStretchIcon() {
        // Callers change expanded first, so the icon shows the new state; the null check covers
        // calls before onViewCreated has found the view.
        if (stretchIcon != null)
            stretchIcon.setImageResource(expanded ? R.drawable.sticker_ic_1 : R.drawable.editor_ic_2);
    }

    /**
     * 打开图片选择器
     */
    public final void openImagePicker() {
        // Any null step in this chain means no picker opens. The fragment itself is handed to the
        // callback, and onActivityResult handles only request code 1 with the key-select-paths
        // extra.
        CallbackProvider callbackProvider = StickerShopCallbackUtil.createCallback();
        if (callbackProvider != null) {
            StickerShopCallback callback = callbackProvider.getCallback();
            if (callback != null) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    callback.openStickerPicker(activity, this, 1, 1);
                }
            }
        }
    }

    /**
     * Only a non-DEFAULT theme changes anything. Icons and the title take iconColor, and the shop
     * button and stretch icon backgrounds take the accentColor field. The root, pager, bottom bar
     * and tab list take the resource color read into the local of the same name. Every view is
     * dereferenced without checks, so this must run after onViewCreated has found them, as it does
     * at that method's end.
     */
    public final void applyTheme() {
        if (!"DEFAULT".equals(theme)) {
            Resources resources = getResources();
            int accentColor = resources.getColor(R.color.sticker_default_white_bg);
            confirmButton.setColorFilter(this.iconColor);
            cancelButton.setColorFilter(this.iconColor);
            shopButton.setColorFilter(this.iconColor);
            shopButton.setBackgroundColor(this.accentColor);
            titleText.setTextColor(this.iconColor);
            stretchIcon.setBackgroundColor(this.accentColor);
            stretchIcon.setColorFilter(this.iconColor);
            rootLayout.setBackgroundColor(accentColor);
            viewPager.setBackgroundColor(accentColor);
            bottomTabLayout.setBackgroundColor(accentColor);
            tabList.setBackgroundColor(accentColor);

        }
    }

    /**
     * Only stores the values; they take effect when applyTheme runs at view creation and when tab
     * holders are built, so calling this afterwards does not recolor existing views.
     */
    public void setStyle(String theme, int maskLayerColor, int imageViewBackgroundColor) {
        this.theme = theme;
        this.iconColor = maskLayerColor;
        this.accentColor = imageViewBackgroundColor;
    }

    /**
     * Slides the pager and root layout together, from 0 down by the pager's current height, over
     * 500 ms, and sets expanded false right away rather than when the animation ends. An
     * unmeasured pager has height 0, so nothing visibly moves; with a null pager the flag is left
     * unchanged.
     */
    public final void expandPanel() {
        if (viewPager != null) {
            final float from = 0.0f;
            final float to = 1.0f * viewPager.getHeight();
            ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    viewPager.setTranslationY(value);
                    rootLayout.setTranslationY(value);
                }
            });
            animator.start();
            expanded = false;
        }
    }

    /**
     * Reverse of expandPanel: both views animate from the pager height back to translation 0 and
     * expanded becomes true. For a 600 px pager the values run from 600 down to 0 over 500 ms.
     */
    public final void collapsePanel() {
        if (viewPager != null) {
            final float from = 1.0f * viewPager.getHeight();
            final float to = 0.0f;
            ValueAnimator animator = ValueAnimator.ofFloat(from, to);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    viewPager.setTranslationY(value);
                    rootLayout.setTranslationY(value);
                }
            });
            animator.start();
            expanded = true;
        }
    }

    @Override
    public void onEvent() {
        // Acts only while expanded is true, sliding the panel down and updating the icon; when the
        // panel is already down the event is ignored.
        if (expanded) {
            expanded = false;
            updateStretchIcon();
            expandPanel();
        }
    }

    /**
     * 接收图片选择器返回的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a non-null intent is read. The first entry of the
        // key-select-paths list becomes the sticker, and an absent or empty list does nothing.
        if (resultCode == Activity.RESULT_OK && null != data && requestCode == 1) {
            ArrayList<String> paths = data.getStringArrayListExtra("key-select-paths");
            if (paths != null && !paths.isEmpty()) {
                String uri = paths.get(0);
                // Id 0 and name "sticker" are fixed; the picked uri is passed to the constructor
                // and also set as the path.
                Sticker sticker = new Sticker(0L, "sticker", uri);
                //2代表用户自己选择的图片
                sticker.setType(2);
                sticker.setPath(uri);
                // Without a host implementing ShopViewCallback, the picked sticker is dropped.
                if (listener != null)
                    listener.selectSticker(sticker);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sticker_shop) {
            /****** 进入商店 */
            Context context = this.getContext();
            if (context != null)
                startActivity(new Intent(context, StickerShopActivity.class));

        } else if (id == R.id.sticker_stretch) {
            // The flag is read before the animation method flips it, so updateStretchIcon
            // afterwards shows the new state; when expanded is true the panel slides down,
            // otherwise it slides back up.
            if (expanded) {
                expandPanel();
            } else {
                collapsePanel();
            }
            updateStretchIcon();

        } else if (id == R.id.sticker_cancel) {
            // Cancel and confirm both end with attachFragment(this). They differ only in calling
            // clearSelection or refreshView first, and without a listener they do nothing.
            if (listener != null) {
                listener.clearSelection();
                listener.attachFragment(this);
            }
        } else if (id == R.id.sticker_confirm) { //响应选择完贴纸的点击事件
            if (listener != null) {
                listener.refreshView();
                listener.attachFragment(this);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sticker_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every click listener below is the fragment itself; onClick tells the views apart by id.
        shopButton = view.findViewById(R.id.sticker_shop);
        shopButton.setOnClickListener(this);

        cancelButton = (AppCompatImageButton) view.findViewById(R.id.sticker_cancel);
        cancelButton.setOnClickListener(this);

        confirmButton = (AppCompatImageButton) view.findViewById(R.id.sticker_confirm);
        confirmButton.setOnClickListener(this);

        rootLayout = view.findViewById(R.id.sticker_tab_layout);

        titleText = view.findViewById(R.id.editor_sticker_title);

        bottomTabLayout = view.findViewById(R.id.editor_sticker_bottom_tab);

        tabList = view.findViewById(R.id.sticker_tab_list);
        stretchIcon = view.findViewById(R.id.sticker_stretch);
        stretchIcon.setOnClickListener(this);

        viewPager = (ViewPager) view.findViewById(R.id.sticker_view_pager);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page p matches tab p+1 because tab 0 is the photo button, so page 0 selects and
                // scrolls to tab 1.
                if (tabList != null) {
                    tabList.smoothScrollToPosition(position + 1);
                }
                if (tabAdapter != null) {
                    tabAdapter.selectTab(position + 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // activity.
        pagerAdapter = new StickerPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);


        //对RecycleView列表进行属性以及适配器的修改
        RecyclerView.ItemAnimator itemAnimator = tabList.getItemAnimator();
        // With change animations off, the notifyItemChanged calls on a tab switch rebind rows in
        // place instead of cross-fading them.
        if (itemAnimator != null) {
            ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // Orientation 0 is horizontal and not reversed, so tabs run left to right.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), 0, false);
        tabList.setLayoutManager(layoutManager);

        //初始化ViewModel
        Activity activity = getActivity();
        if (activity != null) {
            // If the activity does not implement ShopViewCallback, listener stays null and every
            // callback site skips its call.
            if (activity instanceof ShopViewCallback) { //允许Editor修改相关选择状态
                this.listener = (ShopViewCallback) activity;
            }
            // The observer is bound to the view lifecycle owner, so a recreated view registers
            // again and the old view stops receiving lists.
            StickerViewModel viewModel = ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()).create(StickerViewModel.class);
            viewModel.getDownloadedStickerGroups().observe(getViewLifecycleOwner(), new Observer<List<StickerGroup>>() {
                @Override
                public void onChanged(List<StickerGroup> list) {
                    if (list != null) {
                        //刷新贴纸页面的FragmentPager数据
                        pagerAdapter.setData(list);

                        //updata adapter data
                        Context context = getContext();
                        // The tab adapter is built on the first non-null list for each view so the
                        // groups are known up front. Later lists only replace its items, and a null
                        // list changes nothing.
                        if (tabAdapter == null || tabList.getAdapter() != tabAdapter) { //如果适配器没建立
                            // Glide requests made with this fragment follow its lifecycle; the
                            // adapter uses them for every tab thumbnail.
                            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(StickerFragment.this);
                            tabAdapter = new StickerTabAdapter(context, requestManager, list);
                            tabList.setAdapter(tabAdapter);
                        } else {
                            tabAdapter.updateItems(list);
                        }
                    }
                }
            });
        }

        // Runs last because it needs every view found above.
        applyTheme();
    }

    /**
     * Position 0 is the photo button row and position n shows group n-1 of items, so 4 groups
     * yield 5 rows. selectedIndex holds the highlighted adapter position and is kept in step with
     * the pager through that offset of one.
     */
    public class StickerTabAdapter extends RecyclerView.Adapter<StickerTabAdapter.StickerTabHolder> {
        public Context context;
        public LayoutInflater inflater;
        public List<StickerGroup> items; //代表所有的分类贴纸列表
        public int selectedIndex; //默认选中位置
        public com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> thumbRequest; //用来获取展示的系列贴纸

        public StickerTabAdapter(Context context, com.bumptech.glide.RequestManager requestManager, List<StickerGroup> data) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            items = data;

            // Failed loads show a placeholder, disk caching is off and images are fitted
            // center-inside; every row loads through this one builder.
            this.thumbRequest = requestManager.asDrawable().error(R.drawable.icon_photo6)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).apply(com.bumptech.glide.request.RequestOptions.centerInsideTransform());
            selectedIndex = 1; //默认包含一个本地可选择的图片类型，因此index为1时，具体位置为0
        }

        @NonNull
        @Override
        public StickerTabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.sticker_tab_item, parent, false);
            return new StickerTabHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StickerTabHolder holder, int position) {
            // Binding reads the holder's own adapter position and the shared items rather than the
            // passed position.
            holder.updateTabState();
        }

        public void updateItems(List<StickerGroup> items) {
            // selectedIndex keeps its value across the swap.
            this.items = items;
            notifyDataSetChanged(); //刷新列表
        }

        public void selectTab(int position) {
            // Called from the pager with page+1. Both rows are rebound when the index changes, and
            // also whenever position is below the last index. For 5 rows, selectTab(2) with
            // selectedIndex 2 still rebinds row 2, while selectTab(4) with selectedIndex 4 does
            // nothing.
            if (selectedIndex != position || (position < (getItemCount() - 1))) {
                int oldPos = selectedIndex;
                selectedIndex = position;
                notifyItemChanged(oldPos);
                notifyItemChanged(selectedIndex);
            }
        }

        /**
         * A null list yields 0 rows, so not even the photo row shows.
         */
        @Override
        public int getItemCount() {
            //items needed to be append one
            return items != null ? 1 + items.size() : 0;
        }

        public class StickerTabHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public AppCompatImageView thumbnail;
            public AppCompatImageButton photoButton;
            public RelativeLayout itemLayout;

            public StickerTabHolder(@NonNull View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.sticker_tab_item_img);
                itemLayout = itemView.findViewById(R.id.sticker_tab_item_layout);
                photoButton = itemView.findViewById(R.id.sticker_tab_item_photo);
                itemView.setOnClickListener(this);
                photoButton.setOnClickListener(this);

                // Theme colors are read once, when each holder is created.
                if (!"DEFAULT".equals(theme)) {
                    photoButton.setBackgroundColor(accentColor);
                    photoButton.setColorFilter(iconColor);
                    itemLayout.setBackgroundColor(accentColor);
                }
            }

            public final void updateTabState() {

                int position = getAdapterPosition();

                // -1 means the holder is not bound to a position; such rows, and a null list, are
                // left as they are.
                if (position == -1 || items == null) return;

                // Row 0 only shows the photo button and gets no thumbnail or highlight background.
                if (position == 0) {
                    StickerFragment.StickerTabAdapter.StickerTabHolder.this.photoButton.setVisibility(View.VISIBLE);
                } else {
                    StickerFragment.StickerTabAdapter.StickerTabHolder.this.photoButton.setVisibility(View.GONE);
                    // Row n shows items[n-1]; for example, row 3 shows the group at index 2.
                    StickerGroup group = items.get(position - 1);

                    if (group != null) {
                        // Type 1 icons are remote paths, built by appending the icon path to a
                        // fixed prefix and resolving it through StickerShopManager.url. Type 0
                        // paths load as given. Any other type loads nothing, and the image view
                        // keeps what it last showed.
                        int type = group.getType();

                        //为贴纸设置缩略图
                        if (type == 1) {
                            StickerFragment.StickerTabAdapter.this.thumbRequest.load(StickerShopManager.url("https://cdn.example/stickers/" + group.getIconPath())).into(StickerFragment.StickerTabAdapter.StickerTabHolder.this.thumbnail);
                        } else if (type == 0) {
                            StickerFragment.StickerTabAdapter.this.thumbRequest.load(group.getIconPath()).into(StickerFragment.StickerTabAdapter.StickerTabHolder.this.thumbnail);
                        }

                        //更新整体布局状态
                        if ("DEFAULT".equals(StickerFragment.this.theme)) {
                            // The highlight depends on both the theme and whether this row is
                            // selectedIndex: DEFAULT uses the tab select colors, other themes the
                            // white pair.
                            if (StickerFragment.StickerTabAdapter.this.selectedIndex == position) {
                                StickerFragment.StickerTabAdapter.StickerTabHolder.this.itemLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(StickerFragment.StickerTabAdapter.this.context, R.color.sticker_color_tab_select_bg));
                            } else {
                                StickerFragment.StickerTabAdapter.StickerTabHolder.this.itemLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(StickerFragment.StickerTabAdapter.this.context, R.color.sticker_color_tab_no_select_bg));
                            }
                        } else {
                            if (StickerFragment.StickerTabAdapter.this.selectedIndex == position) {
                                StickerFragment.StickerTabAdapter.StickerTabHolder.this.itemLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(StickerFragment.StickerTabAdapter.this.context, R.color.sticker_default_white_bg));
                            } else {
                                StickerFragment.StickerTabAdapter.StickerTabHolder.this.itemLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(StickerFragment.StickerTabAdapter.this.context, R.color.sticker_navigation_bar_color_white));
                            }
                        }
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // The position is read at click time because the row may have moved since it was
                // bound.
                int position = getAdapterPosition();
                int id = v.getId();

                //系统图片
                if (id == R.id.sticker_tab_item_photo) {
                    // The photo button opens the picker; other taps on a bound row select it.
                    openImagePicker();
                } else if (position != -1) {
                    // Tab n moves the pager to page n-1 with a smooth scroll. Tapping the already
                    // selected tab skips this, but can still slide the panel back.
                    if (selectedIndex != position) {
                        int oldPos = selectedIndex;
                        selectedIndex = position;
                        StickerTabAdapter.this.notifyItemChanged(oldPos); //再次通知列表需要刷新
                        StickerTabAdapter.this.notifyItemChanged(selectedIndex);
                        if (viewPager != null) {
                            viewPager.setCurrentItem(position - 1, true);
                        }
                        if (tabList != null) {
                            tabList.smoothScrollToPosition(position);
                        }
                    }
                    // A tap while the panel is slid down brings it back up and flips the icon.
                    if (!expanded) {
                        expanded = true;
                        updateStretchIcon();
                        collapsePanel();
                    }
                }
            }
        }
    }
}
