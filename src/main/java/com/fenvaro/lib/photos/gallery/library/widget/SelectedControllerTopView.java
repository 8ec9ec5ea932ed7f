/*
 * Top bar of the selection mode: a title showing how many items are selected, a select-all toggle
 * and a cancel button, with taps forwarded to a TopActionCallback. The host keeps the title
 * current by calling updateSelection on each change. It must also call setAllItemSize before
 * select-all is tapped, because the select-all path writes allItemSize into the title instead of
 * asking the host.
 */
package com.fenvaro.lib.photos.gallery.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import gallery.launcher.IdRes;
import gallery.launcher.PermissionStrings;

public class SelectedControllerTopView extends ConstraintLayout implements View.OnClickListener {

    public AppCompatImageView selectAllButton, cancelButton;
    public AppCompatTextView titleView;
    public SelectedControllerTopView.TopActionCallback callback;
    /**
     * Kept from the constructor and used for the string lookups; onFinishInflate uses getContext()
     * for the same string.
     */
    public final Context context;
    /**
     * Total number of selectable items, shown in the title after select-all; it stays 0 until
     * setAllItemSize is called.
     */
    public int allItemSize;

    public interface TopActionCallback {
        void cancel();

        void onSelectAll();

        void onDeselectAll();
    }

    public SelectedControllerTopView(Context context) {
        super(context);
        this.context = context;
    }

    public SelectedControllerTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SelectedControllerTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        selectAllButton = (AppCompatImageView) findViewById(IdRes.cgallery_selected_top_selectAll);
        cancelButton = (AppCompatImageView) findViewById(IdRes.cgallery_selected_top_cancel);
        titleView = (AppCompatTextView) findViewById(IdRes.cgallery_selected_top_title);
        // The title starts at a count of 0 before any selection arrives.
        titleView.setText(getContext().getString(PermissionStrings.other_project_music_eq_selected_s, String.valueOf(0)));
        selectAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public void setCallback(SelectedControllerTopView.TopActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // On GONE the title resets to zero and select-all is shown again, so the next selection
        // session starts from a clean title. The selected state of select-all is cleared here too.
        if (visibility == View.GONE) {
            titleView.setText(context.getString(PermissionStrings.other_project_music_eq_selected_s, String.valueOf(0)));
            selectAllButton.setVisibility(VISIBLE);
            selectAllButton.setSelected(false);
        }
    }

    public void updateSelection(int size, int itemCount) {
        titleView.setText(context.getString(PermissionStrings.other_project_music_eq_selected_s, String.valueOf(size)));
        // Select-all shows as selected only when every item is chosen: 5 of 5 selects it and 4 of
        // 5 clears it, while 0 of 0 also selects it.
        selectAllButton.setSelected(size == itemCount);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.cgallery_selected_top_cancel) {
            if (callback != null) {
                callback.cancel();
            }
        } else if (id == IdRes.cgallery_selected_top_selectAll) {
            if (callback != null) {
                // Deselect tells the host first and then resets the button and title to 0; select
                // sets the button first, then tells the host, then shows allItemSize. If the host
                // calls updateSelection from inside onSelectAll or onDeselectAll, these lines
                // overwrite that title.
                if (selectAllButton.isSelected()) {
                    callback.onDeselectAll();
                    selectAllButton.setSelected(false);
                    titleView.setText(context.getString(PermissionStrings.other_project_music_eq_selected_s, String.valueOf(0)));
                } else {
                    selectAllButton.setSelected(true);
                    callback.onSelectAll();
                    titleView.setText(context.getString(PermissionStrings.other_project_music_eq_selected_s, String.valueOf(allItemSize)));
                }
            }
        }
    }

    public void setAllItemSize(int allItemSize) {
        this.allItemSize = allItemSize;
    }
}
