/*
 * Builds a grid cell for a MediaItem by stacking child views in a FrameLayout, where later
 * children draw over earlier ones. Each constructor calls initViews, which adds the thumbnail,
 * overlay, favourite icon and days-left label in that order, then the subclass views from
 * setupExtraViews. The check box and preview icon are created only when first needed. bindItem
 * sets each widget's visibility from the item's recycled and favourite flags and the selection
 * arguments.
 */
package com.fenvaro.lib.cgallery.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

import app.media.gallery.core.ColorIds;
import gallery.launcher.DrawableResources;
import app.media.gallery.core.SelectorIds;
import app.media.gallery.core.StringIds;
import gallery.res.util.DateFormatUtils;

import java.util.List;

public abstract class BaseGridItem extends FrameLayout {

    public ImageView thumbnail;
    public View overlay;
    public ImageView favouriteIcon;
    public AppCompatTextView daysLeftText;
    /**
     * Null until ensureSelectionViews runs, so code outside selection mode must check it first.
     */
    public ImageView checkBox;      // nullable
    /**
     * Can be created by setZoomListener alone, so it may exist while checkBox is still null.
     */
    public ImageView previewIcon;   // nullable

    public BaseGridItem(@NonNull Context context) {
        super(context);
        initViews();
    }

    public BaseGridItem(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        initViews();
    }

    public BaseGridItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Truncates toward zero: at density 1.5, 18 dp gives 27 px and 5 dp gives 7 px (7.5 cut down).
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                getContext().getResources().getDisplayMetrics()
        );
    }

    /**
     * Runs inside the superclass constructor, before subclass field initializers, so
     * setupExtraViews cannot rely on subclass fields being set yet.
     */
    public final void initViews() {
        thumbnail = new ImageView(getContext());
        thumbnail.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbnail);

        overlay = new View(getContext());
        overlay.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the thumbnail so it covers it when visible; it is shown only for selected
        // cells.
        overlay.setBackgroundResource(ColorIds.cgallery_half_transparent);
        addView(overlay);

        // 收藏ICON
        favouriteIcon = new ImageView(getContext());
        int size = dpToPx(18);
        LayoutParams favouriteParam = new LayoutParams(size, size);
        favouriteParam.leftMargin = dpToPx(5);

        int padding = dpToPx(2);
        // Shares the bottom-start corner with daysLeftText. bindItem shows this icon only for
        // items that are not recycled and the label only for recycled ones, so the two never
        // appear together.
        favouriteParam.gravity = Gravity.START | Gravity.BOTTOM;
        favouriteIcon.setPadding(padding, padding, padding, padding);
        favouriteIcon.setLayoutParams(favouriteParam);
        addView(favouriteIcon);

        // 剩余天数
        daysLeftText = new AppCompatTextView(getContext());
        daysLeftText.setVisibility(View.GONE);
        daysLeftText.setTextSize(12);
        daysLeftText.setTextColor(Color.WHITE);
        int paddingDays = dpToPx(3);
        LayoutParams daysLeftTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        daysLeftTextParams.gravity = Gravity.START | Gravity.BOTTOM;
        daysLeftText.setPadding(paddingDays, paddingDays, paddingDays, paddingDays);
        daysLeftText.setLayoutParams(daysLeftTextParams);
        addView(daysLeftText);

        setupExtraViews();
    }

    /**
     * Each view is created and added at most once, so repeated calls do not stack duplicates. Both
     * are added after the subclass views and draw over them.
     */
    public void ensureSelectionViews() {
        if (checkBox == null) {
            checkBox = new ImageView(getContext());
            int size = dpToPx(18);
            LayoutParams checkBoxParam = new LayoutParams(size, size);
            checkBoxParam.rightMargin = dpToPx(4);
            checkBoxParam.topMargin = dpToPx(4);
            checkBoxParam.gravity = Gravity.END | Gravity.TOP;
            checkBox.setLayoutParams(checkBoxParam);
            addView(checkBox);
        }
        if (previewIcon == null) {
            previewIcon = new ImageView(getContext());
            int size = dpToPx(26);
            LayoutParams previewParam = new LayoutParams(size, size);
            int padding = dpToPx(4);
            previewIcon.setPadding(padding, padding, padding, padding);

            previewParam.gravity = Gravity.START | Gravity.TOP;
            previewIcon.setLayoutParams(previewParam);
            addView(previewIcon);
        }
    }

    public abstract void setupExtraViews();

    /**
     * The list must be non-null, and only whether it is empty matters. With mode 2 and an empty
     * list the check box shows unselected with no overlay. With a non-empty list it shows selected
     * with the overlay. At mode 1 or lower its visibility is left as it was, but it is still
     * deselected.
     */
    public void setSelectionState(int selectionMode, List<MediaItem> list) {
        ensureSelectionViews();

        previewIcon.setVisibility(View.VISIBLE);
        previewIcon.setImageResource(DrawableResources.cgallery_ic_preview);

        if (selectionMode > 1) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setImageResource(SelectorIds.cgallery_checkbox_btn);
        }

        if (list.size() != 0 && selectionMode > 1) {
            checkBox.setSelected(true);
            overlay.setVisibility(View.VISIBLE);
        } else {
            checkBox.setSelected(false);
            overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the preview icon's size, padding and corner from ensureSelectionViews, but sets no
     * image or visibility and creates no check box.
     */
    public void setZoomListener(OnClickListener listener){
        if (previewIcon == null) {
            previewIcon = new ImageView(getContext());
            int size = dpToPx(26);
            LayoutParams previewParam = new LayoutParams(size, size);
            int padding = dpToPx(4);
            previewIcon.setPadding(padding, padding, padding, padding);

            previewParam.gravity = Gravity.START | Gravity.TOP;
            previewIcon.setLayoutParams(previewParam);
            addView(previewIcon);
        }

        previewIcon.setOnClickListener(listener);
    }

    public void bindItem(MediaItem mediaItem, boolean isSelectionMode, boolean isSelected) {
        boolean isDeleted = mediaItem.isRecycled();
        boolean isFavorite = mediaItem.isFavorite();

        if (isFavorite && !isDeleted) {
            favouriteIcon.setVisibility(View.VISIBLE);
            favouriteIcon.setImageResource(DrawableResources.album_ic_favourite_samll);
        } else {
            favouriteIcon.setVisibility(View.GONE);
        }

        if (isDeleted) {
            daysLeftText.setVisibility(View.VISIBLE);
            long dataAdd = mediaItem.getRecycledDate();
            // Fifteen minus the days since the item went to the recycle bin; for example, 13 days elapsed gives
            // 2, shown in red with the singular label.
            int daysLeft = 15 - DateFormatUtils.toDays(System.currentTimeMillis() - dataAdd);
            // Three days or fewer turn the label red, including zero and negative counts.
            if (daysLeft <= 3) {
                daysLeftText.setTextColor(Color.RED);
            } else {
                daysLeftText.setTextColor(Color.WHITE);
            }
            // Only counts above one take the plural string, so 1, 0 and negative counts all use
            // the singular.
            if (daysLeft > 1) {
                daysLeftText.setText(daysLeft + " " + getContext().getResources().getString(StringIds.cgallery_recycler_days));
            } else {
                daysLeftText.setText(daysLeft + " " + getContext().getResources().getString(StringIds.cgallery_recycler_day));
            }
        } else {
            daysLeftText.setVisibility(View.GONE);
        }

        // Both selection views are made visible on every call, since an earlier non-selection call
        // may have hidden them.
        if (isSelectionMode) {
            ensureSelectionViews();

            previewIcon.setVisibility(View.VISIBLE);
            previewIcon.setImageResource(DrawableResources.cgallery_ic_preview);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setImageResource(SelectorIds.cgallery_checkbox_btn);
            checkBox.setSelected(isSelected);
            overlay.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        } else {
            // Views never created need no hiding.
            if (previewIcon != null) previewIcon.setVisibility(View.GONE);
            if (checkBox != null) checkBox.setVisibility(View.GONE);
            if (overlay != null) overlay.setVisibility(View.GONE);
        }
    }

    /**
     * Hands out the thumbnail rather than the whole cell.
     */
    public View getSharedElement() {
        return thumbnail;
    }
}
