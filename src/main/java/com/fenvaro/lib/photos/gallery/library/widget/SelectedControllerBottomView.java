/*
 * Bottom action bar shown while items are selected in the gallery: it enables, disables and hides
 * six text buttons to match the current selection and forwards each tap to one
 * BottomActionCallback. The host calls setCallback and applyModeVisibility, then calls
 * updateMediaState or updateAlbumState whenever the selection changes. Those update calls also
 * recompute isFavorite, which a later favorite tap reads to decide which way to toggle. Hiding the
 * bar disables delete, share and edit, so another update call is needed before they work again.
 */
package com.fenvaro.lib.photos.gallery.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;

import gallery.launcher.IdRes;

import java.util.List;

public class SelectedControllerBottomView extends LinearLayout implements View.OnClickListener {

    /**
     * Null until onFinishInflate runs, so every other method here assumes the layout has been
     * inflated; each of the six ids must exist in the layout or the listener setup fails.
     */
    public AppCompatTextView deleteButton, editButton, shareButton, renameButton, favoriteButton, moreButton;
    public BottomActionCallback callback;
    /**
     * isFavorite is true only when every item in the last non-empty media selection is a
     * favourite; an empty selection leaves it at its previous value. simpleMode makes
     * setVisibility hide the favorite and edit buttons.
     */
    public boolean isFavorite = true, simpleMode = false;

    public SelectedControllerBottomView(Context context) {
        super(context);
    }

    public SelectedControllerBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectedControllerBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        deleteButton = (AppCompatTextView) findViewById(IdRes.cgallery_selected_bottom_delete);
        editButton = (AppCompatTextView) findViewById(IdRes.cgallery_selected_bottom_edit);
        shareButton = (AppCompatTextView) findViewById(IdRes.cgallery_selected_bottom_share);

        renameButton = (AppCompatTextView) findViewById(IdRes.cgallery_selected_bottom_rename);

        favoriteButton = (AppCompatTextView) findViewById(IdRes.cgallery_selected_bottom_favorite);
        moreButton = (AppCompatTextView) findViewById(IdRes.cgallery_selected_botttom_more);

        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        renameButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    public void setCallback(BottomActionCallback callback) {
        this.callback = callback;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    /**
     * Delete keeps its current visibility in both modes. In album mode rename is the only other
     * button shown; otherwise share, edit, favorite and more are shown and rename is hidden.
     */
    public void applyModeVisibility(boolean isAlbumMode) {
        if (isAlbumMode) {
            // 相册模式：显示重命名
            shareButton.setVisibility(View.GONE);
            renameButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.GONE);
            favoriteButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        } else {
            // 图片/视频/混合模块：显示常规操作
            shareButton.setVisibility(View.VISIBLE);
            renameButton.setVisibility(View.GONE);
            editButton.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Runs after the normal visibility change, so in simple mode favorite and edit are hidden
        // each time the bar becomes visible; a later applyModeVisibility(false) shows them again,
        // so call order decides what the user sees.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE && simpleMode) {
            favoriteButton.setVisibility(GONE);
            editButton.setVisibility(GONE);
        }
    }

    /**
     * 媒体选择变化
     */
    public void updateMediaState(List<MediaItem> list) {
        // With nothing selected every media action is disabled and the favorite highlight is
        // cleared, but the isFavorite field itself is not reset here.
        if (list == null || list.size() == 0) {
            shareButton.setEnabled(false);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            favoriteButton.setEnabled(false);
            favoriteButton.setSelected(false);
            moreButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
            moreButton.setEnabled(true);
            favoriteButton.setEnabled(true);
            // 收藏状态
            isFavorite = true;

            // The loop records whether the selection holds at least one ImageItem and at least one
            // VideoItem; items of any other MediaItem type set neither flag.
            boolean anyImage = false, anyVideo = false;


            for (MediaItem item : list) {
                // 只要有一个不是收藏，就执行收藏
                if (item.isFavorite() == false) {
                    isFavorite = false;
                }

                if (item instanceof ImageItem && !anyImage) {
                    anyImage = true;
                } else if (item instanceof VideoItem && !anyVideo) {
                    anyVideo = true;
                }
            }
            // The button shows as selected only when every item is a favourite. For example, three
            // items with one non-favourite give false, so the next tap marks all of them as
            // favourites.
            favoriteButton.setSelected(isFavorite);

            // 又有视频又有图片时，分享和编辑不可用
            if (anyImage && anyVideo) {
                shareButton.setEnabled(false);
                editButton.setEnabled(false);
            } else {
                // Share stays enabled for any selection that does not mix images and videos,
                // including a single video. Example: 3 images enable edit, while 1 image or 10
                // images disable it, and 4 videos disable edit but still enable share.
                shareButton.setEnabled(true);
                // 编辑需要 2~9 项且不含视频
                editButton.setEnabled(list.size() >= 2
                        && list.size() <= 9
                        && !anyVideo);
            }
        }
    }

    /**
     * 相册选择变化
     */
    public void updateAlbumState(List<AlbumItem> list) {
        if (list == null || list.size() == 0) {
            renameButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
            // Example: one album enables both rename and delete; two albums keep delete enabled
            // but disable rename.
            if (list.size() > 1) {
                // 只能重命名一个相册
                renameButton.setEnabled(false);
            } else {
                renameButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        if (visibility == View.GONE) {
            deleteButton.setEnabled(false);
            shareButton.setEnabled(false);
            editButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.cgallery_selected_bottom_delete) {
            if (callback != null) {
                callback.onDelete();
            }
        } else if (id == IdRes.cgallery_selected_bottom_edit) {
            if (callback != null) {
                callback.edit();
            }
        } else if (id == IdRes.cgallery_selected_bottom_share) {
            if (callback != null) {
                callback.onShare();
            }
        } else if (id == IdRes.cgallery_selected_bottom_rename) {
            if (callback != null) {
                callback.onRename();
            }
        } else if (id == IdRes.cgallery_selected_bottom_favorite) {
            if (callback != null) {
                // The direction comes from isFavorite as set by the last updateMediaState, not
                // from the items themselves: an all-favourite selection sends false and anything
                // else sends true. With no callback set, a tap changes neither the flag nor the
                // button.
                if (isFavorite) {
                    // 取消收藏
                    isFavorite = false;
                    callback.onFavoriteChanged(false);
                    favoriteButton.setSelected(false);
                } else {
                    // 收藏
                    callback.onFavoriteChanged(true);
                    isFavorite = true;
                    favoriteButton.setSelected(true);
                }
            }
        } else if (id == IdRes.cgallery_selected_botttom_more) {
            if (callback != null) {
                callback.onMoreClick(moreButton);
            }
        }
    }

    /**
     * Implemented by the screen that owns the selection; each method matches one button, and
     * onMoreClick receives the more button view itself.
     */
    public interface BottomActionCallback {
        void onDelete();

        void edit();

        // 重命名
        void onRename();

        void onShare();

        // 收藏
        void onFavoriteChanged(boolean isFavorite);

        // 更多
        void onMoreClick(View v);


    }
}
